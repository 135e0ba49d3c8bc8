package app.melroro.com.varuna4;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** Aide des tests et du démarrage : lit ce qu'un écran montre. */
public final class Ecran {
    private Ecran() {}

    /** Textes visibles de l'écran, lignes de listes comprises, dans l'ordre de l'arbre des vues. */
    public static String texte(Activity a) {
        idle();
        StringBuilder sb = new StringBuilder();
        parcours(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void parcours(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null && !(v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0)) {
            AdapterView<?> av = (AdapterView<?>) v;
            for (int i = 0; i < av.getAdapter().getCount(); i++) {
                parcours(av.getAdapter().getView(i, null, av), sb);
            }
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) parcours(g.getChildAt(i), sb);
        }
    }

    /** Attend (au plus ms) que la condition soit vraie, en laissant tourner le fil principal. */
    public static boolean attendre(java.util.function.BooleanSupplier condition, long ms) {
        long fin = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < fin) {
            idle();
            if (condition.getAsBoolean()) return true;
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
        idle();
        return condition.getAsBoolean();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

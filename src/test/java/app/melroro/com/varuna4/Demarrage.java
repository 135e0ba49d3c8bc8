package app.melroro.com.varuna4;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Démarrage de l'application dans son hôte, Robolectric (commande du README) :
 * l'Application du manifeste (application.Varuna4), puis l'activité de lancement,
 * dont l'écran est imprimé. Ce n'est pas un test : son nom ne correspond pas aux tests de surefire.
 */
@RunWith(RobolectricTestRunner.class)
public class Demarrage {

    @Test
    public void demarrer() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent lancement = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> ecran = (Class<? extends Activity>) Class.forName(lancement.getComponent().getClassName());
        Activity activite = Robolectric.buildActivity(ecran, lancement).setup().get();
        imprime(activite);
    }

    static void imprime(Activity activite) {
        System.out.println("===== " + activite.getClass().getSimpleName() + " : " + activite.getTitle());
        System.out.print(Ecran.texte(activite));
        System.out.println("=====");
    }
}

/*
 * Logs in from the site list, opens the tiles screen, then checks page swipes, group switching,
 * tile actions, the confirmation and rights dialogs, drawer entries and disconnection on back
 * press. ouvre, tiroir and tuile are also how the other classicMode tests reach the screen and
 * touch tiles by their displayed name. Sessions and commands are checked on the inherited
 * centrale.
 */
package app.melroro.com.varuna4.classicMode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.melroro.com.varuna4.AvecCentrale;
import app.melroro.com.varuna4.Ecran;
import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.alarmes.Liste_Alarme;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.evenements.Liste_Evt;
import app.melroro.com.varuna4.site.ConnexionTest;
import app.melroro.com.varuna4.site.Liste_site;
import app.melroro.com.varuna4.statistiques.activity.ListStatActivity;
import app.melroro.com.varuna4.superviseur.activity.SupViewActivity;
import centrale.Centrale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L'écran des tuiles, connecté à la centrale de remplacement depuis la liste des sites. */
@RunWith(RobolectricTestRunner.class)
public class TuilesNewTest extends AvecCentrale {
    /** Se connecte depuis la liste des sites et ouvre l'écran des tuiles qu'elle lance. */
    public static TuilesNew ouvre(Centrale centrale, String login, String mdp) {
        // The site list starts TuilesNew after connecting, and that intent is replayed into a
        // fully set-up activity.
        Liste_site liste = ConnexionTest.connecte(centrale.getPort(), login, mdp);
        Intent suivant = shadowOf(liste).getNextStartedActivity();
        TuilesNew tuiles = Robolectric.buildActivity(TuilesNew.class, suivant).setup().get();
        Ecran.idle();
        return tuiles;
    }

    /** Choisit une entrée du tiroir ; renvoie l'écran qu'elle lance (null si aucun). */
    public static Intent tiroir(Activity a, int item) {
        NavigationView nv = a.findViewById(R.id.nav_view);
        // performIdentifierAction fires the item as if it were chosen in the drawer; the screen it
        // starts, if any, is then read from the shadow.
        nv.getMenu().performIdentifierAction(item, 0);
        Ecran.idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /** La vue qu'on touche de la tuile qui affiche ce nom. */
    public static View tuile(Activity a, String nom) {
        // Finds the first TextView showing exactly nom, then climbs to the nearest ancestor with a
        // click listener. The name must be on screen for this to work.
        View v = cherche(a.getWindow().getDecorView(), nom);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /**
     * Searches depth-first with children in order, so the first match in layout order wins.
     */
    private static View cherche(View v, String nom) {
        if (v instanceof TextView && nom.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = cherche(((ViewGroup) v).getChildAt(i), nom);
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void parcourirLesTuiles() {
        TuilesNew tuiles = ouvre(centrale, "admin", "1234");
        assertEquals("Pieces", tuiles.getTitle().toString());
        String texte = Ecran.texte(tuiles);
        // Texts come in layout order separated by newlines, so each tile reads as its name
        // followed by its state.
        assertTrue(texte, texte.contains("Lumiere salon\nOFF\nVolet cuisine\nOuverte\n"));
        assertTrue(texte, texte.contains("Maison\nEnergie\n"));

        // glissement vers la page suivante du groupe
        ViewPager pager = tuiles.findViewById(R.id.pager_tuiles);
        // A fake drag of 80 % of the width to the left moves to the next page, as a finger swipe
        // would.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        Ecran.attendre(() -> pager.getCurrentItem() == 1, 2000);
        assertEquals("Securite", tuiles.getTitle().toString());
        assertTrue(Ecran.texte(tuiles).contains("Rez-de-chaussee\nHors surveillance\n"));

        // barre du bas : groupe Energie
        tuiles.navGroupes.setSelectedItemId(1);
        // Item 1 of the bottom bar is the Energie group, whose first page is Chauffage.
        Ecran.idle();
        assertEquals("Chauffage", tuiles.getTitle().toString());
        texte = Ecran.texte(tuiles);
        assertTrue(texte, texte.contains("Chaudiere"));
        assertFalse(texte, texte.contains("Lumiere salon"));
    }

    @Test
    public void agirSurLesTuiles() throws Exception {
        TuilesNew tuiles = ouvre(centrale, "admin", "1234");
        tuile(tuiles, "Lumiere salon").performClick();
        assertTrue(Ecran.attendre(() -> Ecran.texte(tuiles).contains("Lumiere salon\nON\n"), 5000));
        assertTrue(centrale.getEtat().isSortieOn(0));
        // The first command of the session is the switch of output 0.
        assertEquals("VA mib=1 cmd=1 index=0 valeur=0", centrale.getCommandes().get(0).toString());

        tuile(tuiles, "Depart").performClick();
        assertTrue(Ecran.attendre(() -> centrale.getEtat().getScenariosLances().contains("Depart"), 5000));

        // Portail : confirmation d'abord
        int avant = centrale.getCommandes().size();
        tuile(tuiles, "Portail").performClick();
        Ecran.idle();
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirmez-vous l'action ?", shadowOf(confirmation).getMessage().toString());
        // The pause shows that the confirmation dialog alone sends nothing.
        Ecran.attendre(() -> false, 300);
        assertEquals(avant, centrale.getCommandes().size());
        confirmation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Ecran.attendre(() -> centrale.getCommandes().size() > avant, 5000));
        // The confirmed command is the first one recorded after avant.
        assertEquals(8, centrale.getCommandes().get(avant).mib);
    }

    @Test
    public void tuileSansDroit() {
        TuilesNew tuiles = ouvre(centrale, "admin", "1234");
        tuiles.navGroupes.setSelectedItemId(1);
        Ecran.idle();
        tuile(tuiles, "Chaudiere").performClick();
        Ecran.idle();
        AlertDialog refus = ShadowAlertDialog.getLatestAlertDialog();
        // Admin lacks the right for Chaudiere, so a refusal dialog appears.
        assertEquals("Vous n'avez pas les droits suffisants", shadowOf(refus).getMessage().toString());
        Ecran.attendre(() -> false, 300);
        assertTrue(centrale.getCommandes().isEmpty());
        // Output 5 stays off after the refusal.
        assertFalse(centrale.getEtat().isSortieOn(5));
    }

    @Test
    public void tiroir() throws Exception {
        TuilesNew tuiles = ouvre(centrale, "admin", "1234");
        // The two arrays pair by position: each drawer item must start the screen at the same
        // index.
        int[] items = {R.id.Evenements, R.id.Alarmes, R.id.Statistiques, R.id.Superviseur, R.id.classic_mode};
        Class<?>[] ecrans = {Liste_Evt.class, Liste_Alarme.class, ListStatActivity.class, SupViewActivity.class, TuilesNew.class};
        for (int i = 0; i < items.length; i++) {
            Intent suivant = tiroir(tuiles, items[i]);
            // Each entry finishes the tiles screen as it starts the next one.
            assertTrue(tuiles.isFinishing());
            assertEquals(ecrans[i].getName(), suivant.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity ecran = Robolectric.buildActivity((Class<? extends Activity>) ecrans[i], suivant).setup().get();
            assertFalse(ecran.isFinishing());
            // A fresh tiles screen replaces the finished one for the next entry.
            tuiles = Robolectric.buildActivity(TuilesNew.class).setup().get();
        }
        // Deconnexion starts no screen.
        assertEquals(null, tiroir(tuiles, R.id.Deconnexion));
        assertTrue(tuiles.isFinishing());
        // The Centrale must drop to zero sessions within 5 s.
        assertTrue(centrale.attendreSessions(0, 5000));
    }

    @Test
    public void backDeconnecte() throws Exception {
        TuilesNew tuiles = ouvre(centrale, "admin", "1234");
        tuiles.onBackPressed();
        assertTrue(tuiles.isFinishing());
        assertTrue(centrale.attendreSessions(0, 5000));
        // Back also leaves the shared Communication instance disconnected.
        assertEquals(Communication.STATUT_COM.statut_disconnected, Communication.getInstance().getStatut());
    }
}

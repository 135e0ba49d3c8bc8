/*
 * Exercises the supervisor screen opened from the tiles drawer: tab contents, categories that open
 * a list or a grid, a tap that sends a command, and a long press that opens the detail. It also
 * covers key handling and the hidden entry for the invite user. ouvre connects and builds
 * SupViewActivity; touche clicks an item and builds whatever activity it started, loading its
 * class by name through classe. Expected texts come from the central's resources and state.
 */
package app.melroro.com.varuna4.superviseur;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.melroro.com.varuna4.AvecCentrale;
import app.melroro.com.varuna4.Ecran;
import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.classicMode.TuileDetails;
import app.melroro.com.varuna4.classicMode.TuilesNew;
import app.melroro.com.varuna4.classicMode.TuilesNewTest;
import app.melroro.com.varuna4.superviseur.activity.SupGridViewActivity;
import app.melroro.com.varuna4.superviseur.activity.SupListViewActivity;
import app.melroro.com.varuna4.superviseur.activity.SupViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Le superviseur, ouvert par le tiroir de l'écran des tuiles, sur la centrale de remplacement. */
@RunWith(RobolectricTestRunner.class)
public class SuperviseurTest extends AvecCentrale {
    SupViewActivity ouvre() {
        TuilesNew tuiles = TuilesNewTest.ouvre(centrale, "admin", "1234");
        Intent sup = TuilesNewTest.tiroir(tuiles, R.id.Superviseur);
        return Robolectric.buildActivity(SupViewActivity.class, sup).setup().get();
    }

    /** Touche la case de la grille (ou la ligne de la liste) ; renvoie l'écran qu'elle lance. */
    static Activity touche(Activity a, android.widget.AdapterView<?> v, int position) {
        // Clicks through the adapter view's listener, then idles before the started intent is
        // read.
        shadowOf(v).performItemClick(position);
        Ecran.idle();
        Intent suivant = shadowOf(a).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) classe(suivant);
        return Robolectric.buildActivity(c, suivant).setup().get();
    }

    static Class<?> classe(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Turns a missing class into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void onglets() {
        SupViewActivity sup = ouvre();
        BottomNavigationView barre = sup.findViewById(R.id.nav_bottom_view);
        int[] onglets = {R.id.navigation_core, R.id.navigation_security, R.id.navigation_energy, R.id.navigation_technical, R.id.navigation_systeme};
        // nombre de ressources de la centrale par catégorie, puis le titre de l'onglet
        String[] attendus = {"8\nSorties Universelles\n2\nScénario\n", "1\nPartitions\n0\nAP Individuelles\n1\nPortes\n",
                "2\nCompteurs\n", "0\nEntrées Techniques\n", "Secteur\nON\nBatterie\n100% (13.50V)\n"};
        String[] titres = {"Automatisme", "Sécurité", "Énergie", "Technique", "Système"};
        // Tabs, expected texts and titles line up by index.
        for (int i = 0; i < onglets.length; i++) {
            barre.setSelectedItemId(onglets[i]);
            String texte = Ecran.texte(sup);
            assertTrue(texte, texte.contains(attendus[i]));
            // Each tab shows resource counts with their category names, and the tab title ends the
            // screen text.
            assertTrue(texte, texte.endsWith(titres[i] + "\n"));
        }
    }

    @Test
    public void categoriesOuvrentListeEtGrille() {
        SupViewActivity sup = ouvre();
        // Position 0 of the core grid opens a list of outputs with their states.
        Activity liste = touche(sup, (GridView) sup.findViewById(R.id.gridview_core), 0);
        assertTrue(liste instanceof SupListViewActivity);
        String texte = Ecran.texte(liste);
        assertTrue(texte, texte.contains("Lumiere salon\nOFF\nVolet cuisine\nOuverte\nStore terrasse\nPos. 50 % Orien. 25 %\n"));

        // Automatismes : une grille de sous-catégories avec leurs nombres
        Activity grille = touche(sup, (GridView) sup.findViewById(R.id.gridview_core), 3);
        // Position 3 opens a grid of sub-categories instead of a list.
        assertTrue(grille instanceof SupGridViewActivity);
        assertTrue(Ecran.texte(grille).contains("4\nVolet B8R\n"));

        // Énergie : les compteurs de la centrale
        ((BottomNavigationView) sup.findViewById(R.id.nav_bottom_view)).setSelectedItemId(R.id.navigation_energy);
        // Idles after switching tabs so the energy grid is in place before it is clicked.
        Ecran.idle();
        Activity compteurs = touche(sup, (GridView) sup.findViewById(R.id.gridview_energy), 3);
        texte = Ecran.texte(compteurs);
        // Counter values use a comma for thousands and two decimals.
        assertTrue(texte, texte.contains("Chauffage\n4,321.75  kWh\nPrises\n812.50  kWh\n"));
    }

    @Test
    public void ligneCommandeLaRessource() throws Exception {
        SupViewActivity sup = ouvre();
        Activity liste = touche(sup, (GridView) sup.findViewById(R.id.gridview_core), 0);
        ListView lignes = liste.findViewById(R.id.sup_list_view);
        shadowOf(lignes).performItemClick(0);
        // Tapping row 0 sends a command, and the row must show ON within 5 s.
        assertTrue(Ecran.attendre(() -> Ecran.texte(liste).contains("Lumiere salon\nON\n"), 5000));
        // The central recorded exactly this command first, and its state now has output 0 on.
        assertEquals("VA mib=1 cmd=1 index=0 valeur=0", centrale.getCommandes().get(0).toString());
        assertTrue(centrale.getEtat().isSortieOn(0));
    }

    @Test
    public void appuiLongOuvreLeDetail() {
        SupViewActivity sup = ouvre();
        Activity liste = touche(sup, (GridView) sup.findViewById(R.id.gridview_core), 0);
        ListView lignes = liste.findViewById(R.id.sup_list_view);
        // The long-click listener is called directly with row 0.
        lignes.getOnItemLongClickListener().onItemLongClick(lignes, lignes.getChildAt(0), 0, 0);
        Intent detail = shadowOf(liste).getNextStartedActivity();
        assertEquals(TuileDetails.class, classe(detail));
        Activity ecran = Robolectric.buildActivity(TuileDetails.class, detail).setup().get();
        String texte = Ecran.texte(ecran);
        assertTrue(texte, texte.contains("Lumiere salon"));
    }

    /** Retour : vers les tuiles ; le volume n'est pas pris par l'écran, il va à la gestion par défaut. */
    @Test
    public void touches() {
        SupViewActivity sup = ouvre();
        // The volume key is not consumed: dispatchKeyEvent returns false and the screen stays
        // open.
        assertFalse(sup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(sup.isFinishing());
        // Back is consumed, finishes the screen and starts TuilesNew.
        assertTrue(sup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(sup.isFinishing());
        assertEquals(TuilesNew.class, classe(shadowOf(sup).getNextStartedActivity()));
    }

    @Test
    public void inviteSansSuperviseur() {
        TuilesNew tuiles = TuilesNewTest.ouvre(centrale, "invite", "5678");
        NavigationView nv = tuiles.findViewById(R.id.nav_view);
        // For the invite user, the Superviseur drawer item is hidden while Statistiques stays
        // visible.
        assertFalse(nv.getMenu().findItem(R.id.Superviseur).isVisible());
        assertTrue(nv.getMenu().findItem(R.id.Statistiques).isVisible());
    }
}

/*
 * Drives the zone screens the way a user would. chauffage logs in and shows the energy group,
 * touche taps a named tile and builds the activity it started, and onglet switches the zone's
 * bottom tab; each returns the activity so calls can be chained. Every check then polls for up to
 * five seconds, either the central's state or a screen's text, because a tap reaches the central
 * and only later comes back to the views. Tests that need another kind of tile stop the shared
 * central, add a zone tile to page 2 of the example configuration and start a fresh central in its
 * place.
 */
package app.melroro.com.varuna4.classicMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.melroro.com.varuna4.AvecCentrale;
import app.melroro.com.varuna4.Ecran;
import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.classicMode.zoneDetails.ZoneDetails;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.energie.tableau.TableauEnergie;
import centrale.Centrale;
import centrale.Configuration;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Zones de chauffage (ZoneDetails et ses onglets) et tableau énergie, contre la centrale de remplacement. */
@RunWith(RobolectricTestRunner.class)
public class ZonesTest extends AvecCentrale {
    /** Écran des tuiles sur le groupe Energie (page Chauffage). */
    static TuilesNew chauffage(Centrale centrale) {
        TuilesNew tuiles = TuilesNewTest.ouvre(centrale, "admin", "1234");
        // Item 1 of the group navigation is the page holding the zone and energy tiles. Idling
        // lets that page lay out before any tile is looked up by name.
        tuiles.navGroupes.setSelectedItemId(1);
        Ecran.idle();
        return tuiles;
    }

    /** Touche la tuile et construit l'écran qu'elle lance. */
    static <T extends Activity> T touche(Activity tuiles, String nom, Class<T> ecran) {
        TuilesNewTest.tuile(tuiles, nom).performClick();
        return SortiesTest.lance(tuiles, ecran);
    }

    /**
     * Returns the same activity so a call can wrap touche directly. In the tests below, tab 1 is
     * the regulation list, 2 the six setpoints and 3 the forced outputs.
     */
    static ZoneDetails onglet(ZoneDetails d, int onglet) {
        ((BottomNavigationView) d.findViewById(R.id.nav_view_zone)).setSelectedItemId(onglet);
        Ecran.idle();
        return d;
    }

    static boolean montre(Activity a, String texte) {
        // Polls the activity's whole visible text until it contains the fragment or 5000 ms pass.
        // The newlines in the callers' fragments pin a value to its own line.
        return Ecran.attendre(() -> Ecran.texte(a).contains(texte), 5000);
    }

    @Test
    public void modeDepuisLaRegulation() {
        TuilesNew tuiles = chauffage(centrale);
        ZoneDetails d = onglet(touche(tuiles, "Salon", ZoneDetails.class), 1);
        ListView l = d.findViewById(R.id.regulation_list);
        // Indexed by list position. Position 0 is "under programming", which is tested after the
        // loop, so its slot stays null.
        String[] modes = {null, "Absence", "Présence", "Confort"};
        // Each clicked position must become zone 0's mode number with a derogation. It must also
        // show on the detail screen and, as " / mode", on the tile screen still open underneath.
        for (int m : new int[]{1, 3, 2}) {   // absence, confort, présence
            shadowOf(l).performItemClick(m);
            assertTrue(Ecran.attendre(() -> centrale.getEtat().getModeZone(0) == m && centrale.getEtat().isZoneEnDerogation(0), 5000));
            assertTrue(montre(d, "\n" + modes[m] + " (dérogation)\n"));
            assertTrue(montre(tuiles, " / " + modes[m] + "\n"));
        }
        shadowOf(l).performItemClick(0);   // sous programmation
        // Leaving derogation puts zone 0 back on its scheduled mode, which in this central is 2,
        // presence.
        assertTrue(Ecran.attendre(() -> !centrale.getEtat().isZoneEnDerogation(0) && centrale.getEtat().getModeZone(0) == 2, 5000));
        assertTrue(montre(d, "\nPrésence\nSous programmation\n"));
    }

    /** Zone sur une tuile simple (modèle 0) : le toucher ouvre la liste des actions. */
    @Test
    public void modeDepuisLaTuile() throws Exception {
        centrale.arreter();
        Configuration config = Configuration.exemple();
        // Model 0 makes a plain Tuile, so the tap opens TuileDetails with an action list instead
        // of ZoneDetails.
        config.pages.get(2).tuile(Configuration.T_ZONE, 0, Configuration.DROIT_NORMAL, 0);
        centrale = new Centrale(0, config);
        centrale.demarrer();
        TuilesNew tuiles = chauffage(centrale);
        SortiesTest.tuile(tuiles, Tuile.class, Configuration.T_ZONE, 0, Configuration.DROIT_NORMAL).performClick();
        // The tile is found by type rather than through touche, so the intent it started is taken
        // from the tile screen and built by hand.
        TuileDetails d = Robolectric.buildActivity(TuileDetails.class, shadowOf(tuiles).getNextStartedActivity()).setup().get();
        ListView l = d.findViewById(R.id.listAction);
        // Lower-case names, as in the tile's "Dérog." line. Only positions 3 and 1 are used.
        String[] modes = {null, "absence", null, "confort"};
        for (int m : new int[]{3, 1}) {
            shadowOf(l).performItemClick(m);
            assertTrue(Ecran.attendre(() -> centrale.getEtat().getModeZone(0) == m && centrale.getEtat().isZoneEnDerogation(0), 5000));
            assertTrue(montre(d, "Salon\n20.5 °C / Dérog. " + modes[m] + "\n"));
        }
    }

    @Test
    public void consigneEnCours() {
        ZoneDetails d = touche(chauffage(centrale), "Salon", ZoneDetails.class);
        // getConsigne(0, 1) is zone 0's presence heating setpoint, the one in force here. The "−"
        // is the minus button's label just above the value.
        assertTrue(montre(d, "Consigne présence (chauffage)\n−\n19.0 °C\n"));
        d.findViewById(R.id.consigne_en_cours_plus).performClick();
        // One press adds 0.0625: 19 + 0.0625 = 19.0625, shown rounded to one decimal as 19.1.
        assertTrue(Ecran.attendre(() -> centrale.getEtat().getConsigne(0, 1) == 19.0625, 5000));
        assertTrue(montre(d, "19.1 °C / Présence\n"));   // la tuile de la zone
        assertTrue(montre(d, "−\n19.1 °C\n"));
        d.findViewById(R.id.consigne_en_cours_moins).performClick();
        d.findViewById(R.id.consigne_en_cours_moins).performClick();
        // Two presses from 19.0625 remove 2 × 0.0625, giving 18.875, which is shown as 18.9.
        assertTrue(Ecran.attendre(() -> centrale.getEtat().getConsigne(0, 1) == 18.875, 5000));
        assertTrue(montre(d, "18.9 °C / Présence\n"));
        assertTrue(montre(d, "−\n18.9 °C\n"));
    }

    @Test
    public void sixConsignes() {
        ZoneDetails d = onglet(touche(chauffage(centrale), "Salon", ZoneDetails.class), 2);
        // Button order matches the setpoint index k of getConsigne: heating absence, presence and
        // comfort, then cooling absence, presence and comfort. avant holds their starting values
        // in the same order.
        int[] plus = {R.id.chauff_abs_plus, R.id.chauff_pre_plus, R.id.chauff_conf_plus, R.id.clim_abs_plus, R.id.clim_pre_plus, R.id.clim_conf_plus};
        double[] avant = {16, 19, 21, 30, 26, 24};
        for (int n = 0; n < 6; n++) {
            // A copy of n for the lambda, which can only capture an effectively final local.
            int k = n;
            d.findViewById(plus[n]).performClick();
            assertTrue(Ecran.attendre(() -> centrale.getEtat().getConsigne(0, k) == avant[k] + 0.0625, 5000));
        }
        // Each value is its start plus 0.0625, rounded to one decimal; for example 16.0625 shows
        // as 16.1. The final "+" is left out of the fragment.
        assertTrue(montre(d, "Chauffage\nAbsence\n−\n16.1 °C\n+\nPrésence\n−\n19.1 °C\n+\nConfort\n−\n21.1 °C\n+\n"
                + "Climatisation\nAbsence\n−\n30.1 °C\n+\nPrésence\n−\n26.1 °C\n+\nConfort\n−\n24.1 °C\n"));
    }

    @Test
    public void droitConsigneEnCoursSeulement() throws Exception {
        centrale.arreter();
        Configuration config = Configuration.exemple();
        // Rights value 2 << 13 (16384) with the tabbed zone model. The tile is then looked up as a
        // TuileEnergieV2 with those same rights.
        config.pages.get(2).tuile(Configuration.T_ZONE, 0, 2 << 13, Configuration.ZONE_ONGLETS);
        centrale = new Centrale(0, config);
        centrale.demarrer();
        TuilesNew tuiles = chauffage(centrale);
        SortiesTest.tuile(tuiles, TuileEnergieV2.class, Configuration.T_ZONE, 0, 2 << 13).performClick();
        ZoneDetails d = Robolectric.buildActivity(ZoneDetails.class, shadowOf(tuiles).getNextStartedActivity()).setup().get();
        Ecran.idle();
        // With these rights the current-setpoint buttons exist but the setpoint tab's buttons do
        // not.
        assertTrue(d.findViewById(R.id.consigne_en_cours_plus) != null);
        assertNull(d.findViewById(R.id.chauff_abs_plus));
    }

    /** L'icône de la sortie (chauffage ou climatisation) sur la tuile de la zone est ce dessin. */
    static boolean icone(Activity d, int idImage, int dessin) {
        ImageView image = d.findViewById(idImage);
        // Decodes the expected drawable the same way the app does, so sameAs compares pixel for
        // pixel against what the ImageView holds.
        Bitmap attendu = Fonction.decodeSampledBitmapFromID(d.getResources(), dessin);
        return Ecran.attendre(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(attendu), 5000);
    }

    @Test
    public void sortiesForcees() {
        ZoneDetails d = onglet(touche(chauffage(centrale), "Salon", ZoneDetails.class), 3);
        d.findViewById(R.id.bouton_fON_chauff).performClick();
        // Output value 3 is forced on and 2 is forced off, as the button and value pairs below
        // show.
        assertTrue(Ecran.attendre(() -> centrale.getEtat().getSortieChauffage(0) == 3, 5000));
        assertTrue(icone(d, R.id.image_chauffage_v2, R.drawable.sortie_chauff_on_carre_180_force));
        d.findViewById(R.id.bouton_fOFF_chauff).performClick();
        assertTrue(Ecran.attendre(() -> centrale.getEtat().getSortieChauffage(0) == 2, 5000));
        assertTrue(icone(d, R.id.image_chauffage_v2, R.drawable.sortie_chauff_off_carre_180_force));
        d.findViewById(R.id.bouton_dever_chauff).performClick();
        // After release the heating output is back under regulation, so any value under 2 is
        // accepted.
        assertTrue(Ecran.attendre(() -> centrale.getEtat().getSortieChauffage(0) < 2, 5000));
        assertTrue(icone(d, R.id.image_chauffage_v2, R.drawable.vide));   // 20,5 °C au-dessus de 19 : arrêt
        d.findViewById(R.id.bouton_fON_clim).performClick();
        assertTrue(Ecran.attendre(() -> centrale.getEtat().getSortieClim(0) == 3, 5000));
        assertTrue(icone(d, R.id.image_clim_v2, R.drawable.sortie_climon_carre_180_force));
        d.findViewById(R.id.bouton_fOFF_clim).performClick();
        assertTrue(Ecran.attendre(() -> centrale.getEtat().getSortieClim(0) == 2, 5000));
        assertTrue(icone(d, R.id.image_clim_v2, R.drawable.sortie_climoff_carre_180_force));
        d.findViewById(R.id.bouton_dever_clim).performClick();
        // A released cooling output must read exactly 0.
        assertTrue(Ecran.attendre(() -> centrale.getEtat().getSortieClim(0) == 0, 5000));
        assertTrue(icone(d, R.id.image_clim_v2, R.drawable.vide));
    }

    /** Aucune ressource à cet indice (tableau 1, la centrale n'en a qu'un) : écran vide, pas de plantage. */
    @Test
    public void tableauEnergieAbsent() {
        TuilesNew tuiles = chauffage(centrale);
        TuilesNewTest.tuile(tuiles, "Tableau de bord énergétique").performClick();
        // Overwrites the "indice" extra the tile put in the intent before the screen is built, so
        // the screen looks up table 1.
        Intent i = shadowOf(tuiles).getNextStartedActivity().putExtra("indice", 1);
        TuileDetailsTabEnergie d = Robolectric.buildActivity(TuileDetailsTabEnergie.class, i).setup().get();
        // With no resource at that index, the list is left without an adapter instead of throwing.
        assertNull(((ListView) d.findViewById(R.id.listTabEnergie)).getAdapter());
    }

    @Test
    public void tableauEnergie() {
        TuileDetailsTabEnergie d = touche(chauffage(centrale), "Tableau de bord énergétique", TuileDetailsTabEnergie.class);
        String texte = Ecran.texte(d);
        // compteur général, puis chaque poste : mois en cours, mois précédent, moyenne, compteur associé
        assertTrue(texte, texte.contains("COMPTEUR GENERAL\n    15,234.5 kWh\n"));
        // The expected lines use String.format like the screen does, so the decimal separator of
        // %.3f follows the default locale on both sides. The counter totals with comma grouping
        // are written as literals.
        assertTrue(texte, texte.contains("CHAUFFAGE (électrique)\n    " + String.format("Mois en cours : %.3f kWh\n", 120.5)
                + "    " + String.format("Mois précedent : %.3f kWh \n", 310.25) + "    " + String.format("Moyenne : %.3f kWh \n", 205.0)
                + "    Compteur associé [ Chauffage ] : 4,321.75  kWh\n"));
        // plus bas dans la liste : le poste prises
        ListView l = d.findViewById(R.id.listTabEnergie);
        StringBuilder lignes = new StringBuilder();
        // ListView only builds the rows in view, so the lower rows are read from the adapter's
        // TRIO items. Their texte has no four-space indent, unlike the screen text checked above.
        for (int i = 0; i < l.getAdapter().getCount(); i++) lignes.append(((TableauEnergie.TRIO) l.getAdapter().getItem(i)).texte).append('\n');
        assertTrue(lignes.toString(), lignes.toString().contains("PRISE\n" + String.format("Mois en cours : %.3f kWh\n", 35.25)
                + String.format("Mois précedent : %.3f kWh \n", 40.5) + String.format("Moyenne : %.3f kWh \n", 38.0)));
    }
}

/*
 * Opens the detail screens of outputs, shutters, blinds, dimmers and RGB lights by a long press on
 * their tile. Each test acts on buttons, lists, slides and seek bars, then checks both the
 * Centrale state and the text shown on the detail and tiles screens. details and lance turn the
 * intent started by the tiles screen into a fully set-up activity, and SecuriteCameraTest uses
 * them too. Shutter, dimmer and blind position values use 4000 as full scale, with the blind
 * packing the slat orientation in its upper 16 bits, while the B8R shutter uses 0 to 100 directly.
 * State checks poll with Ecran.attendre because commands and updates arrive asynchronously.
 */
package app.melroro.com.varuna4.classicMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.melroro.com.varuna4.AvecCentrale;
import app.melroro.com.varuna4.Ecran;
import app.melroro.com.varuna4.R;
import centrale.Centrale;
import centrale.Configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Écrans de détail des sorties (appui long sur une tuile), contre la centrale de remplacement. */
@RunWith(RobolectricTestRunner.class)
public class SortiesTest extends AvecCentrale {
    /** Appui long sur la tuile nommée ; construit l'écran de détail qu'elle lance. */
    static <T extends Activity> T details(Activity tuiles, String nom, Class<T> ecran) {
        TuilesNewTest.tuile(tuiles, nom).performLongClick();
        return lance(tuiles, ecran);
    }

    /** Construit l'écran que l'activité vient de lancer, qui doit être de la classe ecran. */
    static <T extends Activity> T lance(Activity tuiles, Class<T> ecran) {
        // getNextStartedActivity consumes the last started intent, so each call must follow its
        // own launch. The class check fails early if the tile opened a different screen.
        Intent i = shadowOf(tuiles).getNextStartedActivity();
        assertEquals(ecran.getName(), i.getComponent().getClassName());
        // setup() takes the activity through creation, start and resume before the idle.
        T a = Robolectric.buildActivity(ecran, i).setup().get();
        Ecran.idle();
        return a;
    }

    static boolean montre(Activity a, String texte) {
        // Polls for up to 5 s until the text gathered by Ecran.texte contains texte.
        return Ecran.attendre(() -> Ecran.texte(a).contains(texte), 5000);
    }

    /** Glisser relâché à la fraction f de la hauteur du fond du volet. */
    static void glisse(Activity a, float f) {
        View fond = a.findViewById(R.id.volet_fond);
        long t = SystemClock.uptimeMillis();
        // Only an ACTION_UP is dispatched, at the horizontal middle and at height * f. For a
        // background 400 px high, f = 0.25 gives y = 100.
        fond.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, fond.getWidth() / 2f, fond.getHeight() * f, 0));
    }

    Centrale.Commande derniere() {
        java.util.List<Centrale.Commande> l = centrale.getCommandes();
        // Newest command; callers wait for it to arrive before reading it.
        return l.get(l.size() - 1);
    }

    /** Glisse et renvoie la valeur de la commande que la centrale reçoit. */
    int glisseEtEnvoie(Activity a, float f) {
        // The count is taken before the slide, so the wait ends only on a new command and not on
        // one already recorded.
        int n = centrale.getCommandes().size();
        glisse(a, f);
        assertTrue(Ecran.attendre(() -> centrale.getCommandes().size() > n, 5000));
        // Callers use the valeur of the newest command as the expected analog state.
        return derniere().valeur;
    }

    /** Tuile de l'écran des tuiles : son nom suivi de l'état renvoyé par la centrale. */
    static boolean tuileMontre(Activity tuiles, String nom, String etat) {
        // The surrounding newlines make etat match a whole line, so "ON" cannot match inside "ON -
        // 30 %".
        return montre(tuiles, nom + "\n" + etat + "\n");
    }

    /** Le cadre du volet ou du store a le fond « forçage » d'une sortie verrouillée. */
    static boolean force(Activity d, int idCadre) {
        // Waits until the frame has a background created from R.drawable.forcage; a null
        // background, as after unlocking, keeps the wait going.
        return Ecran.attendre(() -> d.findViewById(idCadre).getBackground() != null
                && shadowOf(d.findViewById(idCadre).getBackground()).getCreatedFromResId() == R.drawable.forcage, 5000);
    }

    @Test
    public void sortieDepuisLaListeDesActions() {
        TuilesNew tuiles = TuilesNewTest.ouvre(centrale, "admin", "1234");
        TuileDetails d = details(tuiles, "Lumiere salon", TuileDetails.class);
        ListView l = d.findViewById(R.id.listAction);
        // positions : 0 OFF, 1 ON, 3 verrouillée OFF, 4 verrouillée ON, 5 déverrouillage
        // ligne de « verrouillée OFF » (bordée) recyclée pour OFF : sans le fond de la bordure
        View ligne = l.getAdapter().getView(0, l.getAdapter().getView(3, null, l), l);
        assertNull(ligne.findViewById(R.id.site_image).getBackground());
        shadowOf(l).performItemClick(1);
        assertTrue(Ecran.attendre(() -> centrale.getEtat().isSortieOn(0), 5000));
        assertTrue(montre(d, "Lumiere salon\nON\n"));
        shadowOf(l).performItemClick(0);
        assertTrue(Ecran.attendre(() -> !centrale.getEtat().isSortieOn(0), 5000));
        assertTrue(montre(d, "Lumiere salon\nOFF\n"));
        shadowOf(l).performItemClick(4);
        assertTrue(Ecran.attendre(() -> centrale.getEtat().isSortieVerrouillee(0) && centrale.getEtat().isSortieOn(0), 5000));
        assertTrue(montre(d, "Lumiere salon\nVerrouillée ON\n"));
        // Unlocking keeps the last on state, so the line goes back to ON.
        shadowOf(l).performItemClick(5);
        assertTrue(Ecran.attendre(() -> !centrale.getEtat().isSortieVerrouillee(0), 5000));
        assertTrue(montre(d, "Lumiere salon\nON\n"));
        shadowOf(l).performItemClick(3);
        assertTrue(Ecran.attendre(() -> centrale.getEtat().isSortieVerrouillee(0) && !centrale.getEtat().isSortieOn(0), 5000));
        assertTrue(montre(d, "Lumiere salon\nVerrouillée OFF\n"));
        // The tiles screen ends on the same state as the detail screen.
        assertTrue(tuileMontre(tuiles, "Lumiere salon", "Verrouillée OFF"));
    }

    @Test
    public void sortieDepuisLesBoutons() {
        TuilesNew tuiles = TuilesNewTest.ouvre(centrale, "admin", "1234");
        TuileDetailsV2 d = details(tuiles, "Volet cuisine", TuileDetailsV2.class);
        d.findViewById(R.id.bouton_off).performClick();
        // bouton_off drives analog 1 to 0, which the tile shows as Fermée.
        assertTrue(Ecran.attendre(() -> centrale.getEtat().getValeurAnalogique(1) == 0, 5000));
        assertTrue(tuileMontre(tuiles, "Volet cuisine", "Fermée"));
        // The detail shows the closing percent, so a value of 0 reads 100 %.
        assertTrue(montre(d, "100 %"));
        d.findViewById(R.id.bouton_on).performClick();
        // bouton_on drives it to the full 4000, which shows as Ouverte on the tile and 0 % in the
        // detail.
        assertTrue(Ecran.attendre(() -> centrale.getEtat().getValeurAnalogique(1) == 4000, 5000));
        assertTrue(tuileMontre(tuiles, "Volet cuisine", "Ouverte"));
        assertTrue(montre(d, "0 %"));
        d.findViewById(R.id.bouton_foff).performClick();
        assertTrue(Ecran.attendre(() -> centrale.getEtat().isSortieVerrouillee(1) && centrale.getEtat().getValeurAnalogique(1) == 0, 5000));
        // foff locks the shutter closed, and its frame takes the forcage background.
        assertTrue(force(d, R.id.voletLayoutvolet));
        assertTrue(tuileMontre(tuiles, "Volet cuisine", "Verrouilée fermée"));
        d.findViewById(R.id.bouton_deverrouille).performClick();
        assertTrue(Ecran.attendre(() -> !centrale.getEtat().isSortieVerrouillee(1), 5000));
        // After unlocking, the frame background must be removed.
        assertTrue(Ecran.attendre(() -> d.findViewById(R.id.voletLayoutvolet).getBackground() == null, 5000));
        d.findViewById(R.id.bouton_fon).performClick();
        assertTrue(Ecran.attendre(() -> centrale.getEtat().isSortieVerrouillee(1) && centrale.getEtat().getValeurAnalogique(1) == 4000, 5000));
        assertTrue(force(d, R.id.voletLayoutvolet));
        assertTrue(tuileMontre(tuiles, "Volet cuisine", "Verrouilée ouverte"));
    }

    @Test
    public void voletGlisserAUnPourcentage() {
        TuilesNew tuiles = TuilesNewTest.ouvre(centrale, "admin", "1234");
        TuileDetailsV2 d = details(tuiles, "Volet cuisine", TuileDetailsV2.class);
        int avant = -1;
        for (float f : new float[]{0.25f, 0.75f}) {
            int v = glisseEtEnvoie(d, f);
            assertTrue(Ecran.attendre(() -> centrale.getEtat().getValeurAnalogique(1) == v, 5000));
            // For example, v = 1000 gives 100 - 25 = 75 % closed; integer division truncates.
            int p = 100 - v * 100 / 4000;   // % de fermeture
            // The two slides must give two different percents strictly between the ends.
            assertTrue(p != avant && p > 0 && p < 100);
            assertTrue(tuileMontre(tuiles, "Volet cuisine", p + " %"));
            assertTrue(montre(d, p + " %"));
            avant = p;
        }
    }

    @Test
    public void storePositionEtLamelles() {
        TuilesNew tuiles = TuilesNewTest.ouvre(centrale, "admin", "1234");
        TuileDetailsV2 d = details(tuiles, "Store terrasse", TuileDetailsV2.class);
        for (float f : new float[]{0.25f, 0.75f}) {
            int v = glisseEtEnvoie(d, f);
            assertTrue(Ecran.attendre(() -> centrale.getEtat().getValeurAnalogique(2) == v, 5000));
            // Position is the low 16 bits: v & 0xFFFF = 1000 would show Pos. 75 %. Orientation
            // stays at 25 % while only the position moves.
            assertTrue(tuileMontre(tuiles, "Store terrasse", "Pos. " + (100 - (v & 0xFFFF) * 100 / 4000) + " % Orien. 25 %"));
        }
        SeekBar lamelles = d.findViewById(R.id.seekBar);
        for (int o : new int[]{20, 80}) {
            lamelles.setProgress(o);
            // The command is triggered by calling the listener's onStopTrackingTouch directly, as
            // the end of a drag would.
            shadowOf(lamelles).getOnSeekBarChangeListener().onStopTrackingTouch(lamelles);
            // Orientation is the upper 16 bits, progress times 40: o = 20 expects 800 and o = 80
            // expects 3200. The >>> keeps the sign bit out.
            assertTrue(Ecran.attendre(() -> centrale.getEtat().getValeurAnalogique(2) >>> 16 == o * 40, 5000));
            // Position stays at 79 %, left over from the last slide.
            assertTrue(tuileMontre(tuiles, "Store terrasse", "Pos. 79 % Orien. " + o + " %"));
            assertTrue(montre(d, "Orientation des lamelles\n" + o + " %\n"));
        }
    }

    static int hauteurVolet(Activity d) {
        // The height of the bitmap drawn in volet_volet is compared before and after to show
        // whether the drawing changed.
        return ((BitmapDrawable) ((ImageView) d.findViewById(R.id.volet_volet)).getDrawable()).getBitmap().getHeight();
    }

    /** Le volet dessiné à l'ouverture (vue pas encore mise en page) est celui que redessine la centrale en renvoyant le même état. */
    @Test
    public void voletDessineALOuverture() {
        TuilesNew tuiles = TuilesNewTest.ouvre(centrale, "admin", "1234");
        TuileDetailsV2 d = details(tuiles, "Volet cuisine", TuileDetailsV2.class);
        int ouverture = hauteurVolet(d);
        d.findViewById(R.id.bouton_on).performClick();   // déjà ouvert
        assertTrue(Ecran.attendre(() -> !centrale.getCommandes().isEmpty(), 5000));
        // A 500 ms pause lets any redraw caused by the echoed state happen before the comparison.
        Ecran.attendre(() -> false, 500);
        assertEquals(ouverture, hauteurVolet(d));
    }

    @Test
    public void voletB8R() {
        TuilesNew tuiles = TuilesNewTest.ouvre(centrale, "admin", "1234");
        TuileDetailsV3_B8R d = details(tuiles, "Volet bureau", TuileDetailsV3_B8R.class);
        d.findViewById(R.id.bouton_off).performClick();   // descente
        // The B8R value is the percent itself, so 100 is closed and shows as 100 %.
        assertTrue(Ecran.attendre(() -> centrale.getEtat().getValeurAnalogique(6) == 100, 5000));
        assertTrue(tuileMontre(tuiles, "Volet bureau", "Fermé"));
        assertTrue(montre(d, "100 %"));
        d.findViewById(R.id.bouton_stop).performClick();
        // Stop leaves the state unchanged, so the wait looks at the mib, cmd and index of the last
        // command instead.
        assertTrue(Ecran.attendre(() -> derniere().mib == 34 && derniere().cmd == 7 && derniere().index == 3, 5000));
        d.findViewById(R.id.bouton_on).performClick();    // montée
        assertTrue(Ecran.attendre(() -> centrale.getEtat().getValeurAnalogique(6) == 0, 5000));
        assertTrue(tuileMontre(tuiles, "Volet bureau", "Ouvert"));
        assertTrue(montre(d, "0 %"));
        d.findViewById(R.id.bouton_foff).performClick();
        // foff locks B8R 3 and sets it to 100, which the tile shows as Forcé.
        assertTrue(Ecran.attendre(() -> centrale.getEtat().isB8RVerrouille(3) && centrale.getEtat().getValeurAnalogique(6) == 100, 5000));
        assertTrue(force(d, R.id.voletLayoutb8r));
        assertTrue(tuileMontre(tuiles, "Volet bureau", "Forcé"));
        d.findViewById(R.id.bouton_deverrouille).performClick();
        assertTrue(Ecran.attendre(() -> !centrale.getEtat().isB8RVerrouille(3), 5000));
        // Once unlocked, the tile shows the closed state again.
        assertTrue(tuileMontre(tuiles, "Volet bureau", "Fermé"));
        d.findViewById(R.id.bouton_fon).performClick();
        assertTrue(Ecran.attendre(() -> centrale.getEtat().isB8RVerrouille(3) && centrale.getEtat().getValeurAnalogique(6) == 0, 5000));
        // The shutter is left unlocked for the slides below.
        d.findViewById(R.id.bouton_deverrouille).performClick();
        assertTrue(Ecran.attendre(() -> !centrale.getEtat().isB8RVerrouille(3), 5000));
        for (float f : new float[]{0.25f, 0.75f}) {
            int p = glisseEtEnvoie(d, f);
            // Slides send cmd 5 with the percent as valeur, so p is used directly as the expected
            // state and display.
            assertEquals(5, derniere().cmd);
            assertTrue(Ecran.attendre(() -> centrale.getEtat().getValeurAnalogique(6) == p, 5000));
            assertTrue(tuileMontre(tuiles, "Volet bureau", p + " %"));
            assertTrue(montre(d, p + " %"));
        }
    }

    @Test
    public void variateur() {
        TuilesNew tuiles = TuilesNewTest.ouvre(centrale, "admin", "1234");
        TuileDetailsV2 d = details(tuiles, "Lampe chambre", TuileDetailsV2.class);
        SeekBar s = d.findViewById(R.id.seek_variation);
        for (int v : new int[]{30, 70}) {
            s.setProgress(v);
            shadowOf(s).getOnSeekBarChangeListener().onStopTrackingTouch(s);
            // The dimmer value is percent times 40: 30 expects 1200 and 70 expects 2800.
            assertTrue(Ecran.attendre(() -> centrale.getEtat().getValeurAnalogique(3) == v * 40, 5000));
            assertTrue(tuileMontre(tuiles, "Lampe chambre", "ON - " + v + " %"));
            assertTrue(montre(d, v + " %"));
        }
    }

    @Test
    public void lumiereRVB() {
        TuilesNew tuiles = TuilesNewTest.ouvre(centrale, "admin", "1234");
        TuileDetailsV2 d = details(tuiles, "Ruban LED", TuileDetailsV2.class);
        ColorPicker picker = d.findViewById(R.id.picker);
        ImageView couleur = d.findViewById(R.id.image_detail1);
        for (int c : new int[]{0xFF00FF00, 0xFFFF0000}) {
            picker.setColor(c);
            // Only the low 24 RGB bits are compared, because the top byte carries the brightness.
            assertTrue(Ecran.attendre(() -> (centrale.getEtat().getValeurAnalogique(4) & 0xFFFFFF) == (c & 0xFFFFFF), 5000));
            // The preview image gets a SRC_ATOP color filter of the picked color.
            assertTrue(Ecran.attendre(() -> new PorterDuffColorFilter(c, PorterDuff.Mode.SRC_ATOP).equals(couleur.getColorFilter()), 5000));
        }
        SeekBar luminosite = d.findViewById(R.id.alpha_bar);
        for (int a : new int[]{100, 200}) {
            luminosite.setProgress(a);
            shadowOf(luminosite).getOnSeekBarChangeListener().onStopTrackingTouch(luminosite);
            // For a = 100 the value is 0x64FF0000: brightness in the top byte, and red, the last
            // picked color, below it.
            assertTrue(Ecran.attendre(() -> centrale.getEtat().getValeurAnalogique(4) == (a << 24 | 0xFF0000), 5000));
            // Shown as a * 100 / 255, truncated: 100 gives 39 % and 200 gives 78 %.
            assertTrue(tuileMontre(tuiles, "Ruban LED", "ON - " + a * 100 / 255 + " %"));
            assertTrue(montre(d, "Luminosité\n" + a * 100 / 255 + " %"));
        }
    }

    /** La tuile (fragment) de cette ressource et de cette commande, sur les pages construites. */
    static View tuile(TuilesNew tuiles, Class<? extends Fragment> classe, int type, int indice, int commande) {
        // Matches on the fragment class, a tag starting with Page_, and the type, indice and
        // commande arguments, then returns the first match's view. Without a match it throws an
        // AssertionError naming type and indice.
        for (Fragment f : tuiles.getSupportFragmentManager().getFragments()) {
            Bundle a = f.getArguments();
            if (classe.isInstance(f) && f.getTag().startsWith("Page_") && a.getInt("type") == type
                    && a.getInt("indice") == indice && a.getInt("commande") == commande) return f.getView();
        }
        throw new AssertionError("pas de tuile " + type + "/" + indice);
    }

    /** Boutons forcés (verrouillage) : seulement pour le droit 1 des bits 13-15 de la commande. */
    @Test
    public void boutonsForcesSelonLesDroits() throws Exception {
        // The running Centrale is stopped and replaced by one built from the modified sample
        // configuration, so the tiles screen sees the added tiles.
        centrale.arreter();
        Configuration config = Configuration.exemple();
        // page Chauffage : le volet et la lumière avec le droit 2
        config.pages.get(2).tuile(Configuration.T_SORTIE, 1, 2 << 13, 0).tuile(Configuration.T_SORTIE, 0, 2 << 13, 0);
        // 2 << 13 = 16384 puts right 2 in bits 13-15, while the Volet cuisine tile opened first is
        // the right 1 case.
        centrale = new Centrale(0, config);
        centrale.demarrer();
        TuilesNew tuiles = TuilesNewTest.ouvre(centrale, "admin", "1234");
        TuileDetailsV2 droit1 = details(tuiles, "Volet cuisine", TuileDetailsV2.class);
        // With right 1, the row of forced buttons is visible.
        assertEquals(View.VISIBLE, droit1.findViewById(R.id.boutonFLayoutvolet).getVisibility());

        // Group 1 shows the Chauffage page, which holds the added tiles.
        tuiles.navGroupes.setSelectedItemId(1);
        Ecran.idle();
        // The names repeat across pages, so the tile is found by its fragment arguments instead of
        // its text.
        tuile(tuiles, Tuile.class, Configuration.T_SORTIE, 1, 2 << 13).performLongClick();
        TuileDetailsV2 droit2 = Robolectric.buildActivity(TuileDetailsV2.class, shadowOf(tuiles).getNextStartedActivity()).setup().get();
        // With right 2, the forced buttons are INVISIBLE.
        assertEquals(View.INVISIBLE, droit2.findViewById(R.id.boutonFLayoutvolet).getVisibility());
        // sortie tout-ou-rien : la liste (et ses actions forcées) ne s'ouvre qu'avec le droit 1
        tuile(tuiles, Tuile.class, Configuration.T_SORTIE, 0, 2 << 13).performLongClick();
        // No activity is started: the on/off output does not open its action list with right 2.
        assertNull(shadowOf(tuiles).getNextStartedActivity());
    }
}

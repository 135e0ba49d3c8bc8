/*
 * Exercises the keypad, access-code change, camera and IP camera tiles of the second tiles page,
 * each test logging in as admin through securite() and then acting on the views. Results are
 * checked on the Centrale side: derniere() reads the last recorded command, whose string form
 * gives mib, cmd, index and valeur, and the journal and state are polled with Ecran.attendre.
 * tape, saisit, geste and avertissement feed clicks, text and multi-finger touches, and find the
 * warning dialog of one screen. SortiesTest.details and TuilesNewTest.tuile come from the sibling
 * test classes. Calls like Ecran.attendre(() -> false, 300) serve as fixed pauses before checking
 * that nothing was sent.
 */
package app.melroro.com.varuna4.classicMode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.melroro.com.varuna4.AvecCentrale;
import app.melroro.com.varuna4.Ecran;
import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.classicMode.tuileDetails.CameraDetails;
import app.melroro.com.varuna4.classicMode.tuileDetails.ChangePassword;
import app.melroro.com.varuna4.classicMode.tuileDetails.ClavierDetails;
import centrale.Centrale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Page Securite : clavier, changement de code d'accès et caméras, contre la centrale de remplacement. */
@RunWith(RobolectricTestRunner.class)
public class SecuriteCameraTest extends AvecCentrale {
    /** Connexion admin, écran des tuiles sur la page Securite. */
    TuilesNew securite() {
        TuilesNew tuiles = TuilesNewTest.ouvre(centrale, "admin", "1234");
        ((ViewPager) tuiles.findViewById(R.id.pager_tuiles)).setCurrentItem(1, false);
        // The page is switched without smooth scrolling, and Ecran.idle() runs before the title
        // check so the change has been processed.
        Ecran.idle();
        assertEquals("Securite", tuiles.getTitle().toString());
        return tuiles;
    }

    Centrale.Commande derniere() {
        // Last recorded command; callers first wait for a non-empty list, because an empty one
        // makes l.get(-1) throw.
        List<Centrale.Commande> l = centrale.getCommandes();
        return l.get(l.size() - 1);
    }

    /**
     * Clicks each key view in the given order, then idles once, so the display reflects all the
     * keys together.
     */
    static void tape(ClavierDetails c, int... ids) {
        for (int id : ids) c.findViewById(id).performClick();
        Ecran.idle();
    }

    @Test
    public void clavier() {
        ClavierDetails c = SortiesTest.details(securite(), "Clavier 1", ClavierDetails.class);
        assertEquals("Clavier 1", c.getTitle().toString());
        tape(c, R.id.clavier_5, R.id.clavier_6, R.id.clavier_7, R.id.clavier_8);
        TextView code = c.findViewById(R.id.clavier_code);
        // Four typed digits show as four U+2022 bullets rather than the digits themselves.
        assertEquals("\u2022\u2022\u2022\u2022", code.getText().toString());
        tape(c, R.id.clavier_marche);
        assertTrue(Ecran.attendre(() -> !centrale.getCommandes().isEmpty(), 5000));
        // The marche key sends the typed digits 5678 as valeur, with cmd=1.
        assertEquals("clavier mib=0 cmd=1 index=0 valeur=5678", derniere().toString());
        assertTrue(centrale.journalContient("clavier 0 action 1 code de l'utilisateur 1"));
        assertEquals("Code envoyé", ShadowToast.getTextOfLatestToast());
        // The entry field is emptied once the code has been sent.
        assertEquals("", code.getText().toString());
    }

    @Test
    public void clavierCodeVideRefuse() {
        ClavierDetails c = SortiesTest.details(securite(), "Clavier 1", ClavierDetails.class);
        // Typing 3 then effacer leaves the entry empty, so valider must be refused with a toast.
        tape(c, R.id.clavier_3, R.id.clavier_effacer, R.id.clavier_valider);
        assertEquals("Saisir un code", ShadowToast.getTextOfLatestToast());
        // A full 300 ms pause with no exit condition gives any late command time to arrive before
        // the test checks that none was sent.
        Ecran.attendre(() -> false, 300);
        assertTrue(centrale.getCommandes().isEmpty());
    }

    /** Ouvre le changement de code par sa tuile et choisit l'utilisateur 2 (invite). */
    ChangePassword changeCode() {
        ChangePassword p = SortiesTest.details(securite(), "Changement code d'accés", ChangePassword.class);
        Spinner s = p.findViewById(R.id.spinnerChangePassword);
        // Two users are listed, and position 1 is user 2, the invite.
        assertEquals(2, s.getCount());
        s.setSelection(1);
        return p;
    }

    /**
     * Sets the new code, presses OK and returns the message of the latest AlertDialog, so each
     * call reports the dialog produced by its own click.
     */
    static String saisit(ChangePassword p, String code) {
        ((EditText) p.findViewById(R.id.newCodeAcces)).setText(code);
        p.findViewById(R.id.okButtonChangePassword).performClick();
        Ecran.idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void codeAcces() {
        ChangePassword p = changeCode();
        assertEquals("Changement du code d'accès effectué", saisit(p, "4321"));
        // The state changes asynchronously; user index 1 is user 2.
        assertTrue(Ecran.attendre(() -> centrale.getEtat().getCodeAcces(1) == 4321, 5000));
        assertEquals("VA mib=17 cmd=3 index=1 valeur=4321", derniere().toString());
        // The spinner label is rebuilt from the new state and shows the new code.
        assertEquals("Utilisateur 2 - 4321 - [invite]", ((Spinner) p.findViewById(R.id.spinnerChangePassword)).getSelectedItem().toString());
    }

    @Test
    public void codeAccesRefuse() {
        ChangePassword p = changeCode();
        assertEquals("Code incorrect", saisit(p, "0"));   // 6 chiffres au plus : 0 est le seul hors plage
        // 1234 is the admin code used to log in, so reusing it is refused.
        assertEquals("Le code d'accès est déjà existant", saisit(p, "1234"));
        Ecran.attendre(() -> false, 300);
        assertTrue(centrale.getCommandes().isEmpty());
        // User 2 keeps its previous code 5678 after both refusals.
        assertEquals(5678, centrale.getEtat().getCodeAcces(1));
    }

    static boolean imageDuServeur(ImageView v) {
        Drawable d = v.getDrawable();
        // True only once the drawable is a bitmap with the width Centrale.LARGEUR_IMAGE, which
        // tells a frame served by the Centrale apart from any other drawable or none.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == Centrale.LARGEUR_IMAGE;
    }

    /** Caméra JPEG à identifiant : chaque image est demandée avec l'authentification Basic. */
    @Test
    public void cameraJPEG() {
        TuilesNew tuiles = securite();
        View tuile = TuilesNewTest.tuile(tuiles, "Camera entree");
        // A short click on the camera tile loads a frame into the tile's own image_cell.
        tuile.performClick();
        assertTrue(Ecran.attendre(() -> imageDuServeur(tuile.findViewById(R.id.image_cell)), 10000));

        CameraDetails d = SortiesTest.details(tuiles, "Camera entree", CameraDetails.class);
        // More than avant + 2 means at least three new frames were served while the detail screen
        // is open, so the image keeps refreshing rather than loading once.
        int avant = centrale.getImagesCamera();
        assertTrue(Ecran.attendre(() -> centrale.getImagesCamera() > avant + 2
                && imageDuServeur(d.findViewById(R.id.image_cell_details)), 10000));
    }

    /** Écran de la caméra mis en pause puis repris (écran éteint puis rallumé) : les images reviennent. */
    @Test
    public void cameraPauseReprise() {
        TuilesNew tuiles = securite();
        TuilesNewTest.tuile(tuiles, "Camera entree").performLongClick();
        // Built through a controller instead of SortiesTest.details so the test can pause and
        // resume this same activity.
        ActivityController<CameraDetails> c = Robolectric.buildActivity(CameraDetails.class, shadowOf(tuiles).getNextStartedActivity()).setup();
        ImageView image = c.get().findViewById(R.id.image_cell_details);
        assertTrue(Ecran.attendre(() -> imageDuServeur(image), 10000));
        c.pause();
        Ecran.attendre(() -> false, 500);
        c.resume();
        // Clearing the image after resume makes imageDuServeur fail until a frame fetched after
        // the pause is drawn.
        image.setImageDrawable(null);
        int avant = centrale.getImagesCamera();
        assertTrue(Ecran.attendre(() -> centrale.getImagesCamera() > avant + 2 && imageDuServeur(image), 10000));
    }

    /** Coupure imposée : toucher hors de l'avertissement ne le ferme pas ; OK ferme l'écran sans connexion. */
    @Test
    public void coupureToucherHorsAvertissement() {
        ClavierDetails c = SortiesTest.details(securite(), "Clavier 1", ClavierDetails.class);
        // After the connections are cut, the screen must show its warning within 10 s.
        centrale.couperConnexions();
        assertTrue(Ecran.attendre(() -> avertissement(c) != null, 10000));
        AlertDialog a = avertissement(c);
        long t = SystemClock.uptimeMillis();
        // The DOWN/UP pair lands at (-50, -50), outside the dialog window, and the dialog must
        // stay showing afterwards.
        a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, -50, -50, 0));
        a.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, -50, -50, 0));
        Ecran.idle();
        assertTrue(a.isShowing());
        // OK closes the warning and finishes the keypad screen.
        a.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ecran.idle();
        assertTrue(c.isFinishing());
    }

    /** L'avertissement affiché par cet écran. */
    static AlertDialog avertissement(Activity ecran) {
        // Each shown dialog's context is unwrapped through ContextWrapper base contexts until it
        // reaches the activity or a non-wrapper, since a dialog's context can be a wrapper around
        // the activity. The first showing AlertDialog tied to ecran is returned, or null if there
        // is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c != ecran && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            if (c == ecran && d instanceof AlertDialog && d.isShowing()) return (AlertDialog) d;
        }
        return null;
    }

    /**
     * Builds one pointer per float[]{x, y}, with pointer ids 0, 1, … in argument order.
     */
    static MotionEvent geste(long t0, long t, int action, float[]... doigts) {
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[doigts.length];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[doigts.length];
        for (int i = 0; i < doigts.length; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = doigts[i][0];
            c[i].y = doigts[i][1];
        }
        // The remaining obtain arguments are meta state 0, button state 0, precision 1 by 1,
        // device 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(t0, t, action, doigts.length, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void cameraPTZ() {
        CameraDetails d = SortiesTest.details(securite(), "Camera entree", CameraDetails.class);
        View surface = d.findViewById(R.id.surface_details);
        long t = SystemClock.uptimeMillis();
        // glissement rapide vers la droite
        surface.dispatchTouchEvent(geste(t, t, MotionEvent.ACTION_DOWN, new float[]{100, 300}));
        // The swipe covers 300 px to the right in 40 ms of moves.
        surface.dispatchTouchEvent(geste(t, t + 20, MotionEvent.ACTION_MOVE, new float[]{250, 300}));
        surface.dispatchTouchEvent(geste(t, t + 40, MotionEvent.ACTION_MOVE, new float[]{400, 300}));
        surface.dispatchTouchEvent(geste(t, t + 50, MotionEvent.ACTION_UP, new float[]{400, 300}));
        assertTrue(Ecran.attendre(() -> !centrale.getCommandes().isEmpty(), 5000));
        // The swipe alone must produce one PTZ command, with cmd=1.
        assertEquals("PTZ mib=0 cmd=1 index=0 valeur=0", derniere().toString());

        // pincement : les doigts s'écartent
        t += 1000;
        // Shifting 1 by ACTION_POINTER_INDEX_SHIFT encodes pointer index 1 in the action, so the
        // POINTER_DOWN and POINTER_UP below refer to the second finger.
        int pointeur2 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        surface.dispatchTouchEvent(geste(t, t, MotionEvent.ACTION_DOWN, new float[]{300, 300}));
        surface.dispatchTouchEvent(geste(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | pointeur2, new float[]{300, 300}, new float[]{400, 300}));
        // Each of the five moves spreads the fingers 40 px further apart each: the gap goes from
        // 100 px (300 to 400) to 500 px (100 to 600) at i = 5.
        for (int i = 1; i <= 5; i++)
            surface.dispatchTouchEvent(geste(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, new float[]{300 - 40 * i, 300}, new float[]{400 + 40 * i, 300}));
        surface.dispatchTouchEvent(geste(t, t + 130, MotionEvent.ACTION_POINTER_UP | pointeur2, new float[]{100, 300}, new float[]{600, 300}));
        surface.dispatchTouchEvent(geste(t, t + 140, MotionEvent.ACTION_UP, new float[]{100, 300}));
        // Exactly two commands by now: the swipe and the pinch, which sends cmd=4 and is logged as
        // zoom+.
        assertTrue(Ecran.attendre(() -> centrale.getCommandes().size() == 2, 5000));
        assertEquals("PTZ mib=0 cmd=4 index=0 valeur=0", derniere().toString());
        assertTrue(centrale.journalContient("PTZ camera 0 zoom+"));
    }

    @Test
    public void commandeIPCamera() {
        TuilesNew tuiles = securite();
        // A short click on the Projecteur tile sends its IP camera command.
        TuilesNewTest.tuile(tuiles, "Projecteur").performClick();
        assertTrue(Ecran.attendre(() -> !centrale.getCommandes().isEmpty(), 5000));
        assertEquals("VA mib=22 cmd=0 index=0 valeur=1", derniere().toString());
        assertTrue(centrale.journalContient("commande IP camera 0 commande 0"));
    }
}

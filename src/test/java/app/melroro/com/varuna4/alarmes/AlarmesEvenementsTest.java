/*
 * Tests the alarm and event log screens against a replacement centrale that each test starts with
 * its own Configuration, logs into through TuilesNewTest, then reaches through drawer intents. A
 * finished alarm sync is detected from three signals together: the count of "journal des alarmes
 * lu" lines in the centrale's journal, isSyncroAlarme cleared and the progress bar at 255.
 * Commands sent by dialogs are checked through the string form of the last command the centrale
 * received. The @After method needs centrale to be set, so every test must call connecte first.
 */
package app.melroro.com.varuna4.alarmes;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import app.melroro.com.varuna4.Ecran;
import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.classicMode.TuilesNew;
import app.melroro.com.varuna4.classicMode.TuilesNewTest;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.evenements.Liste_Evt;
import centrale.Centrale;
import centrale.Configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Journal des alarmes et des évènements (tiroir), contre la centrale de remplacement. */
@RunWith(RobolectricTestRunner.class)
public class AlarmesEvenementsTest {
    Centrale centrale;

    @After
    public void arrete() {
        Communication.getInstance().deconnectionVolotaire();
        centrale.arreter();
    }

    TuilesNew connecte(Configuration config) throws Exception {
        // Port 0 lets the centrale take any free port.
        centrale = new Centrale(0, config);
        centrale.demarrer();
        return TuilesNewTest.ouvre(centrale, "admin", "1234");
    }

    /** Ouvre les alarmes par le tiroir et attend la fin de la synchronisation (255 demandes). */
    Liste_Alarme alarmes(Configuration config) throws Exception {
        Intent i = TuilesNewTest.tiroir(connecte(config), R.id.Alarmes);
        Liste_Alarme a = Robolectric.buildActivity(Liste_Alarme.class, i).setup().get();
        attendSynchro(a, 1);
        return a;
    }

    /** Attend la fin de la n-ième lecture du journal (2 s d'attente puis 255 demandes). */
    void attendSynchro(Liste_Alarme a, int n) {
        ProgressBar p = a.findViewById(R.id.progressAlarm);
        // The read count alone could be reached before the screen has finished updating; the
        // progress bar at 255 ties the wait to the UI.
        assertTrue(Ecran.attendre(() -> lectures() == n && !Communication.getInstance().isSyncroAlarme
                && p.getProgress() == 255, 20000));
    }

    long lectures() {
        // Counts every read since start, so each expected re-read raises n by one.
        return centrale.getJournal().stream().filter(l -> l.contains("journal des alarmes lu")).count();
    }

    Centrale.Commande derniere() {
        List<Centrale.Commande> l = centrale.getCommandes();
        // Throws on an empty list; callers first wait for the command count to grow.
        return l.get(l.size() - 1);
    }

    /**
     * Each of the three slots holds the alarm lines under that heading, or "" when the section is
     * empty; the weather and system sections are always expected empty.
     */
    static final String TITRES = "Alarmes vol\n%sAlarmes SOS\n%sAlarmes technique\n%sAlarmes météo\nAlarmes système\n";

    @Test
    public void alarmesSynchronisees() throws Exception {
        Liste_Alarme a = alarmes(Configuration.exemple());
        String texte = Ecran.texte(a);
        assertTrue(texte, texte.contains(String.format(TITRES, "Intrusion Salon\n", "SOS admin\n", "Defaut secteur\n")));
        // The example configuration holds three alarms, one under each of the first three
        // headings.
        assertEquals(3, centrale.getEtat().getNombreAlarmes());
        // le volume n'est pas consommé par l'écran des alarmes
        assertFalse(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    /** Un bouton du dialogue d'acquittement général (menu ack_alrm), puis la commande reçue. */
    Centrale.Commande acquitGeneral(Liste_Alarme a, int bouton) {
        // The size taken before the click lets the wait see a new command rather than an earlier
        // one.
        int n = centrale.getCommandes().size();
        shadowOf(a).clickMenuItem(R.id.ack_alrm);
        Ecran.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(bouton).performClick();
        assertTrue(Ecran.attendre(() -> centrale.getCommandes().size() > n, 5000));
        return derniere();
    }

    @Test
    public void acquittements() throws Exception {
        Liste_Alarme a = alarmes(Configuration.exemple());
        // une alarme : acquittement et effacement
        ListView l = a.findViewById(R.id.listAlarme);
        // Rows run: vol title 0, Intrusion Salon 1, SOS title 2, SOS admin 3, technique title 4,
        // Defaut secteur 5.
        shadowOf(l).performItemClick(5);   // titres vol, SOS, technique : "Defaut secteur"
        Ecran.idle();
        assertEquals("Voulez-vous acquitter et effacer l'alarme sélectionnée ?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Ecran.attendre(() -> centrale.getEtat().getNombreAlarmes() == 2, 5000));
        assertEquals("VA mib=19 cmd=3 index=0 valeur=5", derniere().toString());
        // The acknowledgement starts a second read of the log; waiting for read 2 makes the text
        // check see the removal.
        attendSynchro(a, 2);
        assertTrue(Ecran.texte(a).contains(String.format(TITRES, "Intrusion Salon\n", "SOS admin\n", "")));

        // The neutral button sends cmd=0, which leaves both alarms in place.
        assertEquals("VA mib=19 cmd=0 index=0 valeur=0", acquitGeneral(a, AlertDialog.BUTTON_NEUTRAL).toString());
        assertEquals(2, centrale.getEtat().getNombreAlarmes());

        // The positive button sends cmd=2, which clears every alarm; the third read then shows all
        // three sections empty.
        assertEquals("VA mib=19 cmd=2 index=0 valeur=0", acquitGeneral(a, AlertDialog.BUTTON_POSITIVE).toString());
        assertEquals(0, centrale.getEtat().getNombreAlarmes());
        attendSynchro(a, 3);
        assertTrue(Ecran.texte(a).contains(String.format(TITRES, "", "", "")));
    }

    @Test
    public void tuileAcquittement() throws Exception {
        TuilesNew tuiles = connecte(Configuration.exemple());
        // The hub tile's dialog sends the same cmd=2 command as the general acknowledgement from
        // the menu.
        TuilesNewTest.tuile(tuiles, "Acquittement").performClick();
        Ecran.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Ecran.attendre(() -> centrale.getEtat().getNombreAlarmes() == 0, 5000));
        assertEquals("VA mib=19 cmd=2 index=0 valeur=0", derniere().toString());
    }

    @Test
    public void journalVide() throws Exception {
        Configuration c = Configuration.exemple();
        // Even with no alarms, the sync must complete (read 1, progress 255), and the screen must
        // stay open.
        c.alarmes.clear();
        Liste_Alarme a = alarmes(c);
        String texte = Ecran.texte(a);
        assertTrue(texte, texte.contains(String.format(TITRES, "", "", "")));
        assertFalse(a.isFinishing());
    }

    @Test
    public void evenements() throws Exception {
        Intent i = TuilesNewTest.tiroir(connecte(Configuration.exemple()), R.id.Evenements);
        ActivityController<Liste_Evt> c = Robolectric.buildActivity(Liste_Evt.class, i).setup();
        assertTrue(Ecran.attendre(() -> Ecran.texte(c.get()).contains(
                "Connexion admin\nGroupe 0 hors surveillance\nGroupe 0 en surveillance\n"), 5000));

        // Back finishes the screen; destroying it must make the app stop the event log, which the
        // centrale records in its journal.
        c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        assertTrue(centrale.attendreJournal("arret du journal des evenements", 5000));
    }
}

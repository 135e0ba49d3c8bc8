/*
 * Drives a real connection from the site list to the central that AvecCentrale starts, then checks
 * what the app shows and loads. The helpers add the central's site and relaunch the list so it
 * rereads the saved sites. They then click the row and wait until the shared Communication
 * singleton settles on exploitation or disconnection. Each test then checks that singleton's
 * status and lastMessage, the status line, the next started activity, and the central's own
 * records of logins, sessions and downloads.
 */
package app.melroro.com.varuna4.site;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.melroro.com.varuna4.AvecCentrale;
import app.melroro.com.varuna4.Ecran;
import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.classicMode.TuilesNew;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.data.FichierAPF2;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.fonction.Fonction;

import static app.melroro.com.varuna4.communication.Communication.STATUT_COM.statut_disconnected;
import static app.melroro.com.varuna4.communication.Communication.STATUT_COM.statut_exploitation_ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Connexion depuis la liste des sites, par la vraie Communication, à la centrale de remplacement. */
@RunWith(RobolectricTestRunner.class)
public class ConnexionTest extends AvecCentrale {
    /** Ajoute le site de la centrale, le touche et attend la fin de la connexion. */
    public static Liste_site connecte(int port, String login, String mdp) {
        Liste_site liste = avecSite(port, login, mdp);
        // Row 1 is the added site, because row 0 holds the "Exemple" site that a fresh list starts
        // with.
        touche(liste, 1);
        return liste;
    }

    /** La liste des sites, relancée après l'ajout du site de la centrale. */
    static Liste_site avecSite(int port, String login, String mdp) {
        // The site is added through one list instance, then a second one is started and returned,
        // so the returned activity shows the saved site.
        ListeSiteTest.ajoute(ListeSiteTest.demarre(), "Centrale", "127.0.0.1", String.valueOf(port), login, mdp);
        return ListeSiteTest.demarre();
    }

    static void touche(Liste_site liste, int position) {
        ListView lv = liste.findViewById(R.id.listSite);
        // The click goes through the ListView's item listener, which starts the connection;
        // attendFin must follow because the connection finishes asynchronously.
        shadowOf(lv).performItemClick(position);
        attendFin();
    }

    /**
     * Runs two waits in sequence: the first ends on a final status or after 30 s; the second has a
     * condition that never becomes true, so it only ends at its 1000 ms limit.
     */
    static void attendFin() {
        // le statut passe par statut_repos puis monte jusqu'à l'exploitation ou retombe
        Ecran.attendre(() -> {
            Communication.STATUT_COM s = Communication.getInstance().getStatut();
            // Only these two statuses end the first wait; statut_repos, seen at the start, does
            // not.
            return s == statut_exploitation_ok || s == statut_disconnected;
        }, 30000);
        // laisse passer les derniers rappels de la socket et les mises à jour de l'écran
        Ecran.attendre(() -> false, 1000);
    }

    static String statut(Liste_site liste) {
        // Returns the status line's current text; tests compare it with Communication's
        // lastMessage or with a fixed message.
        return ((TextView) liste.findViewById(R.id.statutSite)).getText().toString();
    }

    @Test
    public void connexion() throws Exception {
        // Uses avecSite rather than connecte so the watcher can be attached before the click.
        Liste_site liste = avecSite(centrale.getPort(), "admin", "1234");
        // ce que la ligne de statut montre pendant la connexion
        List<String> vus = new ArrayList<>();
        ((TextView) liste.findViewById(R.id.statutSite)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            // Records each text the status line receives, in order; the assertion below needs
            // exactly two, so any extra intermediate text makes it fail.
            public void afterTextChanged(Editable s) { vus.add(s.toString()); }
        });
        touche(liste, 1);
        assertEquals(Arrays.asList("Connexion à Centrale…", "Connecté"), vus);
        assertEquals(statut_exploitation_ok, Communication.getInstance().getStatut());
        // On success the list starts TuilesNew; getNextStartedActivity takes that intent from the
        // shadow's queue.
        Intent suivant = shadowOf(liste).getNextStartedActivity();
        assertEquals(TuilesNew.class.getName(), suivant.getComponent().getClassName());
        // Shows that both files were downloaded and parsed: the first universal output name from
        // FichierARM, and the first group of navigateur_web in the first user profile from
        // FichierAPF2.
        assertEquals("Lumiere salon", Fonction.byteTabToString(FichierARM.getInstance().getNom_univ()[0]));
        assertEquals("Maison", FichierAPF2.getInstance().profils_utilisateur[0].navigateur_web.groupes[0].getNom());
        // The central logs each login attempt; entry 0 is this connection's, accepted with the
        // admin login.
        assertTrue(centrale.getLogins().get(0).accepte);
        assertEquals("admin", centrale.getLogins().get(0).login);
    }

    @Test
    public void loginRefuse() {
        Liste_site liste = connecte(centrale.getPort(), "admin", "9999");
        assertEquals(statut_disconnected, Communication.getInstance().getStatut());
        assertEquals("Login/mot de passe incorrect", statut(liste));
        // With a wrong password no activity may be started.
        assertEquals(null, shadowOf(liste).getNextStartedActivity());
    }

    @Test
    public void deconnexionVolontaire() throws Exception {
        connecte(centrale.getPort(), "admin", "1234");
        // Waits up to 5 s until the central counts one session in exploitation, so the
        // disconnection below hits an established session.
        assertTrue(centrale.attendreExploitation(1, 5000));
        Communication.getInstance().deconnectionVolotaire();
        // The voluntary disconnection must also close the session on the central's side, bringing
        // its count to zero within 5 s.
        assertTrue(centrale.attendreSessions(0, 5000));
        assertEquals(statut_disconnected, Communication.getInstance().getStatut());
    }

    @Test
    public void perteDeConnexionPuisCache() throws Exception {
        Liste_site liste = connecte(centrale.getPort(), "admin", "1234");
        // One ARM download after the first connection; this is the baseline for the reconnection
        // below.
        assertEquals(1, centrale.getTelechargementsARM());
        centrale.couperConnexions();
        attendFin();
        // The status line shows whatever message Communication stored last, whatever its wording.
        assertEquals(Communication.getInstance().lastMessage, statut(liste));
        // la boucle de réception, qui attendait une trame, s'est terminée
        assertTrue(Ecran.attendre(() -> !enReception(), 2000));

        // nouvelle connexion : horodatage et MD5 inchangés, les fichiers en cache servent
        touche(liste, 1);
        // The second connection reaches exploitation again while both download counters stay at 1,
        // so the ARM and IP files came from the cache.
        assertEquals(statut_exploitation_ok, Communication.getInstance().getStatut());
        assertEquals(1, centrale.getTelechargementsARM());
        assertEquals(1, centrale.getTelechargementsIP());
    }

    /** Un fil est encore dans la boucle de réception de l'exploitation. */
    static boolean enReception() {
        // Scans the stacks of every live thread for a frame of a method named
        // exploitationReception; a match in any thread returns true.
        for (StackTraceElement[] pile : Thread.getAllStackTraces().values())
            for (StackTraceElement e : pile)
                if (e.getMethodName().equals("exploitationReception")) return true;
        return false;
    }

    @Test
    public void centraleInjoignable() throws Exception {
        // The port is read before arreter, so the site targets a port where nothing listens any
        // more.
        int port = centrale.getPort();
        centrale.arreter();
        Liste_site liste = connecte(port, "admin", "1234");
        assertEquals(statut_disconnected, Communication.getInstance().getStatut());
        assertEquals(Communication.getInstance().lastMessage, statut(liste));
        // The length check stops the equality above from passing on two empty strings.
        assertTrue(statut(liste).length() > 0);
    }
}

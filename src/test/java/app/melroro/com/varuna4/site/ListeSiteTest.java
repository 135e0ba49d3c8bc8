/*
 * Exercises the site list: adding sites through Ajout_site, editing and deleting them from a row's
 * popup menu, reloading them from the save file, rejecting incomplete input, and opening the About
 * screen. The list starts the edit form by intent; saisit picks up that intent, builds the form,
 * fills it and saves. Sites live in the Varuna4 application's list, which some tests empty so that
 * the next list launch reloads from the file. ConnexionTest also uses demarre and ajoute.
 */
package app.melroro.com.varuna4.site;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import app.melroro.com.varuna4.Ecran;
import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.application.Apropos;
import app.melroro.com.varuna4.application.Varuna4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListeSiteTest {

    static Liste_site demarre() {
        // setup takes the activity through create, start and resume, so its views and options menu
        // are ready.
        return Robolectric.buildActivity(Liste_site.class).setup().get();
    }

    /** Ajout_site ouvert par l'intent que la liste vient de lancer, champs remplis puis enregistrés. */
    static Ajout_site saisit(Liste_site liste, String nom, String ip, String port, String login, String mdp) {
        // Fails unless the list last started Ajout_site; that same intent, with whatever extras it
        // carries, opens the form.
        Intent intent = shadowOf(liste).getNextStartedActivity();
        assertEquals(Ajout_site.class.getName(), intent.getComponent().getClassName());
        Ajout_site ajout = Robolectric.buildActivity(Ajout_site.class, intent).setup().get();
        // A null argument leaves the field as the form filled it, which lets an edit keep the
        // stored port or password.
        if (nom != null) ((EditText) ajout.findViewById(R.id.site_edit_nom)).setText(nom);
        if (ip != null) ((EditText) ajout.findViewById(R.id.site_edit_local_ip)).setText(ip);
        if (port != null) ((EditText) ajout.findViewById(R.id.site_edit_local_port)).setText(port);
        if (login != null) ((EditText) ajout.findViewById(R.id.site_edit_login)).setText(login);
        if (mdp != null) ((EditText) ajout.findViewById(R.id.site_edit_password)).setText(mdp);
        ajout.findViewById(R.id.site_enregistrer).performClick();
        Ecran.idle();
        return ajout;
    }

    static void ajoute(Liste_site liste, String nom, String ip, String port, String login, String mdp) {
        shadowOf(liste).clickMenuItem(R.id.ajout_site);
        // A finishing form means the save was accepted; champVideRefuse checks the opposite for
        // rejected input.
        assertTrue(saisit(liste, nom, ip, port, login, mdp).isFinishing());
    }

    private static void menuDuSite(Liste_site liste, int position, int item) {
        ListView lv = liste.findViewById(R.id.listSite);
        // Builds a fresh cell view for the position from the adapter; clicking its modif_site icon
        // opens the popup.
        ImageView bouton = lv.getAdapter().getView(position, null, lv).findViewById(R.id.modif_site);
        bouton.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The menu item goes straight to the popup's listener; R.id.modif_site serves both as the
        // icon's id and as a menu item id.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        Ecran.idle();
    }

    private static ArrayList<SiteVaruna> sites() {
        // Returns the application-wide site list that the screens read and write.
        return ((Varuna4) RuntimeEnvironment.getApplication()).getListeSite();
    }

    @Test
    public void gererLesSites() {
        Liste_site liste = demarre();
        // A fresh launch shows the "Exemple" site.
        assertTrue(Ecran.texte(liste).contains("Exemple"));

        ajoute(liste, "Maison", "127.0.0.1", "8443", "admin", "1234");
        ajoute(liste, "Bureau", "10.0.0.2", "443", "invite", "");
        Robolectric.buildActivity(Liste_site.class).setup();
        // The count of 3 is "Exemple" plus the two added sites.
        assertEquals(3, sites().size());

        // modification du deuxième site par le menu de sa cellule
        liste = demarre();
        // Row 1 is "Maison"; port and password are passed as null, so their stored values remain,
        // as the 8443 check shows.
        menuDuSite(liste, 1, R.id.modif_site);
        Ajout_site modif = saisit(liste, "Maison de campagne", "127.0.0.2", null, "admin2", null);
        assertTrue(modif.isFinishing());
        SiteVaruna s = sites().get(1);
        assertEquals("Maison de campagne", s.getNom());
        assertEquals("127.0.0.2", s.getLocal_ip());
        assertEquals("8443", s.getLocal_port());
        assertEquals("admin2", s.getLogin());
        // Editing replaces the site at index 1 and adds none.
        assertEquals(3, sites().size());

        // suppression du troisième, après confirmation
        menuDuSite(liste, 2, R.id.supp_site);
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        // Deletion only happens through the dialog's positive button; row 2 is "Bureau".
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ecran.idle();

        // nouveau démarrage : la liste est relue depuis "Varuna_sauv_sites"
        ((Varuna4) RuntimeEnvironment.getApplication()).listSites = new ArrayList<SiteVaruna>();
        String ecran = Ecran.texte(demarre());
        assertTrue(ecran.contains("Exemple"));
        assertTrue(ecran.contains("Maison de campagne"));
        assertFalse(ecran.contains("Bureau"));
        // Two sites remain: "Exemple" and the edited site.
        assertEquals(2, sites().size());
    }

    /** Fichier des sites illisible (classe changée par une mise à jour) : gardé tel quel, pas écrasé par le site exemple. */
    @Test
    public void fichierIllisibleGarde() throws Exception {
        Varuna4 app = (Varuna4) RuntimeEnvironment.getApplication();
        Path fichier = app.getFileStreamPath(app.FICHIER_SAUV_SITE).toPath();
        // A fixed byte sequence that the app cannot read as its site file.
        byte[] illisible = {(byte) 0xAC, (byte) 0xED, 0, 5, 0x73, 0x72, 0, 3, 'X', 'y', 'z'};
        Files.write(fichier, illisible);
        // An empty list makes demarre load from the file, and that read fails.
        app.listSites = new ArrayList<SiteVaruna>();   // nouveau démarrage
        demarre();
        // The file must be byte-for-byte identical after the launch.
        assertArrayEquals(illisible, Files.readAllBytes(fichier));
    }

    @Test
    public void champVideRefuse() {
        Liste_site liste = demarre();
        shadowOf(liste).clickMenuItem(R.id.ajout_site);
        Ajout_site sansNom = saisit(liste, "", "127.0.0.1", "8443", "admin", "1234");
        // The form stays open when the name is empty, and a toast names the required fields.
        assertFalse(sansNom.isFinishing());
        assertEquals("Le nom et une adresse sont obligatoires", ShadowToast.getTextOfLatestToast());

        shadowOf(liste).clickMenuItem(R.id.ajout_site);
        assertFalse(saisit(liste, "Sans adresse", "", "8443", "admin", "1234").isFinishing());
        // Neither rejected form added a site, so only "Exemple" remains.
        assertEquals(1, sites().size());
    }

    @Test
    public void aPropos() {
        Liste_site liste = demarre();
        shadowOf(liste).clickMenuItem(R.id.a_propos);
        Intent intent = shadowOf(liste).getNextStartedActivity();
        Apropos apropos = Robolectric.buildActivity(Apropos.class, intent).setup().get();
        assertEquals("À propos", apropos.getTitle().toString());
        // The About screen built from the list's intent has its title and a loaded logo.
        assertNotNull(((ImageView) apropos.findViewById(R.id.aPropos_logo_hestia)).getDrawable());
    }
}

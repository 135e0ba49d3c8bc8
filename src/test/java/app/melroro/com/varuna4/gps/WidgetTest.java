/*
 * Runs the GPS home-screen widget end to end. enregistreSite saves the replacement central as a
 * site through the site screens. Robolectric's widget host then places a widget, and configure
 * fills ConfigureWidgetActivity with that site, a mode, a 300 m radius and a scenario loaded from
 * the central. The saved settings are read back as SiteGPS JSON from shared preferences, and
 * tapping the widget starts either the GPS tracking screen or the one-tap scenario screen.
 * Simulated network locations move the device across the radius, the central's list of launched
 * scenarios shows what reached it, and the shared CommunicationExploitation connection is closed
 * after each test.
 */
package app.melroro.com.varuna4.gps;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.melroro.com.varuna4.AvecCentrale;
import app.melroro.com.varuna4.Ecran;
import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.gps.communication.CommunicationExploitation;
import app.melroro.com.varuna4.gps.widget.ConfigureWidgetActivity;
import app.melroro.com.varuna4.gps.widget.LancementScenario;
import app.melroro.com.varuna4.gps.widget.SiteGPS;
import app.melroro.com.varuna4.gps.widget.Varuna4GPS;
import app.melroro.com.varuna4.gps.widget.Widget;
import app.melroro.com.varuna4.site.Ajout_site;
import app.melroro.com.varuna4.site.Liste_site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Widget GPS posé par l'hôte de Robolectric, configuré et utilisé contre la centrale de remplacement. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends AvecCentrale {
    /**
     * Robolectric's application context and widget manager, used by every helper that creates or
     * reads widgets.
     */
    Context app = RuntimeEnvironment.getApplication();
    AppWidgetManager awm = AppWidgetManager.getInstance(app);

    @After
    public void arreteWidget() {
        // Closes the singleton connection so the next test starts unconnected.
        CommunicationExploitation.getInstance().deconnectionVolotaire();
    }

    /** Enregistre la centrale (adresse distante) dans la liste des sites, comme l'utilisateur. */
    void enregistreSite(String login, String mdp) {
        Liste_site liste = Robolectric.buildActivity(Liste_site.class).setup().get();
        // The add screen is launched from the list's menu, so it is built from the intent the list
        // started.
        shadowOf(liste).clickMenuItem(R.id.ajout_site);
        Ajout_site ajout = Robolectric.buildActivity(Ajout_site.class, shadowOf(liste).getNextStartedActivity()).setup().get();
        ((EditText) ajout.findViewById(R.id.site_edit_nom)).setText("Centrale");
        ((EditText) ajout.findViewById(R.id.site_edit_remote_ip)).setText("127.0.0.1");
        ((EditText) ajout.findViewById(R.id.site_edit_remote_port)).setText(String.valueOf(centrale.getPort()));
        ((EditText) ajout.findViewById(R.id.site_edit_login)).setText(login);
        ((EditText) ajout.findViewById(R.id.site_edit_password)).setText(mdp);
        ajout.findViewById(R.id.site_enregistrer).performClick();
        Ecran.idle();
    }

    /** Touche le bouton radio de ce libellé (le texte des boutons finit par une espace). */
    static void choisit(Activity a, int groupe, String libelle) {
        // The first child of the given view is the group that holds the radio buttons.
        ViewGroup rg = (ViewGroup) ((ViewGroup) a.findViewById(groupe)).getChildAt(0);
        for (int i = 0; i < rg.getChildCount(); i++) {
            // Compared with a trailing space because the button texts carry one.
            if (((RadioButton) rg.getChildAt(i)).getText().toString().equals(libelle + " ")) {
                rg.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test when no button matches, instead of going on with an earlier choice.
        throw new AssertionError(libelle + " absent");
    }

    /** Pose un widget, configure centrale, mode et scénario chargé depuis la centrale, puis OK. */
    ConfigureWidgetActivity configure(int id, String mode, String scenario) {
        // The widget id travels in the standard extra, as a host would send it.
        Intent intent = new Intent(app, ConfigureWidgetActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ConfigureWidgetActivity a = Robolectric.buildActivity(ConfigureWidgetActivity.class, intent).setup().get();
        choisit(a, R.id.site_radio_group, "Centrale");
        choisit(a, R.id.mode_radio_group, mode);
        ((SeekBar) a.findViewById(R.id.rayon_seekBar)).setProgress(300);
        ((SwitchCompat) a.findViewById(R.id.switch_notif_pastilles)).setChecked(true);
        // Tapping the scenario row asks the central for its scenarios. The radio group only fills
        // once the answer arrives, hence the wait of up to 20 s.
        a.findViewById(R.id.scenario_layout).performClick();
        ViewGroup scenarios = a.findViewById(R.id.scenario_radio_group);
        assertTrue(Ecran.attendre(() -> scenarios.getChildCount() > 0, 20000));
        choisit(a, R.id.scenario_radio_group, scenario);
        a.findViewById(R.id.ok_button).performClick();
        Ecran.idle();
        return a;
    }

    SiteGPS preference(int id) {
        // Settings are stored per widget under "varunawidget_" + id in this preference file; null
        // means nothing was saved.
        String json = app.getSharedPreferences("app.melroro.com.varuna4.gps.widget", 0).getString("varunawidget_" + id, null);
        return json == null ? null : new Gson().fromJson(json, SiteGPS.class);
    }

    static String texte(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void configurer() {
        enregistreSite("admin", "1234");
        int id = shadowOf(awm).createWidget(Widget.class, R.layout.widget);
        ConfigureWidgetActivity a = configure(id, "Je rentre", "2 Retour");

        assertTrue(a.isFinishing());
        // Finishing with RESULT_OK tells the host the widget is configured.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        View widget = shadowOf(awm).getViewFor(id);
        assertEquals("Centrale", texte(widget, R.id.name_central_text_view));
        assertEquals("Je rentre", texte(widget, R.id.mode_button));
        SiteGPS site = preference(id);
        // The stored mode is the short key "rentre", not the button label.
        assertEquals("rentre", site.getMode());
        assertEquals(String.valueOf(centrale.getPort()), site.getRemotePort());
        // "2 Retour" is stored with value number 1.
        assertEquals(1, site.getScenarioValueNumber());
        assertEquals(300, site.getRayonJeRentre());
        assertTrue(site.isSwitchNotifPastille());
        // The site takes the central's coordinates from its configuration, checked to within 1e-4
        // degrees.
        assertEquals(centrale.getConfiguration().latitude, site.getLatitude(), 1e-4);
        assertEquals(centrale.getConfiguration().longitude, site.getLongitude(), 1e-4);
    }

    /** Touche retour (appui puis relâché) : l'écran reste ouvert et demande confirmation. */
    static AlertDialog retour(Activity a) {
        // Sends both halves of a key press, as a real key would.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(a.isFinishing());
        assertTrue(d.isShowing());
        assertEquals("Êtes-vous sûr de vouloir quitter l'application? Toute progression sera perdue", shadowOf(d).getMessage().toString());
        return d;
    }

    /**
     * A simulated clock. Each position moves it 6 s forward, so the fixes have rising times.
     */
    long temps = System.currentTimeMillis();

    /** Position simulée (fournisseur réseau), à la longitude de la centrale. */
    void position(double latitude) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(latitude);
        // Every fix shares this longitude, so only the latitude changes the distance.
        l.setLongitude(4.8422);
        l.setAccuracy(5);
        l.setTime(temps += 6000);
        // Elapsed time in nanoseconds, derived from the millisecond clock × 1,000,000.
        l.setElapsedRealtimeNanos(temps * 1000000L);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));   // mises à jour : 5 s et 1 m au moins
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        Ecran.idle();
    }

    @Test
    public void jeRentreJeSors() {
        enregistreSite("admin", "1234");
        // The location permissions and an enabled network provider let the simulated fixes be
        // delivered.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        String[][] cas = {{"Je rentre", "2 Retour"}, {"Je sors", "1 Depart"}};
        // At this latitude 0.01° is about 1.1 km and 0.0001° about 11 m, so loin is outside the
        // 300 m radius and pres is inside it.
        double loin = 45.7597 + 0.01, pres = 45.7598;   // 1,1 km et 11 m de la centrale, rayon 300 m
        for (int k = 0; k < 2; k++) {
            int id = shadowOf(awm).createWidget(Widget.class, R.layout.widget);
            // Case 0 ("Je rentre") starts far away and must launch Retour on entering. Case 1 ("Je
            // sors") starts near and must launch Depart on leaving.
            configure(id, cas[k][0], cas[k][1]);
            // Tapping the widget's mode button starts Varuna4GPS, which is built from the intent
            // the application started.
            shadowOf(awm).getViewFor(id).findViewById(R.id.mode_button).performClick();
            org.robolectric.android.controller.ActivityController<Varuna4GPS> c =
                    Robolectric.buildActivity(Varuna4GPS.class, shadowOf((Application) app).getNextStartedActivity()).setup();
            Varuna4GPS gps = c.get();
            if (k == 0) {   // retour puis Annuler : le trajet continue
                retour(gps).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                Ecran.idle();
                assertFalse(gps.isFinishing());
            }
            // Three fixes 11 m apart, all on the starting side and none crossing the radius. So
            // the number of launched scenarios must still be k, the ones left from earlier passes.
            for (int i = 0; i < 3; i++) position((k == 0 ? loin : pres) + i * 0.0001);   // les 2 premières ignorées
            assertTrue(Ecran.attendre(() -> Ecran.texte(gps).contains("Connecté"), 20000));
            assertTrue(centrale.getEtat().getScenariosLances().size() == k);
            // Two fixes on the other side of the radius must trigger exactly one launch.
            position(k == 0 ? pres : loin);
            position((k == 0 ? pres : loin) + 0.0001);
            final int lances = k + 1;
            assertTrue(Ecran.attendre(() -> centrale.getEtat().getScenariosLances().size() == lances, 10000));
            // Waits 500 ms on a condition that never holds, so a second launch would have time to
            // appear in the list checked below.
            Ecran.attendre(() -> false, 500);
            assertEquals(k == 0 ? "[Retour]" : "[Retour, Depart]", centrale.getEtat().getScenariosLances().toString());
            assertEquals("Scénario effectué, fermeture de l'application",
                    shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // Notification id 1951 carries the launched scenario's name, with its trailing space.
            Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1951);
            assertEquals("Lancement du scénario " + cas[k][1] + " ", n.extras.getString(Notification.EXTRA_TEXT));
            // Destroys this screen before the next pass creates another widget.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void configurationRefuseeSansAdministrateur() {
        // These credentials are not the administrator's, so saving the configuration is refused.
        enregistreSite("invite", "5678");
        int id = shadowOf(awm).createWidget(Widget.class, R.layout.widget);
        ConfigureWidgetActivity a = configure(id, "Je sors", "1 Depart");

        assertEquals("Vous n'êtes pas l'administrateur de la centrale", ShadowToast.getTextOfLatestToast());
        // The screen stays open and no settings are stored for the widget.
        assertTrue(!a.isFinishing());
        assertNull(preference(id));
    }

    @Test
    public void unToucherLanceLeScenario() throws Exception {
        enregistreSite("admin", "1234");
        int id = shadowOf(awm).createWidget(Widget.class, R.layout.widget);
        configure(id, "Lancement d'un scénario", "1 Depart");
        View bouton = shadowOf(awm).getViewFor(id).findViewById(R.id.mode_button);
        // In launch mode the widget button shows the scenario name, trailing space included.
        assertEquals("1 Depart ", ((TextView) bouton).getText().toString());

        bouton.performClick();
        Intent suivant = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LancementScenario.class.getName(), suivant.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<LancementScenario> c = Robolectric.buildActivity(LancementScenario.class, suivant).setup();
        LancementScenario ecran = c.get();
        // Back is pressed while the launch is under way. The confirmation shows, but the launch
        // still reaches the central.
        AlertDialog confirmation = retour(ecran);
        assertTrue(Ecran.attendre(() -> !centrale.getEtat().getScenariosLances().isEmpty(), 20000));
        assertEquals("[Depart]", centrale.getEtat().getScenariosLances().toString());
        assertTrue(Ecran.attendre(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        assertTrue(Ecran.texte(ecran), Ecran.texte(ecran).contains("Connecté"));
        // Two spaces: the scenario name's trailing space, then the message's own space.
        assertEquals("Scénario 1 Depart  effectué, fermeture de l'application",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirmation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();   // OK de la confirmation : l'écran se ferme
        Ecran.idle();
        assertTrue(ecran.isFinishing());
        c.pause().stop().destroy();   // n'observe plus la connexion du widget (singleton)
    }

    @Test
    public void suppressionDuWidget() {
        enregistreSite("admin", "1234");
        int id = shadowOf(awm).createWidget(Widget.class, R.layout.widget);
        configure(id, "Lancement d'un scénario", "1 Depart");
        // The stored mode key for "Lancement d'un scénario".
        assertEquals("lancement", preference(id).getMode());
        // l'hôte retire le widget : ses préférences partent avec lui
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, Widget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        Ecran.idle();
        // After the deleted broadcast, the widget's key is gone from the preferences.
        assertNull(preference(id));
    }
}

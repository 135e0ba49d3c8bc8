package app.melroro.com.varuna4;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.melroro.com.varuna4.communication.Communication;
import centrale.Centrale;

import static org.robolectric.Shadows.shadowOf;

/**
 * Démarrage de l'application dans son hôte, Robolectric (commande du README) : la centrale de
 * remplacement (stubs/centrale) sur 127.0.0.1, port de -Dcentrale.port (0 : un port libre),
 * puis l'Application du manifeste (application.Varuna4) et l'activité de lancement. Comme un
 * utilisateur, on ajoute le site de la centrale (login admin / 1234), on le touche et on imprime
 * chaque écran. Ce n'est pas un test : son nom ne correspond pas aux tests de surefire.
 */
@RunWith(RobolectricTestRunner.class)
public class Demarrage {

    @Test
    public void demarrer() throws Exception {
        Centrale centrale = new Centrale(Integer.getInteger("centrale.port", 0));
        centrale.demarrer();
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            Intent lancement = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> ecran = (Class<? extends Activity>) Class.forName(lancement.getComponent().getClassName());
            Activity liste = Robolectric.buildActivity(ecran, lancement).setup().get();
            imprime(liste);

            // ajout du site de la centrale par le menu de la liste
            shadowOf(liste).clickMenuItem(R.id.ajout_site);
            Intent versAjout = shadowOf(liste).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> ecranAjout = (Class<? extends Activity>) Class.forName(versAjout.getComponent().getClassName());
            Activity ajout = Robolectric.buildActivity(ecranAjout, versAjout).setup().get();
            ((EditText) ajout.findViewById(R.id.site_edit_nom)).setText("Centrale de démonstration");
            ((EditText) ajout.findViewById(R.id.site_edit_local_ip)).setText("127.0.0.1");
            ((EditText) ajout.findViewById(R.id.site_edit_local_port)).setText(String.valueOf(centrale.getPort()));
            ((EditText) ajout.findViewById(R.id.site_edit_login)).setText("admin");
            ((EditText) ajout.findViewById(R.id.site_edit_password)).setText("1234");
            ajout.findViewById(R.id.site_enregistrer).performClick();
            Activity listeSites = Robolectric.buildActivity(ecran, lancement).setup().get();
            imprime(listeSites);

            // connexion : appui sur le site ajouté
            ListView sites = listeSites.findViewById(R.id.listSite);
            shadowOf(sites).performItemClick(sites.getAdapter().getCount() - 1);
            Ecran.attendre(() -> shadowOf(listeSites).peekNextStartedActivity() != null
                    || Communication.getInstance().getStatut() == Communication.STATUT_COM.statut_disconnected, 30000);
            Intent suivant = shadowOf(listeSites).getNextStartedActivity();
            if (suivant == null) {
                imprime(listeSites);
                return;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> tuiles = (Class<? extends Activity>) Class.forName(suivant.getComponent().getClassName());
            Activity hub = Robolectric.buildActivity(tuiles, suivant).setup().get();
            Ecran.attendre(() -> false, 1000);
            imprime(hub);
            System.out.println("Centrale : " + centrale.getJournal());
        } finally {
            Communication.getInstance().deconnectionVolotaire();
            centrale.arreter();
        }
    }

    static void imprime(Activity activite) {
        System.out.println("===== " + activite.getClass().getSimpleName() + " : " + activite.getTitle());
        System.out.print(Ecran.texte(activite));
        System.out.println("=====");
    }
}

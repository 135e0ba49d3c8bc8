/*
 * Launch screen: it lists the saved sites and connects to the one touched, first asking for a
 * password in a dialog if the site has none stored. connexion hands the site and credentials to
 * the shared Communication, subscribes to its status, and runs the blocking connect on a new
 * thread. It uses the remote address only on a mobile network and only when a remote address is
 * set. Status notifications are applied on the UI thread. Intermediate ones move the progress bar
 * by their ordinal, and exploitation OK opens TuilesNew on top of this list. A disconnect
 * unsubscribes this screen and shows the last message, unless the disconnection was voluntary.
 */
package app.melroro.com.varuna4.site;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.application.Apropos;
import app.melroro.com.varuna4.application.Varuna4;
import app.melroro.com.varuna4.application.activity.ActivityVaruna;
import app.melroro.com.varuna4.classicMode.TuilesNew;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.communication.ObjectForCom;
import app.melroro.com.varuna4.fonction.Fonction;

import java.util.Observable;
import java.util.Observer;

/**
 * Ecran de lancement : liste des sites enregistrés, ajout, modification, suppression,
 * et connexion à la centrale du site touché.
 * Il reste sous les écrans connectés, qui se ferment d'eux-mêmes à la déconnexion.
 */
public class Liste_site extends ActivityVaruna implements Observer {
    ListView mListView;
    ProgressBar progressBar;
    TextView statutText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liste_site);
        setTitle(R.string.app_name);

        mListView = (ListView) findViewById(R.id.listSite);
        progressBar = (ProgressBar) findViewById(R.id.progressSite);
        statutText = (TextView) findViewById(R.id.statutSite);

        // un appui sur un site lance la connexion à sa centrale
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                SiteVaruna site = (SiteVaruna) mListView.getItemAtPosition(position);
                // A null or empty stored password opens the dialog; the stored login is used in
                // both cases.
                if (site.getPassword() == null || site.getPassword().equals("")) {
                    demandeMotDePasse(site);
                } else {
                    connexion(site, site.getLogin(), site.getPassword());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // relit les sites : un ajout ou une modification depuis Ajout_site apparaît au retour
        afficherListe();
    }

    /**
     * Communication is a shared singleton that outlives this activity, so the observer must be
     * removed or it would keep a reference to a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Communication.getInstance().deleteObserver(this);
    }

    public void afficherListe() {
        // A new adapter is built over the current list on each call.
        SiteAdapter adapter = new SiteAdapter(this, 0, ((Varuna4) getApplication()).getListeSite());
        mListView.setAdapter(adapter);
    }

    //*****************************************************
    //                         Connexion

    private void demandeMotDePasse(final SiteVaruna site) {
        final EditText champ = new EditText(this);
        champ.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(this)
                .setTitle(site.getNom())
                .setMessage("Mot de passe")
                .setView(champ)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed password is used for this connection only; it is not written
                        // back to the site.
                        connexion(site, site.getLogin(), champ.getText().toString());
                    }
                })
                .setNegativeButton("Annuler", null)
                .show();
    }

    void connexion(SiteVaruna site, String login, String password) {
        final ObjectForCom o = new ObjectForCom();
        o.site = site;
        o.login = login;
        o.password = password;

        final Communication com = Communication.getInstance();
        // The observer is removed while initWithParent prepares the connection and added back
        // afterwards. Any notification sent during that call therefore does not reach update.
        com.deleteObserver(this);
        com.initWithParent(o);
        com.addObserver(this);

        // The bar is reset so that a second attempt does not start from the previous attempt's
        // progress.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        afficherStatut("Connexion à " + site.getNom() + "…");

        // sur réseau mobile la centrale n'est joignable qu'à distance
        final boolean distant = Fonction.is4G(this) && !site.getRemote_ip().equals("");
        // connect() bloque jusqu'à la fin de la poignée de main : hors du thread UI
        new Thread(new Runnable() {
            public void run() {
                // Example: on a mobile network with an empty remote address, distant is false and
                // the local address is tried; when is4G is false, the local address is always
                // tried.
                Log.i("V4_SITE", "Connexion " + (distant ? "distante" : "locale"));
                com.connectWithRemote(distant);
            }
        }).start();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notifications that do not carry a STATUT_COM are ignored.
        if (!(arg instanceof Communication.STATUT_COM)) return;
        final Communication.STATUT_COM statut = (Communication.STATUT_COM) arg;
        // notifyObservers calls update on whichever thread changed the status, possibly the
        // connection thread, so the views are only touched through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (statut) {
                    case statut_exploitation_ok:
                        progressBar.setVisibility(View.GONE);
                        afficherStatut("Connecté");
                        // mode classique ; la liste reste dessous et réapparaît à la déconnexion
                        startActivity(new Intent(Liste_site.this, TuilesNew.class));
                        break;
                    case statut_disconnected:
                        progressBar.setVisibility(View.GONE);
                        // Unsubscribing here means later statuses from the singleton are not seen
                        // until the next connexion subscribes again.
                        Communication.getInstance().deleteObserver(Liste_site.this);
                        // After a voluntary disconnection the status text is hidden; otherwise
                        // Communication's lastMessage is shown.
                        if (!Communication.getInstance().isDecoVolontaire()) {
                            afficherStatut(Communication.getInstance().lastMessage);
                        } else {
                            statutText.setVisibility(View.GONE);
                        }
                        break;
                    case statut_repos:
                        break;
                    default:
                        // Any other status sets the bar to its enum ordinal. Example: a status
                        // with ordinal 3 sets the progress to 3.
                        progressBar.setProgress(statut.ordinal());
                }
            }
        });
    }

    private void afficherStatut(String message) {
        statutText.setText(message);
        statutText.setVisibility(View.VISIBLE);
    }

    //*****************************************************
    //                         Menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.liste_site_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both actions open another screen on top of this one; the list is reread in onResume when
        // it comes back.
        switch (item.getItemId()) {
            case R.id.ajout_site:
                startActivity(new Intent(this, Ajout_site.class));
                return true;
            case R.id.a_propos:
                startActivity(new Intent(this, Apropos.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

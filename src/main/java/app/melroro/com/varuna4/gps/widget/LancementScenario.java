/*
 * Launches the scenario saved for one widget. onCreate reloads the SiteGPS stored under the widget
 * id from the intent, shows its address and scenario, and connects the CommunicationExploitation
 * singleton on a worker thread with this activity as observer. Each status notification reaches
 * update, which refreshes the connection indicator on the UI thread. When the status is
 * exploitation-ok, it sends the scenario command on another thread and shows a closing dialog. A
 * disconnected status or a connection exception shows a failure dialog instead, and every dialog
 * built by generateAlertDismissActivity ends the activity on OK.
 */
package app.melroro.com.varuna4.gps.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.gps.communication.CommunicationExploitation;

import java.util.Observable;
import java.util.Observer;

/**
 * Activite lancant le scénario de l'application lorsqu'il rentre ou quitte son antre
 * L'utilisateur est notifié de l'état de la connexion
 */
public class LancementScenario extends AppCompatActivity implements Observer {

    private ImageView imageViewCentral;
    private TextView textViewLancement;
    private TextView textViewCentral;
    private TextView textViewCentralePosition;
    private TextView textViewEtatCentral;

    private SiteGPS siteGPS;
    private boolean isConnected;
    private int appWidgetId;

    private String mode;

    /**
     * The last result dialog shown, kept so onDestroy can dismiss it. The back-key confirmation
     * dialog is not stored here.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lancement_scenario);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Enregistrement en tant qu'observateur de la communication
        CommunicationExploitation.getInstance().addObserver(this);

        // Fond
        ImageView imageView = findViewById(R.id.ajout_site_fond);
        imageView.setImageBitmap(Fonction.resizeImage(getApplicationContext(), R.drawable.fond));

        // Recuperation du widgetID
        appWidgetId = getIntent().getExtras().getInt("appWidgetIds");

        // Chargement du site depuis le widgetID
        siteGPS = SavedPreferences.getSite(getApplicationContext(), appWidgetId);

        mode = siteGPS.getMode();

        imageViewCentral = findViewById(R.id.central_img);
        textViewLancement = findViewById(R.id.lancement_text);
        textViewCentral = findViewById(R.id.central_text);
        textViewEtatCentral = findViewById(R.id.etat_central_text);

        textViewCentral.setText(siteGPS.getRemoteIp());
        textViewLancement.setText(siteGPS.getScenario());
        // Called last, after the views are bound, because connection notifications update these
        // views.
        initCommunication();

    }

    /**
     * Fonction permettant d'effectuer la connexion avec la centrale
     */
    private void initCommunication() {

        // The connection runs off the UI thread. Status changes arrive through update, and an
        // exception here is reported on the UI thread with the same message as a disconnection.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    CommunicationExploitation communicationExploitation = CommunicationExploitation.getInstance();
                    communicationExploitation.setContext(getApplicationContext());
                    communicationExploitation.initWithParentWithObject(siteGPS,LancementScenario.this);
                    communicationExploitation.connectWithRemote(false);

                } catch (Exception e) {
                    e.printStackTrace();
                    // connexion impossible : l'utilisateur est prévenu comme pour une centrale déconnectée
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertDialog = generateAlertDismissActivity("Centrale déconnectée, scénario " + siteGPS.getScenario() + " non lancé");
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    });
                }

            }
        });

        thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommunicationExploitation.getInstance().deconnectionVolotaire();
        CommunicationExploitation.getInstance().deleteObserver(this);
        // Dismisses the stored dialog so it does not stay attached to the finished activity's
        // window.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Fonction qui gere les notifications d'evenements
     *
     * @param observable l'objet observe (jamais de type null)
     * @param o          La notification
     */
    @Override
    public void update(final Observable observable, Object o) {
        // Notifications are not assumed to arrive on the UI thread, so isCentralConnected posts
        // its view changes with runOnUiThread.
        isCentralConnected(observable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // This confirmation is neither stored nor made non-cancelable. Its OK ends the
            // activity like the result dialogs, while dismissing it leaves the activity open.
            generateAlertDismissActivity("Êtes-vous sûr de vouloir quitter l'application? Toute progression sera perdue").show();
            // consommé : l'activité reste ouverte jusqu'au OK
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    /**
     * Fonction qui verifie si la centrale est connectee
     *
     * @param observable l'objet observe (jamais de type null)
     */
    private void isCentralConnected(final Observable observable) {

        // The indicator update runs on the UI thread. Any status other than exploitation-ok or
        // disconnected shows the in-progress icon and still counts as connected.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                CommunicationExploitation communicationExploitation = CommunicationExploitation.getInstance();
                if (observable.equals(communicationExploitation)) {
                    switch (communicationExploitation.getStatut()) {

                        case statut_exploitation_ok:
                            imageViewCentral.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.on));
                            textViewEtatCentral.setText("Connecté");
                            isConnected = true;
                            break;
                        case statut_disconnected:
                            imageViewCentral.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.off));
                            textViewEtatCentral.setText("Déconnectée");
                            isConnected = false;
                            break;
                        default:
                            imageViewCentral.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.en_cours));
                            textViewEtatCentral.setText("En cours d'exploitation");
                            isConnected = true;
                            break;
                    }
                }
            }
        });

            // Each notification that finds exploitation-ok sends the command again and opens a new
            // result dialog. The send runs on its own thread, off the notifying thread.
            if (CommunicationExploitation.getInstance().getStatut() == Communication.STATUT_COM.statut_exploitation_ok) {
                new Thread(new Runnable() {
                    public void run() {
                        // The zero-based scenario number is split into a group of 32 and a
                        // position within it. For example, number 37 gives 37/32 = 1 and 37%32 =
                        // 5, and number 5 gives 0 and 5.
                        CommunicationExploitation.getInstance().envoiVA(9, 3,(siteGPS.getScenarioValueNumber()/32), (siteGPS.getScenarioValueNumber()%32), 1);
                    }
                }).start();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("Debug", "Lancement du scénario " + siteGPS.getScenario());
                        alertDialog = generateAlertDismissActivity("Scénario " + siteGPS.getScenario() + " effectué, fermeture de l'application");
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                });
            } else if (CommunicationExploitation.getInstance().getStatut() == Communication.STATUT_COM.statut_disconnected) {
                // A disconnected status reports the scenario as not launched. The dialog cannot be
                // cancelled, so only OK closes it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialog = generateAlertDismissActivity("Centrale déconnectée, scénario " + siteGPS.getScenario() + " non lancé");
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                });
            }
    }

    /**
     * Fonction qui gere la fermeture de l'activite
     *
     * @param msg le message à definir dans la box de dialogue
     * @return  information a l'utilisateur pour sortir de l'application et terminer la box de dialogue à l'utilisateur
     */
    public AlertDialog generateAlertDismissActivity(String msg) {
        // Builds the dialog but does not show it; callers choose whether it can be cancelled and
        // call show.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Lancement scénario");
        alertDialog.setMessage(msg);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // finishAndRemoveTask, available from API 21, also removes the task from the
                // recent apps list; older versions only finish the activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAndRemoveTask();
                } else {
                    finish();
                }
            }
        });

        return alertDialog;
    }


}

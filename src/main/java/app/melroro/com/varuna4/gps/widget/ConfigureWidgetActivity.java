/*
 * Configures one GPS widget instance: the user picks a saved site, a mode ("rentre", "sors" or
 * "lancement"), a scenario, a radius and notification options, and the result is stored per widget
 * id. Sites come from a serialized list in app-private storage. Scenarios are fetched on demand by
 * an AsyncTaskPopup, which blocks until this activity, registered as observer of the
 * CommunicationAcquisition singleton, releases its latch from update. Radio groups are rebuilt by
 * createRadioButton, whose click handlers write the selection fields. The OK button validates
 * those fields, saves a SiteGPS through SavedPreferences, and returns RESULT_OK to the widget
 * host.
 */
package app.melroro.com.varuna4.gps.widget;

import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.gps.communication.CommunicationAcquisition;
import app.melroro.com.varuna4.site.SiteVaruna;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The configuration screen for the {@link Widget Widget} AppWidget.
 */
@SuppressWarnings("deprecation")
public class ConfigureWidgetActivity extends AppCompatActivity implements Observer {

    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries the widget id extra. The same
     * value keys the saved SiteGPS and is returned to the host.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private TextView syncroTextView;
    private EditText editText;
    private LinearLayout rayonLinearLayout;
    private LinearLayout notificationLinearLayout;
    private RelativeLayout scenarioLayout;
    private String mode;
    /**
     * Static so that the static comConnection can pass it to the communication singleton. It holds
     * the application context set in onCreate, not the activity.
     */
    private static Context context;
    /**
     * Zero-based index into the list returned by loadSites. onCreate sets it to -1, which means no
     * site has been chosen yet.
     */
    private int siteValue;
    /**
     * Text of the chosen scenario button, trailing space included. An empty value means none is
     * chosen, and it is cleared whenever another site is picked.
     */
    private String scenarioValue;
    /**
     * Zero-based position of the chosen scenario button. LancementScenario later splits it into a
     * group and an offset.
     */
    private int scenarioValueNumber;
    /**
     * Detection radius in metres, taken from the seek bar and never stored below 100.
     */
    private int rayon;
    private SwitchCompat switchNotifVocale;
    private SwitchCompat switchNotifPastille;
    /**
     * Name of the app-private file that holds the serialized site list read by loadSites.
     */
    public String FICHIER_SAUV_SITE = "Varuna_sauv_sites";

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Set the screen content from a layout resource.
        // The resource will inflate adding all top-level views to the screen.
        setContentView(R.layout.configure_widget_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Background
        ImageView imageView = findViewById(R.id.ajout_site_fond);
        imageView.setImageBitmap(Fonction.resizeImage(getApplicationContext(), R.drawable.fond));

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        setTitle("Configuration GPS");

        // Must be set before any connection attempt, because comConnection reads this static field
        // from its worker thread.
        context = getApplicationContext();
        // Je m'ajoute en tant qu'observateur du singleton Acquisition
        CommunicationAcquisition.getInstance().addObserver(this);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        Button okButton = findViewById(R.id.ok_button);

        // Site buttons follow the order of the saved list, so a button index is also an index into
        // loadSites. With no saved sites the group is empty and no site can be chosen.
        createRadioButton(getListOfSites(), R.id.site_radio_group);
        // The order of the mode labels fixes the indices 0, 1 and 2 that the click handler maps to
        // modes.
        createRadioButton(getListOfMode(),R.id.mode_radio_group);

        final TextView progressrayon = findViewById(R.id.rayon_progress_text);
        final SeekBar mSBrayon = findViewById(R.id.rayon_seekBar);
        switchNotifPastille = findViewById(R.id.switch_notif_pastilles);
        switchNotifVocale = findViewById(R.id.switch_notif_vocales);
        scenarioLayout = findViewById(R.id.scenario_layout);
        rayonLinearLayout = findViewById(R.id.rayon_linear_layout);
        notificationLinearLayout = findViewById(R.id.notification_linear_layout);
        syncroTextView = findViewById(R.id.syncro_textview);
        editText = findViewById(R.id.edit_name);
        // Sentinel values checked by the OK button: -1 and empty strings mean nothing is selected
        // yet.
        siteValue = -1;
        scenarioValue = "";
        mode = "";
        rayon = 100;

        mSBrayon.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                int preciseVal;
                if (progress > 500) {
                    preciseVal = 100;
                } else {
                    preciseVal = 50;
                }
                // progress / preciseVal is integer division, so Math.round changes nothing and the
                // value is floored to steps of 50 up to 500 and of 100 above. For example, 537
                // becomes 500, 320 becomes 300 and 49 becomes 0.
                int newProgress = Math.round(progress / preciseVal) * preciseVal;
                seekBar.setProgress(newProgress);
                progressrayon.setText(newProgress + " m");
                rayon = newProgress;
                // The label keeps the snapped value, but the stored radius is raised to 100, so a
                // displayed 0 m or 50 m is saved as 100.
                if (rayon < 100) rayon = 100;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });



        scenarioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read from the file again on each click. siteValue is only
                // non-negative after a site button was clicked, which requires that the list was
                // not empty.
                SiteVaruna siteVaruna = siteValue < 0 ? null : loadSites().get(siteValue);
                if (siteValue < 0) {
                    Toast.makeText(getApplicationContext(), "Veuillez sélectionner une centrale pour actualiser les scénarios", Toast.LENGTH_LONG).show();
                }

                // Erreur : on bloque l'utilisateur et on lui demande d'insérer les bons paramètres
                else if (siteVaruna.getLogin().equals("") || siteVaruna.getPassword().equals("") || siteVaruna.getRemote_ip().equals("") || siteVaruna.getRemote_port().equals("")) {
                    Toast.makeText(getApplicationContext(), "Erreur: les informations de votre centrale sont erronées", Toast.LENGTH_LONG).show();
                } else {
                    // The dialog belongs to this activity. The task dismisses it and, on success,
                    // fills the scenario group through createRadioButton.
                    ProgressDialog progressDialog = new ProgressDialog(ConfigureWidgetActivity.this);
                    new AsyncTaskPopup(ConfigureWidgetActivity.this, progressDialog, syncroTextView, siteVaruna).execute();
                }

            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SiteVaruna siteVaruna = siteValue < 0 ? null : loadSites().get(siteValue);
                if (siteVaruna != null) {
                    Log.i("Debug", "SiteVaruna :" + siteVaruna.getNom() + " / " + siteVaruna.getLogin() + " / " + siteVaruna.getRemote_ip() + " / " + siteVaruna.getRemote_port());
                }

                // Checks run in order: all three selections, then a profile index of 0 from the
                // last acquisition, then non-empty credentials and address for the site, then the
                // stored coordinates.
                if (siteValue < 0 || scenarioValue.equals("") || mode.equals("")) {
                    Toast.makeText(getApplicationContext(), "Veuillez sélectionner une centrale, un mode et un scénario", Toast.LENGTH_LONG).show();
                } else if (CommunicationAcquisition.getInstance().indiceProfil != 0) {
                    Toast.makeText(getApplicationContext(), "Vous n'êtes pas l'administrateur de la centrale", Toast.LENGTH_LONG).show();
                } else // Erreur : on bloque l'utilisateur et on lui demande d'insérer les bons paramètres
                    if (siteVaruna.getLogin().equals("") || siteVaruna.getPassword().equals("") || siteVaruna.getRemote_ip().equals("") || siteVaruna.getRemote_port().equals("")) {
                        Toast.makeText(getApplicationContext(), "Erreur: les informations de votre centrale sont erronées", Toast.LENGTH_LONG).show();
                    } else {
                        // The coordinates come from the FichierARM singleton, not from the chosen
                        // site, so they are whatever that singleton currently holds.
                        double latitude = FichierARM.getInstance().latitude;
                        double longitude = FichierARM.getInstance().longitude;

                        // Si coordonees GPS pas entree on bloque l'utilisateur
                        if ((latitude == 48.85837 && longitude == 2.2944813) || (latitude == 50.529736 && longitude == 3.178868)) {
                            // Reached only when the coordinates exactly equal one of the two fixed
                            // pairs. Any other position passes, even one very close to them.
                            Toast.makeText(context, "Veuillez renseigner la position de votre centrale dans le configurateur", Toast.LENGTH_LONG).show();

                        } else {
                            // Bundles the mode, the widget label typed or prefilled in editText,
                            // the site's connection details, the radius, the scenario label and
                            // its zero-based number, the coordinates and both switch states into
                            // one record.
                            SiteGPS site = new SiteGPS(appWidgetId, mode, editText.getText().toString(), siteVaruna.getNom(), siteVaruna.getRemote_ip(), siteVaruna.getRemote_port(), siteVaruna.getLogin(), siteVaruna.getPassword(), rayon, scenarioValue, scenarioValueNumber, latitude, longitude, switchNotifPastille.isChecked(), switchNotifVocale.isChecked());
                            // Stored under appWidgetId so it can be read back by that id, as
                            // LancementScenario does.
                            SavedPreferences.saveSite(context, appWidgetId, site);
                            // Make sure we pass back the original appWidgetId
                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                            // The new widget is drawn here before the activity finishes, since the
                            // configuration activity handles its first update.
                            Widget.updateAppWidget(context, appWidgetManager, appWidgetId);
                            Intent resultValue = new Intent();
                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                            setResult(RESULT_OK, resultValue);
                            finish();
                        }
                    }

            }
        });

    }


    @Override
    protected void onDestroy() {
        // Without this removal, the long-lived singleton would keep calling update on a destroyed
        // activity.
        super.onDestroy();
        // Je ne suis plus observateur du singleton Acquisition
        CommunicationAcquisition.getInstance().deleteObserver(this);
    }

    /**
     * Replaces the contents of the layout with the given id by a new vertical RadioGroup holding
     * one button per label, in label order. Each button's text is the label plus a trailing space.
     * The id also decides which selection fields a click updates.
     */
    public void createRadioButton(final ArrayList<String> labels, final int id){
        int taille = labels.size();
        final RadioButton[] rb = new RadioButton[taille];
        // On cree un RadioGroup volatile
        RadioGroup rg = new RadioGroup(this); // create the RadioGroup
        rg.setOrientation(RadioGroup.VERTICAL);

        for(int i = 0; i < taille; i++){
            rb[i]  = new RadioButton(this);
            rb[i].setTextColor(Color.WHITE);
            rb[i].setText(labels.get(i)+ " ");

            RadioGroup.LayoutParams layoutCommandeSite = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            layoutCommandeSite.setMargins(10, 10, 10, 10);
            rb[i].setLayoutParams( layoutCommandeSite );

            // Copied into a final local so each listener keeps its own index, which it uses as the
            // selection index.
            final int finalI = i;
            rb[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Choosing a site clears the scenario choice and its buttons, because those
                    // scenarios belong to the previous site and must be refreshed.
                    if (id == R.id.site_radio_group){
                        siteValue = finalI;
                        //On met à jour le site donc on supprime les scénarios du site selectionné auparavant
                        scenarioValue = "";
                        LinearLayout linearLayout = findViewById(R.id.scenario_radio_group);
                        linearLayout.removeAllViews();
                    } else if(id == R.id.scenario_radio_group){
                        // Stores the displayed text, so the value looks like "1 Name " with the
                        // one-based prefix and a trailing space. scenarioValueNumber keeps the
                        // zero-based position.
                        scenarioValue = (String) rb[finalI].getText();
                        scenarioValueNumber = finalI;
                        // In "lancement" mode the widget label follows the chosen scenario. In the
                        // other modes it keeps the mode's default text.
                        if(mode.equals("lancement"))
                            editText.setText(scenarioValue);
                    } else if(id == R.id.mode_radio_group){
                        // Indices follow the order of getListOfMode: 0 gives "rentre", 1 gives
                        // "sors" and 2 gives "lancement". Only the first two use a radius and
                        // notifications, so those sections are hidden for the third.
                        if(finalI==0) {
                            mode="rentre";
                            editText.setText("Je rentre");
                            rayonLinearLayout.setVisibility(View.VISIBLE);
                            notificationLinearLayout.setVisibility(View.VISIBLE);
                        }
                        else if(finalI==1){
                            mode="sors";
                            editText.setText("Je sors");
                            rayonLinearLayout.setVisibility(View.VISIBLE);
                            notificationLinearLayout.setVisibility(View.VISIBLE);
                        }
                        else if(finalI==2) {
                            mode="lancement";
                            rayonLinearLayout.setVisibility(View.GONE);
                            notificationLinearLayout.setVisibility(View.GONE);
                            editText.setText("");
                        }
                    }

                }
            });

            rg.addView(rb[i]);
        }

        // Existing children, such as an earlier group for the same id, are removed so that
        // repeated refreshes do not stack groups.
        LinearLayout lv = findViewById(id);
        lv.removeAllViews();
        lv.addView(rg); // you add the whole RadioGroup to the layout
    }

    /**
     * Starts the acquisition connection on a new thread, so the caller is not held by it. The
     * result is reported only through observer notifications to update, and exceptions are only
     * printed.
     */
    public static void comConnection(final SiteVaruna siteVaruna) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    CommunicationAcquisition communication = CommunicationAcquisition.getInstance();
                    // Uses the static application context set in onCreate.
                    communication.setContext(context);
                    communication.initWithParentWithObject(siteVaruna);
                    communication.connectWithRemote(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        thread.start();
    }


    /**
     * Fonction qui gere les notifications d'évenements de la communication d'acquisition
     * Ces notifications debloquent la tache de chargement des scenarios
     *
     * @param observable l'objet observe (jamais de type null)
     * @param obj        La notification
     */
    @Override
    public void update(final Observable observable, Object obj) {
        if (observable.equals(CommunicationAcquisition.getInstance())) {
            final CommunicationAcquisition acquisition = CommunicationAcquisition.getInstance();
            // Other statuses are ignored and the task keeps waiting. A disconnection releases the
            // latch without setting the flag, so the task reports failure.
            switch (acquisition.getStatut()) {
                case statut_disconnected:
                    // Si la communication ne se fait pas correctement, on notifie l'utilisateur
                    AsyncTaskPopup.lock.countDown();
                    break;
                case statut_acquistion_ok:
                    AsyncTaskPopup.resultAcquisition = true;
                    AsyncTaskPopup.lock.countDown();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Returns site names in file order, or an empty list when loadSites yields null, so button
     * indices line up with loadSites indices.
     */
    private ArrayList<String> getListOfSites(){
        ArrayList<SiteVaruna> listOfSites = loadSites();
        ArrayList<String> labels = new ArrayList<>();

        if (listOfSites != null) {
            for(SiteVaruna siteVaruna: listOfSites){
                labels.add(siteVaruna.getNom());
            }
        }
        return labels;
    }

    /**
     * Deserializes the site list from FICHIER_SAUV_SITE. Any read or cast failure is only logged
     * and leaves the list empty.
     */
    public ArrayList<SiteVaruna> loadSites() {
        ArrayList<SiteVaruna> listSite = new ArrayList<>();

        // fichiers fermés aussi quand la lecture échoue
        try (FileInputStream fis = getApplicationContext().openFileInput(FICHIER_SAUV_SITE);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            listSite = (ArrayList<SiteVaruna>) ois.readObject();

        } catch (Exception ex) {
            Log.i("V4_SITE", "Exception lecture site " + ex.getMessage());
        }
        // Both an empty stored list and a failed read return null, so callers must check for null
        // before using the result.
        if (listSite.size() == 0) {
            return null;
        } else {
            return listSite;
        }
    }

    /**
     * The order matters: createRadioButton maps button indices 0, 1 and 2 to the three modes.
     */
    private ArrayList<String> getListOfMode(){
        ArrayList<String> labels = new ArrayList<>();
        labels.add("Je rentre");
        labels.add("Je sors");
        labels.add("Lancement d'un scénario");

        return labels;
    }


}

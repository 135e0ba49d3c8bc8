/*
 * Runs the scenario refresh for the widget configuration screen: it shows a progress dialog, has
 * ConfigureWidgetActivity.comConnection connect to the chosen site on its own thread, then blocks
 * its worker thread on a latch until the activity's observer callback releases it. The outcome
 * comes back through the static resultAcquisition flag. On success, the scenario names held by the
 * FichierARM singleton become radio buttons.
 */
package app.melroro.com.varuna4.gps.widget;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.site.SiteVaruna;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class AsyncTaskPopup extends AsyncTask<Void, Void, Boolean> {
    private ProgressDialog progressDialog;
    private ConfigureWidgetActivity activity;
    private TextView syncroTextView;
    private SiteVaruna siteVaruna;
    /**
     * Set by ConfigureWidgetActivity.update, and set to true only on a successful acquisition.
     * Each new task resets it to false, so an earlier success does not carry over.
     */
    public static boolean resultAcquisition;
    public static CountDownLatch lock;

    public AsyncTaskPopup(ConfigureWidgetActivity activity, ProgressDialog progressDialog, TextView syncroTextView, SiteVaruna siteVaruna) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.syncroTextView = syncroTextView;
        this.siteVaruna = siteVaruna;
        resultAcquisition = false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage("Chargement...");
        progressDialog.show();
        Log.i("Progress", "onPreExecute");
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Log.i("Progress", "doINBack");
        // Created before the connection starts, so a status notification that arrives early counts
        // down this latch and not an older one. The activity's update releases it on either the
        // disconnected or the acquisition-ok status.
        lock = new CountDownLatch(1);
        try {
            Log.i("Progress", "launchConnexion");
            ConfigureWidgetActivity.comConnection(siteVaruna);
            Log.i("Progress", "lock...");
            lock.await();
            return resultAcquisition;
        } catch (Exception e) {
            Log.e("error", String.valueOf(e));
        }
        return false;
    }


    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (success) {
            Log.i("Progress", "PostExecute");
            // Builds the scenario buttons from the names the FichierARM singleton currently holds.
            activity.createRadioButton(getListOfScenario(), R.id.scenario_radio_group);
            syncroTextView.setText("Actualiser les scénarios");
        } else {
            progressDialog.setMessage("Erreur de  connexion à la centrale");
            progressDialog.show();
        }
    }

    private ArrayList<String> getListOfScenario() {
        FichierARM fichierARM = FichierARM.getInstance();
        ArrayList<String> listOfScenario = new ArrayList<>();
        // Labels are one-based: the first stored name becomes "1 " followed by the name. Its
        // position in the list stays the zero-based index, which is later saved as the scenario
        // number.
        for(int i = 0; i < fichierARM.nbr_scenario; i++) {
            listOfScenario.add((i+1) + " " + Fonction.byteTabToString(fichierARM.getNom_scenario()[i]));
        }
        return listOfScenario;
    }

    @Override
    protected void onCancelled() {
    }

}

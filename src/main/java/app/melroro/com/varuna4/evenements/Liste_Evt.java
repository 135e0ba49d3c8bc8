package app.melroro.com.varuna4.evenements;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.application.activity.ActivityVaruna_Com_menu;
import app.melroro.com.varuna4.classicMode.TuilesNew;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.communication.MessageLOG;

import java.util.ArrayList;
import java.util.Observable;

/**
 * Journal des évènements de la centrale. La synchronisation (trames 0x4900) remplit
 * JournalEvenements ; chaque trame reçue fait avancer la barre et réafficher la liste.
 */
public class Liste_Evt extends ActivityVaruna_Com_menu {
    ListView mListView;
    ProgressBar progressBar;
    TextView messageText;
    boolean evtArretes = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.liste_evt);
        super.onCreate(savedInstanceState);

        setTitle("Evènements");

        mListView = (ListView) findViewById(R.id.listEvt);
        progressBar = (ProgressBar) findViewById(R.id.progressEvt);
        messageText = (TextView) findViewById(R.id.messageEvt);
        messageText.setVisibility(View.GONE);

        JournalEvenements.getInstance().addObserver(this);
        // message de la centrale pendant la synchronisation (trame 0x49FF)
        MessageLOG.getInstance().addObserver(this);

        // synchroEvt vide le journal puis envoie la demande : seuls les évènements de cette
        // synchronisation sont montrés
        Communication.getInstance().synchroEvt();

        this.afficherListe();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        this.afficherListe();
    }

    /**
     * Les évènements arrivent du plus ancien au plus récent (les nouveaux s'ajoutent à la fin) :
     * la liste est montrée à l'envers, le plus récent en tête.
     */
    public void afficherListe() {
        ArrayList<String> textes = new ArrayList<>();
        ArrayList<Evenement> evts = JournalEvenements.getInstance().getList();
        for (int i = evts.size() - 1; i >= 0; i--) {
            textes.add(evts.get(i).s);
        }
        mListView.setAdapter(new ArrayAdapter<String>(this, R.layout.alarm_cell, R.id.site_nom, textes));
    }

    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Arrête la synchronisation dès onPause quand l'écran se ferme : l'écran suivant (par exemple
     * ce même journal rouvert par le tiroir) est créé avant le onDestroy de celui-ci, et un
     * stopEvt plus tardif arrêterait sa synchronisation.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) arretEvt();
    }

    // fin de la synchronisation : la centrale cesse d'envoyer les évènements (une seule fois)
    private void arretEvt() {
        if (evtArretes) return;
        evtArretes = true;
        Communication.getInstance().stopEvt();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        arretEvt();
        JournalEvenements.getInstance().deleteObserver(this);
        MessageLOG.getInstance().deleteObserver(this);
        Log.i("V4_Evt", "Destroy");
    }

    @Override
    public void update(Observable observable, final Object data) {
        super.update(observable, data);
        if (observable.equals(JournalEvenements.getInstance())) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (data instanceof Integer)
                        Liste_Evt.this.updateProgress((Integer) data);
                    Liste_Evt.this.afficherListe();
                }
            });
        } else if (observable.equals(MessageLOG.getInstance())) {
            runOnUiThread(new Runnable() {
                public void run() {
                    messageText.setText(String.valueOf(data));
                    messageText.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Back ferme cet écran et rouvre TuilesNew, comme Liste_Alarme ; les autres touches gardent
     * leur comportement.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            this.startActivity(new Intent(this, TuilesNew.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

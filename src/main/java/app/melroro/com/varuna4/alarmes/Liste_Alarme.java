/*
 * Screen that lists the alarm journal and lets the user acknowledge alarms. onCreate clears the
 * shared JournalAlarmes, registers as its observer, shows the headers-only list and starts a sync
 * through Communication on a background thread. Each observer callback updates the progress bar
 * and rebuilds the list on the UI thread. Tapping an alarm, or the acknowledge menu entry, asks
 * for confirmation and sends a command through Communication.envoiVA, resyncing afterwards when
 * alarms are erased.
 */
package app.melroro.com.varuna4.alarmes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.application.activity.ActivityVaruna_Com_menu;
import app.melroro.com.varuna4.classicMode.TuilesNew;
import app.melroro.com.varuna4.communication.Communication;

import java.util.Observable;

public class Liste_Alarme extends ActivityVaruna_Com_menu {
    ListView mListView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.alarmes);
        super.onCreate(savedInstanceState);
        // Cleared before the first display and the sync, so the list starts empty and is filled
        // only by this screen's sync.
        JournalAlarmes.getInstance().razAlarm();

        setTitle("Alarmes");
        // Paired with deleteObserver in onDestroy; without it the singleton would keep calling
        // into a finished activity.
        JournalAlarmes.getInstance().addObserver(this);
        //les actions
        mListView = (ListView) findViewById(R.id.listAlarme);

        progressBar = (ProgressBar) findViewById(R.id.progressAlarm);
        progressBar.setEnabled(false);

        this.afficherListe();

        //On set le listener sur la listView qui contient les site, avec en action
        //un acquittement & effacement
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {


                // Indexes a freshly built getList(); it lines up with the shown rows only while
                // the journal is unchanged since the last afficherListe. Rows failing
                // isAlarme are ignored.
                final Alarme alr = JournalAlarmes.getInstance().getList().get(position);
                if (alr.isAlarme()) {
                    showMessageAlertWithString("Voulez-vous acquitter et effacer l'alarme sélectionnée ?",
                            "Acquittement & Effacement", alr);
                }


            }


        });

        this.synchroAlarme();

    }

    /**
     * A sync still flagged as running is stopped before a new one starts;
     * Communication.synchroAlarm runs on a new thread so this method returns at once.
     */
    public void synchroAlarme() {
        Communication com = Communication.getInstance();

        if (com.isSyncroAlarme) {
            com.stopSyncroAlarm();

        }
        (new Thread(new Runnable() {
            public void run() {
                Communication.getInstance().synchroAlarm();
            }
        })).start();
    }

    /**
     * Rebuilds the list on each resume so it matches the journal's current contents.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        this.afficherListe();

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.page_alarme_menu_acquit, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Offers with erase, without erase or cancel; the method still falls through to super
        // afterwards.
        if (R.id.ack_alrm == item.getItemId()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    new AlertDialog.Builder(Liste_Alarme.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(
                            "Avertissement").setMessage(
                            "Confirmer l'acquittement général ?")
                            .setPositiveButton("Avec effacement", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Liste_Alarme.this.acquitAvecEffacement();
                                }

                            }).setNeutralButton("Sans effacement", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Liste_Alarme.this.acquit();
                        }

                    })
                            .setNegativeButton("Annuler", null)
                            .show();

                }

            });


        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Sends command 19 with second argument 0 and, unlike acquitAvecEffacement, does not resync.
     */
    private void acquit() {

        Communication.getInstance().envoiVA(19, 0, 0, 0, 0);

    }

    private void acquitAvecEffacement() {

        // Same command with second argument 2; the resync then reloads the journal.
        Communication.getInstance().envoiVA(19, 2, 0, 0, 0);
        this.synchroAlarme();


    }

    /**
     * Each call builds a new adapter over a fresh getList snapshot, so the rows match the category
     * sizes getItemViewType reads at that moment.
     */
    @SuppressWarnings("unchecked")
    public void afficherListe() {

        AlarmAdapter adapter = new AlarmAdapter(this, 0, JournalAlarmes.getInstance().getList());


        mListView.setAdapter(adapter);

    }


    public void updateProgress(int progress) {
        progressBar.setProgress(progress);

    }


    /**
     * Stops the sync and unregisters so the shared journal no longer notifies this activity once
     * it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Communication.getInstance().stopSyncroAlarm();
        JournalAlarmes.getInstance().deleteObserver(this);
        Log.i("V4_Alarm", "Destroy");
    }


    /**
     * Notifications come from whichever thread changed the journal, so view work is posted with
     * runOnUiThread. An Integer payload is the counter from ajouteCPT and becomes the progress
     * value; other observables are left to super.update.
     */
    @Override
    public void update(Observable observable, final Object data) {
        super.update(observable, data);
        if (observable.equals(JournalAlarmes.getInstance())) {
            runOnUiThread(new Runnable() {
                public void run() {

                    if (data instanceof Integer)
                        Liste_Alarme.this.updateProgress((Integer) data);
                    Liste_Alarme.this.afficherListe();

                }

            });
        }
    }

    /**
     * Back finishes this screen and opens TuilesNew, returning true so the default back handling
     * does not also run; other keys go to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            this.startActivity(new Intent(this, TuilesNew.class));

        }
        // les autres touches (volume...) vont à la gestion par défaut
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    /**
     * On OK, sends command 19 with second argument 3 and the alarm's first-event index, then
     * resyncs; Annuler only closes the dialog.
     */
    public void showMessageAlertWithString(final String msgText, final String title, final Alarme alr) {
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(Liste_Alarme.this).setIcon(
                        android.R.drawable.ic_dialog_alert).setTitle(title)
                        .setMessage(msgText)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Communication.getInstance().envoiVA(19, 3, 0, 0, alr.getIndex());
                                Liste_Alarme.this.synchroAlarme();


                            }
                        })
                        .setNegativeButton("Annuler", null)
                        .show();
            }

        });
    }


}

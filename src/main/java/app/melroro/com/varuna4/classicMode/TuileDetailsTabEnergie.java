/*
 * Shows an energy table resource as a list of its entries. It takes the type, index and page
 * number from the launching intent and casts the resource it looks up to TableauEnergie. It
 * observes both the Communication singleton and the table. A table notification refills the
 * adapter on the UI thread with a fresh copy of the entries, while a link that leaves the
 * operating state closes the screen, after a blocking warning unless the disconnection was
 * voluntary. The page background is painted from the current profile's page settings.
 */
package app.melroro.com.varuna4.classicMode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.data.FichierAPF2;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.energie.tableau.TableauEnergie;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class TuileDetailsTabEnergie extends FragmentActivity implements Observer {

    /**
     * Kept in fields because update() reads them to refresh the list, and onDestroy reads the
     * resource to unregister from it.
     */
    TableauEnergie ressourceVaruna;
    ListView mListView;
    ActionAdapterForTabEnergie adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.i("V4_tuile_details", "Create tuile détails");

        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.paysage_only)) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.tuile_details_tab_energie);

        Communication.getInstance().addObserver(this);

        Intent intent = getIntent();
        int type = intent.getExtras().getInt("type");
        final int indice = intent.getExtras().getInt("indice");
        final int numPage = intent.getExtras().getInt("numPage");

        // A resource of another class makes the cast throw ClassCastException. A null resource
        // passes the cast and is handled by the null checks below.
        ressourceVaruna = (TableauEnergie) Fonction.getRessourceVaruna(type, indice);

        // Observing the table lets update() refresh the list. The observer is removed in
        // onDestroy. Without a resource there is nothing to observe.
        if (ressourceVaruna != null) ressourceVaruna.addObserver(this);

        mListView = (ListView) findViewById(R.id.listTabEnergie);

        // Without a resource, no title or adapter is set and the list stays empty. The adapter
        // field then stays null, which update() checks before refreshing.
        if (ressourceVaruna != null) {

            setTitle(ressourceVaruna.getName());

            // Liste des actions du tableau énergie
            ArrayList<TableauEnergie.TRIO> listActionsEnergie = ressourceVaruna.getListActionsEnergie();

            // Init adapter
            adapter = new ActionAdapterForTabEnergie(this, 0, listActionsEnergie);
            mListView.setAdapter(adapter);
        }

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        boolean img;
        int couleurPage;

        int indiceProfil = Communication.getInstance().indiceProfil;

        int couleurFond;

        // numPage must be valid for the tablet or phone page array chosen by isTablet.
        if (isTablet) {

            img = FichierAPF2.getInstance().profils_utilisateur[indiceProfil].navigateur_web.tab.pages_tab[numPage].img;
            // Masking with 0xFF keeps the low 8 bits, so a stored -3 becomes 253 and the index
            // stays in the range 0 to 255.
            couleurPage = FichierAPF2.getInstance().profils_utilisateur[indiceProfil].navigateur_web.tab.pages_tab[numPage].couleur & 0xFF;
            couleurFond = Fonction.getColor(couleurPage, 255);

        } else {

            img = FichierAPF2.getInstance().profils_utilisateur[indiceProfil].navigateur_web.phone.pages_phone[numPage].img;
            couleurPage = FichierAPF2.getInstance().profils_utilisateur[indiceProfil].navigateur_web.phone.pages_phone[numPage].couleur & 0xFF;
            couleurFond = Fonction.getColor(couleurPage, 255);
        }

        final ImageView fond = (ImageView) findViewById(R.id.fond_page_details);

        if (fond != null) {

            // When the page uses an image, the background bitmap is built from the colour index.
            // Otherwise a transparent bitmap sits over a solid background colour.
            if (img) {

                fond.setImageBitmap(Fonction.getImageFond(couleurPage, this.getResources()));

            } else {

                fond.setImageBitmap(Fonction.decodeSampledBitmapFromID(getResources(), R.drawable.fond_transparent));
                fond.setBackgroundColor(couleurFond);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Communication.getInstance().deleteObserver(this);

        // Mirrors the conditional registration in onCreate.
        if (ressourceVaruna != null) {
            ressourceVaruna.deleteObserver(this);
        }

        Log.i("V4_tuile_details", "Destroy tuile détails");
    }

    @Override
    public void update(Observable observableFrom, Object data) {

        // Any status other than statut_exploitation_ok counts as a disconnection. A voluntary one
        // finishes at once; any other posts a non-cancellable warning whose OK button and Back key
        // both finish the activity.
        if (observableFrom.equals(Communication.getInstance())) {

            // Changement de statut de la communication

            Log.i("V4_exploitation", "Communication change");

            // Si on est déconnecté
            if (Communication.getInstance().getStatut() != Communication.STATUT_COM.statut_exploitation_ok) {

                Log.i("V4_exploitation", "Déconnection");

                // Si deconnection volontaire
                if (Communication.getInstance().isDecoVolontaire()) {

                    Log.i("V4_exploitation", "Deco volontaire");

                    this.finish();

                } else {

                    Log.i("V4_exploitation", "Deco apf");

                    TuileDetailsTabEnergie.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // Checked again because the flag can change between posting the
                            // runnable and running it.
                            if (!Communication.getInstance().isDecoVolontaire()) {

                                new AlertDialog.Builder(TuileDetailsTabEnergie.this)
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle("Avertissement")
                                        .setMessage(Communication.getInstance().lastMessage)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Log.i("V4_exploitation", "Bouton OK");
                                                finish();
                                            }
                                        })
                                        .setCancelable(false)
                                        .setOnKeyListener(new DialogInterface.OnKeyListener() {

                                            @Override
                                            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                    Log.i("V4_exploitation", "Bouton back");
                                                    arg0.dismiss();
                                                    finish();
                                                }
                                                return true;
                                            }
                                        })
                                        .show();
                            }
                        }
                    });

                }
            }
        } else if (observableFrom instanceof TableauEnergie) {

            Log.i("V4_exploitation", "Update Tableau");

            if (adapter != null && ressourceVaruna != null) {

                // The adapter backs the ListView, so it is changed on the UI thread. Clearing
                // before addAll replaces every row with the current entries instead of appending
                // duplicates.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        adapter.clear();
                        adapter.addAll(ressourceVaruna.getListActionsEnergie());
                        adapter.notifyDataSetChanged();
                    }
                });
            }

        } else {
            // Changement de quelqu'un d'inconnu
            Log.i("V4_exploitation", "Observable inconnu");
        }
    }

    /**
     * Returning false means no options menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

}

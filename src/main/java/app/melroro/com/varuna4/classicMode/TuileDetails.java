/*
 * Shows the detail screen for one resource tile. It reads the resource type, index, colour, alpha
 * and page number from the launching intent, looks up the resource, and fills a list with its
 * on/off actions; a click on a row goes to the resource's actionDetails. It paints the page
 * background from the current user profile's page settings. One fragment transaction then places a
 * detail copy of the tile and, for a zone with setpoint rights or a universal output of a known
 * analogue type, a matching control fragment. The activity observes the Communication singleton
 * from onCreate until onDestroy and closes itself when the link leaves the operating state,
 * showing a blocking warning first unless the disconnection was voluntary.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.classicMode.tuileDetails.ChangeConsigne;
import app.melroro.com.varuna4.classicMode.tuileDetails.ChangeRVB;
import app.melroro.com.varuna4.classicMode.tuileDetails.ChangeStore;
import app.melroro.com.varuna4.classicMode.tuileDetails.ChangeVariation;
import app.melroro.com.varuna4.classicMode.tuileDetails.ChangeVolet;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.data.FichierAPF2;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.ressources.automatisme.SortieUniverselle;
import app.melroro.com.varuna4.ressources.energie.Zone;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class TuileDetails extends FragmentActivity implements Observer {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.i("V4_tuile_details", "Create tuile détails");

        super.onCreate(savedInstanceState);

        // The orientation is fixed by a resource boolean: builds flagged landscape-only lock to
        // landscape, and every other build locks to portrait.
        if (getResources().getBoolean(R.bool.paysage_only)) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.tuile_details);

        // Registered before setup so a status change during setup still reaches update(). It is
        // removed in onDestroy, because the singleton would otherwise keep a reference to this
        // finished activity and keep notifying it.
        Communication.getInstance().addObserver(this);

        Intent intent = getIntent();
        // The launching intent must carry extras: getExtras() returns null for an intent without
        // extras, and the call would then throw. A key that is absent reads as 0.
        int type = intent.getExtras().getInt("type");
        final int indice = intent.getExtras().getInt("indice");
        final int couleur = intent.getExtras().getInt("couleur");
        final int alpha = intent.getExtras().getInt("alpha");
        final int numPage = intent.getExtras().getInt("numPage");

        // The type and index select the resource. Its name becomes the window title and its action
        // list feeds the adapter.
        final RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type, indice);

        setTitle(ressourceVaruna.getName());

        final ListView mListView = (ListView) findViewById(R.id.listAction);

        final LinearLayout layoutAnal = (LinearLayout) findViewById(R.id.analogique);

        // Liste des actions Tor/Tand
        ArrayList<RessourceVaruna.DUO> listActions = ressourceVaruna.getListActions();

        // Init adapter
        ActionAdapter adapter = new ActionAdapter(this, 0, listActions);
        mListView.setAdapter(adapter);

        // Listener on click sur une action
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ressourceVaruna.actionDetails(position);
            }
        });

        RadioButton radioSimple = (RadioButton) findViewById(R.id.radioSimple);
        RadioButton radioAvance = (RadioButton) findViewById(R.id.radioAvance);
        RadioGroup radioAS = (RadioGroup) findViewById(R.id.radioAS);

        // Either radio button may be absent from a layout variant, so both are checked for null.
        // The pair is shown only when the resource has analogue text.
        if (radioAvance != null && radioSimple != null) {

            if (ressourceVaruna.withAnalogique()) {

                // Application avec text analogique
                radioSimple.setVisibility(View.VISIBLE);
                radioAvance.setVisibility(View.VISIBLE);
            } else {

                // TODO IHM simple ou etendue
                radioSimple.setVisibility(View.GONE);
                radioAvance.setVisibility(View.GONE);
            }
        }

        if (radioAS != null) {

            // Checking the simple button shows the action list and hides the analogue panel; any
            // other checked id does the opposite.
            radioAS.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {

                            // checkedId is the RadioButton selected

                            if (checkedId == R.id.radioSimple) {
                                mListView.setVisibility(View.VISIBLE);
                                layoutAnal.setVisibility(View.GONE);
                            } else {
                                mListView.setVisibility(View.GONE);
                                layoutAnal.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }

        // On phones the action list is forced visible and the analogue panel hidden. On tablets
        // both keep the visibility set in the layout.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        if (!isTablet) {
            // Par défaut, on affiche l'action
            mListView.setVisibility(View.VISIBLE);
            layoutAnal.setVisibility(View.GONE);
        }

        boolean img;
        int couleurPage;

        // The profile index selects the current user profile. numPage indexes the tablet page
        // array or the phone page array, chosen by the same isTablet flag, so it must be valid for
        // the array that matches the device.
        int indiceProfil = Communication.getInstance().indiceProfil;

        int couleurFond;

        if (isTablet) {

            img = FichierAPF2.getInstance().profils_utilisateur[indiceProfil].navigateur_web.tab.pages_tab[numPage].img;
            // Masking with 0xFF keeps only the low 8 bits. A stored value of -3, for example,
            // becomes -3 & 0xFF = 253, so the colour index is always in the range 0 to 255.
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
            // Otherwise a transparent bitmap is laid over a solid background colour.
            if (img) {

                fond.setImageBitmap(Fonction.getImageFond(couleurPage, this.getResources()));

            } else {

                fond.setImageBitmap(Fonction.decodeSampledBitmapFromID(getResources(), R.drawable.fond_transparent));
                fond.setBackgroundColor(couleurFond);
            }
        }

        /**
         * Ajout de la tuile dans le fragement 2
         */
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Récupération du layout pour placer la tuile
        LinearLayout fragment2 = (LinearLayout) findViewById(R.id.fragment2);
        // The tile receives isDetail true and the same colour, alpha, type and index that came in,
        // so it shows the same resource in detail mode.
        Tuile tuile = new Tuile();

        Bundle args = new Bundle();

        args.putBoolean("isDetail", true);
        args.putInt("couleur", couleur);
        args.putInt("alpha", alpha);
        args.putInt("type", type);
        args.putInt("indice", indice);

        tuile.setArguments(args);

        // The tag is "PageDetail_" followed by the intent's string form. A fragment that already
        // carries this tag is removed in the same transaction before the new tile is added, so the
        // container ends up with one tile.
        Fragment oldFragment = fragmentManager.findFragmentByTag(("PageDetail_" + intent));

        if (oldFragment != null) {
            transaction.remove(oldFragment);
        }

        transaction.add(fragment2.getId(), tuile, ("PageDetail_" + intent));

        // A zone gets a setpoint control only when isConsigneAutorise allows it. Without that
        // right, both radio buttons are hidden and only the simple action list remains.
        if (ressourceVaruna instanceof Zone) {

            if (isConsigneAutorise()) {

                ChangeConsigne cc = new ChangeConsigne();

                Bundle args2 = new Bundle();

                args2.putBoolean("isDetail", true);
                args2.putInt("couleur", couleur);
                args2.putInt("alpha", alpha);
                args2.putInt("type", type);
                args2.putInt("indice", indice);

                cc.setArguments(args2);

                // Récupération du layout pour placer la tuile
                LinearLayout layoutAction = (LinearLayout) findViewById(R.id.container_action_analogique);

                // All control fragments share the "PageDetail2_" tag, so any control already
                // present under this tag is replaced whatever its class.
                oldFragment = fragmentManager.findFragmentByTag(("PageDetail2_" + intent));

                if (oldFragment != null) {
                    transaction.remove(oldFragment);
                }

                transaction.add(layoutAction.getId(), cc, ("PageDetail2_" + intent));
            } else {
                // Pas de consigne disponible pour cette zone => Que le simplifié
                if (radioAvance != null) radioAvance.setVisibility(View.GONE);
                if (radioSimple != null) radioSimple.setVisibility(View.GONE);
            }

        } else if (ressourceVaruna instanceof SortieUniverselle) {

            // Each case builds the same five arguments and adds its control to
            // container_action_analogique under the "PageDetail2_" tag. A type outside these four
            // cases adds no control.
            switch (((SortieUniverselle) ressourceVaruna).getTypeAnalogique()) {

                case VOLET:
                    ChangeVolet cv = new ChangeVolet();

                    Bundle args3 = new Bundle();

                    args3.putBoolean("isDetail", true);
                    args3.putInt("couleur", couleur);
                    args3.putInt("alpha", alpha);
                    args3.putInt("type", type);
                    args3.putInt("indice", indice);

                    cv.setArguments(args3);

                    // Récupération du layout pour placer la tuile
                    LinearLayout layoutAction = (LinearLayout) findViewById(R.id.container_action_analogique);

                    oldFragment = fragmentManager.findFragmentByTag(("PageDetail2_" + intent));

                    if (oldFragment != null) {
                        transaction.remove(oldFragment);
                    }

                    transaction.add(layoutAction.getId(), cv, ("PageDetail2_" + intent));

                    break;

                case STORE:
                    ChangeStore cs = new ChangeStore();

                    Bundle args4 = new Bundle();

                    args4.putBoolean("isDetail", true);
                    args4.putInt("couleur", couleur);
                    args4.putInt("alpha", alpha);
                    args4.putInt("type", type);
                    args4.putInt("indice", indice);

                    cs.setArguments(args4);

                    // Récupération du layout pour placer la tuile
                    LinearLayout layoutAction2 = (LinearLayout) findViewById(R.id.container_action_analogique);

                    oldFragment = fragmentManager.findFragmentByTag(("PageDetail2_" + intent));

                    if (oldFragment != null) {
                        transaction.remove(oldFragment);
                    }

                    transaction.add(layoutAction2.getId(), cs, ("PageDetail2_" + intent));

                    break;

                case VARIATION:

                    ChangeVariation cvar = new ChangeVariation();

                    Bundle args5 = new Bundle();

                    args5.putBoolean("isDetail", true);
                    args5.putInt("couleur", couleur);
                    args5.putInt("alpha", alpha);
                    args5.putInt("type", type);
                    args5.putInt("indice", indice);

                    cvar.setArguments(args5);

                    // Récupération du layout pour placer la tuile
                    LinearLayout layoutAction3 = (LinearLayout) findViewById(R.id.container_action_analogique);

                    oldFragment = fragmentManager.findFragmentByTag(("PageDetail2_" + intent));

                    if (oldFragment != null) {
                        transaction.remove(oldFragment);
                    }

                    transaction.add(layoutAction3.getId(), cvar, ("PageDetail2_" + intent));

                    break;

                case RVB:
                    ChangeRVB crvb = new ChangeRVB();

                    Bundle args6 = new Bundle();

                    args6.putBoolean("isDetail", true);
                    args6.putInt("couleur", couleur);
                    args6.putInt("alpha", alpha);
                    args6.putInt("type", type);
                    args6.putInt("indice", indice);

                    crvb.setArguments(args6);

                    // Récupération du layout pour placer la tuile
                    LinearLayout layoutAction4 = (LinearLayout) findViewById(R.id.container_action_analogique);

                    oldFragment = fragmentManager.findFragmentByTag(("PageDetail2_" + intent));

                    if (oldFragment != null) {
                        transaction.remove(oldFragment);
                    }

                    transaction.add(layoutAction4.getId(), crvb, ("PageDetail2_" + intent));

                    break;
            }
        }

        // A single commit applies every removal and addition queued above together.
        transaction.commit();
    }

    /**
     * Reads the "commande" extra and allows setpoints when the extracted 3-bit field is nonzero. A
     * missing extra reads as 0, which has no bits set, so the setpoint is refused.
     */
    public boolean isConsigneAutorise() {

        FichierAPF2.getInstance();

        Communication.getInstance();

        int commande = getIntent().getExtras().getInt("commande");

        // Droit de consigne : 3 bits à partir du bit 13 de la commande
        int def_ENAC = Fonction.getBits(commande, 13, 3);

        return (def_ENAC != 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the addObserver call in onCreate.
        Communication.getInstance().deleteObserver(this);

        Log.i("V4_tuile_details", "Destroy tuile détails");
    }

    @Override
    public void update(Observable observableFrom, Object data) {

        // Only notifications from the Communication singleton are acted on; other sources are just
        // logged. Any status other than statut_exploitation_ok counts as a disconnection. A
        // voluntary one finishes the activity at once; any other posts a warning dialog to the UI
        // thread.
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

                    TuileDetails.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // The voluntary flag is read again inside the runnable because it can
                            // change between posting and running, and then no dialog is shown.
                            if (!Communication.getInstance().isDecoVolontaire()) {

                                new AlertDialog.Builder(TuileDetails.this)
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

/*
 * Shows one tile of a page grid as a fragment. The tile is bound to a resource looked up on every
 * use through Fonction.getRessourceVaruna(type, indice), and its name, status text, icons, alarm
 * animation and background colour are redrawn from that resource. onCreateView reads the fragment
 * arguments, sizes the view as a GridLayout cell span (or fills its parent in detail mode) and
 * installs the click handlers. onResume binds the child views, registers the tile as an Observer
 * of the resource and draws it once; onPause, onDestroyView and onDestroy unregister it.
 * Notifications arrive through update, which toggles the camera preview views or the progress bar,
 * or calls updateTuile for a full redraw on the UI thread, while taps go through onClickCourt and
 * longClick.
 */
package app.melroro.com.varuna4.classicMode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.classicMode.tuileDetails.CameraDetails;
import app.melroro.com.varuna4.classicMode.tuileDetails.ChangePassword;
import app.melroro.com.varuna4.classicMode.tuileDetails.ClavierDetails;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.ressources.alarme.Acquittement;
import app.melroro.com.varuna4.ressources.alarme.ChangementCode;
import app.melroro.com.varuna4.ressources.alarme.Clavier;
import app.melroro.com.varuna4.ressources.alarme.Gache;
import app.melroro.com.varuna4.ressources.automatisme.SortieUniverselle;
import app.melroro.com.varuna4.ressources.automatisme.SortieUniverselleB8R;
import app.melroro.com.varuna4.ressources.energie.Cumulus;
import app.melroro.com.varuna4.ressources.energie.ModeEnergie;
import app.melroro.com.varuna4.ressources.energie.Zone;
import app.melroro.com.varuna4.ressources.energie.tableau.TableauEnergie;
import app.melroro.com.varuna4.ressources.system.CameraVaruna;

import java.util.Observable;
import java.util.Observer;

/**
 * Acts as a java.util.Observer so the resource it shows can push redraws; the public int fields
 * are filled from the fragment arguments in onCreateView and read later by the click handlers, the
 * dialogs and updateTuile.
 */
public class Tuile extends Fragment implements Observer {
    /**
     * Child view references are bound by findViewById in onResume and set back to null in
     * onDestroy, so every method that draws checks them for null first.
     */
    RelativeLayout layout;
    RelativeLayout camREL;
    TextView statut;
    /**
     * Created in onCreateView only when the resource is a CameraVaruna, and added to camREL; it
     * stays null for every other resource.
     */
    SurfaceView surfaceView;
    ImageView image_play;
    ProgressBar loading;
    TextView nom;
    ImageView image_cell;
    ImageView image_seuil;
    ImageView image_detail1;
    ImageView image_detail2;
    ImageView image_delestage;
    ImageView image_alarme;
    /**
     * Values returned by getCommandable: COMMANDABLE runs the action at once, COMMANDABLE_NON
     * refuses it with a warning dialog, and COMMANDABLE_CONFIRMATION asks first, except for
     * Acquittement.
     */
    public static final int COMMANDABLE = 0;
    public static final int COMMANDABLE_NON = 1;
    public static final int COMMANDABLE_CONFIRMATION = 2;

    /**
     * Sizes returned by getTailleNom and getTailleStatut: NORMAL gives 14sp text in a 19sp-high
     * line, GRAND gives 18sp text in a 25sp line, and INVISIBLE empties the text and leaves the
     * line as it was.
     */
    public static final int NORMAL = 0;
    public static final int GRAND = 1;
    public static final int INVISIBLE = 2;

    /**
     * Packed command word from the arguments. The field read by Fonction.getBits(commande, 0, 2)
     * selects the permission mode, and Fonction.getBits(commande, 13, 3) == 1 enables the detail
     * screen for some resource classes. It holds 0xff only until onCreateView replaces it.
     */
    public int commande = 0xff;
    /**
     * Display options: Fonction.getBits(option, 0, 2) chooses the name size and
     * Fonction.getBits(option, 2, 2) chooses the status size.
     */
    public int option;
    /**
     * Passed to getStatusInStringWithUnit whenever the status line is written.
     */
    public int unit;
    /**
     * type and indice together are the key for Fonction.getRessourceVaruna. The resource is never
     * cached here, so each lookup returns whatever is held for this key at that moment, or null.
     */
    public int type;
    public int indice;
    /**
     * Number of grid columns the tile spans; it is kept as a field, while height stays local to
     * onCreateView.
     */
    public int width;
    public boolean isOptionTemplate1;
    public int templateIndice;


    public Tuile() {

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);


    }

    /**
     * Releases the camera player when the fragment leaves its activity, on top of the releases
     * done in onPause and onDestroy.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type, indice);

        if (ressourceVaruna instanceof CameraVaruna) {
            ((CameraVaruna) ressourceVaruna).releasePlayer();
        }
    }

    /**
     * Stops observing while the fragment is not in the foreground, so notifications no longer
     * trigger redraws; onResume registers it again. A camera resource also has its player released
     * here.
     */
    @Override
    public void onPause() {
        super.onPause();
        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type, indice);

        if (ressourceVaruna != null)
            ressourceVaruna.deleteObserver(this);

        if (ressourceVaruna instanceof CameraVaruna) {
            ((CameraVaruna) ressourceVaruna).releasePlayer();

        }
    }

    /**
     * Counterpart of onPause. Observable.addObserver ignores an observer that is already
     * registered, so repeated resumes leave a single registration.
     */
    @Override
    public void onResume() {
        super.onResume();
        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type, indice);
        if (ressourceVaruna != null)
            ressourceVaruna.addObserver(this);

        // The camera player is released before initCreate, so each resume starts a fresh player on
        // the existing SurfaceView and its container.
        if (ressourceVaruna instanceof CameraVaruna) {
            ((CameraVaruna) ressourceVaruna).releasePlayer();
            ((CameraVaruna) ressourceVaruna).initCreate(surfaceView, camREL);
        }

        // Views are looked up again on every resume because onDestroy sets these fields to null.
        View view = getView();
        layout = view.findViewById(R.id.tuila_layout);
        nom = view.findViewById(R.id.nom_tuile);
        image_alarme = view.findViewById(R.id.image_alarme);
        image_cell = view.findViewById(R.id.image_cell);
        image_seuil = view.findViewById(R.id.image_seuil);
        image_detail1 = view.findViewById(R.id.image_detail1);
        image_detail2 = view.findViewById(R.id.image_detail2);
        image_delestage = view.findViewById(R.id.image_delestage);
        image_play = view.findViewById(R.id.imagePlayView);
        loading = view.findViewById(R.id.progressBar);
        statut = view.findViewById(R.id.statut_tuile);

        // The first draw happens only when every view the redraw touches was found in the layout;
        // update uses the same test before a full redraw.
        if (layout != null && nom != null && image_alarme != null && image_cell != null && image_seuil != null && image_detail1 != null && image_detail2 != null && image_delestage != null && image_play != null && loading != null && statut != null
                ) {
            updateTuile();
        }


    }


    /**
     * Removes the observer before the view hierarchy is torn down, so later notifications no
     * longer reach this tile. Observable.deleteObserver does nothing if onPause already removed
     * it.
     */
    @Override
    public void onDestroyView() {
        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type, indice);
        if (ressourceVaruna != null)
            ressourceVaruna.deleteObserver(this);

        super.onDestroyView();

    }

    /**
     * Drops the view references and clears each ImageView's bitmap before releasing the field. It
     * then unregisters again, which does nothing if the observer is already gone, and releases the
     * camera player.
     */
    @Override
    public void onDestroy() {
        layout = null;
        nom = null;
        statut = null;

        if (image_alarme != null) {
            image_alarme.setImageBitmap(null);
            image_alarme = null;
        }
        if (image_cell != null) {
            image_cell.setImageBitmap(null);
            image_cell = null;
        }
        if (image_seuil != null) {
            image_seuil.setImageBitmap(null);
            image_seuil = null;
        }
        if (image_detail1 != null) {
            image_detail1.setImageBitmap(null);
            image_detail1 = null;
        }
        if (image_detail2 != null) {
            image_detail2.setImageBitmap(null);
            image_detail2 = null;
        }
        if (image_delestage != null) {
            image_delestage.setImageBitmap(null);
            image_delestage = null;
        }
        if (image_play != null) {
            image_play.setImageBitmap(null);
            image_play = null;
        }
        loading = null;

        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type, indice);
        if (ressourceVaruna != null)
            ressourceVaruna.deleteObserver(this);

        if (ressourceVaruna instanceof CameraVaruna) {
            ((CameraVaruna) ressourceVaruna).releasePlayer();
        }
        super.onDestroy();
    }

    /**
     * Reads the layout and binding values from the arguments, then builds the tile view and, for a
     * camera, its SurfaceView. Only in grid mode does the view get layout params for its cell span
     * and the click handlers.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Without arguments no view is created and the fragment shows nothing.
        if (getArguments() == null) return null;

        int x = getArguments().getInt("x");
        int y = getArguments().getInt("y");
        int height = getArguments().getInt("height");
        width = getArguments().getInt("width");

        int taille = getArguments().getInt("taille");
        int couleur = getArguments().getInt("couleur");
        int alpha = getArguments().getInt("alpha");

        int type = getArguments().getInt("type");
        int indice = getArguments().getInt("indice");
        int numPage = getArguments().getInt("numPage");
        getArguments().getInt("indiceTuile");

        // commande, option and unit are stored in fields because the dialogs, the click handlers
        // and updateTuile read them after this method returns.
        commande = getArguments().getInt("commande");
        option = getArguments().getInt("option");
        unit = getArguments().getInt("unit");

        // The locals shadow the fields. Copying them lets the lifecycle methods and update find
        // the same resource that the click listeners below capture.
        this.type = type;
        this.indice = indice;

        boolean isDetail = getArguments().getBoolean("isDetail");

        View view = inflater.inflate(R.layout.tuile, container, false);

        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type, indice);

        // For a camera, the SurfaceView is created in code and added to the placeholder container.
        // The player is then released and started against it, the same pair of calls that onResume
        // repeats.
        if (ressourceVaruna != null)
            if (ressourceVaruna instanceof CameraVaruna) {
                camREL = view.findViewById(R.id.RelativeLayoutForSurface);
                surfaceView = new SurfaceView(view.getContext());
                camREL.addView(surfaceView);

                ((CameraVaruna) ressourceVaruna).releasePlayer();
                ((CameraVaruna) ressourceVaruna).initCreate(surfaceView, camREL);
            }

        // Detail mode fills the parent LinearLayout and installs no click listeners, so the tile
        // only displays.
        if (isDetail) {

            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setBackgroundColor(Fonction.getColor(couleur, alpha));

        } else {


            // GridLayout.spec(start, size) places the tile at row y and column x, spanning height
            // rows and width columns.
            GridLayout.Spec spec_y_others = GridLayout.spec(y, height);
            GridLayout.Spec spec_x = GridLayout.spec(x, width);

            GridLayout.LayoutParams layoutParams_others = new GridLayout.LayoutParams(spec_y_others, spec_x);
            // Pixel size is taille per cell plus 4 for each internal gap, which matches the
            // 2-pixel margins on every side of neighbouring tiles. For example, taille 100, width
            // 2 and height 3 give 100*2 + 1*4 = 204 by 100*3 + 2*4 = 308.
            layoutParams_others.width = taille * width + (width - 1) * 4;
            layoutParams_others.height = taille * height + (height - 1) * 4;
            layoutParams_others.setMargins(2, 2, 2, 2);

            view.setLayoutParams(layoutParams_others);
            view.setBackgroundColor(Fonction.getColor(couleur, alpha));

            // type, indice, alpha, couleur and numPage are captured from the locals when the
            // listener is created, while commande names the field and is read when the click
            // happens.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCourt(type, indice, alpha, couleur, numPage, commande);
                }
            });

            // Returning true consumes the long press, so no short click follows it.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Log.i("Debug", "onLongClick: commande" + commande);
                    longClick(type, indice, alpha, couleur, numPage, commande);
                    return true;
                }
            });
        }

        return view;
    }




    /**
     * Shows a yes/cancel dialog on the UI thread. Only Oui runs the resource action; Annuler just
     * closes the dialog.
     */
    public void showMessageConfirmation(final Activity ctrl, final RessourceVaruna r) {
        ctrl.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(ctrl)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Confirmation")
                        .setMessage("Confirmez-vous l'action ?")
                        .setPositiveButton("Oui",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Uses the commande field as it stands when the button is
                                        // pressed.
                                        r.actionClick(ctrl, commande);
                                    }
                                })
                        .setNegativeButton("Annuler", null).show();
            }
        });

    }

    /**
     * Shown on the UI thread when getCommandable returns COMMANDABLE_NON; OK only closes the
     * dialog.
     */
    public void showMessageAvertissement(final Activity ctrl, final RessourceVaruna r) {
        ctrl.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(ctrl)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Avertissement")
                        .setMessage("Vous n'avez pas les droits suffisants")
                        .setPositiveButton("OK", null).show();
            }
        });

    }


    /**
     * Short-tap handler. Nothing happens when the resource is missing or when isCanCommandable
     * returns false.
     */
    private void onClickCourt(int type, int indice, int alpha, int couleur, int numPage, int commande) {
        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type, indice);
        if (ressourceVaruna == null) return;

        if (ressourceVaruna.isCanCommandable()) {
            // These resource classes have no direct action on a short tap. The tap is handled
            // exactly like a long press, so they open their detail screen or do nothing under the
            // same conditions.
            if (ressourceVaruna instanceof Zone
                    || ressourceVaruna instanceof Clavier
                    || ressourceVaruna instanceof ChangementCode
                    || ressourceVaruna instanceof ModeEnergie
                    || ressourceVaruna instanceof TableauEnergie
            ) {
                longClick(type, indice, alpha, couleur, numPage, commande);
                return;
            }
            // The permission mode decides between refusing, confirming first and acting at once.
            int commandable = getCommandable();
            switch (commandable) {
                case COMMANDABLE_NON:
                    showMessageAvertissement(getActivity(), ressourceVaruna);
                    break;

                case COMMANDABLE_CONFIRMATION:

                    // Acquittement is acted on directly even in confirmation mode, so no dialog is
                    // shown for it.
                    if (ressourceVaruna instanceof Acquittement) {
                        ressourceVaruna.actionClick(getActivity(), commande);
                    } else {
                        showMessageConfirmation(getActivity(), ressourceVaruna);
                    }
                    break;

                // COMMANDABLE, and any value other than the two cases above, runs the action
                // immediately.
                case COMMANDABLE:
                default:
                    Log.i("V4_tuile", "On click");
                    ressourceVaruna.actionClick(getActivity(), commande);
                    break;
            }
        }
    }

    /**
     * Maps the permission field of commande: 1 gives COMMANDABLE_NON, 2 gives
     * COMMANDABLE_CONFIRMATION, and 0, 3 or any other value gives COMMANDABLE.
     */
    public int getCommandable() {
        switch (Fonction.getBits(commande, 0, 2)) {
            case 1:
                return COMMANDABLE_NON;
            case 2:
                return COMMANDABLE_CONFIRMATION;
            default:
                return COMMANDABLE;
        }
    }

    /**
     * Name size from option: 1 hides the name, 2 enlarges it, and anything else is normal. The
     * codes 1 and 2 mean the opposite of what they mean in getTailleStatut.
     */
    public int getTailleNom() {
        switch (Fonction.getBits(option, 0, 2)) {
            case 1:
                return INVISIBLE;
            case 2:
                return GRAND;
            default:
                return NORMAL;
        }
    }

    /**
     * Status size from the second field of option: 1 enlarges, 2 hides, and anything else is
     * normal. For example, a field value of 1 gives GRAND here but INVISIBLE in getTailleNom.
     */
    public int getTailleStatut() {
        switch (Fonction.getBits(option, 2, 2)) {
            case 1:
                return GRAND;
            case 2:
                return INVISIBLE;
            default:
                return NORMAL;
        }
    }

    /**
     * Opens the detail activity for the resource. Every intent carries type, indice, couleur,
     * alpha and numPage, so the detail screen can find the same resource and reuse the tile
     * colours.
     */
    private void longClick(int type, int indice, int alpha, int couleur, int numPage, int commande) {
        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type, indice);
        if (ressourceVaruna == null) return;

        // A detail screen opens only when the resource allows both detailed and plain commands,
        // the permission mode is not COMMANDABLE_NON, and withDetails returns true; otherwise the
        // long press does nothing.
        if (ressourceVaruna.isCanCommandableWithDetails() && ressourceVaruna.isCanCommandable()) {
            if (getCommandable() != COMMANDABLE_NON) {
                Log.i("V4_tuile", "Longclick");

                if (ressourceVaruna.withDetails()) {
                    // The instanceof tests run in this order and the first match picks the
                    // activity, so a class tested earlier wins over a later one that the resource
                    // also satisfies.
                    if (ressourceVaruna instanceof ChangementCode) {
                        Intent intent = new Intent(getActivity(), ChangePassword.class);
                        intent.putExtra("type", type);
                        intent.putExtra("indice", indice);
                        intent.putExtra("couleur", couleur);
                        intent.putExtra("alpha", alpha);
                        intent.putExtra("numPage", numPage);
                        intent.putExtra("commande", commande);
                        startActivity(intent);
                    } else if (ressourceVaruna instanceof Clavier) {
                        Intent intent = new Intent(getActivity(), ClavierDetails.class);
                        intent.putExtra("type", type);
                        intent.putExtra("indice", indice);
                        intent.putExtra("couleur", couleur);
                        intent.putExtra("alpha", alpha);
                        intent.putExtra("numPage", numPage);
                        startActivity(intent);
                    } else if (ressourceVaruna instanceof CameraVaruna) {
                        Intent intent = new Intent(getActivity(), CameraDetails.class);
                        intent.putExtra("type", type);
                        intent.putExtra("indice", indice);
                        intent.putExtra("couleur", couleur);
                        intent.putExtra("alpha", alpha);
                        intent.putExtra("numPage", numPage);
                        startActivity(intent);
                    } else if (ressourceVaruna instanceof TableauEnergie) {
                        Intent intent = new Intent(getActivity(), TuileDetailsTabEnergie.class);
                        intent.putExtra("type", type);
                        intent.putExtra("indice", indice);
                        intent.putExtra("couleur", couleur);
                        intent.putExtra("alpha", alpha);
                        intent.putExtra("numPage", numPage);
                        startActivity(intent);
                    } else if (ressourceVaruna instanceof SortieUniverselle) {
                        // A SortieUniverselle with no analogue type opens the basic detail screen
                        // only when the detail flag of commande is set. Any analogue type always
                        // opens TuileDetailsV2.
                        if (((SortieUniverselle) ressourceVaruna).getTypeAnalogique() == SortieUniverselle.TYPE_ANALOGIQUE_UNIV.AUCUN) {
                            // Fonction.getBits(commande, 13, 3) must equal exactly 1; any other
                            // value, including 0, leaves the long press without effect.
                            if (Fonction.getBits(commande, 13, 3) == 1) {
                                Log.i("V4_tuile", "On LONG touch");
                                Intent intent = new Intent(getActivity(), TuileDetails.class);
                                intent.putExtra("type", type);
                                intent.putExtra("indice", indice);
                                intent.putExtra("couleur", couleur);
                                intent.putExtra("alpha", alpha);
                                intent.putExtra("numPage", numPage);
                                intent.putExtra("commande", commande);
                                startActivity(intent);
                            }
                        } else {
                            Log.i("V4_tuile", "On LONG touch V2");
                            Intent intent = new Intent(getActivity(), TuileDetailsV2.class);
                            intent.putExtra("type", type);
                            intent.putExtra("indice", indice);
                            intent.putExtra("couleur", couleur);
                            intent.putExtra("alpha", alpha);
                            intent.putExtra("numPage", numPage);
                            intent.putExtra("commande", commande);
                            startActivity(intent);
                        }
                    } else if (ressourceVaruna instanceof SortieUniverselleB8R) {

                        // SortieUniverselleB8R opens its own screen without checking the detail
                        // flag.
                        Log.i("V4_tuile", "On LONG touch B8R");
                        Intent intent = new Intent(getActivity(), TuileDetailsV3_B8R.class);

                        intent.putExtra("type", type);
                        intent.putExtra("indice", indice);
                        intent.putExtra("couleur", couleur);
                        intent.putExtra("alpha", alpha);
                        intent.putExtra("numPage", numPage);
                        intent.putExtra("commande", commande);

                        startActivity(intent);

                    } else if (ressourceVaruna instanceof Gache) {
                        // Gache and Cumulus follow the same rule as a SortieUniverselle with no
                        // analogue type: the detail screen opens only when the detail flag of
                        // commande equals 1.
                        if (Fonction.getBits(commande, 13, 3) == 1) {
                            Log.i("V4_tuile", "On LONG touch GAHCE");
                            Intent intent = new Intent(getActivity(), TuileDetails.class);
                            intent.putExtra("type", type);
                            intent.putExtra("indice", indice);
                            intent.putExtra("couleur", couleur);
                            intent.putExtra("alpha", alpha);
                            intent.putExtra("numPage", numPage);
                            intent.putExtra("commande", commande);
                            startActivity(intent);
                        }
                    } else if (ressourceVaruna instanceof Cumulus) {
                        if (Fonction.getBits(commande, 13, 3) == 1) {
                            Log.i("V4_tuile", "On LONG touch cumlus");
                            Intent intent = new Intent(getActivity(), TuileDetails.class);
                            intent.putExtra("type", type);
                            intent.putExtra("indice", indice);
                            intent.putExtra("couleur", couleur);
                            intent.putExtra("alpha", alpha);
                            intent.putExtra("numPage", numPage);
                            intent.putExtra("commande", commande);
                            startActivity(intent);
                        }
                    } else {
                        // Any other resource class opens the generic detail screen without
                        // checking the detail flag.
                        Log.i("V4_tuile", "On LONG touch");
                        Intent intent = new Intent(getActivity(), TuileDetails.class);
                        intent.putExtra("type", type);
                        intent.putExtra("indice", indice);
                        intent.putExtra("couleur", couleur);
                        intent.putExtra("alpha", alpha);
                        intent.putExtra("numPage", numPage);
                        intent.putExtra("commande", commande);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Redraws the whole tile from the current resource state. The work is posted to the UI thread,
     * so callers on other threads can use it. Any exception, including one raised when getActivity
     * returns null after detach, is caught and only printed.
     */
    public void updateTuile() {

        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The resource is looked up again inside the runnable, so the drawing uses
                        // its state at the moment the UI thread runs it.
                        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type, indice);

                        if (ressourceVaruna != null) {

                            // The play icon is shown only on camera tiles.
                            if (ressourceVaruna instanceof CameraVaruna) {
                                if (image_play != null)
                                    image_play.setVisibility(View.VISIBLE);
                            } else {
                                if (image_play != null)
                                    image_play.setVisibility(View.INVISIBLE);
                            }


                            // A null name is shown literally as NULL, whatever the name size
                            // option.
                            if (ressourceVaruna.getName() == null) {
                                if (nom != null) {
                                    nom.setText("NULL");
                                }
                            } else {
                                if (nom != null) {
                                    int taille = getTailleNom();
                                    // GRAND and NORMAL set both the text size and the line height.
                                    // INVISIBLE only clears the text and keeps whatever size was
                                    // set before.
                                    switch (taille) {
                                        case GRAND:
                                            nom.setTextSize(18);
                                            ViewGroup.LayoutParams layoutParams = nom.getLayoutParams();
                                            // The 25sp line height is converted to pixels with the
                                            // screen metrics; for example, at a scaled density of
                                            // 2.0 it becomes 50 px.
                                            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, getResources().getDisplayMetrics());
                                            nom.setLayoutParams(layoutParams);
                                            nom.setText(ressourceVaruna.getName());
                                            break;
                                        case INVISIBLE:
                                            nom.setText("");
                                            break;
                                        case NORMAL:
                                        default:
                                            nom.setTextSize(14);
                                            layoutParams = nom.getLayoutParams();
                                            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 19, getResources().getDisplayMetrics());
                                            nom.setLayoutParams(layoutParams);
                                            nom.setText(ressourceVaruna.getName());
                                            break;
                                    }
                                }
                            }

                            // The alarm view's background is cast to AnimationDrawable without a
                            // check. The animation runs while the resource is in alarm; otherwise
                            // it is stopped and the view is hidden.
                            if (ressourceVaruna.isAlarme()) {
                                if (image_alarme != null) {
                                    image_alarme.setVisibility(View.VISIBLE);
                                    ((AnimationDrawable) image_alarme.getBackground()).start();
                                }
                            } else {
                                if (image_alarme != null)
                                    ((AnimationDrawable) image_alarme.getBackground()).stop();
                                if (image_alarme != null)
                                    image_alarme.setVisibility(View.INVISIBLE);
                            }


                            // A forced resource swaps the rounded background for its forced
                            // variant. Both branches then recolour the background with the tile
                            // colour and alpha, so only the shape resource differs between the two
                            // states.
                            if (ressourceVaruna.isForce()) {
                                if (layout != null) {
                                    layout.setBackgroundResource(R.drawable.corner_radius_forcage);

                                    int couleur = Fonction.getColor(getArguments().getInt("couleur"), getArguments().getInt("alpha"));

                                    // setBackgroundResource creates a new drawable, so the colour
                                    // must be applied after it. getCurrent returns the active
                                    // child of a container drawable, or the drawable itself, and
                                    // only these three drawable kinds are recoloured.
                                    Drawable currentDrawable = layout.getBackground().getCurrent();

                                    if (currentDrawable instanceof ShapeDrawable) {
                                        ((ShapeDrawable) currentDrawable).getPaint().setColor(couleur);
                                    } else if (currentDrawable instanceof GradientDrawable) {
                                        ((GradientDrawable) currentDrawable).setColor(couleur);
                                    } else if (currentDrawable instanceof ColorDrawable) {
                                        ((ColorDrawable) currentDrawable).setColor(couleur);
                                    }
                                }
                            }

                            else {
                                // Normal background: the same recolouring as in the forced branch,
                                // applied to the plain rounded shape.
                                int couleur = getArguments().getInt("couleur");
                                int alpha = getArguments().getInt("alpha");
                                if (layout != null) {
                                    layout.setBackgroundResource(R.drawable.corner_radius);
                                    Drawable currentDrawable = layout.getBackground().getCurrent();

                                    couleur = Fonction.getColor(couleur, alpha);

                                    if (currentDrawable instanceof ShapeDrawable) {
                                        ((ShapeDrawable) currentDrawable).getPaint().setColor(couleur);
                                    } else if (currentDrawable instanceof GradientDrawable) {
                                        ((GradientDrawable) currentDrawable).setColor(couleur);
                                    } else if (currentDrawable instanceof ColorDrawable) {
                                        ((ColorDrawable) currentDrawable).setColor(couleur);
                                    }
                                }
                            }

                            // The state image comes back either as a Bitmap or as a drawable
                            // resource id boxed in an Integer. Any other type fails the cast and
                            // is caught below.
                            if (image_cell != null) {
                                Object result = Fonction.decodeSampledBitmapFromResource(TYPE_IMAGE.ETAT, getResources(), ressourceVaruna, image_cell);
                                if (result instanceof Bitmap) {
                                    image_cell.setImageBitmap((Bitmap) result);
                                } else {
                                    image_cell.setImageResource((Integer) result);
                                }

                                // A state image that is an AnimationDrawable is started so the
                                // state animates.
                                if (image_cell.getDrawable() instanceof AnimationDrawable) {
                                    ((AnimationDrawable) image_cell.getDrawable()).start();
                                }
                            }
                            // The SEUILS, DELESTAGE, DETAIL1 and DETAIL2 images are replaced only
                            // when a Bitmap comes back. Any other result leaves the image from the
                            // previous draw in place.
                            if (image_seuil != null) {
                                Object result = Fonction.decodeSampledBitmapFromResource(TYPE_IMAGE.SEUILS, getResources(), ressourceVaruna, image_seuil);
                                if (result instanceof Bitmap)
                                    image_seuil.setImageBitmap((Bitmap) result);
                            }
                            if (image_delestage != null) {
                                Object result = Fonction.decodeSampledBitmapFromResource(TYPE_IMAGE.DELESTAGE, getResources(), ressourceVaruna, image_delestage);
                                if (result instanceof Bitmap)
                                    image_delestage.setImageBitmap((Bitmap) result);
                            }

                            if (image_detail1 != null) {
                                Object result = Fonction.decodeSampledBitmapFromResource(TYPE_IMAGE.DETAIL1, getResources(), ressourceVaruna, image_detail1);
                                if (result instanceof Bitmap) {
                                    image_detail1.setImageBitmap((Bitmap) result);
                                }
                            }
                            if (image_detail2 != null) {
                                Object result = Fonction.decodeSampledBitmapFromResource(TYPE_IMAGE.DETAIL2, getResources(), ressourceVaruna, image_detail2);
                                if (result instanceof Bitmap) {
                                    image_detail2.setImageBitmap((Bitmap) result);
                                }
                            }
                            // The status text follows the same size rules as the name and is
                            // formatted by the resource with the unit from the arguments.
                            if (statut != null) {
                                int taille = getTailleStatut();
                                switch (taille) {
                                    case GRAND:
                                        statut.setTextSize(18);
                                        ViewGroup.LayoutParams layoutParams = statut.getLayoutParams();
                                        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, getResources().getDisplayMetrics());
                                        statut.setLayoutParams(layoutParams);
                                        statut.setText(ressourceVaruna.getStatusInStringWithUnit(unit));
                                        break;
                                    case INVISIBLE:
                                        statut.setText("");
                                        break;
                                    case NORMAL:
                                    default:
                                        statut.setTextSize(14);
                                        layoutParams = statut.getLayoutParams();
                                        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 19, getResources().getDisplayMetrics());
                                        statut.setLayoutParams(layoutParams);
                                        statut.setText(ressourceVaruna.getStatusInStringWithUnit(unit));
                                        break;
                                }
                            }
                            // The progress bar is hidden after each redraw that reaches this
                            // point, whether or not a resource was found.
                            if (loading != null)
                                loading.setVisibility(View.GONE);


                        } else {
                            // Without a resource the tile is blanked: name and status are emptied
                            // and each image is replaced by the empty bitmap. The alarm,
                            // background and play icon keep their last state.
                            if (nom != null) nom.setText("");

                            if (image_cell != null) {
                                image_cell.setImageBitmap(Fonction.decodeSampledBitmapFromResourceVide(getResources()));
                            }
                            if (image_seuil != null) {
                                image_seuil.setImageBitmap(Fonction.decodeSampledBitmapFromResourceVide(getResources()));
                            }
                            if (image_delestage != null) {
                                image_delestage.setImageBitmap(Fonction.decodeSampledBitmapFromResourceVide(getResources()));
                            }

                            if (image_detail1 != null) {
                                image_detail1.setImageBitmap(Fonction.decodeSampledBitmapFromResourceVide(getResources()));
                            }
                            if (image_detail2 != null) {
                                image_detail2.setImageBitmap(Fonction.decodeSampledBitmapFromResourceVide(getResources()));
                            }

                            if (statut != null) {
                                statut.setText("");
                            }

                            if (loading != null)
                                loading.setVisibility(View.GONE);

                        }
                    } catch (Exception e) {
                        // An error inside the drawing is printed, and the rest of that redraw is
                        // skipped.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Observer callback from the resource. Integer arguments from a CameraVaruna drive the preview
     * views, a Boolean from any other observable toggles the progress bar, and anything else
     * causes a full redraw.
     */
    @Override
    public void update(Observable o, Object arg) {
        // A camera notification with a non-Integer argument, or with an Integer other than 0 to 3,
        // changes nothing.
        if (o instanceof CameraVaruna) {
            if (arg instanceof Integer) {
                // Stops when onDestroy has already cleared the views.
                if (image_play == null) return;
                // Camera player states notified by CameraVaruna
                switch ((int) arg) {
                    // 0 hides the preview and the progress bar and shows the play icon.
                    case 0:
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                surfaceView.setVisibility(View.INVISIBLE);
                                loading.setVisibility(View.INVISIBLE);
                                image_play.setVisibility(View.VISIBLE);
                            }
                        });
                        break;
                    // 2 leaves only the preview surface visible.
                    case 2:
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                surfaceView.setVisibility(View.VISIBLE);
                                loading.setVisibility(View.INVISIBLE);
                                image_play.setVisibility(View.INVISIBLE);
                            }
                        });
                        break;
                    // 1 shows the preview surface and the progress bar and hides the play icon.
                    case 1:
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                surfaceView.setVisibility(View.VISIBLE);
                                loading.setVisibility(View.VISIBLE);
                                image_play.setVisibility(View.INVISIBLE);
                            }
                        });
                        break;
                    // 3 hides all three views and puts the camera's imageJPEG drawable into the
                    // state image, read from the resource looked up again when the runnable runs.
                    case 3:
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                surfaceView.setVisibility(View.INVISIBLE);
                                loading.setVisibility(View.INVISIBLE);
                                image_play.setVisibility(View.INVISIBLE);

                                RessourceVaruna r = Fonction.getRessourceVaruna(type, indice);
                                if (r instanceof CameraVaruna)
                                    image_cell.setImageDrawable(((CameraVaruna) r).imageJPEG);
                            }
                        });
                        break;
                }
            }
        } else if (arg instanceof Boolean) {
            // true shows the progress bar and false hides it.
            if ((Boolean) arg) {
                loading.setVisibility(View.VISIBLE);
            } else {
                loading.setVisibility(View.INVISIBLE);
            }
        } else {
            // A full redraw happens only while all views are still bound, the same test as in
            // onResume.
            if (layout != null && nom != null && image_alarme != null && image_cell != null && image_seuil != null
                    && image_detail1 != null && image_detail2 != null && image_delestage != null && image_play != null && loading != null && statut != null) {
                updateTuile();
            }
        }
    }
}

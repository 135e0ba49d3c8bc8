/*
 * Fragment that draws one climate-zone tile, either in a GridLayout page or full size on a detail
 * screen, and keeps it in step with its resource. onCreateView reads placement, colour, command
 * and option bits from the arguments and builds the view. onResume looks the resource up by type
 * and indice, registers as its Observer, caches the child views and calls updateTuile. updateTuile
 * repaints the name, alarm animation, override background, output images, set-point and regulation
 * text and temperature on the UI thread. update either toggles the progress bar or repaints, and
 * short and long clicks use the command bits to act, warn, confirm or open ZoneDetails.
 */
package app.melroro.com.varuna4.classicMode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.classicMode.zoneDetails.ZoneDetails;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.ressources.alarme.Acquittement;
import app.melroro.com.varuna4.ressources.alarme.Clavier;
import app.melroro.com.varuna4.ressources.energie.ModeEnergie;
import app.melroro.com.varuna4.ressources.energie.Zone;
import app.melroro.com.varuna4.ressources.energie.tableau.TableauEnergie;

import java.util.Observable;
import java.util.Observer;

public class TuileEnergieV2 extends Fragment implements Observer {
    /**
     * Size codes returned by getTailleNom and getTailleStatut; the two methods map the raw field
     * values 1 and 2 to these codes in opposite order.
     */
    public final static int NORMAL = 0;
    public final static int GRAND = 1;
    public final static int INVISIBLE = 2;
    /**
     * Codes returned by getCommandable: act at once, refuse with a warning dialog, or ask for
     * confirmation first.
     */
    public final static int COMMANDABLE = 0;
    public final static int COMMANDABLE_NON = 1;
    public final static int COMMANDABLE_CONFIRMATION = 2;
    /**
     * Together with type, identifies the resource through Fonction.getRessourceVaruna; both are
     * set in onCreateView, and each lifecycle method looks the resource up again with them instead
     * of holding a reference.
     */
    public int indice;
    /**
     * Option field from the arguments: Fonction.getBits(option, 0, 2) gives the name size and
     * getBits(option, 2, 2) the status size.
     */
    public int option;
    public int type;
    /**
     * Command field read by getCommandable to choose how a click is handled, and passed to
     * actionClick and ZoneDetails; the 255 default is replaced from the arguments in onCreateView
     * before any listener exists.
     */
    public int commande = 255;
    public int numPage;
    /**
     * View references cached in onResume and nulled in onDestroy; updateTuile and update test
     * several of them for null because notifications can arrive while they are unset.
     */
    ConstraintLayout layout;
    TextView nomRessource;
    TextView regulation;
    TextView tempActuelle;
    TextView uniteTemp;
    ImageView image_alarme;
    ImageView image_chauffage;
    ImageView image_clim;
    /**
     * Column span from the "width" argument, also used to compute the cell's pixel width.
     */
    public int width;
    ImageView image_chauffage_delestage;
    ImageView image_clim_delestage;
    ProgressBar loading;
    /**
     * Template bits from "templateIndice": bit 13 hides the output images, bit 14 the regulation
     * state and bit 15 the set point; also forwarded to ZoneDetails.
     */
    public int template;
    /**
     * Unit code handed to the Zone formatters for set point, temperature and unit symbol.
     */
    public int unite;

    public TuileEnergieV2() {
        super();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops repaints while the tile is off screen; onResume registers again.
        RessourceVaruna r = Fonction.getRessourceVaruna(this.type, this.indice);
        if (r != null) {
            r.deleteObserver(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens before the views are fetched, so a notification can come while view
        // fields are still null; update checks them before repainting.
        RessourceVaruna r = Fonction.getRessourceVaruna(this.type, this.indice);
        if (r != null) {
            r.addObserver(this);
        }
        // Views are fetched again on each resume because onDestroy clears the fields.
        View view = getView();
        layout = view.findViewById(R.id.tuilb_layout);
        nomRessource = view.findViewById(R.id.nomRessource_v2);
        regulation = view.findViewById(R.id.regulation_v2);
        tempActuelle = view.findViewById(R.id.tempActuelle_v2);
        uniteTemp = view.findViewById(R.id.uniteTemp_v2);
        image_alarme = view.findViewById(R.id.image_alarme_v2);
        image_chauffage = view.findViewById(R.id.image_chauffage_v2);
        image_chauffage_delestage = view.findViewById(R.id.image_chauffage_delestage_v2);
        image_clim = view.findViewById(R.id.image_clim_v2);
        image_clim_delestage = view.findViewById(R.id.image_clim_delestage_v2);
        loading = view.findViewById(R.id.progressBar);
        // Repaints only when every view was found, since updateTuile dereferences several views
        // without checks.
        if (layout != null && nomRessource != null && image_alarme != null && image_chauffage != null && image_chauffage_delestage != null && image_clim != null && image_clim_delestage != null && regulation != null
                && tempActuelle != null && loading != null && uniteTemp != null) {
            updateTuile();
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the observer before the view hierarchy is released so a later notification does
        // not repaint detached views.
        RessourceVaruna r = Fonction.getRessourceVaruna(this.type, this.indice);
        if (r != null) {
            r.deleteObserver(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Drops every view reference and empties the bitmaps updateTuile placed in the ImageViews,
        // then removes the observer once more; Observable.deleteObserver ignores an observer that
        // is not registered.
        layout = null;
        nomRessource = null;
        regulation = null;
        tempActuelle = null;
        uniteTemp = null;
        if (image_alarme != null) {
            image_alarme.setImageBitmap(null);
            image_alarme = null;
        }
        if (image_chauffage != null) {
            image_chauffage.setImageBitmap(null);
            image_chauffage = null;
        }
        if (image_chauffage_delestage != null) {
            image_chauffage_delestage.setImageBitmap(null);
            image_chauffage_delestage = null;
        }
        if (image_clim != null) {
            image_clim.setImageBitmap(null);
            image_clim = null;
        }
        if (image_clim_delestage != null) {
            image_clim_delestage.setImageBitmap(null);
            image_clim_delestage = null;
        }
        loading = null;
        RessourceVaruna r = Fonction.getRessourceVaruna(this.type, this.indice);
        if (r != null) {
            r.deleteObserver(this);
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Without arguments no view is created and the tile shows nothing.
        if (getArguments() == null) {
            return null;
        }
        int x = getArguments().getInt("x");
        int y = getArguments().getInt("y");
        int height = getArguments().getInt("height");
        width = getArguments().getInt("width");
        int taille = getArguments().getInt("taille");
        final int couleur = getArguments().getInt("couleur");
        final int alpha = getArguments().getInt("alpha");
        final int type = getArguments().getInt("type");
        final int indice = getArguments().getInt("indice");
        final int numPage = getArguments().getInt("numPage");
        final int indiceTuile = getArguments().getInt("indiceTuile");
        // Bundle.getInt returns 0 for a missing key, so an absent "commande" yields COMMANDABLE,
        // not the field default 255.
        commande = getArguments().getInt("commande");
        option = getArguments().getInt("option");
        template = getArguments().getInt("templateIndice");
        unite = getArguments().getInt("unit");
        this.type = type;
        this.indice = indice;
        final boolean isDetails = getArguments().getBoolean("isDetail");
        final View tuilb_layout = inflater.inflate(R.layout.tuile_energie_v2,
                container, false);
        Fonction.getRessourceVaruna(type, indice);
        // Detail mode fills its parent and gets no click listeners; grid mode places the tile in a
        // GridLayout cell and wires both clicks.
        if (isDetails) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tuilb_layout.setLayoutParams(layoutParams);
            tuilb_layout.setBackgroundColor(Fonction.getColor(couleur, alpha));
        } else {
            // Rows start at y and span height rows; columns start at x and span width columns.
            GridLayout.Spec rowSpec = GridLayout.spec(y, height);
            GridLayout.Spec columnSpec = GridLayout.spec(x, width);

            // Create a param.
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(rowSpec, columnSpec);
            // Covers the spanned cells plus the 4 px gaps between them, matching the 2 px margin
            // on each side of neighbouring tiles; taille 100 and width 2 gives 100*2 + 1*4 = 204.
            lp.width = taille * width + (width - 1) * 4;
            lp.height = taille * height + (height - 1) * 4;
            lp.setMargins(2, 2, 2, 2);

            tuilb_layout.setLayoutParams(lp);
            tuilb_layout.setBackgroundColor(Fonction.getColor(couleur, alpha));
            {
                // The lambdas capture the argument values as read at creation, including the local
                // commande and numPage.
                tuilb_layout.setOnClickListener(view -> onClickCourt(type, indice, alpha, couleur, numPage, commande, indiceTuile));
                // Returning true consumes the long press so the short-click listener does not also
                // fire.
                tuilb_layout.setOnLongClickListener(view -> {
                    longClick(type, indice, alpha, couleur, numPage, commande, indiceTuile);
                    return true;
                });
            }
        }
        return tuilb_layout;
    }


    /**
     * Posted to the UI thread; only "Oui" runs actionClick, using the current commande field, and
     * "Annuler" just closes the dialog.
     */
    public void showMessageConfirmation(final Activity ctrl, final RessourceVaruna r) {
        ctrl.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(ctrl)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Confirmation")
                        .setMessage("Confirmez-vous l'action ?")
                        .setPositiveButton("Oui", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                r.actionClick(ctrl, commande);
                            }
                        })
                        .setNegativeButton("Annuler", null).show();
            }
        });
    }

    /**
     * Shown for COMMANDABLE_NON on a short click; it performs no action.
     */
    public void showMessageAvertissement(final Activity ctrl, final RessourceVaruna r) {
        ctrl.runOnUiThread(new Runnable() {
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
     * Does nothing unless the resource exists and isCanCommandable is true.
     */
    private void onClickCourt(int type, int indice, int alpha, int couleur, int numPage, int commande, int indiceTuile) {
        RessourceVaruna r = Fonction.getRessourceVaruna(type, indice);
        if (r != null && r.isCanCommandable()) {
            // These resource kinds are never acted on directly by a short click; they take the
            // long-click path, which may open the detail screen.
            if (r instanceof Zone || r instanceof Clavier || r instanceof ModeEnergie || r instanceof TableauEnergie) {
                longClick(type, indice, alpha, couleur, numPage, commande, indiceTuile);
            } else {
                // Any other resource follows the command mode: act, warn, or confirm.
                switch (getCommandable()) {
                    case COMMANDABLE:
                        Log.i("V4_tuile","On click");
                        r.actionClick(getActivity(), commande);
                        break;
                    /**
                     * Avertissement
                     */
                    case COMMANDABLE_NON:
                        showMessageAvertissement(getActivity(), r);
                        break;
                    /**
                     * DEMANDER CONFIRMATION
                     */
                    case COMMANDABLE_CONFIRMATION:
                        // An Acquittement skips the confirmation dialog and acts at once.
                        if (r instanceof Acquittement) {
                            r.actionClick(getActivity(), commande);
                        } else {
                            showMessageConfirmation(getActivity(), r);
                        }
                        break;
                }
            }

        }
    }

    public int getCommandable() {
        // Values 0, 1 and 2 map to the three modes; any other value falls back to COMMANDABLE.
        switch (Fonction.getBits(commande, 0, 2)) {
            case 0:
                return COMMANDABLE;
            case 1:
                return COMMANDABLE_NON;
            case 2:
                return COMMANDABLE_CONFIRMATION;
            default:
                return COMMANDABLE;
        }
    }

    public int getTailleNom() {
        // Raw 1 hides the name and 2 enlarges it; any value outside 0..2 gives NORMAL.
        switch (Fonction.getBits(option, 0, 2)) {
            case 0:
                return NORMAL;
            case 1:
                return INVISIBLE;
            case 2:
                return GRAND;
            default:
                return NORMAL;
        }
    }

    public int getTailleStatut() {
        // Here raw 1 enlarges and 2 hides, the reverse of getTailleNom.
        switch (Fonction.getBits(option, 2, 2)) {
            case 0:
                return NORMAL;
            case 1:
                return GRAND;
            case 2:
                return INVISIBLE;
            default:
                return NORMAL;
        }
    }

    /**
     * Requires both isCanCommandableWithDetails and isCanCommandable; under COMMANDABLE_NON the
     * long press is ignored silently, without the warning a short click shows.
     */
    private void longClick(int type, int indice, int alpha, int couleur, int numPage, int commande, int indiceTuile) {
        RessourceVaruna r = Fonction.getRessourceVaruna(type, indice);
        Log.i("Debug", "longClick: " + (r != null ? r.getClass() : null));

        if (r != null && r.isCanCommandableWithDetails() && r.isCanCommandable()) {
            switch (getCommandable()) {
                /**
                 * Avertissement
                 */
                case COMMANDABLE_NON:
                    break;
                default:
                    Log.i("V4_tuile","Longclick");
                    // Only resources reporting details open ZoneDetails, which receives everything
                    // needed to rebuild the same tile: type, indice, colour, alpha, page, command,
                    // tile index and template.
                    if (r.withDetails()) {
                        Log.i("V4_tuile","On LONG touch");
                        Intent intent = new Intent(getActivity(), ZoneDetails.class);
                        intent.putExtra("type", type);
                        intent.putExtra("indice", indice);
                        intent.putExtra("couleur", couleur);
                        intent.putExtra("alpha", alpha);
                        intent.putExtra("numPage", numPage);
                        intent.putExtra("commande", commande);
                        intent.putExtra("indiceTuile", indiceTuile);
                        intent.putExtra("templateIndice", template);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    public int getOptionTemplate() {
        return template;
    }

    public int getUnit() {
        return unite;
    }

    /**
     * True when template bit 15 is set, which hides the set point in updateTuile.
     */
    private boolean isMasquerConsigne() {
        return (Fonction.getBit(getOptionTemplate(), 15));
    }

    private boolean isMasquerRegulation() {
        return (Fonction.getBit(getOptionTemplate(), 14));
    }

    private boolean isMasquerSortieChauffClim() {
        return (Fonction.getBit(getOptionTemplate(), 13));
    }

    /**
     * getActivity is null once the fragment is detached; the outer catch absorbs the resulting
     * exception, so a late notification is dropped.
     */
    public void updateTuile() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A resource that is not a Zone throws at this cast; the inner catch
                        // prints it and the tile keeps its previous content.
                        Zone z = (Zone) Fonction.getRessourceVaruna(type, indice);
                        if (z != null) {
                            // A zone without a name shows the literal text NULL.
                            if (z.getName() == null) {
                                if (nomRessource != null) {
                                    nomRessource.setText("NULL");
                                }
                            } else {

                                if (nomRessource != null) {
                                    // NORMAL and GRAND set the same text; only INVISIBLE blanks
                                    // the name.
                                    switch (getTailleNom()) {
                                        case NORMAL:
                                            nomRessource.setText(z.getName());
                                            break;
                                        case GRAND:
                                            nomRessource.setText(z.getName());
                                            break;

                                        case INVISIBLE:
                                            nomRessource.setText("");
                                            break;
                                    }
                                }
                            }

                            // The alarm icon's background must be an AnimationDrawable; it runs
                            // while the zone is in alarm and is stopped and hidden otherwise.
                            if (z.isAlarme()) {
                                if (image_alarme != null) {
                                    image_alarme.setVisibility(View.VISIBLE);
                                    ((AnimationDrawable) image_alarme.getBackground()).start();
                                }
                            } else {
                                if (image_alarme != null) {
                                    ((AnimationDrawable) image_alarme.getBackground()).stop();
                                    image_alarme.setVisibility(View.INVISIBLE);
                                }
                            }
                            // An override swaps in a different rounded background; the tile colour
                            // is then reapplied to the drawable's current state because
                            // setBackgroundResource replaces the plain colour set in onCreateView.
                            if (z.isDerogation()) {
                                if (layout != null) {
                                    layout.setBackgroundResource(R.drawable.corner_radius_forcage);
                                    int alpha = getArguments().getInt("alpha");
                                    int couleur = getArguments().getInt("couleur");
                                    Drawable unwrappedDrawable = layout.getBackground().getCurrent();
                                    int couleurTuile = Fonction.getColor(couleur, alpha);
                                    // Only shape, gradient and colour drawables are recoloured;
                                    // any other kind keeps the colour defined in the resource.
                                    if (unwrappedDrawable instanceof ShapeDrawable) {
                                        ((ShapeDrawable) unwrappedDrawable).getPaint().setColor(couleurTuile);
                                    } else if (unwrappedDrawable instanceof GradientDrawable) {
                                        ((GradientDrawable) unwrappedDrawable).setColor(couleurTuile);
                                    } else if (unwrappedDrawable instanceof ColorDrawable) {
                                        ((ColorDrawable) unwrappedDrawable).setColor(couleurTuile);
                                    }
                                }
                            } else {
                                // Colour and alpha are read from the arguments on every repaint,
                                // so the tile keeps the colour it was created with.
                                int couleur = getArguments().getInt("couleur");
                                int alpha = getArguments().getInt("alpha");

                                if (layout != null) {
                                    layout.setBackgroundResource(R.drawable.corner_radius);
                                    Drawable unwrappedDrawable = layout.getBackground().getCurrent();
                                    int couleurTuile = Fonction.getColor(couleur, alpha);
                                    if (unwrappedDrawable instanceof ShapeDrawable) {
                                        ((ShapeDrawable) unwrappedDrawable).getPaint().setColor(couleurTuile);
                                    } else if (unwrappedDrawable instanceof GradientDrawable) {
                                        ((GradientDrawable) unwrappedDrawable).setColor(couleurTuile);
                                    } else if (unwrappedDrawable instanceof ColorDrawable) {
                                        ((ColorDrawable) unwrappedDrawable).setColor(couleurTuile);
                                    }
                                }
                            }
                            // Template bit 13 puts the empty bitmap in all four output images;
                            // otherwise each is decoded from the zone's image id. These four views
                            // are used without null checks.
                            if (isMasquerSortieChauffClim()) {
                                image_chauffage.setImageBitmap(Fonction.decodeSampledBitmapFromResourceVide(getResources()));
                                image_chauffage_delestage.setImageBitmap(Fonction.decodeSampledBitmapFromResourceVide(getResources()));
                                image_clim.setImageBitmap(Fonction.decodeSampledBitmapFromResourceVide(getResources()));
                                image_clim_delestage.setImageBitmap(Fonction.decodeSampledBitmapFromResourceVide(getResources()));
                            } else {
                                image_chauffage.setImageBitmap(Fonction.decodeSampledBitmapFromID(getResources(), z.getImageSortieChauff()));
                                image_clim.setImageBitmap(Fonction.decodeSampledBitmapFromID(getResources(), z.getImageSortieClim()));
                                image_chauffage_delestage.setImageBitmap(Fonction.decodeSampledBitmapFromID(getResources(), z.getImageDelesteSortieChauff()));
                                image_clim_delestage.setImageBitmap(Fonction.decodeSampledBitmapFromID(getResources(), z.getImageDelesteSortieClim()));
                            }
                            // Bits 15 and 14 select one of four texts; with both clear the set
                            // point and the regulation state are joined as "set point / state".
                            if (isMasquerConsigne() && isMasquerRegulation()) {
                                regulation.setText("");
                            } else if (!isMasquerConsigne() && isMasquerRegulation()) {
                                regulation.setText(z.getConsigneInStringWithUnit(getUnit()));
                            } else if (isMasquerConsigne() && !isMasquerRegulation()) {
                                regulation.setText(z.getEtatRegulationInString());
                            } else {
                                String text = z.getConsigneInStringWithUnit(getUnit()) + " / " + z.getEtatRegulationInString();
                                regulation.setText(text);
                            }
                            // The value and its unit symbol go in separate views, both formatted
                            // for getUnit.
                            tempActuelle.setText(z.getTempActuelleInStringWithUnitwithoutUnitString(getUnit()));
                            uniteTemp.setText(z.getSymbole(getUnit()));
                            // The progress bar is hidden once data is shown.
                            if (loading != null) {
                                loading.setVisibility(View.GONE);
                            }
                        } else {
                            // With no resource found, each view is emptied or given the empty
                            // bitmap, each guarded by a null check.
                            if (nomRessource != null) {
                                nomRessource.setText("");
                            }

                            if (image_alarme != null) {
                                image_alarme.setImageBitmap(Fonction.decodeSampledBitmapFromResourceVide(getResources()));
                            }
                            if (image_chauffage != null) {
                                image_chauffage.setImageBitmap(Fonction.decodeSampledBitmapFromResourceVide(getResources()));
                            }
                            if (image_chauffage_delestage != null) {
                                image_chauffage_delestage.setImageBitmap(Fonction.decodeSampledBitmapFromResourceVide(getResources()));
                            }
                            if (image_clim != null) {
                                image_clim.setImageBitmap(Fonction.decodeSampledBitmapFromResourceVide(getResources()));
                            }
                            if (image_clim_delestage != null) {
                                image_clim_delestage.setImageBitmap(Fonction.decodeSampledBitmapFromResourceVide(getResources()));
                            }
                            if (regulation != null) {
                                regulation.setText("");
                            }
                            if (tempActuelle != null) {
                                tempActuelle.setText("");
                            }
                            if (uniteTemp != null) {
                                uniteTemp.setText("");
                            }

                            if (loading != null) {
                                loading.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // A Boolean argument only shows (true) or hides (false) the progress bar; any other
        // notification repaints, but only when every view is cached.
        if (arg instanceof Boolean) {
            if ((Boolean) arg) {
                loading.setVisibility(View.VISIBLE);
            } else {
                loading.setVisibility(View.INVISIBLE);
            }
        } else if (layout != null && nomRessource != null && regulation != null && tempActuelle != null
                && uniteTemp != null && image_alarme != null && image_chauffage != null
                && image_chauffage_delestage != null && image_clim != null && image_clim_delestage != null
                && loading != null) {
            updateTuile();
        }
    }
}

/*
 * Shows the variation setting of one resource as a seek bar, a percent label and a tile image. The
 * resource is found through Fonction.getRessourceVaruna from the type and indice arguments.
 * onCreateView registers this fragment as an Observer of the resource and, when it is a
 * SortieUniverselle, fills the bar from getVariation and draws the tile. Releasing the bar writes
 * the new value back with setVariation, and resource notifications refresh the bar, label and tile
 * on the UI thread. Registration is added in onCreateView and onResume and removed in onPause,
 * onDestroyView and onDestroy.
 */
package app.melroro.com.varuna4.classicMode.tuileDetails;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.classicMode.TYPE_IMAGE;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.ressources.automatisme.SortieUniverselle;
import app.melroro.com.varuna4.ressources.system.CameraVaruna;

import java.util.Observable;
import java.util.Observer;

public class ChangeVariation extends Fragment implements Observer {

    ImageView image_cell;
    TextView current_value;
    SeekBar seek;
    RessourceVaruna ressourceVaruna;
    /**
     * commande starts at 0xFF, but onCreateView overwrites it with the "commande" argument, which
     * Bundle.getInt returns as 0 when the key is absent.
     */
    public int width,commande=0xFF;
    /**
     * type and indice together select the resource, and each lifecycle callback repeats the lookup
     * with them instead of using the ressourceVaruna field.
     */
    public int type;
    public int indice;
    public int option;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-registers after onPause removed the observer; java.util.Observable.addObserver skips
        // an observer already present, so the earlier registration in onCreateView does not double
        // notifications.
        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type,indice);
        if (ressourceVaruna != null) {
            ressourceVaruna.addObserver(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Without arguments no view is inflated and the fragment shows nothing.
        if (getArguments() == null) {
            return null;
        }

        // Only width, type, indice, commande and option are stored from the arguments; the other
        // reads keep no value.
        getArguments().getInt("x");
        getArguments().getInt("y");
        getArguments().getInt("height");
        width = getArguments().getInt("width");
        getArguments().getInt("taille");
        getArguments().getInt("couleur");
        getArguments().getInt("alpha");
        type = getArguments().getInt("type");
        indice = getArguments().getInt("indice");

        commande = getArguments().getInt("commande");
        option = getArguments().getInt("option");
        getArguments().getBoolean("isDetail");

        View v = inflater.inflate(R.layout.change_variation,container,false);

        try {

            ressourceVaruna = Fonction.getRessourceVaruna(type,indice);
            if (ressourceVaruna != null) { ressourceVaruna.addObserver(this); }

            seek = v.findViewById(R.id.seek_variation);

            current_value = v.findViewById(R.id.variation_current_value);
            image_cell = v.findViewById(R.id.image_cell);

            // The bar and tile are filled only for a SortieUniverselle; any other resource leaves
            // the bar at its layout default.
            if (ressourceVaruna instanceof SortieUniverselle) {
                seek.setProgress(((SortieUniverselle)ressourceVaruna).getVariation());
                current_value.setText(seek.getProgress()+" %");

                updateTuile();
            }

            seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label follows the thumb during a drag, but the resource is written only
                    // when the touch ends.
                    current_value.setText(progress+" %");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (ressourceVaruna instanceof SortieUniverselle) {
                        // Scales the 0–100 progress to 0–4000, multiplying before dividing so
                        // integer division keeps precision: progress 25 gives 100000, then 1000.
                        int variation = seekBar.getProgress()*4000/100;
                        ((SortieUniverselle)ressourceVaruna).setVariation(variation);
                    }
                }
            });
        }
        catch (Exception e) {
            // On any failure the references are cleared, but the inflated view is still returned.
            ressourceVaruna= null;
            seek = null;
            current_value = null;
        }
        return(v);
    }

    @Override
    public void onPause() {
        super.onPause();

        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type,indice);
        if (ressourceVaruna != null) {
            ressourceVaruna.deleteObserver(this);
        }
    }

    @Override
    public void onDestroyView() {

        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type,indice);
        if (ressourceVaruna != null) {
            ressourceVaruna.deleteObserver(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type,indice);
        if (ressourceVaruna != null) {
            ressourceVaruna.deleteObserver(this);
        }
        super.onDestroy();
    }

    /** appelé à chaque changement ressourceVaruna varuna */
    @Override
    public void update(Observable observable, Object o) {
        // Notifications from a CameraVaruna, or whose argument is a Boolean, are ignored.
        if ((observable instanceof CameraVaruna) || (o instanceof Boolean)) {}
        else {
            // Observable notifies on the caller's thread, so the views are touched only inside
            // runOnUiThread.
            getActivity().runOnUiThread(new Runnable() { public void run() {

                if (ressourceVaruna instanceof SortieUniverselle) {
                    seek.setProgress(((SortieUniverselle) ressourceVaruna).getVariation());
                    current_value.setText(seek.getProgress() + " %");

                    updateTuile();
                }
            }});
        }
    }

    /**
     * Asks Fonction for the tile's ETAT image sized for image_cell, and gets back either a Bitmap
     * or an int drawable id; it does nothing while image_cell is null.
     */
    public void updateTuile() {
        if (image_cell != null) {
            Object ressource = Fonction.decodeSampledBitmapFromResource(TYPE_IMAGE.ETAT,getResources(),ressourceVaruna,image_cell);

            if ((ressource instanceof Bitmap)) {
                image_cell.setImageBitmap((Bitmap) ressource);
            }
            else {
                image_cell.setImageResource((int) ressource);
            }

            // Démarrer l'animation
            if (image_cell.getDrawable() instanceof AnimationDrawable) {
                // A frame animation does not play until started, so an AnimationDrawable result is
                // started here.
                AnimationDrawable frameAnimation = (AnimationDrawable) image_cell.getDrawable();
                frameAnimation.start();
            }
        }
    }
}

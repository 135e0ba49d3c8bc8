/*
 * Lets the user edit the colour and opacity of the SortieUniverselle output that
 * Fonction.getRessourceVaruna returns for the type and indice arguments. onCreateView wires a
 * ColorPicker and an alpha SeekBar. Every colour change is sent at once as RGB, while opacity is
 * sent only when the finger is lifted. The fragment also observes the resource: any notification
 * that does not come from a CameraVaruna and does not carry a Boolean redraws the state and detail
 * tile images on the UI thread and resyncs the alpha bar. Observation is added in onCreateView and
 * onResume and removed in onPause, onDestroyView and onDestroy.
 */
package app.melroro.com.varuna4.classicMode.tuileDetails;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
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

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.ValueBar;

import java.util.Observable;
import java.util.Observer;

public class ChangeRVB extends Fragment implements Observer {

    ImageView image_cell,image_detail1;
    public int type;
    public int indice;
    public int width;
    /**
     * onCreateView overwrites this from the "commande" argument, and Bundle.getInt gives 0 for a
     * missing key, so this initial value only remains when the arguments are null.
     */
    public int commande = 0b0000000011111111;
    public int option;

    ColorPicker picker;
    ValueBar valueBar;
    SeekBar alphaBar;
    TextView valueCurrent;
    SortieUniverselle ressourceVaruna;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is repeated here because onPause removes the observer.
        RessourceVaruna ressource = Fonction.getRessourceVaruna(this.type,this.indice);

        if(ressource != null) {
            ressource.addObserver(this);
        }

        // The tile views are fetched again and the tile is redrawn only when both exist.
        View vieww = getView();
        this.image_cell = (ImageView) vieww.findViewById(R.id.image_cell);
        this.image_detail1 = (ImageView)vieww.findViewById(R.id.image_detail1);

        if(this.image_cell != null && this.image_detail1 != null) {
            this.updateTuile();
        }

    }

    /**
     * Runs at creation and after each tile redraw, so the bar and the label follow alpha changes
     * made elsewhere.
     */
    private void updateAlpha() {
        int alpha = ressourceVaruna.getAlpha();
        updatetext(alpha);
        alphaBar.setProgress(alpha);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);

        if(getArguments() == null) {
            return  null;
        }

        int x = getArguments().getInt("x");
        int y = getArguments().getInt("y");
        int h = getArguments().getInt("height");
        this.width = getArguments().getInt("width");
        int taille = getArguments().getInt("taille");
        int color = getArguments().getInt("couleur");
        int alpha = getArguments().getInt("alpha");
        this.type = getArguments().getInt("type");
        this.indice = getArguments().getInt("indice");
        this.commande = getArguments().getInt("commande");
        this.option = getArguments().getInt("option");
        boolean isDetail = getArguments().getBoolean("isDetail");

        View vieww = inflater.inflate(R.layout.change_rvb, container, false);

        try {


            this.ressourceVaruna = (SortieUniverselle)Fonction.getRessourceVaruna(this.type,this.indice);

            if(this.ressourceVaruna != null) {
                this.ressourceVaruna.addObserver(this);
            }

            this.image_cell = (ImageView) vieww.findViewById(R.id.image_cell);
            this.image_detail1 = (ImageView)vieww.findViewById(R.id.image_detail1);

            picker = (ColorPicker)vieww.findViewById(R.id.picker);
            valueBar = (ValueBar) vieww.findViewById(R.id.valuebar);
            alphaBar = (SeekBar)vieww.findViewById(R.id.alpha_bar);
            valueCurrent = (TextView)vieww.findViewById(R.id.currentValue);


            picker.addValueBar(valueBar);
            picker.setShowOldCenterColor(false);
            // The picker starts from the resource's current colour; the change listener is
            // attached only afterwards, so this initial setColor sends nothing back.
            picker.setColor(ressourceVaruna.getColor());

            updateAlpha();

            picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
                @Override
                public void onColorChanged(int color) {
                    Log.i("V4_RGB","Envoi RVB");
                    // The picker reports an ARGB int. Masking keeps only the RGB bytes, so
                    // 0xFF3366CC becomes 0x003366CC, because opacity travels separately through
                    // the alpha bar.
                    ressourceVaruna.setRVBwithColor(color & 0x00FFFFFF);
                }
            });

            alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    // Opacity is sent once per drag, on release. onProgressChanged is empty, so
                    // the percentage label also changes only on release.
                    int alpha = seekBar.getProgress();
                    ressourceVaruna.setAlpha(alpha);
                    updatetext(alpha);
                }
            });

        } catch (Exception e) {
            // After any failure in the wiring the controls are nulled. updatetext and updateTuile
            // check for null and skip their work, and the inflated view is still returned.
            this.ressourceVaruna = null;
            this.picker = null;
            this.valueBar = null;
            alphaBar = null;
            valueCurrent = null;
        }

        return vieww;

    }

    private void updatetext(int alpha) {
        if(this.valueCurrent != null) {
            // Truncates to a whole percentage: 128 gives 128/255*100 = 50.19, shown as "50 %", and
            // 254 gives 99.6, shown as "99 %".
            this.valueCurrent.setText(""+(int)((((float)alpha) / 255.0f) * 100f)+" %");
        }
    }

    @Override
    public void update(Observable observable, Object data) {

        if ( !(observable instanceof CameraVaruna) && !(data instanceof Boolean) ) {
            if(image_cell != null && image_detail1 != null) {
                updateTuile();
            }
        }
    }

    public void updateTuile() {
        try {
            // Notifications can arrive on whichever thread notified the resource, so the drawing
            // is posted to the UI thread. The outer catch handles getActivity() returning null
            // once the fragment is detached.
            this.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        if(ressourceVaruna == null) {
                            return;
                        }

                        //Etat
                        if(image_cell != null) {
                            // For the state image Fonction returns either a decoded Bitmap or an
                            // int drawable id. When the id resolves to an AnimationDrawable it is
                            // started so that it plays.
                            Object image = Fonction.decodeSampledBitmapFromResource(TYPE_IMAGE.ETAT,getResources(),ressourceVaruna,image_cell);
                            if(image instanceof Bitmap) {
                                image_cell.setImageBitmap((Bitmap)image);
                            } else {
                                image_cell.setImageResource((int)image);
                            }
                            if (image_cell.getDrawable() instanceof AnimationDrawable) {
                                AnimationDrawable animation = (AnimationDrawable) image_cell.getDrawable();
                                animation.start();
                            }
                        }

                        ///Detail1
                        if(image_detail1 != null) {
                            // Unlike the state image, the detail image changes only when a Bitmap
                            // comes back; any other result keeps the previous picture.
                            Object image = Fonction.decodeSampledBitmapFromResource(TYPE_IMAGE.DETAIL1,getResources(),ressourceVaruna,image_detail1);
                            if(image instanceof Bitmap) {
                                image_detail1.setImageBitmap((Bitmap)image);
                            }
                        }
                        updateAlpha();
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
    public void onPause() {
        super.onPause();

        RessourceVaruna ressource = Fonction.getRessourceVaruna(this.type,this.indice);

        if(ressource != null) {
            ressource.deleteObserver(this);
        }

        // A camera resource also releases its player when the fragment pauses.
        if(ressource instanceof  CameraVaruna) {
            CameraVaruna cam = (CameraVaruna)ressource;
            if(cam != null) {
                cam.releasePlayer();
            }
        }

    }

    @Override
    public void onDestroyView() {
        RessourceVaruna ressource = Fonction.getRessourceVaruna(this.type,this.indice);

        if(ressource != null) {

            ressource.deleteObserver(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        // Dropping the image views makes any later update call skip redrawing.
        if(this.image_cell != null) {
            this.image_cell.setImageBitmap(null);
            this.image_cell = null;
        }

        if(this.image_detail1 != null) {
            this.image_detail1.setImageBitmap(null);
            this.image_detail1 = null;
        }

        RessourceVaruna ressource = Fonction.getRessourceVaruna(this.type,this.indice);

        if(ressource != null) {
            ressource.deleteObserver(this);
        }

        super.onDestroy();

    }
}

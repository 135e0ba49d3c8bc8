/*
 * Shows an output's position as a background image with a cropped overlay, plus a slider level,
 * all bound to the SortieUniverselle for the type and indice arguments. Dragging on the background
 * maps the touch height to a fraction and crops the overlay to match. On release it sends the
 * percentage through pourcentageChanged, and releasing the slider sends its level through
 * lamelleChanged. The slider level also picks which of four overlay drawables is cropped.
 * Notifications that do not come from a CameraVaruna and do not carry a Boolean rerun initAppear
 * on the UI thread, which redraws everything from the resource's stored values.
 */
package app.melroro.com.varuna4.classicMode.tuileDetails;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.ressources.automatisme.SortieUniverselle;
import app.melroro.com.varuna4.ressources.system.CameraVaruna;

import java.util.Observable;
import java.util.Observer;

public class ChangeStore extends Fragment implements Observer {


    public int type;
    public int indice;
    public int commande;

    SortieUniverselle sortie;

    ImageView volet,volet_fond;
    RelativeLayout voletLayout;
    RelativeLayout boutonFLayout;
    TextView lab_pourcentage, labStore;
    DelegateVolet delegate;
    SeekBar slider;
    View vieww;
    /**
     * The scaled overlay last built by rognerWithPourcent; the shown image is always a crop of it.
     */
    Bitmap source_reelle;

    @Override
    public void onResume() {
        super.onResume();
        RessourceVaruna ressource = Fonction.getRessourceVaruna(this.type,this.indice);

        if(ressource != null) {
            ressource.addObserver(this);
        }

    }

    public Bitmap imageWithImage(int id,int largeur,int hauteur) {
        return Fonction.decodeSampledBitmapFromIDWithSize(getResources(),id,largeur,hauteur);
    }

    public void updateLabel() {
        if(slider != null && labStore != null) {
            int pourcent = slider.getProgress();
            labStore.setText(Fonction.getStringForUnsignedInt(pourcent,"%"));
        }
    }

    /* Appellé lorsque l'affichage doit etre initialisé */
    public void initAppear() {

            // Requires sortie to be set. onCreateView runs it only once the view is laid out and
            // only while sortie is set.
            if(sortie.isForce()) {
                // A forced output gets the forcage background; resource id 0 removes the
                // background otherwise.
                if(voletLayout != null) { voletLayout.setBackgroundResource(R.drawable.forcage); }
            } else {
              if(voletLayout != null) { voletLayout.setBackgroundResource(0); }
            }

            if(boutonFLayout != null) {
                // Shows the F button layout only when the three bits of commande at position 13
                // equal 1. INVISIBLE still keeps its space in the layout.
                int val = Fonction.getBits(commande,13,3);
                if(val == 1) {
                    boutonFLayout.setVisibility(View.VISIBLE);
                } else {
                    boutonFLayout.setVisibility(View.INVISIBLE);
                }
            }

            int lamelle = sortie.getPourcentageLamelle();

            // The slider is set before cropping because rognerWithPourcent reads its progress to
            // choose the overlay. A changed progress also fires onProgressChanged, which redraws
            // once more.
            if(slider != null) {
                slider.setProgress(lamelle);
            }

            updateLabel();

            // The stored percentage becomes a fraction, so 54 gives 0.54. The null event leaves
            // the percentage label visible.
            rognerWithPourcent(sortie.getPourcentageVolet() * 0.01f, null);
    }

    /**
     * Redraws from the stored volet percentage, so while the slider moves only the overlay
     * drawable follows it, not the position.
     */
    public void updateAppear() {
        updateLabel();
        rognerWithPourcent(sortie.getPourcentageVolet() * 0.01f, null);
    }

    /**
     * Runs only when the slider is released, so only the final level reaches the resource.
     */
    public void didEnd() {
        int lamelle = slider.getProgress();

        //Mettre à jour le niveau de la lamelle orientable.
        sortie.lamelleChanged(lamelle);

    }

    /**
     * Maps a touch y to a fraction of the usable height, leaving out a margin of 16 source pixels
     * scaled by ratio at the top and at the bottom. Example: a 300-wide background shown 600 wide
     * gives ratio 2; with a 500 px view and y = 266, the result is (266 - 32) / (500 - 64) ≈
     * 0.537.
     */
    public int rognerWithPoint(Float y,MotionEvent reco) {

        int h = volet_fond.getHeight();
        Bitmap image = Fonction.decodeSampledBitmapFromID(getResources(),R.drawable.brise_soleil_fond);
        Float ratio = ((volet_fond.getWidth() * 1.0f) / (image.getWidth() * 1.0f));
        Float pourcent = ((y - ((ratio * 16f) )));
        pourcent /= (h - ratio * 32f);

        return rognerWithPourcent(pourcent,reco);
    }

    public int rognerWithPourcent(Float pourcent,MotionEvent reco) {

        Float value = 1f - pourcent;

        Bitmap imageFond = Fonction.decodeSampledBitmapFromID(getResources(),R.drawable.brise_soleil_fond);
        Bitmap imageRognage = null;
        // Progress 0 and 1 to 33 both use lam_b, 34 to 66 use lam_c, 67 to 99 use lam_d, and
        // anything else uses lam_e. This first decode only supplies the size to scale.
        int slidLamelle = slider.getProgress();
        //Décodage selon le niveau de la lamelle orientable
        if(slidLamelle == 0) {
            imageRognage = Fonction.decodeSampledBitmapFromID(getResources(),R.drawable.brise_soleil_lam_b);
        } else if(1 <= slidLamelle && slidLamelle <= 33) {
            imageRognage = Fonction.decodeSampledBitmapFromID(getResources(),R.drawable.brise_soleil_lam_b);
        } else if(34 <= slidLamelle && slidLamelle <= 66) {
            imageRognage = Fonction.decodeSampledBitmapFromID(getResources(),R.drawable.brise_soleil_lam_c);
        } else if(67 <= slidLamelle && slidLamelle <= 99) {
            imageRognage = Fonction.decodeSampledBitmapFromID(getResources(),R.drawable.brise_soleil_lam_d);
        } else {
            imageRognage = Fonction.decodeSampledBitmapFromID(getResources(),R.drawable.brise_soleil_lam_e);
        }

        // The overlay is scaled by the same factor as the displayed background so that the two
        // line up.
        Float ratio = ((volet_fond.getWidth() * 1.0f) / (imageFond.getWidth() * 1.0f));
        int largeur = (int)(imageRognage.getWidth() * ratio);
        int hauteur =  (int)(imageRognage.getHeight() * ratio);

        //Définition de la lamelle orientable réelle
        if(slidLamelle == 0) {
            source_reelle = imageWithImage(R.drawable.brise_soleil_lam_b,largeur,hauteur);
        } else if(1 <= slidLamelle && slidLamelle <= 33) {
            source_reelle = imageWithImage(R.drawable.brise_soleil_lam_b,largeur,hauteur);
        } else if(34 <= slidLamelle && slidLamelle <= 66) {
            source_reelle = imageWithImage(R.drawable.brise_soleil_lam_c,largeur,hauteur);
        } else if(67 <= slidLamelle && slidLamelle <= 99) {
           source_reelle = imageWithImage(R.drawable.brise_soleil_lam_d,largeur,hauteur);
        } else {
           source_reelle = imageWithImage(R.drawable.brise_soleil_lam_e,largeur,hauteur);
        }

        // A negative fraction, from a touch above the top margin, clamps value to 1. A fraction of
        // 1 or more clamps it to 0.001 rather than 0.
        if (value > 1.0){
            value = 1f;
        }
        if (value <= 0.0){
            value = 0.001f;
        }

        // For a fraction of 0.537, value is 0.463 and the label reads 54%.
        lab_pourcentage.setText(Fonction.getStringForUnsignedInt(Math.round((1f - value) * 100f),"%"));

        // The crop height runs from carre when value is 1 up to the overlay height minus carre
        // near 0. With ratio 2 and a 400 px overlay: carre = 32 and m = -336. Value 0.463 gives
        // pos = -187.6, truncated to -187, so the crop is 213 px tall; value 1 gives 32 px and
        // value 0.001 gives 368 px.
        Float carre = 16f * ratio;
        Float m = ((source_reelle.getHeight() * -1.0f) + 2f*carre);
        Float pos = (m*value) -  (1f*carre);

        if (pos == 0.0f){
            pos = 1f;
        }

        int rectx = 0, recty = 0;
        int rectwidth = source_reelle.getWidth(), rectheight = (int)(pos/1f) + source_reelle.getHeight();

        // Bitmap.createBitmap needs a positive height, so a negative height is flipped and zero
        // becomes 1.
        if (rectheight < 0){
            rectheight =( rectheight)*-1;
        }

        if (rectheight == 0){
            rectheight = 1;
        }

        volet.setImageBitmap(Bitmap.createBitmap( source_reelle, rectx, recty, rectwidth, rectheight));

        // The label stays visible while dragging and on redraws made without an event, and it is
        // hidden once the finger lifts.
        if(reco != null && reco.getAction() == MotionEvent.ACTION_UP) {
            lab_pourcentage.setVisibility(View.INVISIBLE);
        } else {
            lab_pourcentage.setVisibility(View.VISIBLE);
        }

        // Returns the truncated complement, e.g. 46 for value 0.463. The touch handler sends 100
        // minus this, which is 54 here.
        return (int)(100f * value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);

        if(getArguments() == null) {
            return  null;
        }

        // Bundle.getInt gives 0 for a missing key, so absent entries select 0.
        type = getArguments().getInt("type");
        indice = getArguments().getInt("indice");
        commande = getArguments().getInt("commande");

        View vieww = inflater.inflate(R.layout.change_store, container, false);
        try {

            RessourceVaruna ressource = Fonction.getRessourceVaruna(this.type,this.indice);

            if(ressource != null) {
                ressource.addObserver(this);
            }

            // The cast throws when the resource is not a SortieUniverselle, which sends control to
            // the catch below.
            sortie = (SortieUniverselle) Fonction.getRessourceVaruna(this.type,this.indice);

            volet = (ImageView)vieww.findViewById(R.id.volet_volet);
            voletLayout = (RelativeLayout) vieww.findViewById(R.id.store);
            boutonFLayout = (RelativeLayout) vieww.findViewById(R.id.boutonFLayoutstore);
            volet_fond = (ImageView)vieww.findViewById(R.id.volet_fond);
            volet_fond.setImageBitmap(Fonction.decodeSampledBitmapFromID(getResources(),R.drawable.brise_soleil_fond));
            lab_pourcentage = (TextView)vieww.findViewById(R.id.lab_pourcentage);
            slider = (SeekBar)vieww.findViewById(R.id.seekBar);
            labStore = (TextView)vieww.findViewById(R.id.labSeek);

            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Every progress change, from touch or from setProgress, only redraws locally;
                    // nothing is sent until onStopTrackingTouch.
                    updateAppear();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    didEnd();
                }
            });

            volet_fond.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true keeps this view receiving the MOVE and UP events of the
                    // gesture. DOWN itself draws nothing.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP: {
                            //Initialiser le pourcentage du volet à sauvegarder
                            int pourcent = rognerWithPoint(event.getY(),event);
                            // The resource receives the touched fraction as a percentage. MOVE
                            // events only redraw.
                            sortie.pourcentageChanged(100 - pourcent);
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            //Initialiser le pourcentage du volet à rogner
                            rognerWithPoint(event.getY(),event);
                            break;
                        }
                    }
                    return true;
                }
            });

            // initAppear mesure volet_fond : elle attend que la vue soit mise en page (largeur nulle avant)
            volet_fond.post(new Runnable() { public void run() { if (sortie != null) initAppear(); } });
        } catch (Exception e) {
            e.printStackTrace();
            sortie = null;
            volet = null;
            volet_fond = null;
            lab_pourcentage = null;
            slider = null;
            labStore = null;
            // This assigns the local inflated view, not the field of the same name, so any failure
            // above makes onCreateView return null.
            vieww = null;
            source_reelle = null;
            delegate = null;
        }

        return vieww;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Observation stops while paused and is restored in onResume; onDestroyView and onDestroy
        // repeat the removal.
        RessourceVaruna ressource = Fonction.getRessourceVaruna(this.type,this.indice);

        if(ressource != null) {
            ressource.deleteObserver(this);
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

        RessourceVaruna ressource = Fonction.getRessourceVaruna(this.type,this.indice);

        if(ressource != null) {
            ressource.deleteObserver(this);
        }

        super.onDestroy();

    }

    @Override
    public void update(Observable observable, Object data) {

        if ( !(observable instanceof CameraVaruna) && !(data instanceof Boolean) ) {
           // The work is posted because notifications may arrive off the UI thread. initAppear
           // re-reads the force state, slider level and volet percentage from sortie.
           this.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    initAppear();
                }
            });
        }
    }
}

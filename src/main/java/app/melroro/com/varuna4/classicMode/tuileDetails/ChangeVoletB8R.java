/*
 * Shows the position of the SortieUniverselleB8R selected by type and indice as a volet image
 * cropped to a height, inflated from change_volet_b8r, and lets the user change it by dragging on
 * volet_fond. initAppear sets the forced background, shows boutonFLayout from a bit field of
 * commande and draws the crop from getPourcentageVolet. It runs once after layout and again on
 * each resource notification. Touch moves redraw through rognerWithPoint and rognerWithPourcent,
 * and lifting the finger sends the percent with pourcentageChanged. The observer is added in
 * onCreateView and onResume and removed in onPause, onDestroyView and onDestroy.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.ressources.automatisme.SortieUniverselleB8R;
import app.melroro.com.varuna4.ressources.system.CameraVaruna;

import java.util.Observable;
import java.util.Observer;

public class ChangeVoletB8R extends Fragment implements Observer {

    /**
     * Only the field read by Fonction.getBits(commande, 13, 3) is used here; a result of 1 shows
     * boutonFLayout.
     */
    public int commande;
    public int type;
    public int indice;
    ImageView volet,volet_fond,volet_barre;
    RelativeLayout voletLayout,boutonFLayout;
    TextView lab_pourcentage;
    View vieww;
    SortieUniverselleB8R sortie;
    /**
     * Scaled copy of the volet drawable, rebuilt only when the needed width changes, so each drag
     * event crops it without decoding and scaling again.
     */
    Bitmap source_reelle;
    public Bitmap imageWithImage(int ID, int width, int height)
    {
        return Fonction.decodeSampledBitmapFromIDWithSize(getResources(),ID, width, height);
    }

    /**
     * Needs sortie set and volet_fond laid out, because the crop scale comes from that view's
     * width. The percent from getPourcentageVolet is multiplied by 0.01 to become the fraction
     * rognerWithPourcent expects.
     */
    public void initAppear() {

        if (sortie.isForce()) {
            if (voletLayout != null) voletLayout.setBackgroundResource(R.drawable.forcage);
        }
        else {
            if (voletLayout != null) voletLayout.setBackgroundResource(0);
        }

        if (boutonFLayout != null) {

            if (Fonction.getBits(commande,13,3) == 1) {
                boutonFLayout.setVisibility(View.VISIBLE);
            }
            else {
                // INVISIBLE, unlike GONE, keeps the layout's space, so nothing shifts when the
                // button toggles.
                boutonFLayout.setVisibility(View.INVISIBLE);
            }
        }

        float pourcentage_rognage = sortie.getPourcentageVolet();
        rognerWithPourcent(pourcentage_rognage*0.01f, null);
    }
    /**
     * Maps a touch y to a fraction of the usable height, leaving a margin of 16 drawable pixels,
     * scaled by coef, at top and bottom. Example: a view 150 wide over a 100-pixel drawable gives
     * coef 1.5 and marge 24; with height 300 the usable height is 252, so y 87 gives (87-24)/252 =
     * 0.25. Values outside 0–1 are clamped later.
     */
    public int rognerWithPoint(Float point, MotionEvent event) {
        int heightview = volet_fond.getHeight();
        Bitmap  in = Fonction.decodeSampledBitmapFromID(getResources(), R.drawable.volet_fond);
        Float coef = (1.f*volet_fond.getWidth()/ (1.f*in.getWidth()));

        Float marge = 16*coef;
        point = point-marge;
        Float hauteur_utile = heightview - (marge *2);

        Float final_rognage = point / hauteur_utile;

        return rognerWithPourcent(final_rognage, event);
    }
    public int rognerWithPourcent(Float rognage, MotionEvent event) {
        // Inverts the incoming fraction, so 0.25 becomes 0.75; the label reverts this after
        // clamping and shows 25 %, while the return value is 100 times the inverted value, 75.
        rognage = 1.0f-rognage;

        Bitmap base_img = Fonction.decodeSampledBitmapFromID(getResources(),R.drawable.volet_fond);
        Bitmap base_img_volet = Fonction.decodeSampledBitmapFromID(getResources(), R.drawable.volet);

        Float coef = (1.f*volet_fond.getWidth()/ (1.f*base_img.getWidth()));
        int coef_width_b = (int) (base_img_volet.getWidth()*1.f*coef);
        int coef_height_b = (int) (base_img_volet.getHeight()*1.f*coef);

        // The cache is rebuilt on first use and whenever a new view width changes the scaled
        // width.
        if (source_reelle == null || (source_reelle.getWidth() != coef_width_b)) { //state change
            source_reelle = imageWithImage(R.drawable.volet, coef_width_b, coef_height_b);
        }

        // Keeps rognage between 0.001 and 1, so the shown fraction stays between 0 and 0.999.
        if (rognage > 1.0){ rognage = 1.f;}
        if (rognage <= 0) {rognage = 0.001f;}

        lab_pourcentage.setText(Fonction.getStringForUnsignedInt(Math.round((1.0f-rognage)*100), "%"));

        int width_result = source_reelle.getWidth();
        Float marge = (16*coef);

        // The crop height is H + (int)((2m - H)·rognage - m), with H the scaled height and m the
        // margin. Example: H 200, m 24, rognage 0.5 gives (48-200)·0.5 = -76, minus 24 is -100,
        // plus 200 is 100. rognage 1 gives m rows, and rognage 0.001 gives H - m, because the cast
        // truncates toward zero.
        Float val_interm = source_reelle.getHeight()*-1.0f + marge + marge;
        val_interm = val_interm * rognage;
        Float val_interm2 = val_interm - marge;
        if (val_interm2 == 0) {val_interm2 = 1.0f;}

        float val_final = val_interm2 / 1.0f;

        int height_result = (int) val_final + source_reelle.getHeight();

        // Bitmap.createBitmap rejects a height of zero or less, so a negative result is mirrored
        // and a zero result raised to 1.
        if (height_result < 0) height_result = height_result*(-1);
        if (height_result == 0) height_result = 1;

        // Keeps the full width and the top height_result rows of the cached bitmap.
        Bitmap resultat = Bitmap.createBitmap(source_reelle, 0, 0, width_result, height_result);
        volet.setImageBitmap(resultat);

        // The label shows during drags and during redraws with a null event, and hides when the
        // finger lifts.
        if (event != null && event.getAction() == MotionEvent.ACTION_UP) {
            lab_pourcentage.setVisibility(View.INVISIBLE);
        }
        else {
            lab_pourcentage.setVisibility(View.VISIBLE);
        }

        // Returned as an int percent of the inverted value; the touch handler subtracts it from
        // 100.
        int result = (int) (100 * rognage);

        return(result);
    }

    @Override
    public void onResume() {
        super.onResume();

        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type,indice);
        if (ressourceVaruna != null) {
            ressourceVaruna.addObserver(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (getArguments() == null) {
            return null;
        }

        // Bundle.getInt gives 0 for a missing key.
        type = getArguments().getInt("type");
        indice = getArguments().getInt("indice");
        commande = getArguments().getInt("commande");

        View v = inflater.inflate(R.layout.change_volet_b8r,container,false);

        try {

            // The same lookup is then cast to SortieUniverselleB8R; a resource of another type
            // throws ClassCastException, which the catch below handles.
            RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type,indice);
            if (ressourceVaruna != null) {
                ressourceVaruna.addObserver(this);
            }

            //On récupère la sortie
            sortie = (SortieUniverselleB8R) Fonction.getRessourceVaruna(type,indice);

            //On récupère les composants
            volet = v.findViewById(R.id.volet_volet);

            volet_barre = v.findViewById(R.id.volet_barre);
            volet_barre.setImageBitmap(Fonction.decodeSampledBitmapFromID(getResources(), R.drawable.barre));

            volet_fond = v.findViewById(R.id.volet_fond);
            volet_fond.setImageBitmap(Fonction.decodeSampledBitmapFromID(getResources(), R.drawable.volet_fond));

            lab_pourcentage = v.findViewById(R.id.lab_pourcentage);

            voletLayout = v.findViewById(R.id.voletLayoutb8r);
            boutonFLayout = v.findViewById(R.id.boutonFLayoutb8R);

            volet_fond.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Returning true consumes ACTION_DOWN, which Android requires before it
                    // delivers the later MOVE and UP events.
                    int pourcentage;
                    switch(event.getAction()) {
                        case MotionEvent.ACTION_MOVE: {
                            rognerWithPoint(event.getY(),event);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            // Converts the return value back to the touch percent: a fraction of
                            // 0.25 returns 75, so 25 is sent.
                            pourcentage = 100 - rognerWithPoint(event.getY(),event);
                            sortie.pourcentageChanged(pourcentage);
                            break;
                        }
                    }
                    return true;
                }
            });

            // initAppear mesure volet_fond : elle attend que la vue soit mise en page (largeur nulle avant)
            volet_fond.post(new Runnable() { public void run() { if (sortie != null) initAppear(); } });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // On failure every reference is cleared and v is set to null, so no view is returned.
            sortie = null;
            volet = null;
            volet_fond = null;
            volet_barre = null;
            vieww = null;
            lab_pourcentage = null;
            source_reelle = null;
            delegate = null;
            v = null;
        }
        return(v);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops notifications while the fragment is not resumed; onResume adds the observer back.
        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type,indice);
        if (ressourceVaruna != null) {
            ressourceVaruna.deleteObserver(this);
        }
    }

    @Override
    public void onDestroyView() {

        // deleteObserver on an observer already removed does nothing, so repeating the removal
        // here and in onDestroy is harmless.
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
        // Camera notifications and those with a Boolean argument are ignored; the others redraw
        // through initAppear on the UI thread.
        if ((observable instanceof CameraVaruna) || (o instanceof Boolean)) {}
        else {
            getActivity().runOnUiThread(new Runnable() { public void run() {

                initAppear();
            }});
        }
    }

    /**
     * Within this class, delegate is only cleared, in onCreateView's failure path.
     */
    DelegateVolet delegate;
}

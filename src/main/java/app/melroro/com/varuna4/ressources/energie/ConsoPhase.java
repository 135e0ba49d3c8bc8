/*
 * Reports the current of one electrical phase, read from frame 3 of the FichierEXPL singleton, and
 * exposes it as a read-only resource with a statistics index. The constructor registers the object
 * as an observer of FichierEXPL, and update refreshes it whenever frame 3 arrives. updateStatut
 * carries no computed state and only tells this object's own observers to redraw, while getConso
 * and isDeleste read live frame values on each call.
 */
package app.melroro.com.varuna4.ressources.energie;

import android.app.Activity;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.data.FichierAPF2;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.statistiques.ressources.InterfaceRessourceStat;

import java.util.ArrayList;
import java.util.Observable;

/** classe d'une phase */
public class ConsoPhase extends RessourceVaruna implements InterfaceRessourceStat{

    /**
     * index is the zero-based phase number; it selects the frame fields, the display name and the
     * statistics index.
     */
    public ConsoPhase(int phase) {
        index = phase;
        FichierEXPL.getInstance().addObserver(this);
        updateStatut();
    }

    /**
     * Takes the bits selected by getBits(…, 0, 12) from this phase's raw field and scales them by
     * 0.1, so a field value of 235 gives 23.5, shown with unit "A".
     */
    public float getConso() {
        return  (float) Fonction.getBits( FichierEXPL.getInstance().trame3.getConso_PhaseInt(index) , 0, 12 ) * (float) 0.1;
    }

    @Override
    public String getName() {
        return  "Phase " + (index + 1);
    }

    @Override
    public String getStatusInStringWithUnit(int unite) {
        return Fonction.getStringForDouble(getConso(), "A", 3);
    }

    public boolean isDeleste() {
        return  FichierEXPL.getInstance().trame3.getEtat_delestage(index);
    }

    @Override
    public int getImageDelestagewithView(ImageView baseImageView) {
        if (isDeleste()){
            return R.drawable.delestage;
        }else{
            return R.drawable.vide;
        }
    }

    @Override
    public ArrayList<DUO> getListActions() {
        return null;
    }

    @Override
    public int getImageView(ImageView baseImageView) {
        return R.drawable.phase;
    }

    @Override
    public boolean withAnalogique() {
        return false;
    }

    @Override
    public boolean isAlarme() {
        return false;
    }

    @Override
    public boolean isForce() {
        return false;
    }

    @Override
    public boolean isCanCommandable() {
        return false;
    }

    @Override
    public void updateStatut() {
        statut = null;
        isLoading = false;
        setChanged();
        notifyObservers(statut);

    }

    @Override
    public boolean withDetails() {
        return false;
    }

    @Override
    public void actionDetails(int position) {

    }

    @Override
    public int getImageDetail1withView(ImageView baseImageView) {
        return R.drawable.vide;
    }

    @Override
    public int getImageDetail2withView(ImageView baseImageView) {
        return R.drawable.vide;
    }

    @Override
    public int getImageSeuilswithView(ImageView baseImageView) {
        return R.drawable.vide;
    }

    @Override
    public void actionClick(Activity activity, int mode) {

    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable.equals(FichierEXPL.getInstance())) {
            //data est l'index de la trame reçu
            int indice_trame = (int)data;
            if ( ( indice_trame  == 3 )){
                updateStatut();
            }
        }
    }


    @Override
    public int getTypeIndiceStat() {
        return FichierAPF2.STAT_815_PHASE + index;
    }


    @Override
    public String getNomStat() {
        return "phase";
    }
}

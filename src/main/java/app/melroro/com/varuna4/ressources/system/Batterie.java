/*
 * Shows the battery voltage reported in FichierEXPL's trame7 as a percentage, a gauge image and a
 * text label. It observes the FichierEXPL singleton, and on frame 7 notifications it re-reads the
 * voltage, notifying its own observers only when the value changed. The display methods recompute
 * the percentage from the live voltage on each call.
 */
package app.melroro.com.varuna4.ressources.system;

import android.app.Activity;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.ressources.RessourceVaruna;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Observable;

public class Batterie extends RessourceVaruna {
    /**
     * Last voltage seen; an exact double comparison means any voltage change notifies, even when
     * the percentage stays the same.
     */
    private double tensionBatterie = 0;

    public Batterie(int indiceBatterie){
        super();
        index = indiceBatterie;
        FichierEXPL.getInstance().addObserver(this);
        updateStatut();
    }

    @Override
    public void update(Observable observable, Object o) {
        // The argument is cast to Integer, so FichierEXPL must pass a frame number as its
        // notification argument.
        if(observable.equals(FichierEXPL.getInstance())){
            // only refresh on frame 7 notifications
            if(((Integer) o).intValue() == 7){
                updateStatut();
            }
        }
    }

    @Override
    public int getImageView(ImageView mImage) {
        // The percentage is an int, so the bands leave no gaps: for example 11 V gives 55, which
        // selects batterie_50.
        double pourcent = getPourcentBatterie();
        if(pourcent <= 0)
            return R.drawable.batterie_0;
        else if( 0 < pourcent && pourcent <= 33)
            return R.drawable.batterie_25;
        else if( 34 <= pourcent && pourcent <= 66)
            return R.drawable.batterie_50;
        else if( 67 <= pourcent && pourcent <= 99)
            return R.drawable.batterie_75;
        else if(pourcent >= 100)
            return R.drawable.batterie_100;
        else
            return R.drawable.vide;
    }

    @Override
    public void updateStatut() {
        double nouvelleTension = getTensionBatterie();
        boolean change = false;
        if(nouvelleTension != tensionBatterie){
            tensionBatterie = nouvelleTension;
            change = true;
        }
        if(change){
            isLoading = false;
            setChanged();
            notifyObservers(statut);
        }
    }

    @Override
    public void actionClick(Activity ctrl, int indice) {}

    @Override
    public void actionDetails(int indiceAction) {}

    @Override
    public String getName() {
        return "Batterie";
    }

    @Override
    public boolean withAnalogique() {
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
    public int getImageDetail1withView(ImageView mImageDetail) {
        return R.drawable.vide;
    }

    @Override
    public int getImageDetail2withView(ImageView mImageDetail) {
        return R.drawable.vide;
    }

    @Override
    public int getImageSeuilswithView(ImageView mImageSeuils) {
        return R.drawable.vide;
    }

    @Override
    public int getImageDelestagewithView(ImageView mImageDelestage) {
        return R.drawable.vide;
    }

    @Override
    public boolean withDetails() {
        return false;
    }

    @Override
    public ArrayList<DUO> getListActions() {
        // Returns null rather than an empty list; callers must check for null.
        return null;
    }

    @Override
    public String getStatusInStringWithUnit(int indice) {
        // For example 11.0 V gives "55% (11.00V)"; DecimalFormat follows the default locale, so
        // the decimal separator may be a comma.
        return String.valueOf(getPourcentBatterie())+"% ("+new DecimalFormat("0.00").format(getTensionBatterie())+"V)";
    }

    public boolean isAlarme() {
        return false;
    }

    private double getTensionBatterie(){
        return FichierEXPL.getInstance().trame7.getTensionBat();
    }

    // linear scale between 9.75 V (0 %) and 12 V (100 %)
    private int getPourcentBatterie(){
        double pourcent = 0;
        double ten = getTensionBatterie();
        if(ten >= 12)
            pourcent = 100;
        else if(ten <= 9.75)
            pourcent = 0;
        else
            pourcent = (int)(((ten-9.75)*100)/2.25);
        return (int)pourcent;
    }
}

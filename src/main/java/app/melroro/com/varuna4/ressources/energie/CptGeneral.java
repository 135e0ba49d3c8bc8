/*
 * Computes the general energy meter reading from the raw index in frame 9 of FichierEXPL and the
 * meter settings in FichierARM, then formats it in Wh or kWh. The object observes FichierEXPL and,
 * on each frame 9, calls updateStatut. That method leaves statut untouched and just notifies its
 * own observers, so the displayed reading is recomputed from live data.
 */
package app.melroro.com.varuna4.ressources.energie;

import android.app.Activity;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;

import java.util.ArrayList;
import java.util.Observable;

/** classe du compteur général */
public class CptGeneral extends RessourceVaruna {

    public CptGeneral(int index) {
        this.index = index;
        FichierEXPL.getInstance().addObserver(this);
        updateStatut();
    }
    /**
     * Bit 14 of the first meter parameter word chooses whether the raw index is used as is or
     * scaled by the multiplier.
     */
    public boolean isDirect(){
        return Fonction.getBit(  FichierARM.getInstance().param_cpt_gen[0] , 14);
    }

    public int getUniteCPT(){
        return  Fonction.getBits(  FichierARM.getInstance().param_cpt_gen[0] , 0 ,8);
    }
    public int getCoefMultiplicateur(){
        return  Fonction.getBits(  FichierARM.getInstance().param_cpt_gen[1] , 0,16);
    }

    /**
     * unite selects the output unit, 0 for Wh and 1 for kWh, as in getSymbole. Example with direct
     * mode off, multiplier 250 and raw index 1000: coef is 2.5, giving 2500; if the meter unit
     * field is 0 and unite is 1, the result becomes 2.5.
     */
    public float getConsoWithUnit(int unite){
        float usedConso = 0f;

        long indexBrut =  FichierEXPL.getInstance().trame9.index_tab_cp[39] ;
        if (isDirect()){
            usedConso = indexBrut;
        }else {
            float coef = 0.01f*getCoefMultiplicateur();
            usedConso = indexBrut * coef;
        }
        // Only two conversions happen: meter unit 0 to unite 1 divides by 1000, and meter unit 1
        // to unite 0 multiplies by 1000; any other combination returns the value unchanged.
        switch (getUniteCPT()){
            case 0:
                if (unite == 1) usedConso = 0.001f* usedConso;
                break;
            case 1:
                if (unite == 0) usedConso = 1000f     * usedConso;
                break;
            default:
                break;
        }
        return usedConso;
    }

    public String getSymbole(int unite){
        // Any unit code other than 1, including 0, yields "Wh".
        String s = "Wh";
        switch (unite){
            case 0:
            default:
                s = "Wh";
                break;
            case 1:
                s = "kWh";
                break;
        }
        return s;
    }

    @Override
    public String getStatusInStringWithUnit(int unite) {
        return Fonction.getStringForDouble(getConsoWithUnit(unite), getSymbole(unite), 1);
    }

    @Override
    public int getImageView(ImageView baseImageView) {
        return R.drawable.compteur_gen;
    }

    @Override
    public void updateStatut() {
        isLoading = false;
        setChanged();
        notifyObservers(statut);
    }

    @Override
    public ArrayList<DUO> getListActions() {
        return null;
    }


    @Override
    public String getName() {
        return  "Compteur général";
    }

    @Override
    public boolean withDetails() {
        return false;
    }

    @Override
    public void actionClick(Activity activity, int mode) {

    }

    @Override
    public int getImageDelestagewithView(ImageView baseImageView) {
        return R.drawable.vide;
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
    public void actionDetails(int position) {

    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable.equals(FichierEXPL.getInstance())) {
            //data est l'index de la trame reçu
            int indice_trame = (int)data;
            if ( ( indice_trame  == 9 )){
                updateStatut();
            }
        }
    }
}

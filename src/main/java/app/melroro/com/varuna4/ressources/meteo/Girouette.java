/*
 * Exposes the wind direction, meteo value 4 of FichierEXPL's trame7, as a read-only weather
 * resource shown in degrees. The constructor subscribes to FichierEXPL and primes the cached raw
 * value. Afterwards each notification with argument 7 re-reads the value and notifies observers
 * only on a change. Status text, alarm and threshold flags are all read live from trame7.
 * Threshold pictures combine those flags with bits of the ARM vane parameters.
 */
package app.melroro.com.varuna4.ressources.meteo;

import android.app.Activity;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.InterfaceMeteo;
import app.melroro.com.varuna4.ressources.RessourceVaruna;

import java.util.ArrayList;
import java.util.Observable;

public class Girouette extends RessourceVaruna implements InterfaceMeteo {

    /**
     * Last raw direction reading, kept only to detect changes; initialized to 0.
     */
    int valeurAnalogique = 0;

    public Girouette(int indice) {
        this.index = indice;
        // Subscribing before the first read lets any later frame-7 notification refresh the cache
        // that updateStatut() seeds here.
        FichierEXPL.getInstance().addObserver(this);
        updateStatut();
    }



    @Override
    public int getImageView(ImageView image) {
        return R.drawable.meteo_gir;
    }

    @Override
    public boolean withAnalogique() {
        return false;
    }

    @Override
    public String getStatusInStringWithUnit(int unit) {
        // The raw value counts half-degree steps: raw 90 gives 45°, raw 361 gives 180.5°, which is
        // formatted with 0 decimals.
        double value = FichierEXPL.getInstance().trame7.getValueMeteo(4);
        // Angle en degrés, par pas de 0,5
        return Fonction.getStringForDouble(value * 0.5d,"°",0);
    }

    @Override
    public boolean isAlarme() {
        return FichierEXPL.getInstance().trame7.getAlarmeMeteo(4);
    }


    public boolean isSeuil1() {
        return FichierEXPL.getInstance().trame7.getSeuilMeteo(4,1);
    }

    public boolean isSeuil2() {
        return FichierEXPL.getInstance().trame7.getSeuilMeteo(4,2);
    }

    public boolean isSeuil3() {
        return FichierEXPL.getInstance().trame7.getSeuilMeteo(4,3);
    }

    @Override
    public int getImageSeuilswithView(ImageView image) {
        boolean seuil1 = isSeuil1();
        boolean seuil2 =  isSeuil2();
        boolean seuil3 =  isSeuil3();
        // Threshold flags 1, 2 and 3 are paired with bits 29, 30 and 31 of the second word of
        // param_girou_ext.
        return Fonction.getImageSeuilsWithSeuil1(seuil1, Fonction.getBit(FichierARM.getInstance().param_girou_ext[1],29),seuil2,Fonction.getBit(FichierARM.getInstance().param_girou_ext[1],30),seuil3,Fonction.getBit(FichierARM.getInstance().param_girou_ext[1],31));
    }

    @Override
    public void actionDetails(int option) {

    }

    @Override
    public int getImageDelestagewithView(ImageView image) {
        return R.drawable.vide;
    }

    @Override
    public int getImageDetail1withView(ImageView image) {
        return R.drawable.vide;
    }

    @Override
    public int getImageDetail2withView(ImageView image) {
        return R.drawable.vide;
    }


    @Override
    public ArrayList<DUO> getListActions() {
        return null;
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

        int value = FichierEXPL.getInstance().trame7.getValueMeteo(4);

        // Because the cache starts at 0, an initial raw reading of 0 sends no notification and
        // leaves isLoading unchanged.
        if (valeurAnalogique != value) {
            valeurAnalogique = value;
            isLoading = false;
            setChanged();
            // Observers get the inherited statut field, untouched here, rather than the new angle.
            notifyObservers(statut);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        if (observable.equals(FichierEXPL.getInstance())) {
            // Notifications with any argument other than 7 leave the cached value and observers
            // untouched.
            if ((Integer) o == 7) {
                updateStatut();
            }
        }
    }



    @Override
    public void actionClick(Activity ctrl, int viseur) {
   }

    @Override
    public String getName() {
        // The name is a fixed label, independent of index and of any configuration file.
        return "Girouette";
    }

    @Override
    public boolean withDetails() {
        return false;
    }



    public int getTypeIndiceStat() {
        return 0x31C;
    }

    @Override
    public String getNomStat() {
        return "vane";
    }
}

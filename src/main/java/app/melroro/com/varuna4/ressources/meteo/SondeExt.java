/*
 * Exposes slot 0 of FichierEXPL's trame7 as a read-only temperature RessourceVaruna with no
 * commands, details or actions. The constructor subscribes to FichierEXPL and reads the slot. Each
 * notification with argument 7 re-reads it and notifies this object's observers only when the raw
 * value changed. Unlike the other weather resources, the status text depends on the unit argument:
 * getFloatWithUnit converts the live raw value and getSymbole supplies the matching suffix. The
 * threshold icon combines the slot's three flags with bits 29 to 31 of FichierARM's
 * param_sonde_ext[1].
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

/**
 * Objet SondeTemp Ext.
 */
public class SondeExt extends RessourceVaruna implements InterfaceMeteo {

    /**
     * Cached raw slot-0 value for change detection; note that raw 0 corresponds to -55 °C, and a
     * first reading of 0 sends no notification.
     */
    int valeurAnalogique = 0 ;

    public SondeExt(int index) {
        super();
        this.index=index;
        // Keeps this object subscribed to FichierEXPL so later frame-7 updates call update().
        FichierEXPL.getInstance().addObserver(this);
        updateStatut();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o.equals(FichierEXPL.getInstance()))    {
            // Only an Integer argument of 7 causes a re-read.
            if((Integer)arg==7)    {
                updateStatut();
            }
        }
    }

    @Override
    public void updateStatut() {
        int i = FichierEXPL.getInstance().trame7.getValueMeteo(0) ;
        // Identical readings are ignored, so observers are notified once per distinct raw value.
        if(valeurAnalogique != i)   {
            valeurAnalogique = i ;
            isLoading = false ;
            setChanged();
            // Hands the inherited statut field to observers without modifying it.
            notifyObservers(statut);
        }
    }

    @Override
    public String getNomStat() {
        return "outdoorTemp";
    }

    @Override
    public int getTypeIndiceStat() {
        return 792;
    }

    @Override
    public String getName() {
        return  "Température ext.";
    }

    // unit : 1 = Fahrenheit, 2 = Kelvin, otherwise Celsius
    public double getFloatWithUnit(int unit)   {
        switch (unit)   {
            default :
                // Celsius is raw times 0.0625 minus 55: raw 1200 gives 75 - 55 = 20 °C, and raw 0
                // gives -55 °C.
                return FichierEXPL.getInstance().trame7.getValueMeteo(0)*0.0625-55.0 ;
            case 1 :
                // Fahrenheit is derived from that Celsius value: 20 °C becomes 20 * 1.8 + 32 = 68
                // °F.
                double t = FichierEXPL.getInstance().trame7.getValueMeteo(0)*0.0625-55.0 ;
                return (t*1.8+32.0) ;
            case 2 :
                // Kelvin adds 273.15 to the same Celsius value, so raw 1200 gives 293.15 K.
                return FichierEXPL.getInstance().trame7.getValueMeteo(0)*0.0625-55.0+273.15 ;
        }
    }

    /**
     * Uses the same unit codes as getFloatWithUnit, so the suffix always matches the converted
     * number; any code other than 1 or 2 falls back to Celsius.
     */
    public String getSymbole(int unit)  {
        switch (unit)   {
            default :
                return "°C";
            case 1 :
                return "°F";
            case 2 :
                return "K";
        }
    }

    @Override
    public String getStatusInStringWithUnit(int unit) {
        // Combines the converted value with its symbol, passing 1 as the final formatting
        // argument.
        return Fonction.getStringForDouble(getFloatWithUnit(unit),getSymbole(unit),1) ;
    }

    @Override
    public boolean isAlarme() {
        return FichierEXPL.getInstance().trame7.getAlarmeMeteo(0);
    }

    public boolean isSeuil1() {
        return FichierEXPL.getInstance().trame7.getSeuilMeteo(0,1);
    }

    public boolean isSeuil2() {
        return FichierEXPL.getInstance().trame7.getSeuilMeteo(0,2);
    }

    public boolean isSeuil3() {
        return FichierEXPL.getInstance().trame7.getSeuilMeteo(0,3);
    }

    @Override
    public int getImageSeuilswithView(ImageView imageView) {
        // Thresholds 1, 2 and 3 pair with bits 29, 30 and 31 of param_sonde_ext[1]; the ImageView
        // argument is unused.
        return Fonction.getImageSeuilsWithSeuil1(isSeuil1(),Fonction.getBit(FichierARM.getInstance().param_sonde_ext[1],29),isSeuil2(),Fonction.getBit(FichierARM.getInstance().param_sonde_ext[1],30),isSeuil3(),Fonction.getBit(FichierARM.getInstance().param_sonde_ext[1],31));
    }

    @Override
    public int getImageDelestagewithView(ImageView imageView) {
        return R.drawable.vide;
    }

    @Override
    public int getImageDetail1withView(ImageView imageView) {
        return R.drawable.vide;
    }

    @Override
    public int getImageDetail2withView(ImageView imageView) {
        return R.drawable.vide;
    }

    @Override
    public boolean isCanCommandable() {
        return false;
    }

    @Override
    public boolean isForce() {
        return false;
    }

    @Override
    public boolean withAnalogique() {
        return false;
    }

    @Override
    public int getImageView(ImageView imageView) {
        return R.drawable.meteo_temp_ext;
    }

    @Override
    public void actionClick(Activity activity, int action) {

    }

    @Override
    public boolean withDetails() {
        return false;
    }

    @Override
    public void actionDetails(int action) {

    }

    @Override
    public ArrayList<DUO> getListActions() {
        // Null is returned in place of an action list, so callers must check for it.
        return null ;
    }

}

/*
 * Exposes the instantaneous wind speed, meteo value 3 of FichierEXPL's trame7, as a read-only
 * weather resource. The constructor subscribes to FichierEXPL and reads the value once. After
 * that, each notification with argument 7 re-reads it and notifies observers only when the raw
 * value changed. Display methods read trame7 afresh on each call and scale by 0.1 to m/s before
 * converting units. Threshold pictures combine the three threshold flags with bits of the ARM
 * anemometer parameters.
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

public class AnemometreInst extends RessourceVaruna implements InterfaceMeteo {

    /** Valeur analogique **/
    int valueAnalogique = 0;

    /**
     * Constructeur de la classe
     * @param indice inutilisé pour le moment
     */
    public AnemometreInst(int indice) {
        this.index = indice;
        // Subscribing before the first read means a frame-7 update arriving after construction
        // still reaches updateStatut(), which seeds valueAnalogique.
        FichierEXPL.getInstance().addObserver(this);
        updateStatut();
    }



    @Override
    public int getImageView(ImageView image) {
        return R.drawable.meteo_vent_inst;
    }

    @Override
    public boolean withAnalogique() {
        return false;
    }

    /**
     * Convertir la vitesse du vent dans l'unité demandée
     * @return la valeur analogique
     */
    public double getFloatWithUnit(int unit) {

        // Raw units are tenths of m/s: raw 125 gives 12.5 m/s, then 45.0 km/h, about 27.96 mph or
        // about 24.30 knots below.
        double value = (double) FichierEXPL.getInstance().trame7.getValueMeteo(3) * 0.1d;

        switch (unit) {
            // The empty default falls through to case 0, so an unknown unit keeps m/s, matching
            // getSymbole's default label.
            default:
            /** m/s **/
            case 0: break;
            /** km/h **/
            case 1: value = value * 3.6d; break;
            /** mph **/
            case 2: value = value * 2.2369d; break;
            /** nd **/
            case 3: value = value * 1.943844d; break;
        }

        return value;
    }

    @Override
    public String getStatusInStringWithUnit(int unit) {
        // Number and symbol use the same unit argument, so they always agree; one decimal is
        // requested.
        return Fonction.getStringForDouble(getFloatWithUnit(unit),getSymbole(unit),1);
    }

    @Override
    public boolean isAlarme() {
        return FichierEXPL.getInstance().trame7.getAlarmeMeteo(3);
    }


    public boolean isSeuil1() {
        return FichierEXPL.getInstance().trame7.getSeuilMeteo(3,1);
    }

    public boolean isSeuil2() {
        return FichierEXPL.getInstance().trame7.getSeuilMeteo(3,2);
    }

    public boolean isSeuil3() {
        return FichierEXPL.getInstance().trame7.getSeuilMeteo(3,3);
    }

    @Override
    public int getImageSeuilswithView(ImageView image) {
        boolean seuil1 = isSeuil1();
        boolean seuil2 =  isSeuil2();
        boolean seuil3 =  isSeuil3();
        // Threshold flags 1, 2 and 3 are paired with bits 29, 30 and 31 of the second word of
        // param_anemo_inst_ext, and all six values choose the picture.
        return Fonction.getImageSeuilsWithSeuil1(seuil1, Fonction.getBit(FichierARM.getInstance().param_anemo_inst_ext[1],29),seuil2,Fonction.getBit(FichierARM.getInstance().param_anemo_inst_ext[1],30),seuil3,Fonction.getBit(FichierARM.getInstance().param_anemo_inst_ext[1],31));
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

        // The cached raw value suppresses repeat notifications; because it starts at 0, a first
        // reading of 0 sends nothing and leaves isLoading unchanged.
        int value = FichierEXPL.getInstance().trame7.getValueMeteo(3);

        if (valueAnalogique != value) {
            valueAnalogique = value;
            isLoading = false;
            setChanged();
            // Observers receive the inherited statut field, which this method does not modify, so
            // the new speed must be read back through the getters.
            notifyObservers(statut);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        if (observable.equals(FichierEXPL.getInstance())) {
            // Only notifications whose argument is 7 cause a re-read; other notifications from
            // FichierEXPL are ignored.
            if ((Integer) o == 7) {
                updateStatut();
            }
        }
    }



    @Override
    public void actionClick(Activity ctrl, int viseur) {
   }

    /**
     * Retourner l'unité physique
     * @return Unité physique
     */
    public String getSymbole(int unit) {
        switch (unit) {
            default: return "m/s";
            case 1 : return "km/h";
            case 2 : return "mph";
            case 3 : return "nd";
        }
    }

    @Override
    public String getName() {
        return "Vent - vitesse inst.";
    }

    @Override
    public boolean withDetails() {
        return false;
    }



    public int getTypeIndiceStat() {
        return 0x31B;
    }

    @Override
    public String getNomStat() {
        return "anemoCurrent";
    }
}

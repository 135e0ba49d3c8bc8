/*
 * Exposes the mean wind speed, meteo value 2 of FichierEXPL's trame7, as a read-only weather
 * resource. The constructor subscribes to FichierEXPL and primes the cached raw value. Each later
 * notification with argument 7 re-reads the value and notifies observers only when it changed.
 * Display text is computed from trame7 at call time, not from the cache. The value is scaled to
 * m/s and converted to km/h, mph or knots, while the thresholds use the ARM mean-anemometer
 * parameters.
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

public class AnemometreMoyen extends RessourceVaruna implements InterfaceMeteo {

    /**
     * Last raw reading, used only to detect changes in updateStatut(); it starts at 0.
     */
    int valeurAnalogique = 0;

    public AnemometreMoyen(int indice) {
        this.index = indice;
        // Registration comes first so that frame-7 updates after construction trigger
        // updateStatut(); the call that follows seeds valeurAnalogique.
        FichierEXPL.getInstance().addObserver(this);
        updateStatut();
    }

    @Override
    public int getImageView(ImageView image) {
        return R.drawable.meteo_vent_moyen;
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

        // The raw value is in tenths of m/s: raw 80 is 8.0 m/s, which becomes 28.8 km/h, about
        // 17.90 mph or about 15.55 knots.
        double value = (double) FichierEXPL.getInstance().trame7.getValueMeteo(2) * 0.1d;

        switch (unit) {
            // This empty default falls through to case 0, so any unit outside 1 to 3 returns m/s,
            // as getSymbole does.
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
        // The same unit drives both the number and the symbol, shown with one decimal.
        return Fonction.getStringForDouble(getFloatWithUnit(unit),getSymbole(unit),1);
    }

    @Override
    public boolean isAlarme() {
        return FichierEXPL.getInstance().trame7.getAlarmeMeteo(2);
    }


    public boolean isSeuil1() {
        return FichierEXPL.getInstance().trame7.getSeuilMeteo(2,1);
    }

    public boolean isSeuil2() {
        return FichierEXPL.getInstance().trame7.getSeuilMeteo(2,2);
    }

    public boolean isSeuil3() {
        return FichierEXPL.getInstance().trame7.getSeuilMeteo(2,3);
    }

    @Override
    public int getImageSeuilswithView(ImageView image) {
        boolean seuil1 = isSeuil1();
        boolean seuil2 =  isSeuil2();
        boolean seuil3 =  isSeuil3();
        // Each threshold flag is paired with bit 29, 30 or 31 of the second word of
        // param_anemo_moy_ext before Fonction picks the threshold picture.
        return Fonction.getImageSeuilsWithSeuil1(seuil1, Fonction.getBit(FichierARM.getInstance().param_anemo_moy_ext[1],29),seuil2,Fonction.getBit(FichierARM.getInstance().param_anemo_moy_ext[1],30),seuil3,Fonction.getBit(FichierARM.getInstance().param_anemo_moy_ext[1],31));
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

        int value = FichierEXPL.getInstance().trame7.getValueMeteo(2);

        // Notifications go out only on a change of the raw value; an initial reading of 0 matches
        // the starting cache, so nothing is sent and isLoading is left as it was.
        if (valeurAnalogique != value) {
            valeurAnalogique = value;
            isLoading = false;
            setChanged();
            // The argument is the inherited statut field, not the new speed, which observers must
            // fetch through the getters.
            notifyObservers(statut);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        if (observable.equals(FichierEXPL.getInstance())) {
            // A notification whose argument is not 7 is ignored.
            if ((Integer) o == 7) {
                updateStatut();
            }
        }
    }



    @Override
    public void actionClick(Activity ctrl, int viseur) {
   }

    /**
     * Retourner le symbole
     * @return symbole de l'unité analogique
     */
    public String getSymbole(int unit) {
        // Labels follow getFloatWithUnit's cases; any other unit gets "m/s".
        switch (unit) {
            default: return "m/s";
            case 1 : return "km/h";
            case 2 : return "mph";
            case 3 : return "nd";
        }
    }

    @Override
    public String getName() {
        return "Vent - vitesse moy.";
    }

    @Override
    public boolean withDetails() {
        return false;
    }



    public int getTypeIndiceStat() {
        return 0x31A;
    }

    @Override
    public String getNomStat() {
        return "anemoAverage";
    }
}

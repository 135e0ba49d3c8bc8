/*
 * Represents one water heater: derives its state from frame 3 of FichierEXPL and sends commands
 * through Communication. The constructor registers as an observer and computes an initial status;
 * update recomputes the status on each frame 3, and observers are notified only when it differs
 * from the previous one. Commands set isLoading and notify at once, and the next differing status
 * clears it. Statistics and the name come from index, which selects the heater in both FichierEXPL
 * and FichierARM.
 */
package app.melroro.com.varuna4.ressources.energie;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.data.FichierAPF2;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.statistiques.ressources.InterfaceRessourceStat;

import java.util.ArrayList;
import java.util.Observable;

/**  classe d'un cumulus */
public class Cumulus extends RessourceVaruna implements InterfaceRessourceStat {


    /**
     * Last status sent to observers; it starts null, so the first updateStatut call from the
     * constructor always notifies.
     */
    ENUM_RES old_statut;

    public Cumulus(int index) {
        this.index = index;
        FichierEXPL.getInstance().addObserver(this);
        updateStatut();
    }
    @Override
    public void update(Observable observable, Object data) {
        if (observable.equals(FichierEXPL.getInstance())) {
            //data est l'index de la trame reçu
            int indice_trame = (int)data;
            if (indice_trame  == 3 ){
                 updateStatut();
            }
        }
    }

    @Override
    public boolean isForce() {
        return FichierEXPL.getInstance().trame3.getDerogation_ECS(index);
    }

    /** @return true, if this cumulus is on. */
    public boolean isOn()         {return  FichierEXPL.getInstance().trame3.getEtat_ECS(index);}

    /** @return true, if this cumulus is being shed. */
    public boolean isDeleste() {return  FichierEXPL.getInstance().trame3.getEtat_delest_ECS(index);}

    @Override
    public void actionClick(Activity activity, int mode) {
        // A click only toggles between plain ON and OFF; forced or shed states fall to default and
        // send nothing.
        switch ((STATUT_CUMULUS) statut){
            case ON:
                off();
                break;
            case OFF:
                on();
                break;
            default:
                break;
        }
    }

    @Override
    public void updateStatut() {
        if ( isDeleste()) {
            statut = STATUT_CUMULUS.DELEST;
        }else {
            if (isForce()){
                if (isOn()){
                    statut = STATUT_CUMULUS.F_ON;
                }else{
                    statut = STATUT_CUMULUS.F_OFF;
                }
            }else{
                if (isOn()){
                    statut = STATUT_CUMULUS.ON;
                }else{
                    statut = STATUT_CUMULUS.OFF;
                }
            }
        }
        // Identity comparison is enough because statut holds enum constants; isLoading is cleared
        // only when the status actually changes.
        if ( old_statut != statut){
            old_statut = statut;
            isLoading = false;
            setChanged();
            notifyObservers(statut);
        }
    }

    @Override
    public String getName() {
        // The name is the FichierARM name bytes for this heater, converted by
        // Fonction.byteTabToString.
        return Fonction.byteTabToString(FichierARM.getInstance().getNom_cumulus()[index]);
    }
    public enum STATUT_CUMULUS implements ENUM_RES {ON, OFF, F_ON, F_OFF, DELEST}

    @Override
    public String getStatusInStringWithUnit(int unit) {
        switch ((STATUT_CUMULUS) statut){
            case ON:
                return sON;
            case OFF:
                return sOFF;
            case F_ON:
                return sVON;
            case F_OFF:
                return sVOFF;
            case DELEST:
                return sdeleste;
        }
        return sinconnu;
    }

    @Override
    public int getImageView(ImageView baseImageView) {
        // Forced and plain states share the same image, and a shed heater shows the off image; the
        // shedding indicator comes separately from getImageDelestagewithView.
        switch ((STATUT_CUMULUS) statut){
            case ON:
            case F_ON:
                return R.drawable.cumulus_on;
            case OFF:
            case F_OFF:
            case DELEST:
                return R.drawable.cumulus_off;
            default:
                return R.drawable.vide;
        }
    }
    @Override
    public int getImageDelestagewithView(ImageView baseImageView) {
        if (isDeleste()){
            return R.drawable.delestage;
        }else{
            return R.drawable.vide;
        }
    }

    /**
     * Each command sends envoiVA with first argument 5, an action code from 0 to 4 and the heater
     * index, then marks the object loading and notifies observers with isLoading rather than a
     * status.
     */
    public void off() {
        Communication.getInstance().envoiVA(5, 0, 0, index,0);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
    }

    public void on() {
        Communication.getInstance().envoiVA(5, 1, 0, index,0);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
    }

    public void forcerOFF() {
        Communication.getInstance().envoiVA(5, 2, 0, index,0);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
    }

    public void forcerON() {
        Communication.getInstance().envoiVA(5, 3, 0, index,0);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
    }

    public void deverrouillage() {
        Communication.getInstance().envoiVA(5, 4, 0, index,0);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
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
    public ArrayList<DUO> getListActions() {
        ArrayList<DUO> list = new ArrayList<>();
        list.add(new DUO(R.drawable.cumulus_off, sOFF));
        list.add(new DUO(R.drawable.cumulus_on, sON));
        list.add(new DUO(R.drawable.cumulus_off, sVOFF, true));
        list.add(new DUO(R.drawable.cumulus_on, sVON, true));
        list.add(new DUO(R.drawable.cumulus_off, sD_OFF));
        return list;
    }

    @Override
    public boolean withDetails() {
        return true;
    }
    @Override
    public boolean isCanCommandable() {
        return true;
    }

    @Override
    public boolean isCanCommandableWithDetails() {
        return true;
    }

    @Override
    public void actionDetails(int position) {
        switch (position) {
            case 0:
                off();
                break;
            case 1:
                on();
                break;
            case 2:
                forcerOFF();
                break;
            case 3:
                forcerON();
                break;
            case 4:
                deverrouillage();
                break;
        }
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

    public Intent getIntent(Intent intent, int indexPage, int typePage) {
        return null;
    }

    @Override
    public int getTypeIndiceStat() {
        return FichierAPF2.STAT_272_ECS + index;
    }

    @Override
    public String getNomStat() {
        return "DHW";
    }
}

/*
 * Shows and changes the energy mode, combining a summer/winter flag and a prolonged absence flag
 * from frame 3 of FichierEXPL into one of four statuses. The object observes FichierEXPL and
 * recomputes the status on each frame 3, notifying its own observers every time. Commands go out
 * through Communication and do not change statut themselves; the new mode becomes visible only
 * when a later frame 3 reports it.
 */
package app.melroro.com.varuna4.ressources.energie;

import android.app.Activity;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.ressources.RessourceVaruna;

import java.util.ArrayList;
import java.util.Observable;

/** classe du mode d'énergie */
public class ModeEnergie extends RessourceVaruna {

    /**
     * updateStatut always assigns one of the four enum values, so statut is never null after
     * construction and the casts in the switches below hold.
     */
    public ModeEnergie(int index) {
        this.index = index;
        FichierEXPL.getInstance().addObserver(this);
        updateStatut();
    }

    @Override
    public void actionClick(Activity activity, int mode) {
        switch ((STATUT_MODE_ENERGIE) statut){
            case ETE:
            case ETE_ECO:
                modeHiver();
                break;
            case HIVER:
            case HIVER_ECO:
                modeEte();
                break;
        }
    }

    @Override
    public String getStatusInStringWithUnit(int unit) {

        switch ((STATUT_MODE_ENERGIE) statut){
            case ETE:
                return "Eté";
            case ETE_ECO:
                return "Eté - Absence prolongée";
            case HIVER:
                return "Hiver";
            case HIVER_ECO:
                return "Hiver - Absence prolongée";
            default:
                break;
        }
        return sinconnu;
    }

    @Override
    public int getImageView(ImageView baseImageView) {

        switch ((STATUT_MODE_ENERGIE) statut){
            case ETE:
                return R.drawable.mode_ete;
            case ETE_ECO:
                return R.drawable.mode_ete_eco;
            case HIVER:
                return R.drawable.mode_hiver;
            case HIVER_ECO:
                return R.drawable.mode_hiver_eco;
            default:
                break;
        }
        return R.drawable.vide;
    }

    @Override
    public void updateStatut() {
        if ( isETE()){
            if ( isECO()){
                statut = STATUT_MODE_ENERGIE.ETE_ECO;
            }else {
                statut = STATUT_MODE_ENERGIE.ETE;
            }
        }else{
            if ( isECO()){
                statut = STATUT_MODE_ENERGIE.HIVER_ECO;
            }else {
                statut = STATUT_MODE_ENERGIE.HIVER;
            }
        }
        isLoading = false;
        setChanged();
        notifyObservers(statut);
    }

    public boolean isETE() {return  !FichierEXPL.getInstance().trame3.isModeHiver();}

    public boolean isECO()       {return  FichierEXPL.getInstance().trame3.isAbsence();}

    public enum STATUT_MODE_ENERGIE implements ENUM_RES {ETE, ETE_ECO, HIVER, HIVER_ECO}

    /**
     * Mode commands use envoiVA with first argument 14 and action codes 2 for summer, 1 for
     * winter, 8 for absence on and 0 for absence off, with 0 for the remaining arguments.
     * isLoading is not set here, so observers receive its current value.
     */
    public void modeEte() {
        Communication.getInstance().envoiVA(14, 2, 0, 0, 0);
        setChanged();
        notifyObservers(isLoading);
    }

    public void modeHiver() {
        Communication.getInstance().envoiVA(14, 1, 0, 0, 0);
        setChanged();
        notifyObservers(isLoading);
    }

    public void absenceProlongeeON() {
        Communication.getInstance().envoiVA(14, 8, 0, 0, 0);
        setChanged();
        notifyObservers(isLoading);
    }

    public void absenceProlongeeOFF() {
        Communication.getInstance().envoiVA(14, 0, 0, 0, 0);
        setChanged();
        notifyObservers(isLoading);
    }

    @Override
    public ArrayList<DUO> getListActions() {
        ArrayList<DUO> list = new ArrayList<>();

        list.add(new DUO(R.drawable.mode_ete, "Mode été"));
        list.add(new DUO(R.drawable.mode_hiver, "Mode hiver"));
        if (isETE()){
            list.add(new DUO(R.drawable.mode_ete_eco, "Absence prolongée oui"));
        }else{
            list.add(new DUO(R.drawable.mode_hiver_eco, "Absence prolongée oui"));
        }
        if (isETE()){
            list.add(new DUO(R.drawable.mode_ete, "Absence prolongée non"));
        }else{
            list.add(new DUO(R.drawable.mode_hiver, "Absence prolongée non"));
        }

        return list;
    }

    @Override
    public void actionDetails(int position) {
        switch (position) {
            case 0:
                modeEte();
                break;
            case 1:
                modeHiver();
                break;
            case 2:
                absenceProlongeeON();
                break;
            case 3:
                absenceProlongeeOFF();
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable.equals(FichierEXPL.getInstance()))
        {
            //data est l'index de la trame reçu
            int indice_trame = (int)data;
            if (indice_trame  == 3 ){
                updateStatut();
            }
        }
    }

    @Override
    public String getName() {
        return  "Mode d\'énergie";
    }

    @Override
    public boolean withDetails() {return true;}
    @Override
    public boolean isCanCommandable() {
        return true;
    }

    @Override
    public boolean isCanCommandableWithDetails() {
        return true;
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
}

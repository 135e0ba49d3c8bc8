/*
 * Represents one profile as a resource with four states, built from two trame 7 flags of
 * FichierEXPL: validity and activity. The constructor sets the four state labels, registers for
 * notifications and computes the first status. Each later code 7 notification recomputes the
 * status and notifies observers only when it changed. Commands go out through Communication with
 * action codes 0 to 3, and each one marks the resource as loading until a status change clears it.
 */
package app.melroro.com.varuna4.ressources.automatisme;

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

public class PlageHoraire extends RessourceVaruna implements InterfaceRessourceStat {
    /**
     * This is the last status sent to observers. It is null at first, so the constructor's refresh
     * always notifies once.
     */
    ENUM_RES old_statut;

    public PlageHoraire(int indice) {
        super();
        this.index = indice;
        FichierEXPL fe = FichierEXPL.getInstance();
        // These labels are set before updateStatut, so the status text is ready from the first
        // notification. getListActions and getStatusInStringWithUnit both read them.
        sON = "Valide & active";
        sOFF = "Valide & inactive";
        sVON = "Invalide & active";
        sVOFF = "Invalide & inactive";

        fe.addObserver(this);
        updateStatut();
    }

    @Override
    public String getNomStat() {
        return "timeZone";
    }

    @Override
    public int getTypeIndiceStat() {

        return index + FichierAPF2.STAT_539_PRT;
    }

    @Override
    public void update(Observable observable, Object o) {
        if (observable.equals(FichierEXPL.getInstance())) {
            if ((Integer) o == 7) {
                updateStatut();
            }
        }

    }

    @Override
    public boolean isForce() {
        // This returns the validity flag from trame 7; updateStatut maps true to the INVALIDE
        // states.
        return FichierEXPL.getInstance().trame7.getValidite_profils(index);
    }

    public boolean isOn() {
        return FichierEXPL.getInstance().trame7.getEtat_profils(index);
    }

    @Override
    public void actionClick(Activity activity, int codePositionAction) {
        // Only valid profiles toggle on a click. An invalid profile ignores the click and changes
        // only through the forcing actions of actionDetails.
        STATUT_PROFIL sm = (STATUT_PROFIL) statut;
        switch (sm) {
            case VALIDE_OFF:
                on();
                break;
            case VALIDE_ON:
                off();
                break;
        }

    }

    @Override
    public ArrayList<DUO> getListActions() {
        // Positions 0 to 3 match the actionDetails codes: off, on, forced off and forced on. The
        // last two entries pass true as the extra DUO argument.
        ArrayList<DUO> listaction = new ArrayList<DUO>();
        listaction.add(new DUO(R.drawable.plage_horaire_off, sOFF));
        listaction.add(new DUO(R.drawable.plage_horaire_on, sON));
        listaction.add(new DUO(R.drawable.plage_horaire_off, sVOFF, true));
        listaction.add(new DUO(R.drawable.plage_horaire_on, sVON, true));
        return listaction;
    }

    @Override
    public void actionDetails(int codePositionAction) {
        switch (codePositionAction) {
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
        }
    }

    @Override
    public int getImageDelestagewithView(ImageView image) {
        return R.drawable.vide;
    }

    @Override
    public void updateStatut() {
        // The flags map as follows: true and on gives INVALIDE_ON, true and off gives
        // INVALIDE_OFF, false and on gives VALIDE_ON, and false and off gives VALIDE_OFF.
        if (isForce()) {//invalide
            if (isOn()) {
                statut = STATUT_PROFIL.INVALIDE_ON;
            }
            else {
                statut = STATUT_PROFIL.INVALIDE_OFF;
            }
        }
        else {//valide
            if (isOn()) {
                statut = STATUT_PROFIL.VALIDE_ON;
            }
            else {
                statut = STATUT_PROFIL.VALIDE_OFF;
            }
        }

        //on verifie que la valeur a updater est bien differente
        boolean is_changed = false;
        // Identity comparison is enough because enum constants are singletons; an unchanged status
        // sends nothing.
        if (old_statut != statut) {
            old_statut = statut;
            is_changed = true;
        }
        if (is_changed) {
            isLoading = false;
            setChanged();
            notifyObservers(statut);
        }

    }

    @Override
    public String getName() {
        return Fonction.byteTabToString(FichierARM.getInstance().getNom_profil()[index]);
    }

    @Override
    public String getStatusInStringWithUnit(int nbdecimaltmp) {
        STATUT_PROFIL sc = (STATUT_PROFIL) statut;
        switch (sc) {

            case VALIDE_ON:
                return sON;
            case INVALIDE_ON:
                return sVON;
            case VALIDE_OFF:
                return sOFF;
            case INVALIDE_OFF:
                return sVOFF;

            default:
                break;
        }
        return sinconnu;
    }

    @Override
    public int getImageView(ImageView image) {


        // The icon shows only whether the profile is on; validity does not change it.
        STATUT_PROFIL sm = (STATUT_PROFIL) statut;
        switch (sm) {
            case VALIDE_ON:
            case INVALIDE_ON:
                return R.drawable.plage_horaire_on;
            case VALIDE_OFF:
            case INVALIDE_OFF:
                return R.drawable.plage_horaire_off;
            default:
                return R.drawable.vide;
        }
    }

    public boolean isDeleste() {
        return false;
    }

    @Override
    public boolean withDetails() {
        return true;
    }

    @Override
    public boolean withAnalogique() {
        return false;
    }

    public Intent getIntent(Intent intent, int numeroPage, int numeroTuile) {
        return null;
    }

    @Override
    public boolean isAlarme() {
        return false;
    }

    @Override
    public boolean isCanCommandable() {

        return true;
    }

    public void forcerOFF() {
        // The four commands differ only in the second argument: 0 forced off, 1 forced on, 2 off
        // and 3 on. The profile index is passed whole, not split by 32 as for labels and
        // scenarios.
        Communication.getInstance().envoiVA(20, 0, 0, index, 0);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);


    }

    public void forcerON() {
        Communication.getInstance().envoiVA(20, 1, 0, index, 0);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);


    }

    public void off() {
        Communication.getInstance().envoiVA(20, 2, 0, index, 0);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);


    }

    public void on() {
        Communication.getInstance().envoiVA(20, 3, 0, index, 0);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);


    }

    @Override
    public int getImageSeuilswithView(ImageView image) {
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


    public enum STATUT_PROFIL implements ENUM_RES {VALIDE_ON, VALIDE_OFF, INVALIDE_ON, INVALIDE_OFF}
}

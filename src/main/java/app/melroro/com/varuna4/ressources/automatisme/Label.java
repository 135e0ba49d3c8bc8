/*
 * Represents one label as an on/off resource whose state is read from trame 7 of FichierEXPL. A
 * click or a detail action sends an on or off command through Communication and marks the resource
 * as loading. The next code 7 notification recomputes the status and, only when it changed, clears
 * loading and notifies observers with the new status.
 */
package app.melroro.com.varuna4.ressources.automatisme;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.statistiques.ressources.InterfaceRessourceStat;

import java.util.ArrayList;
import java.util.Observable;

public class Label extends RessourceVaruna implements InterfaceRessourceStat {

    /**
     * This is the last status sent to observers. It is null at first, so the constructor's refresh
     * always notifies once, and statut is ON or OFF from then on.
     */
    ENUM_RES old_statut;

    public Label(int indice) {
        super();
        this.index = indice;
        FichierEXPL.getInstance().addObserver(this);
        updateStatut();

    }

    @Override
    public String getNomStat() {
        return "label";
    }

    @Override
    public int getTypeIndiceStat() {
        // Label stat indices start at a fixed 729, so label 3 reports 732.
        return index + 729;
    }


    @Override
    public void update(Observable observable, Object o) {
        if (observable.equals(FichierEXPL.getInstance())) {
            // Only the code 7 notification from FichierEXPL refreshes a label; other codes and
            // observables are ignored.
            if ((Integer) o == 7) {
                updateStatut();
            }
        }

    }

    @Override
    public void actionClick(Activity activity, int codePositionAction) {
        // A click toggles the label: ON sends off and OFF sends on. The cast relies on statut
        // having been set by the constructor's refresh.
        STATUT_LABEL sl = (STATUT_LABEL) statut;

        switch (sl) {
            case ON:
                off();
                break;
            case OFF:
                on();
                break;
        }
    }

    @Override
    public ArrayList<DUO> getListActions() {
        // List positions match the actionDetails codes: 0 is OFF and 1 is ON.
        ArrayList<DUO> listaction = new ArrayList<DUO>();
        listaction.add(new DUO(R.drawable.sortie_temoin_off, sOFF));
        listaction.add(new DUO(R.drawable.sortie_temoin_on, sON));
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
        }
    }

    public boolean isDeleste() {
        return false;
    }

    @Override
    public int getImageDelestagewithView(ImageView image) {
        return R.drawable.vide;
    }

    @Override
    public void updateStatut() {
        if (isOn()) {
            statut = STATUT_LABEL.ON;
        } else {
            statut = STATUT_LABEL.OFF;
        }

        //on verifie que la valeur a updater est bien differente
        boolean is_changed = false;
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
        return Fonction.byteTabToString(FichierARM.getInstance().getNom_label()[index]);
    }

    @Override
    public String getStatusInStringWithUnit(int nbdecimaltmp) {
        STATUT_LABEL sl = (STATUT_LABEL) statut;
        switch (sl) {
            case ON:
                return sON;
            case OFF:
                return sOFF;
            default:
                break;
        }
        return sinconnu;
    }

    public int getInfoImage() {
        return FichierARM.getInstance().image_ARM.info_objetsARM.label[index];
    }

    @Override
    public boolean withDetails() {
        return true;
    }

    @Override
    public boolean withAnalogique() {
        return false;
    }

    /**
     * This is the state bit for this label in trame 7; it drives both the status and the icon.
     */
    public boolean isOn() {
        return FichierEXPL.getInstance().trame7.getEtat_label(index);
    }

    @Override
    public int getImageView(ImageView image) {
        boolean inetat = isOn();
        int infoimage = getInfoImage();
        // Image codes 1 to 4 each pick a pair of icons by on state; any other code uses the
        // generic indicator pair.
        switch (infoimage) {
            case 1:
                return (inetat ? R.drawable.sortie_lumiere_e : R.drawable.sortie_lumiere_a);
            case 2:
                return (inetat ? R.drawable.portail_c : R.drawable.portail_a);
            case 3:
                return (inetat ? R.drawable.sortie_volet_e : R.drawable.sortie_volet_a);
            case 4:
                return (inetat ? R.drawable.garage_c : R.drawable.garage_a);
            default:
                return (inetat ? R.drawable.sortie_temoin_on : R.drawable.sortie_temoin_off);
        }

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

    @Override
    public boolean isForce() {

        return false;
    }

    public void off() {
        // The command takes index / 32 and index % 32 as separate arguments, so label 37 is sent
        // as 1 and 5. Loading stays set until a later refresh finds a changed status.
        Communication.getInstance().envoiVA(10, 0, index / 32, index % 32, 0);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);

    }

    public void on() {
        Communication.getInstance().envoiVA(10, 1, index / 32, index % 32, 0);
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

    public enum STATUT_LABEL implements ENUM_RES {ON, OFF}


}

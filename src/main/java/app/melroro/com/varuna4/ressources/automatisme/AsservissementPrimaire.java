/*
 * Represents one primary control loop, chosen by index, whose on/off state comes from frame 7 of
 * the FichierEXPL singleton. The constructor subscribes to that singleton and reads the state
 * once. After that, each frame 7 notification re-reads the state through isOn. updateStatut passes
 * the new ON/OFF statut to this object's own observers only when it differs from the last one
 * recorded. The name is read from FichierARM, and the remaining overrides report no actions,
 * details, alarms or commands.
 */
package app.melroro.com.varuna4.ressources.automatisme;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.data.FichierAPF2;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.statistiques.ressources.InterfaceRessourceStat;

import java.util.ArrayList;
import java.util.Observable;

public class AsservissementPrimaire extends RessourceVaruna implements InterfaceRessourceStat {

    /**
     * Last statut passed to observers. It starts null, so the first updateStatut, run from the
     * constructor, always counts as a change and clears isLoading.
     */
    RessourceVaruna.ENUM_RES old_statut;


    public enum STATUT_ASSERVISSEMENT_PRIMAIRE implements RessourceVaruna.ENUM_RES{
        ON,
        OFF,
    }


    public AsservissementPrimaire(int indice){
        index = indice;
        // Subscribes before the first read so later frame 7 updates reach update. The read that
        // follows gives statut a value before any switch below casts it.
        FichierEXPL.getInstance().addObserver(this);
        updateStatut();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notifications from any other Observable are ignored. arg is unboxed as an Integer frame
        // number, so a non-Integer arg would throw here.
        if (o.equals(FichierEXPL.getInstance())) {
            // trame 7 : etats des asservissements
            if ((int)arg == 7) {
                updateStatut();
            }
        }
    }

    @Override
    public int getTypeIndiceStat() {
        // Each loop gets its own statistics slot: index 2, for example, maps to STAT_571_AS1 + 2.
        return index + FichierAPF2.STAT_571_AS1;
    }

    public boolean isOn(){
        return FichierEXPL.getInstance().trame7.getEtat_asservissement(index);
    }


    @Override
    public void updateStatut() {
        boolean changement = false;

        if (isOn())
            statut = STATUT_ASSERVISSEMENT_PRIMAIRE.ON;
        else
            statut = STATUT_ASSERVISSEMENT_PRIMAIRE.OFF;


        // Enum constants are singletons, so != compares identity. Observers hear only real
        // transitions, not every frame 7.
        if(old_statut != statut){
            old_statut = statut;
            changement = true;
        }

        if(changement) {
            isLoading = false;
            setChanged();
            notifyObservers(statut);
        }

    }

    @Override
    public String getName() {
        return Fonction.byteTabToString(FichierARM.getInstance().getNom_Asservissement()[index]);
    }


    @Override
    public String getStatusInStringWithUnit(int i){
        switch ((STATUT_ASSERVISSEMENT_PRIMAIRE) statut) {
            case ON: return sON;
            case OFF: return sOFF;
            default: return sinconnu;
        }
    }

    @Override
    public String getNomStat() {
        return "primaryCondition";
    }

    @Override
    public int getImageView(ImageView imageView) {
        switch ((STATUT_ASSERVISSEMENT_PRIMAIRE) statut) {
            case ON: return R.drawable.asservissement_primaire_on;
            case OFF: return R.drawable.asservissement_primaire_off;
            default: return R.drawable.vide;
        }
    }

    @Override
    public void actionDetails(int i) {

    }


    @Override
    public ArrayList<RessourceVaruna.DUO> getListActions() {
        return new ArrayList<>();
    }

    @Override
    public void actionClick(Activity activity, int option) {

    }


    @Override
    public boolean isForce() {
        return false;
    }

    @Override
    public boolean withDetails() {
        return false;
    }

    public boolean isDeleste() {
        return false;
    }

    @Override
    public int getImageDelestagewithView(ImageView imageView) {
        return R.drawable.vide;
    }

    @Override
    public boolean withAnalogique() {
        return false;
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
    public int getImageSeuilswithView(ImageView imageView) {
        return R.drawable.vide;
    }

    @Override
    public boolean isAlarme() {
        return false;
    }

    public Intent getIntent(Intent newintent, int Page, int ressource) {
        return null;
    }

    @Override
    public boolean isCanCommandable() {
        return false;
    }


}

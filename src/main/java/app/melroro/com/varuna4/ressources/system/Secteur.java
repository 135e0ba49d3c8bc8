/*
 * Reports whether mains power is present, taken from bit 13 of frame 7's tension_bat field in the
 * FichierEXPL singleton. Each arrival of frame 7 re-reads that bit; only when it flips is the new
 * value stored and this resource's observers notified. The text status shows ON or OFF from the
 * stored value, while the icon comes from a fresh read of the bit.
 */
package app.melroro.com.varuna4.ressources.system;

import android.app.Activity;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;

import java.util.ArrayList;
import java.util.Observable;

public class Secteur extends RessourceVaruna {

    private boolean isSecteur = false;
    private double tensionBatterie = 0;

    public Secteur(int index){
        this.index = index;
        FichierEXPL.getInstance().addObserver(this);
        updateStatut();
    }

    @Override
    public void update(Observable o ,Object arg) {
        if (o.equals(FichierEXPL.getInstance())){
            Integer numeroTrame = (Integer) arg;
            // Only frame 7 carries the word read by isSecteur, so other frame numbers are ignored.
            if (numeroTrame.intValue() == 7) {
                updateStatut();
            }
        }
    }


    @Override
    public void actionClick(Activity ctrl,int choix) {
    }

    @Override
    public void actionDetails(int choix) {

    }

    @Override
    public ArrayList<DUO> getListActions() {
        return null;
    }

    @Override
    public boolean isCanCommandable() {
        return false;
    }

    @Override
    public boolean withDetails() {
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
    public boolean withAnalogique() {
        return false;
    }

    @Override
    public String getName() {
        return "Secteur";
    }

    @Override
    public String getStatusInStringWithUnit(int unite) {
        // Uses the cached flag set by updateStatut, so the text changes only after a notification,
        // whereas getImageView reads the bit directly.
        if(isSecteur){
            return "ON";
        }
        else{
            return "OFF";
        }
    }

    private boolean isSecteur(){
        return Fonction.getBit(FichierEXPL.getInstance().trame7.tension_bat, 13);

    }


    @Override
    public int getImageView(ImageView img) {
        if(isSecteur()) {
            return R.drawable.batterie_200;
        }
        else{
            return R.drawable.batterie_off;

        }
    }

    @Override
    public int getImageDetail1withView(ImageView img) {
        return R.drawable.vide;
    }

    @Override
    public int getImageDetail2withView(ImageView img) {
        return R.drawable.vide;
    }

    @Override
    public void updateStatut() {
        // The field starts false, so the constructor's first call notifies only if the bit is
        // already set. With mains absent, observers hear nothing and isLoading keeps its inherited
        // value until the bit first turns on.
        boolean changeStatus = false;
        boolean isSecteur = isSecteur();

        if(isSecteur != this.isSecteur){
            this.isSecteur = isSecteur;
            changeStatus = true;
        }

        if(changeStatus){
            isLoading = false;
            setChanged();
            notifyObservers(statut);
        }
    }

    @Override
    public int getImageDelestagewithView(ImageView img) {
        return R.drawable.vide;
    }
    @Override
    public int getImageSeuilswithView(ImageView img) {
        return R.drawable.vide;
    }
}

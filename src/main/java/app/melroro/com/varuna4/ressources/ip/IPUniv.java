package app.melroro.com.varuna4.ressources.ip;

import android.app.Activity;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.data.FichierAPF2;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;

import java.util.ArrayList;
import java.util.Observable;

/**
 * IP Universelle
 * @see RessourceVaruna
 */

public class IPUniv extends RessourceVaruna {



    /**
     * @param indice : indice de l'IP universelle dans la liste des IP Universelles
     */
    public IPUniv(int indice) {
        // index is the position in FichierAPF2 univs and is read by getName and
        // getCommandeIPWithIndice.
        this.index = indice;
    }



    @Override
    public int getImageView(ImageView image) {
        return R.drawable.equipement_ip;
    }

    @Override
    public boolean withAnalogique() {
        return false;
    }

    @Override
    public String getStatusInStringWithUnit(int unit) {
        // The status text is always empty.
        return "";
    }

    @Override
    public void actionDetails(int option) {

    }

    @Override
    public int getImageSeuilswithView(ImageView image) {
        return R.drawable.vide;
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
    public boolean isAlarme() {
        return false;
    }

    @Override
    public boolean isForce() {
        return false;
    }

    @Override
    public boolean isCanCommandable() {
        return true;
    }

    /**
     * Nothing is refreshed and no observer is notified for the device itself.
     */
    @Override
    public void updateStatut() {

    }

    @Override
    public void update(Observable observable, Object o) {

    }

    /**
     * Simuler un click sur l'IP universelle
     * @param ctrl Activité à partir de laquelle la commande est excutée
     * @param viseur Type du viseur
     */
    @Override
    public void actionClick(Activity ctrl, int viseur) {
   }

    @Override
    public String getName() {
        return Fonction.byteTabToStringForIP(FichierAPF2.getInstance().univs[index].param_IPDevice.nom);
    }

    @Override
    public boolean withDetails() {
        // Unlike its commands, the device reports details.
        return true;
    }

    /**
     * Récupérer une commande IP Universelle donnée
     * @param indice Indice de la commande IP universelle
     * @return Commande IP universelle
     */
    public FichierAPF2.CMDIP getCommandeIPWithIndice(int indice) {
        // indice is zero-based and indexes cmdIP_universelles directly, while CommandeIP_IP sends
        // indice + 1 to the device. An index past the array throws ArrayIndexOutOfBoundsException.
        return FichierAPF2.getInstance().univs[index].cmdIP_universelles[indice];
    }
}

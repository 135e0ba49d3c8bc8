package app.melroro.com.varuna4.ressources.ip;

import android.app.Activity;
import android.os.Handler;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.MIB;
import app.melroro.com.varuna4.ressources.RessourceVaruna;

import java.util.ArrayList;
import java.util.Observable;

/**
 * Cette classe permet de gérer les commandes IP des caméras
 * @see RessourceVaruna
 */

public class CommandeIP_CAM extends RessourceVaruna {

    /** Indice de la commande **/
    int indice_cmd;
    /** Indice de la caméra **/
    int indice_cam;

    /**
     * Constructeur de la classe
     * @param indice Index de la commande
     */
    public CommandeIP_CAM(int indice) {
        this.index = indice;
        // The packed index holds the command in bits 0-7 and the camera in bits 8-15, so 0x0203 is
        // command 3 of camera 2.
        this.indice_cmd = Fonction.getBits(indice,0,8);
        this.indice_cam = Fonction.getBits(indice,8,8);
    }

    @Override
    public int getImageView(ImageView image) {
        return R.drawable.cmd_ip_cam_600;
    }

    @Override
    public boolean withAnalogique() {
        return false;
    }

    @Override
    public String getStatusInStringWithUnit(int unit) {
        return MIB.getInstance().listCameras.get(indice_cam).getCommandeIPWithIndice(indice_cmd).getVraiNom();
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

    @Override
    public void updateStatut() {
        isLoading = false;
        setChanged();
        notifyObservers(isLoading);
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    /**
     * Simuler un click sur la commande universelle
     * @param ctrl Activité à partir de laquelle la commande est excutée
     * @param viseur Type du viseur
     */
    @Override
    public void actionClick(Activity ctrl, int viseur) {
        on();
   }

    /**
     * Simuler l'activation de la commande universelle
     */
    public void on() {
        // The command index is zero-based here but sent one-based; code 22 marks a camera command,
        // where CommandeIP_IP sends 23.
        Communication.getInstance().envoiVA(22, 0,0,indice_cam,indice_cmd + 1);
        /** Chargement en cours **/
        isLoading = true;
        // Observable skips notifyObservers unless setChanged was called first.
        setChanged();
        notifyObservers(isLoading);

        // Fin du chargement après 2 secondes
        Handler handler = new Handler();
        // Loading ends after a fixed 2000 ms, whatever the device answers.
        handler.postDelayed(new Runnable() {
            public void run() {
                updateStatut();
            }
        }, 2000);

    }

    @Override
    public String getName() {
        // The name is taken from the camera, so every command of one camera shows the same name;
        // the command's own name is the status text.
        return Fonction.byteTabToString(FichierARM.getInstance().image_ARM.nom_camera[indice_cam]);
    }

    @Override
    public boolean withDetails() {
        return false;
    }



    public int getInfoImage() {
        return 0;
    }


}

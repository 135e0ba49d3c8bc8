/*
 * Represents one command of a universal IP device as a clickable resource, addressed by a command
 * number and a device number unpacked from the index. Its status text is that command's name,
 * looked up through MIB's universal IP list. Its display name comes from the ARM image's device
 * name table. A click calls on(), which sends the command, raises the loading flag for observers,
 * and schedules updateStatut() two seconds later to lower it again.
 */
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

public class CommandeIP_IP extends RessourceVaruna {

    int indice_cmd;
    int indice_ip;


    /**
     * The full packed value stays in index; Fonction.getBits extracts the command number at offset
     * 0 and the device number at offset 8, each with width 8.
     */
    public CommandeIP_IP(int indice) {
        this.index = indice;
        this.indice_cmd = Fonction.getBits(indice,0,8);
        this.indice_ip = Fonction.getBits(indice,8,8);
    }

    @Override
    public int getImageView(ImageView image) {
        return R.drawable.cmd_ip_ip_600;
    }

    @Override
    public boolean withAnalogique() {
        return false;
    }

    @Override
    public String getStatusInStringWithUnit(int unit) {
        return MIB.getInstance().listIPUniv.get(indice_ip).getCommandeIPWithIndice(indice_cmd).getVraiNom();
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
        // The command number is sent plus one, so command 0 goes out as 1; the first argument is
        // 23 here, where the camera variant sends 22.
        Communication.getInstance().envoiVA(23, 0,0,indice_ip,indice_cmd + 1);
        /** Chargement en cours **/
        isLoading = true;
        // Observable delivers notifyObservers only after setChanged, so without this call
        // observers never see the loading state.
        setChanged();
        notifyObservers(isLoading);

        // Fin du chargement après 2 secondes
        Handler handler = new Handler();
        // The no-argument Handler posts to the calling thread's Looper, so on() must run on a
        // thread that has one; each click schedules its own reset, and the earliest one clears the
        // flag.
        handler.postDelayed(new Runnable() {
            public void run() {
                updateStatut();
            }
        }, 2000);
    }

    @Override
    public String getName() {
        return Fonction.byteTabToString(FichierARM.getInstance().image_ARM.nom_ip_univ[indice_ip]);
    }

    @Override
    public boolean withDetails() {
        return false;
    }



    public int getInfoImage() {
        return 0;
    }


}

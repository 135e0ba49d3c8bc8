/*
 * Represents the SOS alarm of one user. The constructor stores the user number, subscribes to
 * FichierEXPL and sends an initial notification; each frame 13 notification then re-notifies this
 * object's observers. The alarm state is not kept in statut: isAlarme reads the user's SOS bit
 * from frame 13 on every call. Clicking the tile sends an SOS acknowledgement for this user.
 */
package app.melroro.com.varuna4.ressources.alarme;

import android.app.Activity;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;

import java.util.ArrayList;
import java.util.Observable;

//Classe Designee sous le nom : Alarme SOS

public class AlarmeSOS extends RessourceVaruna
{
    /*INITIALISATION ******************************************************************************/
    public AlarmeSOS(int numeroUtilisateur)
    {
        // The index selects both the SOS bit in frame 13 and the user name in FichierARM.
        index = numeroUtilisateur;
        FichierEXPL.getInstance().addObserver(AlarmeSOS.this);
        updateStatut();
    }

    /* GESTION D'ETAT ***********************************************************************************************/

    @Override
    public void updateStatut()
    {
        // statut is passed on unchanged; observers learn that something changed and call isAlarme
        // to get the current SOS state.
        isLoading = false;
        setChanged();
        notifyObservers(statut);
    }
    @Override
    public String getStatusInStringWithUnit(int mode) {return "";}
    @Override
    public boolean isAlarme(){return FichierEXPL.getInstance().trame13.getEtat_al_SOS(index); }


    /* OBSERVATEUR ***********************************************************************************************/
    @Override
    public void update(Observable o, Object arg)
    {
        if (o.equals(FichierEXPL.getInstance()))
        {
            int numeroTrame =  (Integer) arg;
            // Only frame 13, which holds the SOS bits, triggers a refresh.
            if(numeroTrame==13) updateStatut();
        }
    }

    /* HERITAGE ***********************************************************************************************/
    @Override
    public String getName() { return Fonction.byteTabToString(FichierARM.getInstance().getNom_users()[index]); }

    @Override
    public boolean isCanCommandable() { return true; }
    @Override
    public boolean withDetails() {return false;}
    @Override
    public boolean withAnalogique() {return false;}
    @Override
    public boolean isForce() {return false;}
    @Override
    public ArrayList<DUO> getListActions() { return null; }

    /**
     * Any click sends the acknowledgement directly, without confirmation and regardless of
     * type_action.
     */
    @Override
    public void actionClick(Activity parent, int type_action)
    {
        acquitSos();
    }

    @Override
    public int getImageView(ImageView image) {
        return R.drawable.sos;
    }

    @Override
    public void actionDetails(int type_action) {}

    /* PAS D UTILISEES ICI *************************/
    @Override
    public int getImageDetail1withView(ImageView image) {return R.drawable.vide;}
    @Override
    public int getImageDetail2withView(ImageView image) {return R.drawable.vide;}
    @Override
    public int getImageSeuilswithView(ImageView image){return R.drawable.vide;}
    @Override
    public int getImageDelestagewithView(ImageView image) {return R.drawable.vide;}

    /* METHODE PAGE SPECIFIQUE  **********************************************/
    private void acquitSos()
    {
        // The zero-based index becomes a one-based user number placed in bits 16 and up of the
        // last argument; for index 2 this is (2+1)<<16 = 196608.
        Communication.getInstance().envoiVA(19, 3,0,0,((index +1))<<16);
    }
}

/*
 * Mirrors one individual self-protection point of the alarm system as a displayable tile. The
 * constructor stores the point number, subscribes to the shared FichierEXPL data and computes a
 * first state. Afterwards each notification for frame 1 recomputes statut from the ON bit and
 * forwards it to this object's own observers. The ejection bit is read live whenever the shedding
 * icon is requested, and the name comes from the FichierARM name table at the same index. The tile
 * offers no commands, details or analog view.
 */
package app.melroro.com.varuna4.ressources.alarme;

import android.app.Activity;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;

import java.util.ArrayList;
import java.util.Observable;

//Classe Designee sous le nom : Autoprotection individuelle

public class APIndividuelle extends RessourceVaruna
{
    /*INITIALISATION ******************************************************************************/
    public APIndividuelle(int numeroAP)
    {
        // The index must be set first, since both the observer refresh and the initial
        // updateStatut read frame 1 at this position.
        index = numeroAP;
        // Registering before the first updateStatut means every later frame 1 notification
        // refreshes this point.
        FichierEXPL.getInstance().addObserver(APIndividuelle.this);
        updateStatut();
    }

    /* GESTION DE FICHIER ****************************************************************************/
    public boolean isEjecte() {return FichierEXPL.getInstance().trame1.getEtat_AP_ind_eject(index);}
    /**
     * Both accessors read frame 1 at call time, so they reflect the latest received data rather
     * than the cached statut.
     */
    public boolean isON() {return FichierEXPL.getInstance().trame1.getEtat_AP_ind(index);}

    /* GESTION D'ETAT ***********************************************************************************************/
    public enum STATUT_AP_IND implements ENUM_RES
    {
        ON,
        OFF
    }
    @Override
    public void updateStatut()
    {
        // Collapses the ON bit into the two-value enum; a false reading gives OFF.
        if(isON()) statut = STATUT_AP_IND.ON;
        else statut = STATUT_AP_IND.OFF;
        // isLoading is cleared and setChanged is called before notifyObservers, because Observable
        // only delivers to observers after setChanged; the new statut is passed as the argument.
        isLoading = false;
        setChanged();
        notifyObservers(statut);
    }
    @Override
    public String getStatusInStringWithUnit(int mode)
    {
        // The mode argument is ignored; only the cached statut picks the text.
        switch ((STATUT_AP_IND) statut)
        {
            case ON : return sON;
            case OFF : return sOFF;
            default : return sinconnu;
        }
    }
    /**
     * Derived from the cached statut, so it only changes after the next frame 1 update.
     */
    @Override
    public boolean isAlarme() {return statut == STATUT_AP_IND.ON;}


    /* OBSERVATEUR ***********************************************************************************************/
    @Override
    public void update(Observable o, Object arg)
    {
        // Only FichierEXPL notifications carrying frame number 1 trigger a refresh; other frames
        // leave the state untouched.
        if (o.equals(FichierEXPL.getInstance()))
        {
            int numeroTrame =  (Integer) arg;
            if(numeroTrame == 1) updateStatut();
        }
    }

    /* HERITAGE ***********************************************************************************************/
    @Override
    public String getName() { return Fonction.byteTabToString(FichierARM.getInstance().getNom_AP()[index]); }



    /**
     * The ON and OFF icons are the same drawables used by the central unit self-protection tile.
     */
    @Override
    public int getImageView(ImageView image)
    {
        switch (((STATUT_AP_IND) statut)) {
            case OFF :  return R.drawable.ap_uc_off;
            case ON :  return R.drawable.ap_uc_on;
            default: return R.drawable.vide;
        }
    }
    @Override
    public boolean isCanCommandable() {return false;}
    @Override
    public boolean withDetails() {return false;}
    @Override
    public boolean withAnalogique() {return false;}
    @Override
    public boolean isForce() {return false;}
    @Override
    public ArrayList<DUO> getListActions() {return null;}

    @Override
    public void actionClick(Activity parent, int type_action) {}

    @Override
    public void actionDetails(int type_action) {}

    /**
     * Shows the ejection icon when the ejected bit for this point is set in frame 1, otherwise an
     * empty image.
     */
    @Override
    public int getImageDelestagewithView(ImageView view) {
        if(isEjecte())  return R.drawable.ejection;
        else return R.drawable.vide;
    }

    /* PAS D UTILISEE ICI */
    @Override
    public int getImageDetail1withView(ImageView image) {return R.drawable.vide;}
    @Override
    public int getImageDetail2withView(ImageView image) {return R.drawable.vide;}
    @Override
    public int getImageSeuilswithView(ImageView image){return R.drawable.vide;}
}

/*
 * Reflects the self-protection state of the central unit as a single display tile. It subscribes
 * to FichierEXPL on construction and recomputes statut from the central unit bit of frame 1, at
 * creation and on each frame 1 notification. It then notifies its own observers with the new
 * value. The alarm flag and the icon both follow the cached statut, and the tile accepts no
 * commands.
 */
package app.melroro.com.varuna4.ressources.alarme;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.ressources.RessourceVaruna;

import java.util.ArrayList;
import java.util.Observable;

public class ApUC extends RessourceVaruna
{
    /*CONSTRUCTEUR*********************************************************************************/
    public ApUC(int indice)
    {
        // The index is stored, but the state read from frame 1 does not depend on it, because
        // getAP_UC takes no position.
        index = indice;
        FichierEXPL.getInstance().addObserver(ApUC.this);
        updateStatut();

    }
    /* GESTION DE FICHIER ****************************************************************************/
    public boolean isON() {return FichierEXPL.getInstance().trame1.getAP_UC();}

    /* GESTION D'ETAT ***********************************************************************************************/
    public enum STATUT_AP implements ENUM_RES
    {
        ON,
        OFF
    }

    @Override
    public void updateStatut()
    {
        // A set bit gives ON, anything else OFF, and the result is cached for isAlarme and
        // getImageView.
        if(isON()) statut = STATUT_AP.ON;
        else statut = STATUT_AP.OFF;

        // setChanged must precede notifyObservers, otherwise Observable delivers nothing.
        isLoading = false;
        setChanged();
        notifyObservers(statut);
    }
    @Override
    public String getStatusInStringWithUnit(int mode)
    {
        switch ((STATUT_AP) statut)
        {
            case ON : return sON;
            case OFF : return sOFF;
            default : return sinconnu;
        }
    }
    /**
     * ON counts as an alarm, so this value only changes after the next frame 1 refresh.
     */
    @Override
    public boolean isAlarme(){ return statut == STATUT_AP.ON;}


    /* OBSERVATEUR ***********************************************************************************************/
    @Override
    public void update(Observable o, Object arg)
    {
        // Notifications from FichierEXPL for other frames are ignored.
        if (o.equals(FichierEXPL.getInstance()))
        {
            int numeroTrame =  (Integer) arg;
            if(numeroTrame == 1) updateStatut();
        }
    }
    /* HERITAGE ***********************************************************************************************/
    @Override
    public String getName() { return "AP UC"; }

    @Override
    public boolean isCanCommandable() { return false; }

    @Override
    public boolean withDetails() {return false;}

    @Override
    public boolean withAnalogique() {return false;}

    @Override
    public boolean isForce() {return false;}

    @Override
    public ArrayList<DUO> getListActions() { return null; }

    @Override
    public int getImageView(ImageView image)
    {
        switch (((STATUT_AP) statut)) {
            case OFF :  return R.drawable.ap_uc_off;
            case ON :  return R.drawable.ap_uc_on;
            default: return R.drawable.vide;
        }
    }
    @Override
    public void actionClick(Activity parent, int type_action)
    {
    }

    @Override
    public void actionDetails(int type_action){}

    /**
     * Always returns null; no navigation intent is built for this tile.
     */
    public Intent getIntent(Intent monintent, int numero_page, int indice_tuile)
    {
        return null;
    }

    /* PAS D UTILISEE ICI */
    @Override
    public int getImageDetail1withView(ImageView image) {return R.drawable.vide;}
    @Override
    public int getImageDetail2withView(ImageView image) {return R.drawable.vide;}
    @Override
    public int getImageSeuilswithView(ImageView image){return R.drawable.vide;}
    @Override
    public int getImageDelestagewithView(ImageView image) {return R.drawable.vide;}
}

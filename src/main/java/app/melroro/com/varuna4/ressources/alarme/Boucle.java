/*
 * Models one detection loop, or zone, of the alarm system for display and statistics. The
 * constructor stores the loop number, subscribes to FichierEXPL and sets an initial ON/OFF statut
 * from frame 1. That statut is refreshed on each frame 1 notification and forwarded to this
 * object's observers. Other flags read frame 1 live on each call: the alarm bit, the
 * self-protection and CC bits drawn as one combined threshold icon, and the ejection bit. The main
 * icon combines statut with a detector type code from FichierARM, and the statistics interface
 * exposes the loop index under the name zone.
 */
package app.melroro.com.varuna4.ressources.alarme;

import android.app.Activity;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.statistiques.ressources.InterfaceRessourceStat;

import java.util.ArrayList;
import java.util.Observable;

//Classe Designee sous le nom : Boucle

public class Boucle extends RessourceVaruna implements InterfaceRessourceStat
{
    /*INITIALISATION ******************************************************************************/
    public Boucle(int numeroBoucle)
    {
        // The index must be set before registering and updating, since every frame 1 accessor and
        // the name lookup use it.
        index = numeroBoucle;
        FichierEXPL.getInstance().addObserver(Boucle.this);
        updateStatut();
    }

    /* GESTION DE FICHIER ****************************************************************************/
    public boolean isON() {return FichierEXPL.getInstance().trame1.getEtat_bc(index);}
    public boolean isAPon() {return FichierEXPL.getInstance().trame1.getEtat_AP_bc(index);}
    public boolean isEjecte() {return FichierEXPL.getInstance().trame1.getEtat_bc_eject(index);}
    public boolean isCC() {return FichierEXPL.getInstance().trame1.getEtat_AP_bc_cc(index);}
    /**
     * Detector type code configured for this loop in the FichierARM image; getImageView maps codes
     * 0 to 5 to specific drawables and any other value to an empty image.
     */
    public int getInfoImage() {return FichierARM.getInstance().image_ARM.info_objetsARM.bc[index]; }

    /* GESTION D'ETAT ***********************************************************************************************/
    public enum STATUT_BOUCLE implements ENUM_RES
    {
        ON,
        OFF
    }

    @Override
    public void updateStatut()
    {
        // statut caches only the ON bit; the alarm bit is kept apart and read live by isAlarme.
        if(isON()) statut = STATUT_BOUCLE.ON;
        else statut = STATUT_BOUCLE.OFF;
        isLoading = false;
        setChanged();
        notifyObservers(statut);
    }
    @Override
    public String getStatusInStringWithUnit(int mode)
    {
        switch ((STATUT_BOUCLE) statut)
        {
            case ON : return sON;
            case OFF : return sOFF;
            default : return sinconnu;
        }
    }
    /**
     * Reads frame 1 on each call, so it is independent of statut and of the last notification.
     */
    @Override
    public boolean isAlarme() {return FichierEXPL.getInstance().trame1.getEtat_al_bc(index); }

    /* OBSERVATEUR ***********************************************************************************************/
    @Override
    public void update(Observable o, Object arg)
    {
        if(o.equals(FichierEXPL.getInstance()))
        {
            int numeroTrame =  (Integer) arg;
            if(numeroTrame == 1) updateStatut();
        }
    }

    /* HERITAGE ***********************************************************************************************/
    @Override
    public String getName() { return Fonction.byteTabToString(FichierARM.getInstance().getNom_Boucle()[index]);}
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
    public int getImageDetail1withView(ImageView image){return R.drawable.vide;}
    @Override
    public int getImageDetail2withView(ImageView image){return R.drawable.vide;}
    @Override
    public void actionClick(Activity parent, int type_action) {}
    @Override
    public void actionDetails(int type_action){}

    //GESTION DES INTERFACES
    //Gère l'affication des objets de boucles
    @Override
    public int getImageView(ImageView image)
    {
        // Each inner switch ends with a default return, so the outer cases never fall through. For
        // example, statut ON with type code 3 gives radar_on, and statut OFF with code 7 gives
        // vide.
        switch (((STATUT_BOUCLE) statut))
        {
            case OFF :
            {
                switch (getInfoImage())
                {
                    case 0: return R.drawable.boucle_perim_off;
                    case 1: return R.drawable.boucle_volum_off;
                    case 2: return R.drawable.contact_off;
                    case 3: return R.drawable.radar_off;
                    case 4: return R.drawable.brise_vitre_off;
                    case 5: return R.drawable.detecteur_choc_off;
                    default: return R.drawable.vide;
                }
            }
            case ON :
            {
                switch (getInfoImage())
                {
                    case 0: return R.drawable.boucle_perim_on;
                    case 1: return R.drawable.boucle_volum_on;
                    case 2: return R.drawable.contact_on;
                    case 3: return R.drawable.radar_on;
                    case 4: return R.drawable.brise_vitre_on;
                    case 5: return R.drawable.detecteur_choc_on;
                    default: return R.drawable.vide;
                }
            }
            default: return R.drawable.vide;
        }
    }

    /**
     * Each of the four combinations of the self-protection and CC bits has its own icon; for
     * instance AP off with CC on gives ap_off_cc_on.
     */
    @Override
    public int getImageSeuilswithView(ImageView image)
    {
        // Seuils : CC et AP
        if(isAPon() && isCC() ) return R.drawable.ap_on_cc_on;
        else if(!isAPon() && isCC() ) return R.drawable.ap_off_cc_on;
        else if(isAPon() && !isCC()) return R.drawable.ap_on_cc_off;
        else return R.drawable.ap_off_cc_off;
    }


    /**
     * The ejection icon appears only while the ejected bit for this loop is set in frame 1.
     */
    @Override
    public int getImageDelestagewithView(ImageView image)
    {
        if(isEjecte())  return R.drawable.ejection;
        else return R.drawable.vide;
    }

    /*CONNEXION LIEE AU STAT*/

    @Override
    public int getTypeIndiceStat()
    {
        // The statistics module identifies the loop by its zero-based index, while getNomStat
        // supplies the label zone.
        return (this.index);
    }
    @Override
    public String getNomStat()
    {
        return "zone";
    }
}

/*
 * Exposes slot 7 of FichierEXPL's trame7 as a read-only RessourceVaruna with no commands, details
 * or actions. The constructor subscribes to FichierEXPL and performs a first read. After that,
 * notifications with argument 7 trigger a re-read, and this object's observers are told only when
 * the raw value moved. Status text is built from the live slot, unscaled, with a ppm suffix. The
 * threshold icon merges the three slot flags with bits 29 to 31 of FichierARM's
 * param_pollut_ext[1].
 */
package app.melroro.com.varuna4.ressources.meteo;

import android.app.Activity;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.InterfaceMeteo;
import app.melroro.com.varuna4.ressources.RessourceVaruna;

import java.util.ArrayList;
import java.util.Observable;

/**
 * Objet de pollution ext.
 */
public class Pollution extends RessourceVaruna implements InterfaceMeteo {

    /**
     * Raw slot-7 value from the last refresh, used solely for comparison; because it begins at 0,
     * a slot reading 0 at construction triggers no notification.
     */
    int valeurAnalogique = 0 ;

    public Pollution(int index) {
        super();
        this.index=index;
        // Staying registered with the FichierEXPL singleton is what lets frame-7 updates reach
        // this object.
        FichierEXPL.getInstance().addObserver(this);
        updateStatut();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o.equals(FichierEXPL.getInstance()))    {
            // Frames other than 7 do not affect this reading and are skipped.
            if((Integer)arg==7)    {
                updateStatut();
            }
        }
    }

    @Override
    public void updateStatut() {
        int i = FichierEXPL.getInstance().trame7.getValueMeteo(7) ;
        // Equal values return without touching isLoading or notifying anyone.
        if(valeurAnalogique != i)   {
            valeurAnalogique = i ;
            isLoading = false ;
            setChanged();
            // The inherited statut field is passed as is; this method does not update it.
            notifyObservers(statut);
        }
    }

    @Override
    public String getNomStat() {
        return "pollution";
    }

    @Override
    public int getTypeIndiceStat() {
        return 799;
    }

    @Override
    public String getName() {
        return  "Pollution ext.";
    }


    @Override
    public String getStatusInStringWithUnit(int unit) {
        // The raw value is printed unscaled with ppm, so raw 400 reads as 400 ppm; the unit
        // argument is ignored.
        return Fonction.getStringForUnsignedInt(FichierEXPL.getInstance().trame7.getValueMeteo(7),"ppm") ;
    }

    @Override
    public boolean isAlarme() {
        return FichierEXPL.getInstance().trame7.getAlarmeMeteo(7);
    }

    public boolean isSeuil1() {
        return FichierEXPL.getInstance().trame7.getSeuilMeteo(7,1);
    }

    public boolean isSeuil2() {
        return FichierEXPL.getInstance().trame7.getSeuilMeteo(7,2);
    }

    public boolean isSeuil3() {
        return FichierEXPL.getInstance().trame7.getSeuilMeteo(7,3);
    }

    @Override
    public int getImageSeuilswithView(ImageView imageView) {
        // Bits 29, 30 and 31 of param_pollut_ext[1] accompany thresholds 1, 2 and 3 respectively;
        // the passed view is not used.
        return Fonction.getImageSeuilsWithSeuil1(isSeuil1(),Fonction.getBit(FichierARM.getInstance().param_pollut_ext[1],29),isSeuil2(),Fonction.getBit(FichierARM.getInstance().param_pollut_ext[1],30),isSeuil3(),Fonction.getBit(FichierARM.getInstance().param_pollut_ext[1],31));
    }

    @Override
    public int getImageDelestagewithView(ImageView imageView) {
        return R.drawable.vide;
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
    public boolean isCanCommandable() {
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
    public int getImageView(ImageView imageView) {
        return R.drawable.meteo_poll;
    }

    @Override
    public void actionClick(Activity activity, int action) {

    }

    @Override
    public boolean withDetails() {
        return false;
    }

    @Override
    public void actionDetails(int action) {

    }

    @Override
    public ArrayList<DUO> getListActions() {
        // Returns null instead of an empty list; callers must guard against it.
        return null ;
    }
}

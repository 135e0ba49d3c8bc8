/*
 * Models one strike output, chosen by index, as an observable resource. The constructor registers
 * with the FichierEXPL singleton and sets the status at once. Later notifications from that
 * singleton re-read the engaged and forced bits of trame1, map them to one of four statuses, clear
 * isLoading and pass the new status to this object's own observers. Each command sends a request
 * through Communication, sets isLoading and notifies with that flag, so a pending state lasts
 * until the next refresh. A per-index value in FichierARM picks strike or door pictures.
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

public class Gache extends RessourceVaruna {

    public enum STATUT_GACHE implements ENUM_RES
    {
        ON,OFF,F_OFF,F_ON;


    }

    public Gache(int indice)
    {
        index=indice;
        FichierEXPL.getInstance().addObserver(this);
        // Called here so statut holds one of the four constants before any switch on it runs;
        // switching on a null statut would throw.
        updateStatut();
    }

    @Override
    public boolean isForce() {
        return FichierEXPL.getInstance().trame1.isForcer_gache(index);
    }

    @Override
    public boolean isAlarme() {
        return false;
    }

    @Override
    public void update(Observable observable, Object data) {
        // The cast requires each FichierEXPL notification to carry an Integer; only the value 1
        // triggers a refresh, and other values are ignored.
        if(observable.equals(FichierEXPL.getInstance()))
            if((int)data==1) {
                updateStatut();
            }
    }

    @Override
    public void actionClick(Activity ctrl, int option) {
        // Only plain ON and OFF toggle; F_OFF and F_ON have no case, so a click on a forced strike
        // sends nothing.
        switch ((STATUT_GACHE)statut)
        {
            case OFF:
                on();
                break;
            case ON:
                off();
                break;
        }
    }

    @Override
    public String getName() {
        return Fonction.byteTabToString(FichierARM.getInstance().getNom_gache()[index]);
    }

    @Override
    public String getStatusInStringWithUnit(int unit) {


        switch ((STATUT_GACHE)statut)
        {
            case OFF:
                return sOFF;
            case ON:
                return sON;
            case F_OFF:
                return sVOFF;
            case F_ON:
                return sVON;
        }
        return sinconnu;
    }

    @Override
    public int getImageView(ImageView image) {
        // Forced and plain states share pictures, so only on or off matters here. The info value
        // picks the set: F_ON with info 1 gives porte_on, and any value other than 0 or 1 gives
        // the empty picture.
        switch (((STATUT_GACHE)statut))
        {
            case F_OFF:
            case OFF:
                switch (getInfoImage())
                {
                    case 0:
                        return R.drawable.gache_off;
                    case 1:
                        return R.drawable.porte_off;
                    default:
                       return R.drawable.vide;
                }
            case F_ON:
            case ON:
                switch (getInfoImage())
                {
                    case 0:
                        return R.drawable.gache_on;
                    case 1:
                        return R.drawable.porte_on;
                   default:
                       return R.drawable.vide;
                }

        }

        return R.drawable.vide;
    }

    public int getInfoImage()
    {
        return FichierARM.getInstance().image_ARM.info_objetsARM.gache[index];
    }

    @Override
    public void updateStatut() {
        FichierEXPL fichierEXPL=FichierEXPL.getInstance();
        boolean gacheenclench= fichierEXPL.trame1.getEtat_gache(index);
        // Two bits give four statuses: engaged and forced gives F_ON, engaged only gives ON,
        // forced only gives F_OFF, neither gives OFF.
        if(gacheenclench)
            if(isForce())
                statut=STATUT_GACHE.F_ON;
            else
                statut=STATUT_GACHE.ON;
        else
            if(isForce())
                statut=STATUT_GACHE.F_OFF;
            else
                statut=STATUT_GACHE.OFF;
        // Ends the pending state that a command method set.
        isLoading=false;

        setChanged();
        // Observers get the status enum here and a Boolean from the command methods, so the
        // argument type separates the two kinds of notification.
        notifyObservers(statut);
    }

    @Override
    public boolean isCanCommandable() {
        return true;
    }

    @Override
    public ArrayList<DUO> getListActions() {

        ArrayList<DUO> duoArrayList=new ArrayList<>();
        // Entry positions must match the cases of actionDetails, 0 to 4. Any info value other than
        // 1, even one that getImageView shows as empty, gets strike pictures; entries 2 and 3 are
        // the forced ones and pass true as a third argument.
        if(getInfoImage()!=1) {
            duoArrayList.add(new DUO(R.drawable.gache_off, sOFF));
            duoArrayList.add(new DUO(R.drawable.gache_on, "ON temporisée"));

            duoArrayList.add(new DUO(R.drawable.gache_off, sVOFF, true));
            duoArrayList.add(new DUO(R.drawable.gache_on, sVON, true));
            duoArrayList.add(new DUO(R.drawable.deverrouillage, sD));
        }
        else
        {
            duoArrayList.add(new DUO(R.drawable.porte_off, sOFF));
            duoArrayList.add(new DUO(R.drawable.porte_on, "ON temporisée"));

            duoArrayList.add(new DUO(R.drawable.porte_off, sVOFF, true));
            duoArrayList.add(new DUO(R.drawable.porte_on, sVON, true));
            duoArrayList.add(new DUO(R.drawable.deverrouillage, sD));
        }

        return duoArrayList;
    }

    @Override
    public void actionDetails(int indice) {

        switch (indice)
        {
            case 0:
                off();
                break;
            case 1:
                on();
                break;
            case 2:
                forcerOFF();
                break;
            case 3:
                forcerON();
                break;
            case 4:
                deverrouillage();
                break;
        }
    }

    /**
     * Every command method sends the same request with the resource index and differs only in the
     * second argument, 0 to 4 in actionDetails order. isLoading is set after sending and stays
     * true until updateStatut runs.
     */
    public void off()
    {
        Communication.getInstance().envoiVA(8, 0, 0, index, 0);
        isLoading=true;
        setChanged();
        notifyObservers(isLoading);
    }


    public void on()
    {
        Communication.getInstance().envoiVA(8, 1, 0, index, 0);
        isLoading=true;
        setChanged();
        notifyObservers(isLoading);

    }
    public void forcerOFF()
    {
        Communication.getInstance().envoiVA(8, 2, 0, index, 0);
        isLoading=true;
        setChanged();
        notifyObservers(isLoading);

    }
    public void forcerON()
    {
        Communication.getInstance().envoiVA(8, 3, 0, index, 0);
        isLoading=true;
        setChanged();
        notifyObservers(isLoading);

    }
    public void deverrouillage()
    {
        Communication.getInstance().envoiVA(8, 4, 0, index, 0);
        isLoading=true;
        setChanged();
        notifyObservers(isLoading);

    }

    @Override
    public boolean withDetails() {
        return true;
    }

    @Override
    public boolean isCanCommandableWithDetails() {
        return true;
    }

    @Override
    public boolean withAnalogique() {
        return false;
    }

    @Override
    public int getImageSeuilswithView(ImageView image) {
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
    public int getImageDelestagewithView(ImageView image) {
        return R.drawable.vide;
    }



}

/*
 * Describes the current electricity tariff period as text. The tariff type and the link setting
 * are bit fields of FichierARM.param_tarif[0], while the contact state and the current period code
 * come from frame 3 of FichierEXPL. The label is rebuilt from live data on each
 * getStatusInStringWithUnit call; updateStatut, triggered on each frame 3, only notifies observers
 * so they redraw.
 */
package app.melroro.com.varuna4.ressources.energie;

import android.app.Activity;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;

import java.util.ArrayList;
import java.util.Observable;

/** classe pour le tarif EDF */
public class TarifEDF extends RessourceVaruna {

    /**
     * The argument is ignored and index is always 0.
     */
    public TarifEDF(  int index) {
        this.index = 0;
        FichierEXPL.getInstance().addObserver(this);
        updateStatut();
    }

    /**
     * Tariff type code; 0 means the tariff is not handled, and 1 to 3 select the contact-based
     * labels below.
     */
    public int getTarif() {
        return  Fonction.getBits(  FichierARM.getInstance().param_tarif[0] , 0,2);
    }

    /**
     * When this field is 0 the label comes from contact input 0; otherwise the period code from
     * the frame is used.
     */
    public int getLiaisonPeri() {
        return Fonction.getBits(  FichierARM.getInstance().param_tarif[0] , 8,4 );
    }


    public  boolean getEtat_Contact_EDF( int i) {
        return  FichierEXPL.getInstance().trame3.getEtat_Contact_EDF( i);
    }

    public int getCp_EDF_PTEC() {
        return FichierEXPL.getInstance().trame3.getCp_EDF_PTEC();
    }


    @Override
    public void actionClick(Activity activity, int mode) {

    }


    @Override
    public String getStatusInStringWithUnit(int unit) {
        if (getTarif() == 0) {
            return "Tarification non gérée";
        }else {
            if (getLiaisonPeri() == 0) {
                switch (getTarif()) {
                    case 1:
                        if (getEtat_Contact_EDF(0)){
                            return "Heures Creuses";
                        }else{
                            return "Heures Pleines";
                        }
                    // For type 2 an active contact means "En EJP" and an inactive one gives an
                    // empty label; type 3 is the reverse, with "Tempo" only when the contact is
                    // inactive.
                    case 2:

                        if (getEtat_Contact_EDF(0)){
                            return "En EJP";
                        }else{
                            return "";
                        }
                    case 3:
                        if (getEtat_Contact_EDF(0)){
                            return "";
                        }else{
                            return "Tempo";
                        }
                    default:
                        return sinconnu;
                }
            } else {
                // Period codes 0 to 10 each map to a fixed label; any other code gives sinconnu.
                switch (getCp_EDF_PTEC()) {

                    case 0:
                        return "Base";
                    case 1:
                        return "H. Creuses";
                    case 2:
                        return "H. Pleines";
                    case 3:
                        return "H. Normales";
                    case 4:
                        return "H. Pointe mobile";
                    case 5:
                        return "H.C. Jours Bleus";
                    case 6:
                        return "H.C. Jours Blancs";
                    case 7:
                        return "H.C. Jours Rouges";
                    case 8:
                        return "H.P. Jours Bleus";
                    case 9:
                        return "H.P. Jours Blancs";
                    case 10:
                        return "H.P. Jours Rouges";
                    default:
                        return sinconnu;

                }
            }
        }
    }

    @Override
    public int getImageView(ImageView baseImageView) {
        return R.drawable.tarif_edf;
    }

    @Override
    public void updateStatut() {
        isLoading = false;
        setChanged();
        notifyObservers(statut);
    }

    @Override
    public ArrayList<DUO> getListActions() {
        return null;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable.equals(FichierEXPL.getInstance()))
        {
            //data est l'index de la trame reçu
            int indice_trame = (int)data;
            if (indice_trame  == 3 ){
                updateStatut();
            }
        }
    }

    @Override
    public boolean withAnalogique() {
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
    public boolean isCanCommandable() {
        return false;
    }

    @Override
    public void actionDetails(int position) {

    }

    @Override
    public int getImageDelestagewithView(ImageView baseImageView)
    {
        return R.drawable.vide;
    }

    @Override
    public boolean withDetails() {
        return false;
    }

    @Override
    public int getImageDetail1withView(ImageView baseImageView) {
        return R.drawable.vide;
    }

    @Override
    public int getImageDetail2withView(ImageView baseImageView) {
        return R.drawable.vide;
    }

    @Override
    public int getImageSeuilswithView(ImageView baseImageView) {
        return R.drawable.vide;
    }

    @Override
    public String getName() {
        return "Tarif";
    }
}

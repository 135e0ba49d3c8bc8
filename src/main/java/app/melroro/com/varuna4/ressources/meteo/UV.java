/*
 * Turns the outdoor UV reading held in meteo slot 6 of FichierEXPL's trame7 into a display
 * resource. The constructor first registers with the FichierEXPL singleton and then does an
 * initial read. After that, each frame 7 notification re-reads the slot, and this object notifies
 * its own observers only when the raw value differs from the cached one. The display getters read
 * the same slot live, and the threshold image also uses configuration bits from FichierARM.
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

public class UV extends RessourceVaruna implements InterfaceMeteo {
    /**
     * Cached raw value from slot 6, used only to detect changes; because it starts at 0, a first
     * reading of 0 triggers no notification.
     */
    int valeurAnalogique = 0;

    public UV(int indiceMeteo){
        super();
        index = indiceMeteo;
        // Registration comes before the initial read so that frames arriving afterwards are not
        // missed.
        FichierEXPL.getInstance().addObserver(this);
        updateStatut();
    }

    @Override
    public void update(Observable observable, Object o) {
        // The argument is cast to Integer, so this code relies on FichierEXPL always passing a
        // frame number as the notification argument.
        if(observable.equals(FichierEXPL.getInstance())){
            // only refresh on frame 7 notifications
            if(((Integer) o).intValue() == 7){
                updateStatut();
            }
        }
    }

    @Override
    public void updateStatut() {
        // For example, cached 3 and new 5 stores 5, clears isLoading and notifies; a second
        // reading of 5 does nothing.
        int newAnalogique = FichierEXPL.getInstance().trame7.getValueMeteo(6);
        boolean change = false;
        if(valeurAnalogique != newAnalogique){
            valeurAnalogique = newAnalogique;
            change = true;
        }
        if(change){
            isLoading = false;
            setChanged();
            notifyObservers(statut);
        }
    }

    @Override
    public void actionClick(Activity ctrl, int indice) {

    }

    @Override
    public void actionDetails(int indiceAction) {

    }

    @Override
    public String getName() {
        return "UV ext.";
    }

    @Override
    public String getNomStat() {
        return "uv";
    }

    @Override
    public int getTypeIndiceStat() {
        return 798;
    }

    @Override
    public String getStatusInStringWithUnit(int indice) {
        // Reads the slot directly instead of valeurAnalogique, so the text can be newer than the
        // last notification; indice is ignored.
        return Fonction.getStringForUnsignedInt(FichierEXPL.getInstance().trame7.getValueMeteo(6),"");
    }

    @Override
    public int getImageDetail1withView(ImageView mImageDetail) {
        return R.drawable.vide;
    }

    @Override
    public int getImageDetail2withView(ImageView mImageDetail) {
        return R.drawable.vide;
    }

    @Override
    public boolean isAlarme() {
        return FichierEXPL.getInstance().trame7.getAlarmeMeteo(6);
    }

    public boolean isSeuil1(){
        return FichierEXPL.getInstance().trame7.getSeuilMeteo(6,1);
    }

    public boolean isSeuil2(){
        return FichierEXPL.getInstance().trame7.getSeuilMeteo(6,2);
    }

    public boolean isSeuil3(){
        return FichierEXPL.getInstance().trame7.getSeuilMeteo(6,3);
    }

    @Override
    public int getImageSeuilswithView(ImageView mImageSeuils) {
        // Pairs thresholds 1, 2 and 3 with bits 29, 30 and 31 of param_UV_ext[1] respectively, and
        // Fonction picks the image from the six flags.
        return Fonction.getImageSeuilsWithSeuil1(isSeuil1(),Fonction.getBit(FichierARM.getInstance().param_UV_ext[1], 29),
                isSeuil2(),Fonction.getBit(FichierARM.getInstance().param_UV_ext[1], 30),isSeuil3(),Fonction.getBit(FichierARM.getInstance().param_UV_ext[1],31));
    }

    @Override
    public int getImageDelestagewithView(ImageView mImageDelestage) {
        return R.drawable.vide;
    }

    @Override
    public int getImageView(ImageView mImage) {
        return R.drawable.meteo_uv;
    }

    @Override
    public boolean withDetails() {
        return false;
    }

    @Override
    public boolean withAnalogique() {
        return false;
    }

    public boolean isForce() {
        return false;
    }

    @Override
    public boolean isCanCommandable(){
        return false;
    }

    @Override
    public ArrayList<DUO> getListActions() {
        // Returns null rather than an empty list, so callers must check for null.
        return null;
    }
}

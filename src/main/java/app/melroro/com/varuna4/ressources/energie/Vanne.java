/*
 * Models one three-way valve, picked by its index, as a resource whose status is rebuilt from
 * frame 3 of the FichierEXPL singleton and whose setup comes from the FichierARM singleton. The
 * constructor subscribes to FichierEXPL, and each frame-3 notification reruns updateStatut, which
 * stores a STATUT_VANNE_DALLE value and passes it on to this object's own observers. One
 * configuration bit decides whether the valve runs as a floor-slab output or as a plain two-output
 * valve. The display methods for text, main image and detail images all switch on that stored
 * status.
 */
package app.melroro.com.varuna4.ressources.energie;

import android.app.Activity;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.data.BanqueUnite;
import app.melroro.com.varuna4.data.FichierAPF2;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.data.UNITE;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.statistiques.ressources.InterfaceRessourceStat;

import java.util.ArrayList;
import java.util.Observable;

public class Vanne extends RessourceVaruna implements InterfaceRessourceStat{

    /**
     * index is set before updateStatut because every frame and parameter lookup is indexed by it,
     * and the first update gives a status before any frame arrives.
     */
    public Vanne(int ind){
        super();
        index = ind;

        FichierEXPL.getInstance().addObserver(this);
        updateStatut();
    }

    @Override
    public String getNomStat() {
        return "3WV_floorHeating";
    }

    @Override
    public int getTypeIndiceStat() {
        // Each valve gets its own statistics slot, offset from the base, so index 2 gives
        // STAT_288_V3V + 2.
        return index + FichierAPF2.STAT_288_V3V;
    }

    @Override
    public void update(Observable observable, Object type) {
        if( observable.equals(FichierEXPL.getInstance())){
            // The notification argument is expected to be an Integer frame number; any other type
            // makes this cast throw ClassCastException.
            int change = (Integer) type;
            // only trame 3 carries the valve / floor heating states
            if (change == 3) {
                updateStatut();
            }
        }
    }

    public boolean isDalle(){
        // Bit 29 of the first parameter word chooses slab mode; when it is clear, updateStatut
        // reads the two valve output bits instead.
        return Fonction.getBit(FichierARM.getInstance().param_sonde_vanne[index][0], 29);
    }

    @Override
    public void updateStatut() {
        FichierEXPL fichier = FichierEXPL.getInstance();
        // In slab mode, shedding takes priority over forcing, and forcing takes priority over the
        // output state. The command flag then picks the ON_ or OFF_ variant, so shedding with the
        // command on gives ON_DELEST.
        if( isDalle() ){
            boolean delesteDalle = fichier.trame3.getEtatDelesteDalle( index);
            boolean forceDalle = fichier.trame3.getForcageDalle( index );
            boolean sortieDalle = fichier.trame3.getEtatSortieDalle(index);
            boolean commandeDalle = fichier.trame3.getGestionDalle(index);

            if( delesteDalle){ 
                if( commandeDalle){
                    statut = STATUT_VANNE_DALLE.ON_DELEST;
                }else                      
                    statut = STATUT_VANNE_DALLE.OFF_DELEST;
            }
            else{
                if( forceDalle){
                    if( commandeDalle){
                        statut = STATUT_VANNE_DALLE.ON_F_OFF;
                    }else                 
                        statut = STATUT_VANNE_DALLE.OFF_F_OFF;
                }else{
                    if( sortieDalle){
                        if( commandeDalle){
                            statut = STATUT_VANNE_DALLE.ON_ON;
                        }else                 
                            statut = STATUT_VANNE_DALLE.OFF_ON;
                    } else{
                        if( commandeDalle){
                            statut = STATUT_VANNE_DALLE.ON_OFF;
                        }else                 
                            statut = STATUT_VANNE_DALLE.OFF_OFF;
                    }
                }
            }
        }else {            

            // two bits per valve: opening / closing outputs
            int v = Fonction.getBits(fichier.trame3.etat_sortie_vanne, (index*2), 2);
            // The two bits at offset index*2 form the value, so valve 1 reads bits 2 and 3, and a
            // value of 1 maps to OFFON. A value outside 0 to 3 would leave the previous status in
            // place.
            switch (v) {
                case 0:  statut = STATUT_VANNE_DALLE.OFFOFF;
                    break;
                case 1: statut = STATUT_VANNE_DALLE.OFFON;
                    break;
                case 2: statut = STATUT_VANNE_DALLE.ONOFF;
                    break;
                case 3: statut = STATUT_VANNE_DALLE.ONON;
                    break;
            }
        }
        this.isLoading = false;
        // Observable only delivers notifications after setChanged, so without this call observers
        // would never get the new status.
        setChanged();
        notifyObservers(statut);
    }
    
    @Override
    public boolean withDetails() {
        return false;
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
    public ArrayList<RessourceVaruna.DUO> getListActions() {
        return null;
    }

    @Override
    public void actionClick(Activity activity, int pos) {
    }

    @Override
    public String getName() {
        return Fonction.byteTabToString( FichierARM.getInstance().getNom_vanne()[index] );
    }

    @Override
    public String getStatusInStringWithUnit(int unit) {
        StringBuilder mainStatus = new StringBuilder();
        StringBuilder details = new StringBuilder();

        //Calcul la valeur analogique affichée :
        int t = getValeurAnalogique();
        UNITE unite = getUnite();
        // The raw frame reading is converted to a displayable value by the unit taken from
        // getUnite.
        double temp = unite.getValueForSpin(t);

        // The slab coefficient is only shown for the ON_ slab states below.
        float dalle = getcoefDalle();

        mainStatus.append(Fonction.getStringForDouble(temp, unite.getSymbole(), 1));

        // The four plain states describe the open and close outputs. The ON_ slab states show the
        // command percentage, and the OFF_ slab states show the shared off text.
        switch ((STATUT_VANNE_DALLE)statut) {
            case ONON: details.append("ouverte & ferm\u00e9e"); break;
            case ONOFF: details.append("ouverte"); break;
            case OFFON: details.append("ferm\u00e9e"); break;
            case OFFOFF: details.append("repos"); break;
            case ON_DELEST:
            case ON_ON:
            case ON_OFF:
            case ON_F_OFF: details.append("Command\u00e9e \u00e0 ")
                    .append(Fonction.getStringForDouble(dalle, "%", 0));
                break;

            case OFF_DELEST:
            case OFF_ON:
            case OFF_OFF:
            case OFF_F_OFF: details.append(sOFF);
                break;

            default:
                details.append(sinconnu);
        }

        // The result always has the form "value / details", with the converted reading first.
        return String.format("%s / %s", mainStatus, details);
    }

    @Override
    public boolean isAlarme() {
        return FichierEXPL.getInstance().trame3.getAlarmeVanne( index);
    }

    @Override
    public boolean withAnalogique() {
        return false;
    }

    public float getcoefDalle(){
        byte dalle = FichierEXPL.getInstance().trame3.coefDalle[index];
        // The byte is read as unsigned and multiplied by 6.25, so a byte of 8 gives 50, 16 gives
        // 100 and 255 gives 1593.75.
        return ( (dalle&0xFF) * 6.25f ); 
    }

    @Override
    public int getImageView(ImageView imageV) {
        float dalle = getcoefDalle();

        // The plain valve states use the on and off valve images. Commanded slab states pick an
        // image by percentage, and OFF_ slab states always use dalle_a.
        switch ((STATUT_VANNE_DALLE)statut) {
            case ONON:
            case ONOFF:
            case OFFON: return R.drawable.vanne_on;
            case OFFOFF: return R.drawable.vanne_off;

            case ON_DELEST:
            case ON_ON:
            case ON_OFF:
            case ON_F_OFF:{
                // These five bands cover the percentage, so a byte of 8 (50) selects dalle_c, and
                // a byte of 16 (100) is above 99 and selects dalle_e.
                if(dalle<=0) return R.drawable.dalle_a;
                if(0<dalle&&dalle<=32) return R.drawable.dalle_b;
                if(32<dalle&&dalle<=66) return R.drawable.dalle_c;
                if(66<dalle&&dalle<=99) return R.drawable.dalle_d;
                else return R.drawable.dalle_e;
                }

            case OFF_DELEST:
            case OFF_ON:
            case OFF_OFF:
            case OFF_F_OFF:{
                return R.drawable.dalle_a;
            }
        }

        // Every constant has its own case above, and this return is here because the switch has no
        // default.
        return R.drawable.vide;
    }

    /**
     * The first four constants are the plain two-output combinations. The rest are slab states,
     * named as the command flag followed by the output condition (shed, on, off, or forced off).
     */
    public enum STATUT_VANNE_DALLE implements RessourceVaruna.ENUM_RES {
        ONON,
        ONOFF,
        OFFON,
        OFFOFF,
        ON_DELEST,
        ON_ON,
        ON_OFF,
        ON_F_OFF,
        OFF_DELEST,
        OFF_ON,
        OFF_OFF,
        OFF_F_OFF
    }

    @Override
    public int getImageSeuilswithView(ImageView image) {    
        // The upper thresholds come from frame 3, while the matching "bas" flags come from
        // configuration bits 12 to 14 of the second parameter word.
        boolean seuil1, seuil1_bas, seuil2, seuil2_bas, seuil3, seuil3_bas;
        seuil1 = isSeuil1();
        seuil1_bas = isSeuil1Bas();
        seuil2 = isSeuil2();
        seuil2_bas = isSeuil2Bas();
        seuil3 = isSeuil3();
        seuil3_bas = isSeuil3Bas();

        return Fonction.getImageSeuilsWithSeuil1(seuil1, seuil1_bas, seuil2, seuil2_bas, seuil3, seuil3_bas);
    }

    @Override
    public int getImageDelestagewithView(ImageView image) {
        // The shedding image appears only in the two DELEST slab states, and all other states show
        // an empty image.
        switch ((STATUT_VANNE_DALLE)statut) {
            case ON_DELEST:
            case OFF_DELEST: return R.drawable.sortie_dalle_delest;
            default: return R.drawable.vide;
        }
    }

    @Override
    public int getImageDetail2withView(ImageView image) {
        return R.drawable.vide;
    }

    @Override
    public int getImageDetail1withView(ImageView image) {
        // This image shows the slab output condition whatever the command flag is. The four plain
        // valve states fall through to the empty image.
        switch ((STATUT_VANNE_DALLE)statut) {
            case ON_ON:
            case OFF_ON: return R.drawable.sortie_dalle_on;
            case ON_F_OFF:
            case OFF_F_OFF: return R.drawable.sortie_dalle_f_off;
            case ON_DELEST:
            case ON_OFF:
            case OFF_DELEST: 
            case OFF_OFF: return R.drawable.sortie_dalle_off;
            default: return R.drawable.vide;
        }
    }

    public boolean isSeuil1(){
        // Thresholds are numbered 1 to 3 in the frame lookup, and isSeuil2 and isSeuil3 use
        // numbers 2 and 3.
        return FichierEXPL.getInstance().trame3.getSeuilVanne(index, 1);
    }

    public boolean isSeuil2(){
        return FichierEXPL.getInstance().trame3.getSeuilVanne(index, 2);
    }

    public boolean isSeuil3(){
        return FichierEXPL.getInstance().trame3.getSeuilVanne(index, 3);
    }

    public boolean isSeuil1Bas(){
        // Bits 12, 13 and 14 line up with thresholds 1, 2 and 3 in these three methods.
        return Fonction.getBit(FichierARM.getInstance().param_sonde_vanne[index][1], 12);
    }

    public boolean isSeuil2Bas(){
        return Fonction.getBit(FichierARM.getInstance().param_sonde_vanne[index][1], 13);
    }

    public boolean isSeuil3Bas(){
        return Fonction.getBit(FichierARM.getInstance().param_sonde_vanne[index][1], 14);
    }

    public int getValeurAnalogique(){
        FichierEXPL fichier = FichierEXPL.getInstance();
        // The value is a raw frame reading, and it is converted to a temperature through getUnite
        // only when the text is built.
        return fichier.trame3.getTempVanne_3V(index); 
    }

    public UNITE getUnite(){
        return BanqueUnite.getInstance().temperatureHestia;
    }

    @Override
    public void actionDetails(int position) {
    }

}

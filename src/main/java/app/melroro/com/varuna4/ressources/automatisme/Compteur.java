/*
 * Represents one meter, chosen by index, whose raw count arrives in frame 9 of the FichierEXPL
 * singleton and whose setup comes from parameter words in FichierARM. Word 0 of param_compteur
 * gives the multiplier, unit and operating mode. These three decide the displayed value, the
 * number of decimals and the unit symbol, which getStatusInStringWithUnit hands to
 * Fonction.getStringForDouble. Word 3 and param_cp_gen feed the energy-table queries. On each
 * frame 9 notification, updateStatut sets statut to ON once the count reaches the threshold in
 * word 5, and it notifies observers when the raw count has changed.
 */
package app.melroro.com.varuna4.ressources.automatisme;

import android.app.Activity;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.data.FichierAPF2;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.ressources.energie.InterfaceCompteur;
import app.melroro.com.varuna4.ressources.energie.tableau.TableauEnergie;
import app.melroro.com.varuna4.statistiques.ressources.InterfaceRessourceStat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Observable;

public class Compteur extends RessourceVaruna implements InterfaceCompteur,  InterfaceRessourceStat {

    public enum MODE_FONCTIONNEMENT{
        IMPULSIONNEL,
        TEMPOREL,
        DIRECT,
    }

    public enum STATUT_CPT implements RessourceVaruna.ENUM_RES{
        ON,
        OFF,
    }

    /**
     * Last raw count seen. It starts at 0, so a counter still reading 0 produces no notification
     * from updateStatut, and a statut change with an unchanged count is not reported.
     */
    int new_valeur;

    public Compteur(int indice){
        index = indice;
        FichierEXPL.getInstance().addObserver(this);
        // The constructor only announces the current statut without reading frame 9. statut is
        // first derived on the next frame 9 notification.
        notifierStatut();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o.equals(FichierEXPL.getInstance())) {
            // trame 9 : index des compteurs
            if ((int)arg == 9) {
               updateStatut();
            }
        }
    }

    @Override
    public int getTypeIndiceStat() {
        return index + FichierAPF2.STAT_292_CPT;
    }

    @Override
    public String getName() {
        return Fonction.byteTabToString(FichierARM.getInstance().getNom_compteur()[index]);
    }

    public int getCoefMultiplicateur(){
        // The multiplier is scaled by 0.01 in getValueFloatWithValue, so a stored 100 means a
        // factor of 1.
        return Fonction.getBits(FichierARM.getInstance().param_compteur[index][0],0,16);
    }

    public int getIndexExpl() {
        // Raw frame 9 count as a signed int; getValueFloatWithValue reinterprets it as unsigned.
        return FichierEXPL.getInstance().trame9.index_cp[index];
    }

    public MODE_FONCTIONNEMENT getModeFonctionnement(){
        switch(Fonction.getBits(FichierARM.getInstance().param_compteur[index][0],29,2)) {
            case (0) : return MODE_FONCTIONNEMENT.IMPULSIONNEL;
            case (1) : return MODE_FONCTIONNEMENT.TEMPOREL;
            case (2) : return MODE_FONCTIONNEMENT.DIRECT;
            // Unknown codes give null. getNdDigit and getSymbole then give 0 and "", while
            // getValueFloatWithValue catches it and returns -1.0.
            default : return null ;
        }
    }

    @Override
    public TableauEnergie.UNITE_CPT getUnite(){
        // Unit codes 0 to 7 are mapped, and any other code gives null. getNdDigit and getSymbole
        // turn that null into 0 and "", and getValueFloatWithValue throws on it inside its try and
        // returns -1.0.
        switch (Fonction.getBits(FichierARM.getInstance().param_compteur[index][0], 16, 8)) {
            case (0): return TableauEnergie.UNITE_CPT.SANS_UNITE;
            case (1): return TableauEnergie.UNITE_CPT.WH;
            case (2): return TableauEnergie.UNITE_CPT.KWH;
            case (3): return TableauEnergie.UNITE_CPT.CM3;
            case (4): return TableauEnergie.UNITE_CPT.LITRE;
            case (5): return TableauEnergie.UNITE_CPT.M3_;
            case (6): return TableauEnergie.UNITE_CPT.VARH;
            case (7): return TableauEnergie.UNITE_CPT.KVARH;
            default : return null;
        }
    }

    public int getNdDigit(){
        // Pulse mode with any unit but SANS_UNITE gives 2 decimals, and so does time mode with Wh
        // or kWh. Every other pair, including all of DIRECT, gives 0.
        if (getModeFonctionnement() == null || getUnite() == null) return 0;
        switch(getModeFonctionnement()){
            case IMPULSIONNEL:
                switch(getUnite()) {
                    case WH: return 2;
                    case KWH: return 2;
                    case CM3: return 2;
                    case LITRE: return 2;
                    case M3_: return 2;
                    case VARH: return 2;
                    case KVARH: return 2;
                    default: return 0;
                }
            case TEMPOREL:
                switch(getUnite()){
                    case WH: return 2;
                    case KWH: return 2;
                    default: return 0;
                }
            default : return 0;
        }
    }

    public String getSymbole(){

        // Each symbol carries its own leading space. Time mode without a unit is shown in minutes,
        // while SANS_UNITE in the other modes gets no symbol.
        if (getModeFonctionnement() == null || getUnite() == null) return "";
        switch(getModeFonctionnement()){
            case IMPULSIONNEL:
                switch(getUnite()) {
                    case WH:  return " Wh";
                    case KWH:  return " kWh";
                    case CM3:  return " cm3";
                    case LITRE:  return " L";
                    case M3_:  return " m3";
                    case VARH:  return " varh";
                    case KVARH:  return " kvarh";
                    default: return "";
                }
            case TEMPOREL:
                switch(getUnite()){
                    case SANS_UNITE:  return " min";
                    case WH:  return " Wh";
                    case KWH:  return " kWh";
                    default: return "";
                }
            case DIRECT:
                switch(getUnite()) {
                    case WH:  return " Wh";
                    case KWH:   return " kWh";
                    case CM3:  return " cm3";
                    case LITRE: return " L";
                    case M3_:  return " m3";
                    case VARH:  return " varh";
                    case KVARH:  return " kvarh";
                    default: return "";
                }
            default : return "";
        }
    }


    @Override
    public String getStatusInStringWithUnit(int indice){
        // The indice argument is not used. The text is always built from this counter's current
        // frame 9 count.
        return Fonction.getStringForDouble(getValueFloatWithValue(getIndexExpl()), getSymbole(), getNdDigit());
    }


    public int getInfoImage(){
        return FichierARM.getInstance().image_ARM.info_objetsARM.cp[index];
    }

    public int getIndexParam(){
        // Threshold for the ON state: updateStatut compares the live count against word 5 of this
        // counter's parameters.
        return FichierARM.getInstance().param_compteur[index][5];
    }

    @Override
    public String getNomStat() {
        return "counter";
    }

    @Override
    public int getImageView(ImageView imageView) {

        // Codes 0, 1 and 2 pick the compteur, compteur_eau and compteur_elec drawables. The _on
        // variant is used only when statut is ON, so an unset statut shows _off. Other codes give
        // vide.
        switch(getInfoImage()){
            case 0: if(statut==STATUT_CPT.ON){return R.drawable.compteur_on;} else {return R.drawable.compteur_off;}
            case 1:  if(statut==STATUT_CPT.ON){return R.drawable.compteur_eau_on;} else {return R.drawable.compteur_eau_off;}
            case 2: if(statut==STATUT_CPT.ON){return R.drawable.compteur_elec_on;} else {return R.drawable.compteur_elec_off;}
            default: return R.drawable.vide;
        }
    }

    @Override
    public void updateStatut() {
        boolean changement = false;
        FichierEXPL monFichierEXPL = FichierEXPL.getInstance();

        // ON once the count reaches the threshold: with a threshold of 500, counts of 500 and
        // above give ON, and 499 gives OFF.
        if(monFichierEXPL.trame9.getIndex_cp(index) >= getIndexParam()){
            statut = STATUT_CPT.ON;
        }
        else
            statut = STATUT_CPT.OFF;

        // Notification follows the raw count, not statut, so every new count is sent even when
        // statut stays the same.
        if(new_valeur !=  monFichierEXPL.trame9.getIndex_cp(index) ){
            new_valeur = monFichierEXPL.trame9.getIndex_cp(index);
            changement = true;
        }

        if(changement) {
            isLoading = false;
            setChanged();
            notifyObservers(statut);
        }
    }

    public void notifierStatut() {
        // Clears isLoading and pushes statut whether or not it has been derived yet.
        isLoading = false;
        setChanged();
        notifyObservers(statut);
    }



    @Override
    public void actionDetails(int i) {

    }

    @Override
    public boolean isCanCommandable() {
        return false;
    }

    @Override
    public ArrayList<RessourceVaruna.DUO> getListActions() {
        return null;
    }

    @Override
    public void actionClick(Activity activity, int option) {

    }

    @Override
    public boolean isForce() {
        return false;
    }

    @Override
    public boolean withDetails() {
        return false;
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
    public int getImageSeuilswithView(ImageView imageView) {
        return R.drawable.vide;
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
    public TableauEnergie.TYPE_POSTE getTypeRT2012() {
        // Usage category codes 0 to 13 map to TYPE_POSTE values; any other code gives null.
        switch(Fonction.getBits(FichierARM.getInstance().param_compteur[index][3],16,4)){
            case 0  : return TableauEnergie.TYPE_POSTE.NON_AFFECTE;
            case 1  : return TableauEnergie.TYPE_POSTE.CHAUFF_ELEC;
            case 2  : return TableauEnergie.TYPE_POSTE.FROID_ELEC;
            case 3  : return TableauEnergie.TYPE_POSTE.ECS_ELEC;
            case 4  : return TableauEnergie.TYPE_POSTE.PRISE;
            case 5  : return TableauEnergie.TYPE_POSTE.AUTRE;
            case 6  : return TableauEnergie.TYPE_POSTE.ECLAIRAGE;
            case 7  : return TableauEnergie.TYPE_POSTE.VENTILATION;
            case 8  : return TableauEnergie.TYPE_POSTE.VOITURE;
            case 9  : return TableauEnergie.TYPE_POSTE.EAU_FROIDE;
            case 10 : return TableauEnergie.TYPE_POSTE.AUTRES_FLUIDES;
            case 11 : return TableauEnergie.TYPE_POSTE.CHAUFF_AUTRE;
            case 12 : return TableauEnergie.TYPE_POSTE.FROID_AUTRE;
            case 13 : return TableauEnergie.TYPE_POSTE.ECS_AUTRE;
            default : return null;
        }
    }

    @Override
    public boolean isPACreverse() {
        // Word 3 of param_compteur is shared: getBit positions 21 and 22 hold two flags, getBits
        // from 16 gives the usage category, and getBits from 0 gives the coefficient.
        return Fonction.getBit(FichierARM.getInstance().param_compteur[index][3],22);
    }


    @Override
    public int getRendement() {
        // Reads param_cp_gen rather than param_compteur, at the same index.
        return Fonction.getBits(FichierARM.getInstance().param_cp_gen[index][3],24,8);
    }

    @Override
    public boolean isCleRepartitionValide() {
        return Fonction.getBit(FichierARM.getInstance().param_compteur[index][3],21);
    }

    @Override
    public int getCoefRT() {
        return Fonction.getBits(FichierARM.getInstance().param_compteur[index][3],0,15);
    }


    @Override
    public double getValue() {
        // Same conversion as getValueFloatWithValue, applied to the live frame 9 count.
        return getValueFloatWithValue(getIndexExpl());
    }

    @Override
    public double getValueFloatWithValue(int indexExpl){
        double valeur;
        try {
            // l'index est lu comme un entier non signe sur 32 bits
            valeur = 0.01 * getCoefMultiplicateur() * (indexExpl & 0xFFFFFFFFL);
            // Scaled value rounded to 3 decimals, half to even. Only the pulse-mode branches with
            // a real unit return it.
            BigDecimal bd = new BigDecimal(valeur).setScale(3, RoundingMode.HALF_EVEN);
            switch (getModeFonctionnement()) {
                case IMPULSIONNEL:
                    switch (getUnite()) {
                        case SANS_UNITE:
                            // Pulse mode without a unit returns the raw unsigned count and ignores
                            // the multiplier.
                            valeur = indexExpl & 0xFFFFFFFFL;
                            return valeur;
                        case WH:
                        case KWH:
                        case CM3:
                        case LITRE:
                        case M3_:
                        case VARH:
                        case KVARH: return bd.doubleValue();
                        default:break;
                    }
                    break;
                case TEMPOREL:
                    switch (getUnite()) {
                        case SANS_UNITE:
                        case WH:
                        case KWH:
                            // Time mode returns the raw count unscaled. Units other than these
                            // three fall through to -1.0.
                            valeur = indexExpl & 0xFFFFFFFFL;
                            return valeur;
                        default:break;
                    }
                    break;
                case DIRECT:
                    switch (getUnite()) {
                        case SANS_UNITE:
                        case WH:
                        case KWH:
                        case CM3:
                        case LITRE:
                        case M3_:
                        case VARH:
                        case KVARH:
                            // Each of the eight mapped units returns the raw count in direct mode.
                            // A null unit ends in the catch instead.
                            valeur = indexExpl & 0xFFFFFFFFL;
                            return valeur;
                        default:break;
                    }
                    break;
            }
        }catch(Exception ex){
            // Any exception, such as one from a null mode or unit caused by an unknown code,
            // yields -1.0, the same result as an unhandled mode and unit pair.
            return -1.0;
        }
        return -1.0;
    }

}

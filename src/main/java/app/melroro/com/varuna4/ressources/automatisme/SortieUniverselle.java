/*
 * Models one universal output of the controller. It reads the output's configuration (analog type,
 * image code, inverted logic, timer flag and group bits) from FichierARM, and its live state and
 * analog word from frames 4 and 5 of FichierEXPL. It sends commands through Communication.envoiVA.
 * The constructor subscribes to FichierEXPL, and each refresh of frame 4 or 5 recomputes statut
 * and passes it to this object's own observers. Commands such as on, off, the lock calls and the
 * value setters notify those observers with isLoading set to true, and the next refresh clears it.
 * The analog type decides which status text, icon and action list the UI gets, and the order of
 * each action list must match the indices that actionDetails handles.
 */
package app.melroro.com.varuna4.ressources.automatisme;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.data.FichierAPF2;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.statistiques.ressources.InterfaceRessourceStat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

/**
 * Each instance is tied to one output slot through the inherited index, which addresses the
 * per-output tables of FichierARM and FichierEXPL and is also split into a bank and a bit position
 * for each envoiVA command.
 */
public class SortieUniverselle extends RessourceVaruna implements InterfaceRessourceStat {

    /**
     * Builds the output for slot i, fills the shared image table if needed, subscribes to data
     * refreshes, then computes the first status.
     */
    public SortieUniverselle(int i) {
        this.index = i;
        // The table is static, so only the first instance fills it and later instances reuse the
        // same sixteen store entries.
        if (map.isEmpty()) {
            map.put("00",R.drawable.brise_soleil_a_a);
            map.put("2525",R.drawable.brise_soleil_b_b);
            map.put("2550",R.drawable.brise_soleil_b_c);
            map.put("2575",R.drawable.brise_soleil_b_d);
            map.put("25100",R.drawable.brise_soleil_b_e);

            map.put("5025",R.drawable.brise_soleil_c_b);
            map.put("5050",R.drawable.brise_soleil_c_c);
            map.put("5075",R.drawable.brise_soleil_c_d);
            map.put("50100",R.drawable.brise_soleil_c_e);

            map.put("7525",R.drawable.brise_soleil_d_b);
            map.put("7550",R.drawable.brise_soleil_d_c);
            map.put("7575",R.drawable.brise_soleil_d_d);
            map.put("75100",R.drawable.brise_soleil_d_e);

            map.put("10025",R.drawable.brise_soleil_e_b);
            map.put("10050",R.drawable.brise_soleil_e_c);
            map.put("10075",R.drawable.brise_soleil_e_d);
            map.put("100100",R.drawable.brise_soleil_e_e);
        }
        // After this call, every FichierEXPL notification reaches update(), which is how the
        // status stays current without polling.
        FichierEXPL.getInstance().addObserver(this);
        // No outside observer can be attached to this new object yet, so this call only sets the
        // initial statut and isLoading.
        updateStatut();
    }

    /**
     * Rebuilds statut from the frame 4 flags with a fixed priority: load shedding first, then
     * forcing, then the plain on/off bit. For example, an output that is both shed and forced
     * reports DELEST, and a forced output whose bit is on reports F_ON.
     */
    @Override
    public void updateStatut() {
        if (this.isDeleste())
            this.statut = STATUT_UNIV.DELEST;
        else {
            if (this.isForce()) {
                if (this.isON())
                    this.statut = STATUT_UNIV.F_ON;
                else
                    this.statut = STATUT_UNIV.F_OFF;
            } else {
                if (this.isON())
                    this.statut = STATUT_UNIV.ON;
                else
                    this.statut = STATUT_UNIV.OFF;
            }
        }
        // A fresh status ends any pending command, so the loading flag that the command methods
        // raised is dropped here before observers are told.
        this.isLoading = false;
        setChanged();
        // Observers of this class receive either a STATUT_UNIV here or a Boolean loading flag from
        // the command methods, so they must tell the two kinds of argument apart.
        notifyObservers(this.statut);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only FichierEXPL notifications are handled, and their argument is expected to be the
        // Integer number of the frame that was just refreshed.
        if (o.equals(FichierEXPL.getInstance())) {
            Integer numeroTrame =(Integer)arg;
            // trames 4 et 5 : etats et valeurs des sorties
            if (numeroTrame == 4 || numeroTrame == 5)
                updateStatut();
        }
    }

    //SPECIFIQUE
    public int getGroupeSortie() {
        // Reads the 4-bit field at offset 24 of the first configuration word of this output.
        return Fonction.getBits(FichierARM.getInstance().param_univ[index][0],24,4);
    }

    /**
     * Bit 28 of the same configuration word. When it is set, the open/closed meaning of the on/off
     * bit is swapped in texts, icons and shutter percentages.
     */
    public boolean isLogiqueInversee() {
        return Fonction.getBit(FichierARM.getInstance().param_univ[index][0],28);
    }

    /**
     * Bit 30 of the configuration word. When it is set, a click sends the timed command instead of
     * a plain toggle.
     */
    public boolean isTempo() {
        return Fonction.getBit(FichierARM.getInstance().param_univ[index][0],30);
    }

    /**
     * Decodes the 8-bit field at offset 8 of the configuration word. Codes 0 to 10 map one to one
     * onto the enum in its declared order, for example 4 gives RVB. Any other code falls back to
     * AUCUN, so an unknown type is treated as a plain on/off output.
     */
    public TYPE_ANALOGIQUE_UNIV getTypeAnalogique() {
        int codeTypeAnalogique = Fonction.getBits(FichierARM.getInstance().param_univ[index][0],8,8);
        switch (codeTypeAnalogique) {
            case 0 :
                return TYPE_ANALOGIQUE_UNIV.AUCUN;
            case 1 :
                return TYPE_ANALOGIQUE_UNIV.VOLET;
            case 2 :
                return TYPE_ANALOGIQUE_UNIV.STORE;
            case 3 :
                return TYPE_ANALOGIQUE_UNIV.VARIATION;
            case 4 :
                return TYPE_ANALOGIQUE_UNIV.RVB;
            case 5 :
                return TYPE_ANALOGIQUE_UNIV.SU_1;
            case 6 :
                return TYPE_ANALOGIQUE_UNIV.SU_2;
            case 7 :
                return TYPE_ANALOGIQUE_UNIV.SU_4;
            case 8 :
                return TYPE_ANALOGIQUE_UNIV.TEMP_2;
            case 9 :
                return TYPE_ANALOGIQUE_UNIV.VITESSE_2;
            case 10 :
                return TYPE_ANALOGIQUE_UNIV.SIGNE_4;
        }
        return TYPE_ANALOGIQUE_UNIV.AUCUN;
    }

    // IMPLEMENTATION
    @Override
    public boolean isForce() {
        // The three flags below are read from frame 4 by output index, so they reflect the last
        // received frame and not any command still in flight.
        return FichierEXPL.getInstance().trame4.getEtatForcer_univ_TOR(index);
    }

    public boolean isON() {
        return FichierEXPL.getInstance().trame4.getEtatOnOFF_univ_TOR(index);
    }

    public boolean isDeleste() {
        return FichierEXPL.getInstance().trame4.getEtat_univ_delest(index);
    }

    /**
     * Image code configured for this output. It selects both the icon family and, for codes 2 to
     * 5, the open/closed wording of the status text.
     */
    public int getInfoImage() {
        return FichierARM.getInstance().image_ARM.info_objetsARM.univ[index];
    }

    @Override
    public boolean isAlarme() {
        return false;
    }

    @Override
    public String getName() {
        // The configured name is stored as a byte array per output and converted to a String on
        // each call.
        return Fonction.byteTabToString(FichierARM.getInstance().getNom_univ()[index]);
    }

    /**
     * Builds the text for a plain output from an explicit status, so the same method serves both
     * the live status line and the labels of the action menu. Image codes 2 and 4 follow the
     * inverted-logic flag, codes 3 and 5 ignore it, and every other code gets the generic
     * inherited on/off strings. For example, OFF with code 4 and inverted logic gives "Ouverte",
     * while the same status with code 3 gives "Fermée".
     */
    private String getStatutForAucunWithStatus(STATUT_UNIV statutLocal, boolean isLogiqueInverse, int infoImage, boolean isLocalTempo, boolean forDetail) {
        String ouvert = "Ouverte";
        String ferme = "Fermée";
        String ouvertForce = "Verrouillée ouverte";
        String fermeForce = "Verrouillée fermée";
        String fermeTempo = "Fermée temporisée";
        String ouvertTempo = "Ouverte temporisée";

        // Menu entries name the action to perform rather than the state reached, so forDetail
        // swaps each adjective for its noun form.
        if (forDetail) {
            ouvert = "Ouverture";
            ferme = "Fermeture";
            ouvertForce = "Ouverture verrouillée";
            fermeForce = "Fermeture verrouillée";
            fermeTempo = "Fermeture temporisée";
            ouvertTempo = "Ouverture temporisée";
        }

        switch (statutLocal) {
            case OFF :
                // In the OFF branch, isLocalTempo plays no part; the timer flag only changes the
                // wording of the ON entries.
                switch (infoImage) {
                    case 2 :
                    case 4 :
                        return isLogiqueInverse ? ouvert : ferme ;
                    case 3 :
                    case 5 :
                        return ferme ;
                    default:
                        return sOFF;
                }

            case ON :
                switch (infoImage) {
                    case 2 :
                    case 4 :
                        // The timer check comes first and inversion second. With timer and
                        // inversion the result is "Fermée temporisée", with timer alone "Ouverte
                        // temporisée", and without timer the text is closed or open according to
                        // the inversion.
                        return isLocalTempo ?  isLogiqueInverse ? fermeTempo : ouvertTempo : isLogiqueInverse ? ferme : ouvert ;
                    case 3 :
                    case 5 :
                        return isLocalTempo ? ouvertTempo : ouvert ;
                    default:
                        return isLocalTempo ? "ON temporisée"  : sON ;
                }

            case F_OFF :
                switch (infoImage) {
                    case 2 :
                    case 4 :
                        return isLogiqueInverse ? ouvertForce : fermeForce ;

                    case 3 :
                    case 5 :
                        return fermeForce ;
                    default:
                        return sVOFF;
                }

            case F_ON :
                switch (infoImage) {
                    case 2 :
                    case 4 :
                        return isLogiqueInverse ?  fermeForce : ouvertForce ;
                    case 3 :
                    case 5 :
                        return ouvertForce;
                    default:
                        return sVON;
                }

            case DELEST :
                return sdeleste;
        }

        return sinconnu;
    }

    /**
     * Status line for a positional shutter. Because getPourcentageVolet already applies inverted
     * logic, 0 always reads as open and 100 as closed whatever the wiring, and values in between
     * are shown as a bare percentage.
     */
    private String getStatutForVolet() {

        // The percentage is read once, so the comparisons below and the formatted text refer to
        // the same value.
        int voletPercent = getPourcentageVolet();

        String string1 = Fonction.getStringForUnsignedInt(voletPercent,"%");


        switch ((STATUT_UNIV) statut) {
            case OFF :
            case ON :
                // Forced on and forced off share one wording below, because for a shutter the
                // position alone tells open from closed.
                if (voletPercent == 0)
                    return "Ouverte";
                else if (voletPercent == 100)
                    return "Fermée";
                else
                    return String.format("%s", string1);
            case F_ON :
            case F_OFF :
                if (voletPercent == 0)
                    return "Verrouilée ouverte";
                else if (voletPercent == 100)
                    return "Verrouilée fermée";
                else
                    return String.format("Verrouilée %s", string1);
            case DELEST :
                return sdeleste;
            default:
                return sinconnu;
        }
    }

    /**
     * Same rule as the shutter text, with the slat orientation appended. For example, position 100
     * and orientation 50 gives "Fermée - Pos. 100% Orien. 50%" if the formatter prints a number
     * followed by its unit.
     */
    private String getStatutForStore() {

        int voletPercent = getPourcentageVolet();
        int paletPercent = getPourcentageLamelle();

        String string1 = Fonction.getStringForUnsignedInt(voletPercent,"%");
        String string2 = Fonction.getStringForUnsignedInt(paletPercent,"%");


        // Only the position decides between the open and closed wording; the slat percentage is
        // shown but never tested.
        switch ((STATUT_UNIV) statut) {
            case OFF :
            case ON :
                if (voletPercent == 0)
                    return String.format("Ouverte - Pos. %s Orien. %s", string1, string2);
                else if (voletPercent == 100)
                    return String.format("Fermée - Pos. %s Orien. %s", string1, string2);
                else
                    return String.format("Pos. %s Orien. %s", string1, string2);
            case F_ON :
            case F_OFF :
                if (voletPercent == 0)
                    return String.format("Verrouilée ouverte - Pos. %s Orien. %s", string1, string2);
                else if (voletPercent == 100)
                    return String.format("Verrouilée fermée - Pos. %s Orien. %s", string1, string2);
                else
                    return String.format("Verrouilée - Pos. %s Orien. %s", string1, string2);
            case DELEST :
                return sdeleste;
            default:
                return sinconnu;
        }
    }

    /**
     * Reports the on/off status together with the brightness, taken from the alpha byte of the
     * analog word.
     */
    private String getStatutForRVB() {

        // Scales the 0 to 255 alpha to a percentage in float and truncates the result. For
        // example, alpha 128 gives 128/255*100 = 50.19, which is shown as 50.
        int percent = (int)(((float)getAlpha()/255.0f)*100f);

        switch ((STATUT_UNIV) statut) {
            case OFF :
                return String.format("%s - %s",sOFF,Fonction.getStringForUnsignedInt(percent, "%"));
            case F_OFF :
                return String.format("%s - %s",sVOFF,Fonction.getStringForUnsignedInt(percent, "%"));
            case ON :
                return String.format("%s - %s",sON, Fonction.getStringForUnsignedInt(percent, "%"));
            case F_ON :
                return String.format("%s - %s",sVON, Fonction.getStringForUnsignedInt(percent, "%"));
            case DELEST :
                return sdeleste;
            default:
                return sinconnu;
        }
    }

    /**
     * getVariation is called in each branch, so each call reads the current frame 5 value at that
     * moment.
     */
    private String getStatutForVariation() {
        switch ((STATUT_UNIV) statut) {
            case OFF :
                return String.format("%s - %s",sOFF, Fonction.getStringForUnsignedInt(getVariation(), "%"));
            case F_OFF :
                return String.format("%s - %s",sVOFF, Fonction.getStringForUnsignedInt(getVariation(), "%"));
            case ON :
                return String.format("%s - %s",sON, Fonction.getStringForUnsignedInt(getVariation(), "%"));
            case F_ON :
                return String.format("%s - %s",sVON, Fonction.getStringForUnsignedInt(getVariation(), "%"));
            case DELEST :
                return sdeleste;
            default:
                return sinconnu;
        }
    }

    /**
     * The unsigned value types share one layout and differ only in how many low bytes of the
     * analog word they keep.
     */
    private String getStatutForValeur1() {
        switch ((STATUT_UNIV) statut) {
            case OFF :
                // The mask keeps the low byte only. For example, a word of 0x1234 is shown as 52.
                return String.format("%s - %s",sOFF,Fonction.getStringForUnsignedInt(getValeur()&0x000000FF, ""));
            case F_OFF :
                return String.format("%s - %s",sVOFF,Fonction.getStringForUnsignedInt(getValeur()&0x000000FF, ""));
            case ON :
                return String.format("%s - %s",sON,Fonction.getStringForUnsignedInt(getValeur()&0x000000FF, ""));
            case F_ON :
                return String.format("%s - %s",sVON,Fonction.getStringForUnsignedInt(getValeur()&0x000000FF, ""));
            case DELEST :
                return sdeleste;
            default:
                return sinconnu;
        }
    }
    private String getStatutForValeur2() {
        switch ((STATUT_UNIV) statut) {
            case OFF :
                // The mask keeps the low 16 bits. For example, a word of 0x12345678 is shown as
                // 22136.
                return String.format("%s - %s",sOFF,Fonction.getStringForUnsignedInt(getValeur()&0x0000FFFF, ""));
            case F_OFF :
                return String.format("%s - %s",sVOFF,Fonction.getStringForUnsignedInt(getValeur()&0x0000FFFF, ""));
            case ON :
                return String.format("%s - %s",sON,Fonction.getStringForUnsignedInt(getValeur()&0x0000FFFF, ""));
            case F_ON :
                return String.format("%s - %s",sVON,Fonction.getStringForUnsignedInt(getValeur()&0x0000FFFF, ""));
            case DELEST :
                return sdeleste;
            default:
                return sinconnu;
        }
    }
    private String getStatutForValeur4() {
        switch ((STATUT_UNIV) statut) {
            case OFF :
                return String.format("%s - %s",sOFF,Fonction.getStringForUnsignedInt(getValeur(), ""));
            case F_OFF :
                return String.format("%s - %s",sVOFF,Fonction.getStringForUnsignedInt(getValeur(), ""));
            case ON :
                return String.format("%s - %s",sON, Fonction.getStringForUnsignedInt(getValeur(), ""));
            case F_ON :
                return String.format("%s - %s",sVON, Fonction.getStringForUnsignedInt(getValeur(), ""));
            case DELEST :
                return sdeleste;
            default:
                return sinconnu;
        }
    }
    /**
     * Same as the 4-byte form, but the word is formatted as a signed int, so a word with its top
     * bit set shows as negative.
     */
    private String getStatutForValeur4Signe() {
        switch ((STATUT_UNIV) statut) {
            case OFF :
                return String.format("%s - %s",sOFF,Fonction.getStringForInt(getValeur(), ""));
            case F_OFF :
                return String.format("%s - %s",sVOFF,Fonction.getStringForInt(getValeur(), ""));
            case ON :
                return String.format("%s - %s",sON, Fonction.getStringForInt(getValeur(), ""));
            case F_ON :
                return String.format("%s - %s",sVON, Fonction.getStringForInt(getValeur(), ""));
            case DELEST :
                return sdeleste;
            default:
                return sinconnu;
        }
    }

    /**
     * The temperature is converted by getTemp and printed with one decimal, and a slash separates
     * it from the status.
     */
    private String getStatutForTemp() {
        switch ((STATUT_UNIV) statut) {
            case OFF :
                return String.format("%s / %s",sOFF, Fonction.getStringForDouble(getTemp(), "°C",1));
            case F_OFF :
                return String.format("%s / %s",sVOFF, Fonction.getStringForDouble(getTemp(), "°C",1));
            case ON :
                return String.format("%s / %s",sON, Fonction.getStringForDouble(getTemp(), "°C",1));
            case F_ON :
                return String.format("%s / %s",sVON, Fonction.getStringForDouble(getTemp(), "°C",1));
            case DELEST :
                return sdeleste;
            default:
                return sinconnu;
        }
    }

    /**
     * The speed is converted by getVitesse, for example a raw 35 gives 3.5 m/s, printed with one
     * decimal.
     */
    private String getStatutForVitesse() {
        switch ((STATUT_UNIV) statut) {
            case OFF :
                return String.format("%s / %s",sOFF, Fonction.getStringForDouble(getVitesse(), "m/s",1));
            case F_OFF :
                return String.format("%s / %s",sVOFF, Fonction.getStringForDouble(getVitesse(), "m/s",1));
            case ON :
                return String.format("%s / %s",sON, Fonction.getStringForDouble(getVitesse(), "m/s",1));
            case F_ON :
                return String.format("%s / %s",sVON, Fonction.getStringForDouble(getVitesse(), "m/s",1));
            case DELEST :
                return sdeleste;
            default:
                return sinconnu;
        }
    }

    /**
     * Chooses the text builder from the configured analog type; indexUnit is not used. The return
     * after the switch repeats the plain-output text because the compiler needs a return when the
     * switch over the enum falls through.
     */
    @Override
    public String getStatusInStringWithUnit(int indexUnit) {
        switch (getTypeAnalogique()) {
            case AUCUN :
                return getStatutForAucunWithStatus((STATUT_UNIV) statut,isLogiqueInversee(),getInfoImage(),false, false);
            case VOLET :
                return getStatutForVolet();
            case STORE :
                return getStatutForStore();
            case TEMP_2 :
                return getStatutForTemp();
            case VITESSE_2 :
                return getStatutForVitesse();
            case SU_2 :
                return getStatutForValeur2();
            case SU_4 :
                return getStatutForValeur4();
            case SIGNE_4:
                return getStatutForValeur4Signe();
            case VARIATION:
                return getStatutForVariation();
            case RVB:
                return getStatutForRVB();
            case SU_1:
                return getStatutForValeur1();
        }
        // Same text as AUCUN, computed from the live statut with the timer wording off and the
        // state wording on.
        return getStatutForAucunWithStatus((STATUT_UNIV) statut,isLogiqueInversee(),getInfoImage(),false, false);
    }

    /**
     * The list returned here is indexed by actionDetails. Shutters and stores get the five-entry
     * list matching its shutter branch. RVB and every other type get six-entry lists matching its
     * second branch. A reordered list must go together with a reordered switch there.
     */
    @Override
    public ArrayList<DUO> getListActions() {
        switch (getTypeAnalogique()) {
            case AUCUN:
                return modifCellAucun();
            case VOLET:
            case STORE:
                return modifCellVolet();
            case RVB:
                 return modifCellRVB();
            default:
                return modifCellAucun();
        }
    }

    @Override
    public boolean isCanCommandable() {
        return true;
    }

    @Override
    public boolean isCanCommandableWithDetails() {
        return true;
    }

    /**
     * Returns true for VOLET, STORE, VARIATION, RVB and SU_1. It returns false for AUCUN and for
     * the read-only value types SU_2, SU_4, TEMP_2, VITESSE_2 and SIGNE_4.
     */
    @Override
    public boolean withAnalogique() {
        TYPE_ANALOGIQUE_UNIV refAnalogique = getTypeAnalogique();
        switch (refAnalogique) {
            case AUCUN:
                return false;
            case VOLET:
            case STORE:
            case VARIATION:
            case RVB:
            case SU_1:
                return true;
        }
        return false;
    }

    @Override
    public boolean withDetails() {
        return true;
    }

    /**
     * Shutters and stores toggle on their position. Other types toggle on statut, and when the
     * timer flag is set both states send the timed command. A forced or shed output ignores the
     * click, since no case handles F_ON, F_OFF or DELEST.
     */
    @Override
    public void actionClick(Activity ctrl, int indice) {
        if (getTypeAnalogique() == TYPE_ANALOGIQUE_UNIV.VOLET || getTypeAnalogique() == TYPE_ANALOGIQUE_UNIV.STORE) {
            // Any position short of fully closed, including half-open, sends a close command; only
            // a fully closed shutter is opened.
            if (getPourcentageVolet() != 100)
                off();
            else
                on();
        } else {
            // The cast is required because statut is declared in the parent class with the generic
            // resource enum type.
            switch ((STATUT_UNIV)statut) {
                case OFF :
                    if (this.isTempo())
                        onTempo();
                    else
                        on();
                    break;
                case ON :
                    if (this.isTempo())
                        onTempo();
                    else
                        off();
                    break;
            }
        }
    }

    /**
     * The index is the position of the entry chosen in getListActions, so each branch here must
     * follow the order of the matching list.
     */
    @Override
    public void actionDetails(int indice) {

        if (getTypeAnalogique() == TYPE_ANALOGIQUE_UNIV.VOLET || getTypeAnalogique() == TYPE_ANALOGIQUE_UNIV.STORE) {
            switch (indice) {
                case 0 :
                    off();
                    break;
                case 1 :
                    on();
                    break;
                case 2 :
                    forcerOFF();
                    break;
                case 3 :
                    forcerON();
                    break;
                case 4 :
                    deverrouillage();
                    break;
            }
        } else {
            // Plain, RVB and other outputs have a sixth entry, the timed ON at index 2, which
            // shifts the lock and unlock actions up by one.
            switch (indice) {
                case 0:
                    off();
                    break;
                case 1:
                    on();
                    break;
                case 2:
                    onTempo();
                    break;
                case 3:
                    forcerOFF();
                    break;
                case 4:
                    forcerON();
                    break;
                case 5:
                    deverrouillage();
                    break;
            }
        }
    }

    /**
     * For shutters and stores, off means fully closed at 100 percent, sent as a position word.
     * Other types send the on/off command with value 0. The bank index/32 and bit index%32 address
     * the output, for example index 40 gives bank 1 and bit 8.
     */
    public void off() {
        if (getTypeAnalogique() == TYPE_ANALOGIQUE_UNIV.VOLET || getTypeAnalogique() == TYPE_ANALOGIQUE_UNIV.STORE)
            pourcentageChanged(100);
        else
            Communication.getInstance().envoiVA(1,0,index/32, index % 32, 0);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
    }


    /**
     * For shutters and stores, on means fully open with the slats at 0, through the explicit
     * lamelleChanged overload. Other types send the on/off command with second argument 1.
     */
    public void on() {
        if (getTypeAnalogique() == TYPE_ANALOGIQUE_UNIV.VOLET || getTypeAnalogique() == TYPE_ANALOGIQUE_UNIV.STORE)
            lamelleChanged(0,0);
        else
            Communication.getInstance().envoiVA(1,1,index/32, index % 32, 0);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
    }

    /**
     * Sends the command with second argument 5, used by actionClick when the timer flag is set and
     * by the timed menu entry.
     */
    private void onTempo() {
        Communication.getInstance().envoiVA(1,5,index/32, index % 32, 0);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
    }

    /**
     * For shutters and stores the position command goes out first, then the lock command after a
     * 100 ms pause. The pause blocks the calling thread. If it is interrupted, the trace is
     * printed and the lock is still sent.
     */
    public void forcerOFF() {
        if (getTypeAnalogique() == TYPE_ANALOGIQUE_UNIV.VOLET || getTypeAnalogique() == TYPE_ANALOGIQUE_UNIV.STORE) {
            off();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Every output type gets this command with second argument 2; only shutters and stores
        // have the extra positioning step before it.
        Communication.getInstance().envoiVA(1,2,index/32, index % 32, 0);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
    }

    public void forcerON() {
        if (getTypeAnalogique() == TYPE_ANALOGIQUE_UNIV.VOLET || getTypeAnalogique() == TYPE_ANALOGIQUE_UNIV.STORE) {
            on();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Communication.getInstance().envoiVA(1,3,index/32, index % 32, 0);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
    }

    /**
     * Sends the command with second argument 4 for any type, and this is the last entry of both
     * action lists.
     */
    public void deverrouillage() {
        Communication.getInstance().envoiVA(1,4,index/32, index % 32, 0);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
    }

    // CHANGE ANALOGIQUE

    public void pourcentageChanged(int newValue) {
        // newValue is in display percent, where 0 is open and 100 is closed. Without inversion the
        // value sent is flipped to 100-newValue, which undoes the flip in getPourcentageVolet so
        // the two calls round-trip.
        int outputVolet;
        if (!isLogiqueInversee())
            outputVolet = 100-newValue;
        else
            outputVolet = newValue;

        Communication communication = Communication.getInstance();
        // Percentages are scaled to a 0 to 4000 range with integer division, for example 50
        // percent becomes 2000. Reading back 2000*100/4000 gives 50 again.
        int valVolet = outputVolet*4000/100;
        int valPalette = getPourcentageLamelle()*4000/100;
        // The position goes in the low 16 bits and the current slat value in the high 16 bits. For
        // example, position 0 with slats at 50 percent sends 2000<<16, so moving the shutter keeps
        // the slat angle.
        int valFinal = Fonction.setBits(0,0,16,valVolet);
        valFinal = Fonction.setBits(valFinal,16,16,valPalette);
        communication.envoiVA(1,9,index/32, index % 32,valFinal);
    }

    /**
     * Sends newValue unchanged with fixed arguments 34 and 5 and no output address, so it does not
     * depend on index and does not raise the loading flag.
     */
    public void pourcentB8R(int newValue) {
        Communication communication = Communication.getInstance();
        communication.envoiVA(34,5,0, 0,newValue);
    }

    /**
     * Sets the slats and the position together, with volet in display percent. on() uses it with
     * 0,0 to reach fully open in one word.
     */
    public void lamelleChanged(int newLamelleValue,int volet) {

        Communication communication = Communication.getInstance();
        int outputVolet = 0;

        if (!isLogiqueInversee())
            outputVolet = 100-volet;
        else
            outputVolet = volet;


        int valVolet = outputVolet*4000/100;
        int valPalette = newLamelleValue*4000/100;
        int valFinal = Fonction.setBits(0,0,16,valVolet);
        valFinal = Fonction.setBits(valFinal,16,16,valPalette);
        communication.envoiVA(1,9,index/32, index % 32,valFinal);
    }

    /**
     * Changes only the slats: the position is read back from frame 5 and resent unchanged, with
     * the same flip and scaling as pourcentageChanged.
     */
    public void lamelleChanged(int newValue) {
        Communication communication = Communication.getInstance();
        int outputVolet;
        int volet = getPourcentageVolet();
        if (!isLogiqueInversee())
            outputVolet = 100-volet;
        else
            outputVolet = volet;

        int valVolet = outputVolet*4000/100;
        int valPalette = newValue*4000/100;
        int valFinal = Fonction.setBits(0,0,16,valVolet);
        valFinal = Fonction.setBits(valFinal,16,16,valPalette);
        communication.envoiVA(1,9,index/32, index % 32,valFinal);
    }

    /**
     * The high 16 bits of the analog word, scaled back from 0 to 4000 to a percentage without
     * inversion. Slots above 63 report 0 without reading frame 5.
     */
    public int getPourcentageLamelle() {
        if (index>63)
            return 0;
        int val = Fonction.getBits(FichierEXPL.getInstance().trame5.val_univ_anal[index],16,16);
        return val*100/4000;
    }
    /**
     * The low 16 bits scaled to a percentage, then flipped unless inversion is set, so 0 means
     * open and 100 closed for display. For example, a raw 4000 without inversion gives 100-100 =
     * 0.
     */
    public int getPourcentageVolet() {
        if (index>63)
            return 0;
        int val = Fonction.getBits(FichierEXPL.getInstance().trame5.val_univ_anal[index],0,16);
        int trueVal = val*100/4000;
        if (!isLogiqueInversee())
            return 100-trueVal;
        else
            return trueVal;
    }

    // RVB

    public void setRVBwithColor(int _color) {
        // Packs the colour as blue in bits 0 to 7, green in 8 to 15, red in 16 to 23 and the
        // current alpha in 24 to 31. The colour's own alpha is ignored, so only the hue changes.
        // For example, red 255, green 128, blue 0 and alpha 200 give 0xC8FF8000.
        Communication communication = Communication.getInstance();
        int blue = Color.blue(_color);
        int green = Color.green(_color);
        int red = Color.red(_color);
        int alpha = getAlpha();
        int valFinal = Fonction.setBits(0,0,8,blue);
        valFinal = Fonction.setBits(valFinal,8,8,green);
        valFinal = Fonction.setBits(valFinal,16,8,red);
        valFinal = Fonction.setBits(valFinal,24,8,alpha);
        communication.envoiVA(1,9,index/32, index % 32, valFinal);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
    }
    /**
     * The mirror of setRVBwithColor: it keeps the current RGB bytes from frame 5 and replaces only
     * the brightness byte.
     */
    public void setAlpha(int alpha) {
        Communication communication = Communication.getInstance();
        // getColor builds an opaque colour, so only its three channels are reused here and its
        // alpha is dropped.
        int blue = Color.blue(getColor());
        int green = Color.green(getColor());
        int red = Color.red(getColor());
        int valFinal = Fonction.setBits(0,0,8,blue);
        valFinal = Fonction.setBits(valFinal,8,8,green);
        valFinal = Fonction.setBits(valFinal,16,8,red);
        valFinal = Fonction.setBits(valFinal,24,8,alpha);
        communication.envoiVA(1,9,index/32, index % 32, valFinal);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
    }
    public int getColor() {
        FichierEXPL fichierEXP = FichierEXPL.getInstance();
        // Color.BLACK is 0xFF000000, opaque black, the same value Color.rgb(0,0,0) returns.
        if (index>63)
            return Color.BLACK;
        // Only the low three bytes are decoded, and Color.rgb returns an opaque colour, so
        // brightness is kept out of the tint applied to the detail icon.
        int valeur = fichierEXP.trame5.val_univ_anal[index];
        int blue = Fonction.getBits(valeur,0,8);
        int green = Fonction.getBits(valeur,8,8);
        int red = Fonction.getBits(valeur,16,8);
        return Color.rgb(red,green,blue);
    }
    /**
     * The top byte of the analog word, 0 to 255. Slots above 63 report full brightness, 255.
     */
    public int getAlpha() {
        FichierEXPL fichierEXP = FichierEXPL.getInstance();
        if (index>63)
            return 255;
        return Fonction.getBits(fichierEXP.trame5.val_univ_anal[index],24,8);
    }

    // VARIATION

    public void setVariation(int newValue) {
        // The value is masked to its low 16 bits and sent without percent scaling, unlike the
        // shutter setters.
        Communication communication = Communication.getInstance();
        communication.envoiVA(1,9,index/32, index % 32,newValue & 0x0000FFFF);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
    }
    public int getVariation() {
        if (index>63)
            return 0;
        // Reads the low 12 bits and scales them from 0 to 4000 to a percentage, for example a raw
        // 2000 gives 50.
        int val = Fonction.getBits(FichierEXPL.getInstance().trame5.val_univ_anal[index],0,12);
        int trueVal = val*100/4000;
        return trueVal;
    }

    // INTERVALLE NUMERIQUE

    public void setValeur(int newValue) {
        // The whole int is sent as the analog value, with no masking or scaling.
        Communication communication = Communication.getInstance();
        communication.envoiVA(1,9,index/32, index % 32,newValue);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
    }
    /**
     * Returns the raw 32-bit analog word; the SU and SIGNE texts decide how much of it to show and
     * whether it is signed.
     */
    public int getValeur() {
        if (index>63)
            return 0;
        return FichierEXPL.getInstance().trame5.val_univ_anal[index];
    }

    private double getVitesse() {
        if (index>63)
            return 0;
        double val = FichierEXPL.getInstance().trame5.val_univ_anal[index];

        // One raw unit is 0.1, so a raw 35 gives 3.5.
        return val*0.1;
    }
    // INTERVALLE TEMP

    public double getTemp() {
        // Slots above 63 report 0 here as well, which after conversion would otherwise have meant
        // -55.
        if (index>63)
            return 0;
        double val = FichierEXPL.getInstance().trame5.val_univ_anal[index];
        // Linear conversion with a step of 0.0625 and an offset of -55. For example, a raw 1200
        // gives 75-55 = 20.0 and a raw 0 gives -55.0.
        return val*0.0625-55;
    }

    /**
     * Picks the main icon by analog type; the ImageView argument is not used. The value types
     * share the plain icon logic, and the line after the switch only runs if no case matched.
     */
    @Override
    public int getImageView(ImageView imageView) {
        switch (getTypeAnalogique()) {
            case AUCUN:
                return getImageAucunwithView();
            case VOLET:
                return getImageVolet();
            case STORE:
                return getImageStore();
            case TEMP_2:
                return getImageAucunwithView();
            case VITESSE_2:
                return getImageAucunwithView();
            case SU_2:
                return getImageAucunwithView();
            case SU_4:
                return getImageAucunwithView();
            case SIGNE_4:
                return getImageAucunwithView();
            case VARIATION:
                return getImageVariationwithView();
            case RVB:
                return getImageRVB();
            case SU_1:
                return getImageAucunwithView();
        }
        return isON() ? R.drawable.sortie_temoin_on : R.drawable.sortie_temoin_off;
    }

    /**
     * Only RVB outputs get a tinted colour swatch. Every other type clears the colour filter, so
     * the view does not keep a tint from an earlier RVB output.
     */
    @Override
    public int getImageDetail1withView(ImageView imageView) {
        if (getTypeAnalogique() == TYPE_ANALOGIQUE_UNIV.RVB) {
            imageView.setColorFilter(getColor());
            return R.drawable.rgb_color;
        }
        imageView.clearColorFilter();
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

    /**
     * The load-shedding badge follows the frame 4 flag directly, not statut.
     */
    @Override
    public int getImageDelestagewithView(ImageView imageView) {
        return isDeleste() ? R.drawable.delestage : R.drawable.vide;
    }

    /**
     * Uses the live on/off bit, inversion and timer flag, so the icon follows frame 4 even when
     * the status text says forced.
     */
    private int getImageAucunwithView() {
        int valImg = getInfoImage();
        return getImageWithCodeImage(valImg,isON(),isLogiqueInversee(),isTempo());
    }

    /**
     * Picks among four drawables of one family. With the timer flag, on gives the arrow image and
     * off the middle image. Without it, on gives img1_100 and off gives img2_50, and inversion
     * swaps the two. For example, code 4, on, not inverted gives sortie_volet_a, the same drawable
     * getImageVolet uses at 0 percent.
     */
    private int getImageAucunwithImageOn(int img1_100, int img2_50, int img3_fleche, int img4_50, boolean b, boolean tempo, boolean logi) {
        if (tempo)
            return b ? img3_fleche : img4_50;
        else {
            if (b)
                return logi ? img2_50 : img1_100;
            else
                return  logi ? img1_100 : img2_50;
        }
    }

    /**
     * Buckets the display percentage into five images: exactly 0, 1 to 33, 34 to 66, 67 to 99, and
     * anything else, including 100, falls to the last one.
     */
    private int getImageVolet() {
        int valPourcent = getPourcentageVolet();
        int idDrawable;
        if (valPourcent==0)
            idDrawable =  R.drawable.sortie_volet_a;
        else if (1<=valPourcent && valPourcent <=33)
            idDrawable =  R.drawable.sortie_volet_b;
        else if (34<=valPourcent && valPourcent <=66)
            idDrawable =  R.drawable.sortie_volet_c;
        else if (67<=valPourcent && valPourcent <=99)
            idDrawable =  R.drawable.sortie_volet_d;
        else
            idDrawable =  R.drawable.sortie_volet_e;

        return idDrawable;
    }
    /**
     * A fully open store shows one image whatever its slats. Otherwise the position and the slats
     * are each rounded up into 25, 50, 75 or 100 and joined into a key of the shared table. For
     * example, position 40 and slats 80 give "5075", which is brise_soleil_c_d.
     */
    private int getImageStore() {
        int valPourcent = getPourcentageVolet();
        int valPalet = getPourcentageLamelle();

        if (valPourcent==0)
            return R.drawable.brise_soleil_a_a;
        else {
            int valAffVolet;
            if (1 <= valPourcent && valPourcent <= 33)
                valAffVolet = 25;
            else if (34 <= valPourcent && valPourcent <= 66)
                valAffVolet = 50;
            else if (67 <= valPourcent && valPourcent <= 99)
                valAffVolet = 75;
            else
                valAffVolet = 100;

            int valAffPalet;
            // Slat values of 33 or less, including 0, use the first bucket. Both buckets only
            // produce 25, 50, 75 or 100, so every key built here is in the table.
            if (valPalet <= 33)
                valAffPalet = 25;
            else if (34 <= valPalet && valPalet <= 66)
                valAffPalet = 50;
            else if (67 <= valPalet && valPalet <= 99)
                valAffPalet = 75;
            else
                valAffPalet = 100;

            String key = String.format("%s%s",valAffVolet,valAffPalet);

            return map.get(key);
        }
    }

    /**
     * Maps the 0 to 255 alpha into five images: 0, 1 to 85, 86 to 170, 171 to 254, and 255 on the
     * last line.
     */
    private int getImageRVB() {
        int alphaValue = getAlpha();

        if (alphaValue == 0)
            return R.drawable.sortie_lumiere_a;
        if (1<=alphaValue && alphaValue<=85)
            return R.drawable.sortie_lumiere_b;
        if (86<=alphaValue && alphaValue<=170)
            return R.drawable.sortie_lumiere_c;
        if (171<=alphaValue && alphaValue<=254)
            return R.drawable.sortie_lumiere_d;

        return R.drawable.sortie_lumiere_e;
    }

    /**
     * For dimmable outputs the image code picks the family and the variation percentage picks the
     * step. Watering, lighting and ventilation codes show their off image when the output is off.
     * Door, gate, shutter and store codes follow the percentage alone, whatever the on/off bit.
     */
    private int getImageVariationwithView() {
        boolean ON = isON();
        int valVariationPourcent = getVariation();

        int valImg = getInfoImage();
        switch (valImg) {
            case 9:
                return ON ? R.drawable.sortie_prise_murale_on : R.drawable.sortie_prise_murale_off;
            case 8:
                return ON ? R.drawable.sortie_prise_on : R.drawable.sortie_prise_off;
            case 7:
                return ON ? R.drawable.sortie_xbox_on : R.drawable.sortie_xbox_off;
            case 6:
                // When the output is on at 0 percent, the off image is still shown; only a
                // non-zero speed shows a speed step.
                if (ON) {
                    if (valVariationPourcent==0)
                        return R.drawable.sortie_arrosage_off;
                    else {
                        if (valVariationPourcent==0)
                            return R.drawable.arrossage_vitesse_a;
                        else if (1<=valVariationPourcent && valVariationPourcent <=33)
                            return R.drawable.arrossage_vitesse_b;
                        else if (34<=valVariationPourcent && valVariationPourcent <=66)
                            return R.drawable.arrossage_vitesse_c;
                        else if (67<=valVariationPourcent && valVariationPourcent <=99)
                            return R.drawable.arrossage_vitesse_d;
                        else
                            return R.drawable.arrossage_vitesse_e;
                    }
                } else {
                    return R.drawable.sortie_arrosage_off;
                }
            case 5:
                if (valVariationPourcent==0)
                    return R.drawable.garage_a;
                else if (1<=valVariationPourcent && valVariationPourcent <=99)
                    return R.drawable.garage_b;
                else
                    return R.drawable.garage_c;
            case 4:
                if (valVariationPourcent==0)
                    return R.drawable.sortie_volet_a;
                else if (1<=valVariationPourcent && valVariationPourcent <=33)
                    return R.drawable.sortie_volet_b;
                else if (34<=valVariationPourcent && valVariationPourcent <=66)
                    return R.drawable.sortie_volet_c;
                else if (67<=valVariationPourcent && valVariationPourcent <=99)
                    return R.drawable.sortie_volet_d;
                else
                    return R.drawable.sortie_volet_e;
            case 3:
                if (valVariationPourcent==0)
                    return R.drawable.portail_a;
                else if (1<=valVariationPourcent && valVariationPourcent <=99)
                    return R.drawable.portail_b;
                else
                    return R.drawable.portail_c;
            case 2:
                if (valVariationPourcent==0)
                    return R.drawable.brise_soleil_a_a;
                else if (1<=valVariationPourcent && valVariationPourcent <=33)
                    return R.drawable.brise_soleil_b_c;
                else if (34<=valVariationPourcent && valVariationPourcent <=66)
                    return R.drawable.brise_soleil_c_c;
                else if (67<=valVariationPourcent && valVariationPourcent <=99)
                    return R.drawable.brise_soleil_d_c;
                else
                    return R.drawable.brise_soleil_e_c;
            // Codes 1 and 11 use the same five lighting steps as getImageRVB, driven here by
            // percent instead of alpha.
            case 1:
                if (ON) {
                    if (valVariationPourcent == 0)
                        return R.drawable.sortie_lumiere_a;
                    else if (1 <= valVariationPourcent && valVariationPourcent <= 33)
                        return R.drawable.sortie_lumiere_b;
                    else if (34 <= valVariationPourcent && valVariationPourcent <= 66)
                        return R.drawable.sortie_lumiere_c;
                    else if (67 <= valVariationPourcent && valVariationPourcent <= 99)
                        return R.drawable.sortie_lumiere_d;
                    else
                        return R.drawable.sortie_lumiere_e;
                } else
                    return R.drawable.sortie_lumiere_a;
            case 11:
                if (ON) {
                    if (valVariationPourcent == 0)
                        return R.drawable.sortie_lumiere_a;
                    else if (1 <= valVariationPourcent && valVariationPourcent <= 33)
                        return R.drawable.sortie_lumiere_b;
                    else if (34 <= valVariationPourcent && valVariationPourcent <= 66)
                        return R.drawable.sortie_lumiere_c;
                    else if (67 <= valVariationPourcent && valVariationPourcent <= 99)
                        return R.drawable.sortie_lumiere_d;
                    else
                        return R.drawable.sortie_lumiere_e;
                } else
                    return R.drawable.sortie_lumiere_a;
            case 10:
                if (ON) {
                    if (valVariationPourcent == 0)
                        return R.drawable.sortie_vmc_a;
                    else {
                        if (valVariationPourcent == 0)
                            return R.drawable.vmc_vitesse_a;
                        else if (1 <= valVariationPourcent && valVariationPourcent <= 33)
                            return R.drawable.vmc_vitesse_b;
                        else if (34 <= valVariationPourcent && valVariationPourcent <= 66)
                            return R.drawable.vmc_vitesse_c;
                        else if (67 <= valVariationPourcent && valVariationPourcent <= 99)
                            return R.drawable.vmc_vitesse_d;
                        else
                            return R.drawable.vmc_vitesse_e;
                    }
                } else {
                    return R.drawable.sortie_vmc_a;
                }
            case 0:
                return ON ? R.drawable.sortie_temoin_on : R.drawable.sortie_temoin_off;
        }
        return ON ? R.drawable.sortie_temoin_on : R.drawable.sortie_temoin_off;
    }

    /**
     * Maps the configured image code to an on/off pair of drawables; codes outside 0 to 29 fall
     * back to the indicator lamp. Codes 2 to 5 go through getImageAucunwithImageOn so they can
     * show the timer arrow. Codes 3 and 5 always pass false for inversion, which matches the
     * status text, where those codes also ignore it.
     */
    private int getImageWithCodeImage(int val,boolean ON,boolean logi, boolean tempo) {
        switch (val) {
            case 29 :
                return ON ? R.drawable.filtre_on : R.drawable.filtre_off;
            case 28 :
                return ON ? R.drawable.volet_battant_on : R.drawable.volet_battant_off;
            case 27 :
                return ON ? R.drawable.ventilateur_on : R.drawable.ventilateur_off;
            case 26 :
                return ON ? R.drawable.store_banne_on : R.drawable.store_banne_off;
            case 25 :
                return ON ? R.drawable.robot_on : R.drawable.robot_off;
            case 24 :
                return ON ? R.drawable.rideau_on : R.drawable.rideau_off;
            case 23 :
                return ON ? R.drawable.prise_plug_on : R.drawable.prise_plug_off;
            case 22 :
                return ON ? R.drawable.porte_on : R.drawable.porte_off;
            case 21 :
                return ON ? R.drawable.pergola_on : R.drawable.pergola_off;
            case 20 :
                return ON ? R.drawable.moteur_on : R.drawable.moteur_off;
            case 19 :
                return ON ? R.drawable.projecteur_on : R.drawable.projecteur_off;
            case 18 :
                return ON ? R.drawable.plafonnier_on : R.drawable.plafonnier_off;
            case 17 :
                return ON ? R.drawable.murale_on : R.drawable.murale_off;
            case 16 :
                return ON ? R.drawable.interrupteur_on : R.drawable.interrupteur_off;
            case 15 :
                return ON ? R.drawable.four_on : R.drawable.four_off;
            case 14 :
                return ON ? R.drawable.fontaine_on : R.drawable.fontaine_off;
            case 13 :
                return ON ? R.drawable.chaudiere_on : R.drawable.chaudiere_off;
            case 12 :
                return ON ? R.drawable.arrossage_vitesse_deux : R.drawable.sortie_arrosage2_off;
            case 11 :
                return ON ? R.drawable.sortie_lumiere_e : R.drawable.sortie_lumiere_a;
            case 10 :
                return ON ? R.drawable.vmc_vitesse_e : R.drawable.sortie_vmc_a;
            case 9 :
                return ON ? R.drawable.sortie_prise_murale_on : R.drawable.sortie_prise_murale_off;
            case 8 :
                return ON ? R.drawable.sortie_prise_on : R.drawable.sortie_prise_off;
            case 7 :
                return ON ? R.drawable.sortie_xbox_on : R.drawable.sortie_xbox_off;
            case 6 :
                return ON ?  R.drawable.arrossage_vitesse_e : R.drawable.sortie_arrosage_off;
            // Garage and gate images never swap on inversion, since false is passed in place of
            // logi.
            case 5 :
                return getImageAucunwithImageOn(R.drawable.garage_a,R.drawable.garage_c,R.drawable.garage_fleche,R.drawable.garage_b,ON,tempo,false);
            case 4 :
                return getImageAucunwithImageOn(R.drawable.sortie_volet_a,R.drawable.sortie_volet_e,R.drawable.volet_fleche,R.drawable.sortie_volet_c,ON,tempo,logi);
            case 3 :
                return getImageAucunwithImageOn(R.drawable.portail_a,R.drawable.portail_c,R.drawable.portail_fleche,R.drawable.portail_b,ON,tempo,false);
            case 2 :
                return getImageAucunwithImageOn(R.drawable.brise_soleil_a_a,R.drawable.brise_soleil_e_c,R.drawable.brise_soleil_fleche,R.drawable.brise_soleil_c_c,ON,tempo,logi);
            case 1 :

                return ON ? R.drawable.sortie_lumiere_e : R.drawable.sortie_lumiere_a;
            case 0:
                return ON ? R.drawable.sortie_temoin_on : R.drawable.sortie_temoin_off;
        }
        return ON ? R.drawable.sortie_temoin_on : R.drawable.sortie_temoin_off;
    }

    /**
     * Builds the six menu entries for plain outputs in the order actionDetails expects: off, on,
     * timed on, lock off, lock on, unlock. The labels use the action wording, and the lock entries
     * are created with the extra true flag.
     */
    private ArrayList<DUO> modifCellAucun() {
        ArrayList<DUO> list = new ArrayList<DUO>();
        list.clear();
        DUO duo;
        //0 OFF
        String title = getStatutForAucunWithStatus(STATUT_UNIV.OFF,isLogiqueInversee(),getInfoImage(),false, true);
        // The icons use the configured timer flag, not the entry's own, so for codes 2 to 5 with
        // the timer set the on icon is the arrow image.
        int image = getImageWithCodeImage(getInfoImage(),false,isLogiqueInversee(),isTempo());
        duo = new DUO(image,title);
        list.add(duo);
        //1 ON
        title = getStatutForAucunWithStatus(STATUT_UNIV.ON,isLogiqueInversee(),getInfoImage(),false, true);
        image = getImageWithCodeImage(getInfoImage(),true,isLogiqueInversee(),isTempo());
        duo = new DUO(image,title);
        list.add(duo);
        //2 ON TEMPO
        title = getStatutForAucunWithStatus(STATUT_UNIV.ON,isLogiqueInversee(),getInfoImage(),true, true);
        // The timed entry reuses the on icon computed just above; only its title differs.
        duo = new DUO(image,title);
        list.add(duo);
        //3 VERR OFF
        title = getStatutForAucunWithStatus(STATUT_UNIV.F_OFF,isLogiqueInversee(),getInfoImage(),false, true);
        image = getImageWithCodeImage(getInfoImage(),false,isLogiqueInversee(),isTempo());
        duo = new DUO(image,title,true);
        list.add(duo);
        //4 ON VERR
        title = getStatutForAucunWithStatus(STATUT_UNIV.F_ON,isLogiqueInversee(),getInfoImage(),false, true);
        image = getImageWithCodeImage(getInfoImage(),true,isLogiqueInversee(),isTempo());
        duo = new DUO(image,title,true);
        list.add(duo);
        //5 DEVERROUILLAGE
        title = sD;
        image = R.drawable.deverrouillage;
        duo = new DUO(image,title);
        list.add(duo);

        return list;
    }

    /**
     * The shutter menu has five entries with no timed action, matching the shutter branch of
     * actionDetails. Inversion is forced to false for both text and icons, so the labels follow
     * the percentage convention, where 0 is open.
     */
    private ArrayList<DUO> modifCellVolet() {
        ArrayList<DUO> list = new ArrayList<DUO>();
        list.clear();
        DUO duo;
        //0 OFF
        String title = getStatutForAucunWithStatus(STATUT_UNIV.OFF,false,getInfoImage(),false, true);
        int image = getImageWithCodeImage(getInfoImage(),false,false,isTempo());
        duo = new DUO(image,title);
        list.add(duo);
        //1 ON
        title = getStatutForAucunWithStatus(STATUT_UNIV.ON,false,getInfoImage(),false, true);
        image = getImageWithCodeImage(getInfoImage(),true,false,isTempo());
        duo = new DUO(image,title);
        list.add(duo);
        //2 VERR OFF
        title = getStatutForAucunWithStatus(STATUT_UNIV.F_OFF,false,getInfoImage(),false, true);
        image = getImageWithCodeImage(getInfoImage(),false,false,isTempo());
        duo = new DUO(image,title,true);
        list.add(duo);
        //3 ON VERR
        title = getStatutForAucunWithStatus(STATUT_UNIV.F_ON,false,getInfoImage(),false, true);
        image = getImageWithCodeImage(getInfoImage(),true,false,isTempo());
        duo = new DUO(image,title,true);
        list.add(duo);
        //4 DEVERROUILLAGE
        title = sD;
        image = R.drawable.deverrouillage;
        duo = new DUO(image,title);
        list.add(duo);

        return list;
    }

    /**
     * RVB outputs get the generic on/off labels instead of image-code wording, in the same
     * six-entry order as modifCellAucun.
     */
    private ArrayList<DUO> modifCellRVB() {
        //actionItems
        ArrayList<DUO> list = new ArrayList<DUO>();
        list.clear();
        DUO duo;
        //0 OFF
        String title = sOFF;
        int image = getImageWithCodeImage(getInfoImage(),false,isLogiqueInversee(),isTempo());
        duo = new DUO(image,title);
        list.add(duo);
        //1 ON
        title = sON;
        image = getImageWithCodeImage(getInfoImage(),true,isLogiqueInversee(),isTempo());;
        duo = new DUO(image,title);
        list.add(duo);
        //2 ON TEMPO
        title =  "ON temporisée";
        image = getImageWithCodeImage(getInfoImage(),true,isLogiqueInversee(),isTempo());;
        duo = new DUO(image,title);
        list.add(duo);
        //3 VERR OFF
        title = sVOFF;
        image = getImageWithCodeImage(getInfoImage(),false,isLogiqueInversee(),isTempo());
        duo = new DUO(image,title,true);
        list.add(duo);
        //4 ON VERR
        title = sVON;
        image = getImageWithCodeImage(getInfoImage(),true,isLogiqueInversee(),isTempo());;
        duo = new DUO(image,title,true);
        list.add(duo);
        //5 DEVERROUILLAGE
        title = sD;
        image = R.drawable.deverrouillage;
        duo = new DUO(image,title);
        list.add(duo);

        return list;
    }



    /**
     * Each output has its own statistic slot, offset from a shared base by its index, for example
     * index 3 gives the base plus 3.
     */
    @Override
    public int getTypeIndiceStat() {
        return FichierAPF2.STAT_396_SOR+index;
    }

    @Override
    public String getNomStat() {
        return "universalOUT";
    }

    /**
     * Analog shutters go to 100 percent. On/off outputs close by the plain command, using on()
     * instead when inversion is set, because then the on bit means closed.
     */
    public void fermeVolet() {
        if (getTypeAnalogique() == TYPE_ANALOGIQUE_UNIV.VOLET || getTypeAnalogique() == TYPE_ANALOGIQUE_UNIV.STORE)
            pourcentageChanged(100);
        else {
            if (isLogiqueInversee())
                on();
            else
                off();
        }
    }

    /**
     * The mirror of fermeVolet: analog shutters go to 0 percent, and on/off outputs open with
     * on(), or with off() when inversion is set.
     */
    public void ouvreVolet() {
        if (getTypeAnalogique() == TYPE_ANALOGIQUE_UNIV.VOLET || getTypeAnalogique() == TYPE_ANALOGIQUE_UNIV.STORE)
            pourcentageChanged(0);
        else {
            if (isLogiqueInversee())
                off();
            else
                on();
        }
    }

    /**
     * Classifies the output for shutter groups. A plain output counts as an on/off shutter only
     * for image codes 2 and 4, the codes whose wording follows inversion. VOLET and STORE are
     * analog shutters, and every other case is not a shutter.
     */
    public IS_VOLET_FOR_GROUPE isVoletForGroupe() {
        switch (getTypeAnalogique()) {
            case AUCUN :
                switch (getInfoImage()) {
                    case 2 :
                    case 4 :
                        return IS_VOLET_FOR_GROUPE.VOLET_TOR;
                    default:
                        return IS_VOLET_FOR_GROUPE.VOLET_NON;
                }
            case VOLET :
            case STORE:
                return IS_VOLET_FOR_GROUPE.VOLET_ANALOGIQUE;
            default:
                return IS_VOLET_FOR_GROUPE.VOLET_NON;
        }
    }

    /**
     * For on/off shutters, the forced and unforced states give the same answer, and inversion
     * swaps open and closed. Shed outputs report unknown.
     */
    public ETAT_VOLET_FOR_GROUPE getStatutVolet() {
        switch (getTypeAnalogique()) {
            case AUCUN :
                switch (getInfoImage()) {
                    case 2 :
                    case 4 :

                        switch ((STATUT_UNIV)statut) {
                            case OFF :
                            case F_OFF :
                            return isLogiqueInversee() ? ETAT_VOLET_FOR_GROUPE.VOLET_OUVERT : ETAT_VOLET_FOR_GROUPE.VOLET_FERME;
                        case ON :
                            case F_ON :
                                return isLogiqueInversee() ? ETAT_VOLET_FOR_GROUPE.VOLET_FERME : ETAT_VOLET_FOR_GROUPE.VOLET_OUVERT;
                        default:
                            return ETAT_VOLET_FOR_GROUPE.VOLET_UNKNOWN;
                        }
                    default:
                        return ETAT_VOLET_FOR_GROUPE.VOLET_UNKNOWN;
                }
            case VOLET :
            case STORE:
                // An analog shutter is only reported open at exactly 0 and closed at exactly 100;
                // any position in between is unknown to the group.
                switch (getPourcentageVolet()) {
                    case 100:
                        return ETAT_VOLET_FOR_GROUPE.VOLET_FERME;
                    case 0:
                        return ETAT_VOLET_FOR_GROUPE.VOLET_OUVERT;
                    default:
                        return ETAT_VOLET_FOR_GROUPE.VOLET_UNKNOWN;
                }
            default:
                return ETAT_VOLET_FOR_GROUPE.VOLET_UNKNOWN;
        }
    }


    /**
     * getTypeAnalogique maps codes 0 to 10 with an explicit switch, not by ordinal, so reordering
     * these constants does not change the decoding but adding one requires a new case there.
     */
    public enum TYPE_ANALOGIQUE_UNIV  {
        AUCUN,
        VOLET,
        STORE,
        VARIATION,
        RVB,
        SU_1,
        SU_2,
        SU_4,
        TEMP_2,
        VITESSE_2,
        SIGNE_4
    }
    public enum IS_VOLET_FOR_GROUPE {
        VOLET_TOR,
        VOLET_ANALOGIQUE,
        VOLET_NON
    }
    public enum ETAT_VOLET_FOR_GROUPE {
        VOLET_OUVERT,
        VOLET_FERME,
        VOLET_UNKNOWN
    }
    /**
     * Values stored in the inherited statut field. The class casts statut back to this type
     * wherever it switches on it.
     */
    public enum STATUT_UNIV implements RessourceVaruna.ENUM_RES {
        ON,OFF,F_ON,F_OFF,DELEST
    }
    /**
     * Shared by all instances and filled once by the first constructor. Keys join the position
     * bucket and the slat bucket as decimal text, for example "2550" for position 25 and slats 50.
     */
    static HashMap<String,Integer> map = new HashMap<String, Integer>();
}

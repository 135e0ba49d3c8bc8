package app.melroro.com.varuna4.ressources.energie;

import android.app.Activity;
import android.util.Log;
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
import java.util.Observable;

/**
 * Ressource représentant une zone de chauffage / climatisation
 */
public class Zone extends RessourceVaruna implements InterfaceRessourceStat {

    /**
     * Both output states are set only by updateStatut and stay null until a known output code or a
     * shedding flag arrives.
     */
    STATUT_CHAUF_CLIM etatSortieChauff;
    STATUT_CHAUF_CLIM etatSortieClim;

    STATUT_CHAUF_CLIM new_etatSortieChauff;
    STATUT_CHAUF_CLIM new_etatSortieClim;
    ENUM_RES new_statut;
    float new_valeur;
    boolean new_isAlarm;
    boolean new_isDerog;

    /**
     * index must be set first, because updateStatut reads every frame and parameter value through
     * it.
     */
    public Zone(int indice) {
        index = indice;
        FichierEXPL.getInstance().addObserver(this);
        updateStatut();
    }

    /**
     * Appelé par l'interface
     */
    @Override
    public void actionClick(Activity ctrl, int option) {
        // Outside a derogation a click starts an absence derogation. Inside one, each click moves
        // to the next mode: absence, presence, confort, then back to the programme.
        // ABSENCE_PROLONGEE has no case, so a click in that state sends nothing.
        if (!isDerogation()) {
            derogationAbsence();

        } else {
            switch ((STATUT_ZONE) statut) {
                case ABSENCE:
                    derogationPresence();
                    break;
                case PRESENCE:
                    derogationConfort();
                    break;
                case CONFORT:
                    derogationSousProg();
                    break;
            }
        }
    }

    /**
     * Determine si l'installation est en mode absence
     */
    public boolean isECO() {
        // This is the installation-wide absence flag, not the zone's own mode.
        return FichierEXPL.getInstance().trame3.isAbsence();
    }

    /**
     * Déroge la zone en absence
     */
    public void derogationAbsence() {
        // Second argument 1, 2 or 3 selects the derogation mode; derogationSousProg sends 0 with a
        // last argument of 0. Every command marks the zone as loading until the next frame 3
        // arrives.
        Communication.getInstance().envoiVA(15, 1, 0, index, 0x10000);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
    }

    /**
     * Déroge la zone en présence
     */
    public void derogationPresence() {
        Communication.getInstance().envoiVA(15, 2, 0, index, 0x10000);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
    }

    /**
     * Déroge la zone en confort
     */
    public void derogationConfort() {
        Communication.getInstance().envoiVA(15, 3, 0, index, 0x10000);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
    }

    /**
     * Remet la zone en fonctionnement normal
     */
    public void derogationSousProg() {
        Communication.getInstance().envoiVA(15, 0, 0, index, 0);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
    }

    /**
     * Force l'arret du chauff sur la zone en cours
     */
    public void forcerOFFChauff() {
        // Command 2 drives the heating output and command 3 the cooling output. A second argument
        // of 0 forces off, 1 forces on and 2 releases the forcing.
        Communication.getInstance().envoiVA(2, 0, 0, index, 0);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
    }

    /**
     * Force l'allumage du chauff sur la zone en cours
     */
    public void forcerONChauff() {
        Communication.getInstance().envoiVA(2, 1, 0, index, 0);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
    }

    /**
     * Deverrouille l'action de force OFF/ON
     */
    public void deverrouilleChauff() {
        Communication.getInstance().envoiVA(2, 2, 0, index, 0);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
    }


    /**
     * Force l'arret de la climatisation sur la zone en cours
     */

    public void forcerOFFClim() {
        Communication.getInstance().envoiVA(3, 0, 0, index, 0);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
    }

    /**
     * Force l'allumage de la climatisation sur la zone en cours
     */
    public void forcerONClim() {
        Communication.getInstance().envoiVA(3, 1, 0, index, 0);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
    }

    /**
     * Deverrouille l'action de force OFF/ON
     */
    public void deverrouilleclim() {
        Communication.getInstance().envoiVA(3, 2, 0, index, 0);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
    }


    /**
     * Permet d'envoyer une nouvelle consigne de chauff absence sur une zone
     *
     * @param valeur la valeur du calcul
     */
    public void setConsigneChauffAbsencewithFloat(float valeur) {
        // Inverse of the decoding in the getters: raw = (°C + 55) / 0.0625, truncated toward zero
        // by intValue. 20.0 gives 1200 and 20.03 gives 1200.48, so 1200. Below -55 the result is
        // negative, and a value too large for an int is clamped to Integer.MAX_VALUE.
        int val = Double.valueOf(((valeur + 55.0) / 0.0625)).intValue();

        // Command 16 uses a second argument of 0–2 for heating absence, presence and confort, and
        // 3–5 for the same cooling setpoints. Unlike the mode commands, these senders neither set
        // isLoading nor notify observers.
        Communication.getInstance().envoiVA(16, 0, 0, index, val);
    }

    /**
     * Permet d'envoyer une nouvelle consigne de chauff presence sur une zone
     *
     * @param valeur la valeur du calcul
     */
    public void setConsigneChauffPresence(float valeur) {
        int val = Double.valueOf(((valeur + 55.0) / 0.0625)).intValue();

        Communication.getInstance().envoiVA(16, 1, 0, index, val);
    }

    /**
     * Permet d'envoyer une nouvelle consigne de chauff confort sur une zone
     *
     * @param valeur la valeur du calcul
     */
    public void setConsigneChauffConfort(float valeur) {
        int val = Double.valueOf(((valeur + 55.0) / 0.0625)).intValue();

        Communication.getInstance().envoiVA(16, 2, 0, index, val);
    }


    /**
     * Permet d'envoyer une nouvelle consigne de clim absence sur une zone
     *
     * @param valeur la valeur du calcul
     */
    public void setConsigneClimAbsence(float valeur) {
        int val = Double.valueOf(((valeur + 55.0) / 0.0625)).intValue();

        Communication.getInstance().envoiVA(16, 3, 0, index, val);
    }

    /**
     * Permet d'envoyer une nouvelle consigne de clim presence sur une zone
     *
     * @param valeur la valeur du calcul
     */
    public void setConsigneClimPresence(float valeur) {
        int val = Double.valueOf(((valeur + 55.0) / 0.0625)).intValue();

        Communication.getInstance().envoiVA(16, 4, 0, index, val);
    }

    /**
     * Permet d'envoyer une nouvelle consigne de clim confort sur une zone
     *
     * @param valeur la valeur du calcul
     */
    public void setConsigneClimConfort(float valeur) {
        int val = Double.valueOf(((valeur + 55.0) / 0.0625)).intValue();

        Communication.getInstance().envoiVA(16, 5, 0, index, val);
    }

    /**
     * Defnit le nom de la zone sous la forme d'une chaine de caractères
     * La valeur est fournie par le fichierARM
     *
     * @return Le nom de la zone
     */
    @Override
    public String getName() {
        // The zone name comes from FichierARM, indexed by the zone number.
        return Fonction.byteTabToString(FichierARM.getInstance().getNom_zone()[index]);
    }


    /**
     * Permet de retourner un etat en chaine de caracteres
     *
     * @param unit l'unite de temperatures
     * @return L'etat sous forme de chaine de caracteres
     */
    private String getStringStatutWithUnit(int unit) {
        double tempInDegre = getTempActuelleWithUnit(unit);
        String symbolTemp = getSymbole(unit);
        return Fonction.getStringForDouble(tempInDegre, symbolTemp, 1);
    }

    /**
     * Permet de récuperer l'etat
     *
     * @return L'etat sous forme de chaine de caracteres
     */
    public String getEtatRegulationInString() {
        switch ((STATUT_ZONE) statut) {
            case ABSENCE_PROLONGEE:
                return "Absence prolongée";

            case ABSENCE:
                return "Absence";

            case PRESENCE:
                return "Présence";

            case CONFORT:
                return "Confort";
            default:
                return sinconnu;
        }
    }

    /**
     * Retourne l'image de la soustatut à gauche
     *
     * @return
     */
    public int getImageSortieChauff() {
        // OFF, and a null state, give the blank image. DELEST shows the off icon, with
        // the shedding overlay supplied separately by getImageDelesteSortieChauff.
        if (etatSortieChauff == null) return R.drawable.vide;
        switch (etatSortieChauff) {
            case ON:
                return R.drawable.sortie_chauff_on_carre_180;
            case OFF:
                break;
            case F_ON:
                return R.drawable.sortie_chauff_on_carre_180_force;
            case F_OFF:
                return R.drawable.sortie_chauff_off_carre_180_force;
            case DELEST:
                return R.drawable.sortie_chauff_off_carre_180;
        }
        return R.drawable.vide;
    }

    /**
     * Retourne le dessin du delestage pour la sortie de chauffage
     *
     * @return le dessin
     */
    public int getImageDelesteSortieChauff() {
        if (etatSortieChauff == null) return R.drawable.vide;
        switch (etatSortieChauff) {
            case ON:
                break;
            case OFF:
                break;
            case F_ON:
                break;
            case F_OFF:
                break;
            case DELEST:
                return R.drawable.delestage_carre;
        }
        return R.drawable.vide;
    }

    /**
     * Retourne le dessin du delestage pour la sortie de climatisation
     *
     * @return le dessin
     */
    public int getImageDelesteSortieClim() {
        if (etatSortieClim == null) return R.drawable.vide;
        switch (etatSortieClim) {
            case ON:
                break;
            case OFF:
                break;
            case F_ON:
                break;
            case F_OFF:
                break;
            case DELEST:
                return R.drawable.delestage_carre;
        }
        return R.drawable.vide;
    }

    /**
     * Retourne l'image de la soustatut à gauche
     *
     * @return
     */
    public int getImageSortieClim() {
        if (etatSortieClim == null) return R.drawable.vide;
        switch (etatSortieClim) {
            case ON:
                return R.drawable.sortie_climon_carre_180;
            case OFF:
                break;
            case F_ON:
                return R.drawable.sortie_climon_carre_180_force;
            case F_OFF:
                return R.drawable.sortie_climoff_carre_180_force;
            case DELEST:
                return R.drawable.sortie_climoff_carre_180;
        }
        return R.drawable.vide;
    }


    /**
     * Permet de récuperer le statut de la zone dans une String, avec la temperature correspondante
     *
     * @param unit l'identifiant de l'unité de temperature
     * @return la chaine correspondant au statut avec la temperature
     */
    @Override
    public String getStatusInStringWithUnit(int unit) {
        switch ((STATUT_ZONE) this.statut) {
            case ABSENCE_PROLONGEE:
                return String.format("%s / %s", getStringStatutWithUnit(unit), "Absence prolongée");
            case ABSENCE:
                if (isDerogation()) {
                    return String.format("%s / %s", getStringStatutWithUnit(unit), "Dérog. absence");
                } else {
                    return String.format("%s / %s", getStringStatutWithUnit(unit), "Absence");

                }
            case PRESENCE:
                if (isDerogation()) {
                    return String.format("%s / %s", getStringStatutWithUnit(unit), "Dérog. présence");

                } else {
                    return String.format("%s / %s", getStringStatutWithUnit(unit), "Présence");
                }
            case CONFORT:
                if (isDerogation()) {
                    return String.format("%s / %s", getStringStatutWithUnit(unit), "Dérog. confort");
                } else {
                    return String.format("%s / %s", getStringStatutWithUnit(unit), "Confort");
                }
            default:
                return sinconnu;
        }
    }

    /**
     * Permet de retrourner la consigne sous la forme d'une chaine de caracteres selon l'etat de la zone
     *
     * @param unit l'indice de l'unité de temperature
     * @return la consigne en string
     */
    public String getConsigneInStringWithUnit(int unit) {
        float consigne;

        //On trouve quelle valeur on veut
        switch ((STATUT_ZONE) statut) {
            case ABSENCE_PROLONGEE:
                // ABSENCE_PROLONGEE reads its setpoint from param_H_Gel[0], a single value shared
                // by every zone, not from the zone's own frame data.
                if (isRegulationChauffage()) {
                    consigne = getConsigneHORSGEMChauff();
                } else {
                    consigne = getConsigneHORSGEMClim();
                }
                break;
            case ABSENCE:
                if (isRegulationChauffage()) {
                    consigne = getConsigneAbsenceChauff();
                } else {
                    consigne = getConsigneAbsenceClim();
                }
                break;
            case PRESENCE:
                if (isRegulationChauffage())
                    consigne = getConsignePresenceChauff();
                else
                    consigne = getConsignePresenceClim();
                break;
            case CONFORT:
                if (isRegulationChauffage())
                    consigne = getConsigneConfortChauff();
                else
                    consigne = getConsigneConfortClim();
                break;
            default:
                // For an unknown status the placeholder text is returned unconverted and without a
                // unit.
                return sinconnu;
        }
        //On convertit selon l'unité
        float newConsigne = getConvertionTempWithUnit(consigne, unit);
        return Fonction.getStringForDouble(newConsigne, getSymbole(unit), 1);
    }

    /**
     * Determine si la zone est en régulation de chauffage (sinon climatisation)
     *
     * @return
     */
    public boolean isRegulationChauffage() {
        // Bit 7 of the zone's regulation byte clear means heating and set means cooling. The
        // setpoint chosen for display follows this bit.
        return !Fonction.getBit(FichierEXPL.getInstance().trame3.etat_ch_cl_reg[index], 7);
    }

    /**
     * Determine si la zone à une alarme
     *
     * @return
     */
    @Override
    public boolean isAlarme() {
        return FichierEXPL.getInstance().trame3.getAlarmeZone(index);
    }

    /******************************LES SEUILS*************************************/

    public boolean isSeuil1() {
        return FichierEXPL.getInstance().trame3.getSeuilZone(index, 1);
    }

    public boolean isSeuil2() {
        return FichierEXPL.getInstance().trame3.getSeuilZone(index, 2);
    }

    public boolean isSeuil3() {
        return FichierEXPL.getInstance().trame3.getSeuilZone(index, 3);
    }

    /**
     * The low-threshold flags are bits 12, 13 and 14 of the zone's second probe parameter word.
     * The high-threshold flags come from frame 3.
     */
    public boolean isSeuil1Bas() {
        return (Fonction.getBit(FichierARM.getInstance().param_sonde_zone[index][1], 12));
    }

    public boolean isSeuil2Bas() {
        return (Fonction.getBit(FichierARM.getInstance().param_sonde_zone[index][1], 13));
    }

    public boolean isSeuil3Bas() {
        return (Fonction.getBit(FichierARM.getInstance().param_sonde_zone[index][1], 14));
    }


    /**
     * Determine si la zone est en dérogation
     *
     * @return
     */
    public boolean isDerogation() {
        // Derogation values 0 and 1 both mean no derogation; any other value counts as one.
        int derogation = FichierEXPL.getInstance().trame3.getDerog_zone(index);
        return derogation != 0 && derogation != 1;
    }

    /*****LES CONSIGNES*/
    public float getConsigneAbsenceChauff() {
        float valeur = FichierEXPL.getInstance().trame3.getConsigneAbsenceChauff(index);
        // Raw setpoints are in steps of 0.0625 with an offset of -55: raw 1200 gives 1200 × 0.0625
        // − 55 = 20.0 °C. Every getter and the setpoint senders use this same scale.
        return valeur * 0.0625f - 55f;
    }

    public float getConsignePresenceChauff() {
        int valeurEntiere = FichierEXPL.getInstance().trame3.getConsignePresenceChauff(index);
        // Logs the raw value on every read, including each display refresh.
        Log.i("V4_Energie", "Valeur entiere : " + valeurEntiere);
        return valeurEntiere * 0.0625f - 55f;
    }

    public float getConsigneConfortChauff() {
        float valeur = FichierEXPL.getInstance().trame3.getConsigneConfortChauff(index);
        return valeur * 0.0625f - 55f;
    }

    public float getConsigneAbsenceClim() {
        float valeur = FichierEXPL.getInstance().trame3.getConsigneAbsenceClim(index);
        return valeur * 0.0625f - 55f;
    }

    public float getConsignePresenceClim() {
        float valeur = FichierEXPL.getInstance().trame3.getConsignePresenceClim(index);
        return valeur * 0.0625f - 55f;
    }

    public float getConsigneConfortClim() {
        float valeur = FichierEXPL.getInstance().trame3.getConsigneConfortCLim(index);
        return valeur * 0.0625f - 55f;
    }

    public float getConsigneHORSGEMClim() {
        // The cooling value is read from param_H_Gel[0] at bit offset 12, the heating value from
        // offset 0 of the same word.
        return Fonction.getBits(FichierARM.getInstance().param_H_Gel[0], 12, 12) * 0.0625f - 55f;
    }

    public float getConsigneHORSGEMChauff() {
        FichierEXPL.getInstance();
        float valeurARM = Fonction.getBits(FichierARM.getInstance().param_H_Gel[0], 0, 12);

        return valeurARM * 0.0625f - 55f;
    }

    /**
     * Permet de retourner la temperature de la sonde dans l'unite fournie
     * La valeur en degrés Celsius est convertie vers l'unité choisie
     *
     * @param unit
     * @return
     */
    public float getTempActuelleWithUnit(int unit) {
        // Units follow the UNITE ordinals: 0 or any unknown unit gives Celsius, 1 Fahrenheit and 2
        // Kelvin. Raw 1200 gives 20 °C, 68 °F or 293.15 K.
        float inDegre = FichierEXPL.getInstance().trame3.getTemperatureZone_Ch_Cl(index) * 0.0625f - 55f;
        switch (unit) {
            case 1:
                inDegre = inDegre * 1.8f + 32;
                break;
            case 2:
                inDegre = inDegre + 273.15f;
                break;
        }
        return inDegre;
    }

    /**
     * Uses the same unit codes as getTempActuelleWithUnit, but converts a value that is already in
     * Celsius.
     */
    public float getConvertionTempWithUnit(float valeur, int unit) {
        FichierEXPL.getInstance();
        float inDegre = valeur;
        switch (unit) {
            case 1:
                inDegre = valeur * 1.8f + 32;
                break;
            case 2:
                inDegre = valeur + 273.15f;
                break;
        }
        return inDegre;
    }


    /**
     * Defnit la bonne image a afficher
     *
     * @param imageView
     * @return L'id de l'image a afficher
     */
    @Override
    public int getImageView(ImageView imageView) {

        switch ((STATUT_ZONE) statut) {

            case ABSENCE_PROLONGEE:
                return R.drawable.zone_absence_prolongee;
            case ABSENCE:
                return R.drawable.zone_absence;
            case PRESENCE:
                return R.drawable.zone_presence;
            case CONFORT:
                return R.drawable.zone_comfort;
            default:
                return R.drawable.vide;
        }
    }

    @Override
    public int getTypeIndiceStat() {
        // Statistics type codes for zones start at 144, so zone 0 maps to 144.
        return index + FichierAPF2.STAT_144_ZON_TEMP;
    }

    /**
     * Les seuils
     *
     * @param imageView
     * @return
     */

    @Override
    public int getImageSeuilswithView(ImageView imageView) {
        boolean seuil1_haut = isSeuil1(),
                seuil2_haut = isSeuil2(),
                seuil3_haut = isSeuil3(),
                seuil1_bas = isSeuil1Bas(),
                seuil2_bas = isSeuil2Bas(),
                seuil3_bas = isSeuil3Bas();


        return Fonction.getImageSeuilsWithSeuil1(seuil1_haut, seuil1_bas,
                seuil2_haut, seuil2_bas, seuil3_haut, seuil3_bas);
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


    /**
     * Retourne le symbole de l'unité de température
     *
     * @param unit
     * @return
     */

    public String getSymbole(int unit) {
        String symbolTemp;
        // Any unit other than 1 or 2 falls back to the Celsius symbol, matching the conversions.
        switch (unit) {
            case 1:
                symbolTemp = "°F";
                break;
            case 2:
                symbolTemp = "K";
                break;
            default:
                symbolTemp = "°C";
                break;
        }
        return symbolTemp;
    }

    public String getTempActuelleInStringWithUnitwithoutUnitString(int unit) {
        return Fonction.getStringForDouble(getTempActuelleWithUnit(unit), "", 1);
    }

    /**
     * Met a jour le statut de la zone a partir du FICHIEREXPL
     **/
    @Override
    public void updateStatut() {
        FichierARM fichierARM = FichierARM.getInstance();
        FichierEXPL fichierEXPL = FichierEXPL.getInstance();

        // The bit for this zone in param_H_Gel[1] forces ABSENCE_PROLONGEE only while the whole
        // installation is in absence. That case overrides the zone's regulation code.
        if (Fonction.getBit(fichierARM.param_H_Gel[1], index) && isECO()) {
            statut = STATUT_ZONE.ABSENCE_PROLONGEE;

        } else {
            // Regulation codes 1, 2 and 3 map to absence, presence and confort, the same numbering
            // as the second argument of command 15. Code 0 and any unknown code count as presence.
            switch (fichierEXPL.trame3.getEtatRegulation(index)) {
                case 0:
                default:
                    statut = STATUT_ZONE.PRESENCE;
                    break;
                case 1:
                    statut = STATUT_ZONE.ABSENCE;
                    break;
                case 2:
                    statut = STATUT_ZONE.PRESENCE;
                    break;
                case 3:
                    statut = STATUT_ZONE.CONFORT;
                    break;
            }
        }
        //On modifie l'etat de sortie chauff
        if (fichierEXPL.trame3.getEtat_delest_Ch(index)) {
            // Load shedding takes precedence over the output code.
            this.etatSortieChauff = STATUT_CHAUF_CLIM.DELEST;
        } else {
            // Codes 0–3 map to OFF, ON, F_OFF and F_ON. Any other code leaves the previous value
            // in place, so before the first known code the field stays null.
            switch (fichierEXPL.trame3.getEtatSortieChauff(index)) {
                case 0:
                    this.etatSortieChauff = STATUT_CHAUF_CLIM.OFF;
                    break;
                case 1:
                    this.etatSortieChauff = STATUT_CHAUF_CLIM.ON;
                    break;
                case 2:
                    this.etatSortieChauff = STATUT_CHAUF_CLIM.F_OFF;
                    break;
                case 3:
                    this.etatSortieChauff = STATUT_CHAUF_CLIM.F_ON;
                    break;
            }
        }

        //On modifie l'etat de sortie clim
        if (fichierEXPL.trame3.getEtat_delest_Cl(index)) {
            this.etatSortieClim = STATUT_CHAUF_CLIM.DELEST;
        } else {
            switch (fichierEXPL.trame3.getEtatSortieClim(index)) {
                case 0:
                    this.etatSortieClim = STATUT_CHAUF_CLIM.OFF;
                    break;
                case 1:
                    this.etatSortieClim = STATUT_CHAUF_CLIM.ON;
                    break;
                case 2:
                    this.etatSortieClim = STATUT_CHAUF_CLIM.F_OFF;
                    break;
                case 3:
                    this.etatSortieClim = STATUT_CHAUF_CLIM.F_ON;
                    break;
            }
        }

        //On verifie les divergences
        if (new_statut != statut)
            new_statut = statut ;

        // After this block the new_* fields mirror the current values. The temperature is kept in
        // Celsius (unit 0), whatever the display unit.
        if (new_valeur != getTempActuelleWithUnit(0))
            new_valeur = getTempActuelleWithUnit(0);

        if (new_etatSortieChauff != etatSortieChauff)
            new_etatSortieChauff = etatSortieChauff;

        if (new_etatSortieClim != etatSortieClim)
            new_etatSortieClim = etatSortieClim;

        if (new_isAlarm != isAlarme())
            new_isAlarm = isAlarme();

        if (new_isDerog != isDerogation())
            new_isDerog = isDerogation();


        // Observers receive a STATUT_ZONE here but a Boolean from the command methods. The
        // argument type tells a fresh frame from a pending command, and a fresh frame always
        // clears isLoading.
        isLoading = false;
        setChanged();
        notifyObservers(statut);

    }

    @Override
    public ArrayList<DUO> getListActions() {
        ArrayList<DUO> listeActions = new ArrayList<>();

        // The order must match actionDetails positions 0–3. Positions 4–7 have no entry here, and
        // forcing an output on is not reachable through actionDetails.
        listeActions.add(new DUO(R.drawable.zone_presence, "Sous programmation"));
        listeActions.add(new DUO(R.drawable.zone_absence, "Absence"));
        listeActions.add(new DUO(R.drawable.zone_presence, "Présence"));
        listeActions.add(new DUO(R.drawable.zone_comfort, "Confort"));

        return listeActions;

    }

    @Override
    public void actionDetails(int position) {
        // Unknown positions do nothing.
        switch (position) {
            case 0:
                derogationSousProg();
                break;
            case 1:
                derogationAbsence();
                break;
            case 2:
                derogationPresence();
                break;
            case 3:
                derogationConfort();
                break;
            case 4:
                forcerOFFChauff();
                break;
            case 5:
                deverrouilleChauff();
                break;
            case 6:
                forcerOFFClim();
                break;
            case 7:
                deverrouilleclim();
                break;
        }

    }

    /*******************************STATUT SORTIES*****************************/
    public enum STATUT_CHAUF_CLIM {
        ON,
        OFF,
        F_ON,
        F_OFF,
        DELEST;
    }

    /**
     * The order of the constants matters if ordinals are used; the frame codes themselves are
     * mapped explicitly in updateStatut.
     */
    public enum STATUT_ZONE implements ENUM_RES {
        ABSENCE_PROLONGEE,
        ABSENCE,
        PRESENCE,
        CONFORT;
    }

    /**
     * Interface observable
     *
     * @param o
     * @param arg
     */
    @Override
    public void update(Observable o, Object arg) {
        // Only frame 3 from FichierEXPL refreshes the zone. The argument must be a non-null
        // Integer, or the cast and intValue throw.
        if (o.equals(FichierEXPL.getInstance())) {
            switch (((Integer) arg).intValue()) {
                // Trame 3 : energie
                case 3:
                    updateStatut();
                    break;
            }
        }
    }


    /**
     * Unités possibles pour la temperature
     */
    public enum UNITE {
        /**
         * The ordinals match the unit codes 0, 1 and 2 used by the conversion and symbol methods.
         */
        DEGRE,
        FAHRENHEIT,
        KELVIN;
    }


    @Override
    public boolean isForce() {
        return false;
    }

    @Override
    public boolean withDetails() {
        return true;
    }

    @Override
    public boolean isCanCommandable() {
        return true;
    }

    @Override
    public boolean withAnalogique() {
        return true;
    }

    @Override
    public String getNomStat() {
        return "HVAC-temp";
    }

    @Override
    public boolean isCanCommandableWithDetails() {
        return true;
    }
}

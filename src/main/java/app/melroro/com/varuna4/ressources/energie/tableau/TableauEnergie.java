/*
 * Builds an energy dashboard from the controller's counters. When the FichierEXPL singleton
 * notifies with 0x9, updateStatut recomputes the current-month totals and notifies this resource's
 * own observers. Each category figure takes two steps: the TYPE_DATA_RT overload of
 * getValueForPOSTE picks a trame9 slot, and the int overload reads the counter assigned to the
 * category (or a borrowed sibling) and converts the reading to kWh, litres or m3. Bit flags in
 * FichierARM.param_tab_energ and each group's isRTVisible decide which categories, counters and
 * groups are visible. The section and row methods lay those lists out as a table, and
 * getListActionsEnergie flattens it into TRIO rows.
 */
package app.melroro.com.varuna4.ressources.energie.tableau;

import android.app.Activity;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.MIB;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.ressources.automatisme.Compteur;
import app.melroro.com.varuna4.ressources.automatisme.GroupeCompteur;
import app.melroro.com.varuna4.ressources.energie.InterfaceCompteur;

import java.util.ArrayList;
import java.util.Observable;

public class TableauEnergie extends RessourceVaruna {

    boolean[] tab;


    /**
     * Holds a sum, not an average: the eleven energy categories' current-month kWh values, rebuilt
     * by updateStatut, with failed lookups counted as 0.
     */
    double moyenneKWH = 0.0;
    /**
     * Sum of the EAU_FROIDE and AUTRES_FLUIDES current-month values. EAU_FROIDE is always in
     * litres, while AUTRES_FLUIDES may be in m3 depending on getUniteFluide, so the two terms can
     * differ in unit.
     */
    double moyenneLitre = 0.0;

    /**
     * Target unit for AUTRES_FLUIDES figures, chosen by bit 7 of param_tab_energ[0] in
     * getUniteFluide.
     */
    public enum UNITE_FLUIDE {
        LITRE_RT,
        M3_RT
    }

    /**
     * Consumption categories, matched to counters and groups through getTypeRT2012. NON_AFFECTE is
     * never displayed, because isPosteVisibleForPoste returns false for it.
     */
    public enum TYPE_POSTE {
        NON_AFFECTE, CHAUFF_ELEC, CHAUFF_AUTRE, FROID_ELEC, FROID_AUTRE, ECS_ELEC, ECS_AUTRE, PRISE, AUTRE, ECLAIRAGE, VENTILATION, VOITURE, EAU_FROIDE, AUTRES_FLUIDES
    }

    /**
     * Section kinds in display order CPT_GEN, POSTE…, CPT, GR_CPT. AUCUNE marks data rows and
     * out-of-range sections.
     */
    public enum TYPE_SECTION {
        AUCUNE, CPT_GEN, POSTE, CPT, GR_CPT
    }

    /**
     * Counter units as returned by getUnite. getValueForPOSTE returns -1.0 for any unit it has no
     * conversion for, SANS_UNITE included.
     */
    public enum UNITE_CPT {
        SANS_UNITE, WH,  KWH, CM3, LITRE, M3_, VARH, KVARH
    }

    /**
     * Selects which figure the TYPE_DATA_RT overload of getValueForPOSTE reads. TENDANCE only ever
     * yields -1.0, 0.0 or 1.0.
     */
    public enum TYPE_DATA_RT {
        MOIS_EN_COURS, MOIS_PRECEDENT, MOYENNE, TENDANCE
    }

    /**
     * One display row built by getListActionsEnergie: a drawable id (0 when none), the text, a
     * withImage flag that is true exactly for section headers, and the header's section type
     * (AUCUNE on data rows).
     */
    public class TRIO {
        public int image;
        public String texte;
        public boolean withImage;
        public TYPE_SECTION section;

        public TRIO(int image, String txt,boolean withImage, TYPE_SECTION type_section){
            this.image = image;
            this.texte = txt;
            this.withImage = withImage;
            this.section = type_section;
        }
    }

    /**
     * Registers with the FichierEXPL singleton so that update runs on its notifications. The
     * totals stay at 0.0 until the first 0x9 notification arrives.
     */
    public TableauEnergie(int index){
        super();
        this.index = index;
        this.tab = new boolean[10];
        FichierEXPL.getInstance().addObserver(this);
    }


    @Override
    public String getName() {
        return "Tableau de bord énergétique" ;
    }

    @Override
    public void actionDetails(int index) {

    }

    @Override
    public void actionClick(Activity activity, int row) {
    }

    /**
     * The ImageView argument is not used; the icon is fixed.
     */
    @Override
    public int getImageView(ImageView imageView) {
        return R.drawable.tableau;
    }

    /**
     * These return the blank drawable whatever the view.
     */
    @Override
    public int getImageSeuilswithView(ImageView imageView) {
        return R.drawable.vide;
    }

    @Override
    public int getImageDelestagewithView(ImageView imageView) {
        return R.drawable.vide;
    }


    /**
     * The capability flags are constants: commandable, commandable with details and withDetails
     * answer true, while isForce, isAlarme and withAnalogique answer false, whatever the state.
     */
    @Override
    public boolean isCanCommandable() {
        return true;
    }

    @Override
    public boolean isCanCommandableWithDetails() {
        return true;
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
    public boolean isForce() {
        return false;
    }

    @Override
    public boolean isAlarme() {
        return false;
    }

    @Override
    public boolean withDetails() {
        return true;
    }

    @Override
    public boolean withAnalogique() {
        return false;
    }

    @Override
    public void updateStatut() {
        // Slots 0–10 hold the kWh categories and 11–12 the fluid categories, which is what splits
        // the two sums below. This local array shadows the boolean field tab.
        double[] tab = new double[13];

        // Reset before summing so each refresh starts from zero rather than accumulating.
        moyenneKWH = 0.0;
        moyenneLitre = 0.0;

        tab[0] = getValueForPOSTE(TYPE_POSTE.CHAUFF_ELEC, TYPE_DATA_RT.MOIS_EN_COURS);
        tab[1] = getValueForPOSTE(TYPE_POSTE.CHAUFF_AUTRE, TYPE_DATA_RT.MOIS_EN_COURS);
        tab[2] = getValueForPOSTE(TYPE_POSTE.FROID_ELEC, TYPE_DATA_RT.MOIS_EN_COURS);
        tab[3] = getValueForPOSTE(TYPE_POSTE.FROID_AUTRE, TYPE_DATA_RT.MOIS_EN_COURS);
        tab[4] = getValueForPOSTE(TYPE_POSTE.ECS_ELEC, TYPE_DATA_RT.MOIS_EN_COURS);
        tab[5] = getValueForPOSTE(TYPE_POSTE.ECS_AUTRE, TYPE_DATA_RT.MOIS_EN_COURS);
        tab[6] = getValueForPOSTE(TYPE_POSTE.PRISE, TYPE_DATA_RT.MOIS_EN_COURS);
        tab[7] = getValueForPOSTE(TYPE_POSTE.AUTRE, TYPE_DATA_RT.MOIS_EN_COURS);
        tab[8] = getValueForPOSTE(TYPE_POSTE.ECLAIRAGE, TYPE_DATA_RT.MOIS_EN_COURS);
        tab[9] = getValueForPOSTE(TYPE_POSTE.VENTILATION, TYPE_DATA_RT.MOIS_EN_COURS);
        tab[10] = getValueForPOSTE(TYPE_POSTE.VOITURE, TYPE_DATA_RT.MOIS_EN_COURS);

        //Compteur eau
        tab[11] = getValueForPOSTE(TYPE_POSTE.EAU_FROIDE, TYPE_DATA_RT.MOIS_EN_COURS);
        tab[12] = getValueForPOSTE(TYPE_POSTE.AUTRES_FLUIDES, TYPE_DATA_RT.MOIS_EN_COURS);

        // -1.0 is getValueForPOSTE's failure value (no counter, unknown unit, exception). Zeroing
        // it keeps a missing category out of the totals, e.g. CHAUFF_ELEC 12.5, PRISE -1.0 and the
        // rest 0 gives moyenneKWH 12.5.
        for(int i = 0 ; i < 13 ; i++) if(tab[i] == -1.0)tab[i] = 0.0;

        for(int i = 0 ; i < 11;i++){
            moyenneKWH += tab[i];
        }
        for(int i = 11 ; i < 13;i++){
            moyenneLitre += tab[i];
        }


        // Observers receive a null argument; the new totals are only available through the fields
        // and getStatusInStringWithUnit.
        isLoading = false;
        statut = null;
        setChanged();
        notifyObservers(statut);
    }

    /**
     * Ignores unit and always shows the kWh total to three decimals. String.format uses the
     * default locale, so 12.5 prints as " 12,500 kWh" in a French locale.
     */
    @Override
    public String getStatusInStringWithUnit(int unit) {
       return String.format(" %.3f kWh",moyenneKWH);
    }


    /**
     * Returns the first counter whose getTypeRT2012 equals poste, searching individual counters
     * before groups, so a counter wins over a group of the same category. Returns null when
     * nothing matches.
     */
    private InterfaceCompteur getCompteurForPOSTE(TYPE_POSTE poste) {
        MIB mib = MIB.getInstance();

        for (int i = 0; i < mib.listCompteur.size(); i++) {
            Compteur compteur = mib.listCompteur.get(i);
            if (compteur.getTypeRT2012() == poste) return compteur;
        }

        for (int i = 0; i < mib.listGrCompteur.size(); i++) {
            GroupeCompteur grCompteur = mib.listGrCompteur.get(i);
            if (grCompteur.getTypeRT2012() == poste) return grCompteur;
        }

        return null;
    }


    private UNITE_FLUIDE getUniteFluide() {
        FichierARM armF = FichierARM.getInstance();
        // Bit 7 set means m3; clear means litres.
        return Fonction.getBit(armF.param_tab_energ[0], 7) ? UNITE_FLUIDE.M3_RT : UNITE_FLUIDE.LITRE_RT;
    }


    /**
     * Used for values only. When poste has no counter of its own, it borrows one from a related
     * category: CHAUFF_ELEC and FROID_ELEC fall back on each other if that counter reports
     * isPACreverse. ECS_ELEC tries CHAUFF_ELEC then FROID_ELEC, and ECS_AUTRE tries CHAUFF_AUTRE
     * then FROID_AUTRE, each only if isCleRepartitionValide.
     */
    private InterfaceCompteur getCompteurForCalculForPOSTE(TYPE_POSTE poste) {
        InterfaceCompteur compteur = getCompteurForPOSTE(poste);
        if (compteur != null) return compteur;

        switch (poste) {
            case CHAUFF_ELEC: {
                InterfaceCompteur pac = getCompteurForPOSTE(TYPE_POSTE.FROID_ELEC);
                if (pac != null && pac.isPACreverse()) return pac;
            }
            break;

            case ECS_ELEC: {
                InterfaceCompteur withConso = getCompteurForPOSTE(TYPE_POSTE.CHAUFF_ELEC);
                if (withConso != null && withConso.isCleRepartitionValide()) return withConso;

                withConso = getCompteurForPOSTE(TYPE_POSTE.FROID_ELEC);
                if (withConso != null && withConso.isCleRepartitionValide()) return withConso;
            }
            break;

            case FROID_ELEC: {
                InterfaceCompteur pac = getCompteurForPOSTE(TYPE_POSTE.CHAUFF_ELEC);
                if (pac != null && pac.isPACreverse()) return pac;
            }
            break;

            case ECS_AUTRE: {
                InterfaceCompteur withConso = getCompteurForPOSTE(TYPE_POSTE.CHAUFF_AUTRE);
                if (withConso != null && withConso.isCleRepartitionValide()) return withConso;

                withConso = getCompteurForPOSTE(TYPE_POSTE.FROID_AUTRE);
                if (withConso != null && withConso.isCleRepartitionValide()) return withConso;
            }
            break;
        }

        // Reached only when no fallback applied, so this returns null; getValueForPOSTE's catch
        // turns the resulting failure into -1.0.
        return compteur;
    }


    /**
     * Reads a counter's value at a table index and converts it to the category's display unit. Any
     * failure, including a null counter from getCompteurForCalculForPOSTE, yields -1.0.
     */
    private double getValueForPOSTE(TYPE_POSTE poste, int data) {
        try {
            // For the six heating, cooling and hot-water categories, the trame9 value is divided
            // by 100 with integer division (1205 becomes 12). Other categories use it unchanged.
            int index_tab_cp = poste == TYPE_POSTE.CHAUFF_ELEC ||
                               poste == TYPE_POSTE.CHAUFF_AUTRE ||
                               poste == TYPE_POSTE.FROID_ELEC ||
                               poste == TYPE_POSTE.FROID_AUTRE ||
                               poste == TYPE_POSTE.ECS_ELEC ||
                               poste == TYPE_POSTE.ECS_AUTRE ? data / 100 : data;
            InterfaceCompteur cpt = getCompteurForCalculForPOSTE(poste);
            double value = cpt.getValueFloatWithValue(index_tab_cp);

            switch (poste) {
                case CHAUFF_ELEC:
                case FROID_ELEC:
                case ECS_ELEC:
                case ECS_AUTRE:
                case CHAUFF_AUTRE:
                case FROID_AUTRE:
                case PRISE:
                case AUTRE:
                case ECLAIRAGE:
                case VENTILATION:
                case VOITURE:
                    // Energy categories end in kWh: Wh are scaled by 0.001 (2500 Wh becomes 2.5),
                    // and kWh pass through.
                    switch (cpt.getUnite()) {
                        case WH:
                            value *= 0.001;
                            break;
                        case KWH:

                            break;
                        case M3_:
                        case LITRE:
                        case CM3:
                        case VARH:
                        case KVARH:
                            // Other units are converted with two percentages taken from the
                            // counter: value × coefRT/100 × rendement/100. For example, 200 with
                            // coefRT 1000 and rendement 90 gives 200 × 10 × 0.9 = 1800.
                            double coefRT = cpt.getCoefRT();
                            double rendement = cpt.getRendement();
                            value = value * coefRT * 0.01 * rendement * 0.01;
                            break;
                        default:
                            return -1.0;
                    }
                    break;

                case EAU_FROIDE:
                    // EAU_FROIDE always ends in litres: cm3 are multiplied by 0.001 and m3 by 1000
                    // (0.75 m3 becomes 750 L).
                    switch (cpt.getUnite()) {
                        case CM3:
                            value *= 0.001;
                            break;

                        case LITRE:

                            break;

                        case M3_:
                            value *= 1000;
                            break;

                        default:
                            return -1.0;
                    }
                    break;

                case AUTRES_FLUIDES:
                    // AUTRES_FLUIDES follows the configured fluid unit, which keeps it consistent
                    // with the symbol getSymboleForPOSTE shows.
                    UNITE_FLUIDE uFluide = getUniteFluide();
                    if (uFluide == UNITE_FLUIDE.LITRE_RT) {
                        switch (cpt.getUnite()) {
                            case CM3:
                                value *= 0.001;
                                break;

                            case LITRE:

                                break;

                            case M3_:
                                value *= 1000;
                                break;

                            default:
                                return -1.0;
                        }
                    } else {
                        // For an m3 target, cm3 are multiplied by 0.000001 and litres by 0.001
                        // (500 L becomes 0.5 m3).
                        switch (cpt.getUnite()) {
                            case CM3:
                                value *= 0.000001;
                                break;

                            case LITRE:
                                value *= 0.001;
                                break;

                            case M3_:
                                break;

                            default:
                                return -1.0;
                        }
                    }
                    break;

                // NON_AFFECTE has no conversion, hence -1.0.
                default:
                    return -1.0;
            }

            return value;
        } catch (Exception e) {
            return -1.0;
        }
    }

    /**
     * Section header label for a category; empty for NON_AFFECTE.
     */
    private String getStringForPOSTE(TYPE_POSTE poste) {
        switch (poste) {
            case CHAUFF_ELEC:
                return "CHAUFFAGE (électrique)";
            case CHAUFF_AUTRE:
                return "CHAUFFAGE (autre)";
            case FROID_ELEC:
                return "REFROIDISSEMENT (électrique)";
            case FROID_AUTRE:
                return "REFROIDISSEMENT (autre)";
            case ECS_ELEC:
                return "EAU CHAUDE (électrique)";
            case ECS_AUTRE:
                return "EAU CHAUDE (autre)";
            case PRISE:
                return "PRISE";
            case AUTRE:
                return "AUTRE";
            case ECLAIRAGE:
                return "ECLAIRAGE";
            case VENTILATION:
                return "VENTILATION";
            case VOITURE:
                return "VOITURE";
            case EAU_FROIDE:
                return "EAU FROIDE";
            case AUTRES_FLUIDES:
                return "AUTRE fluide";
            default:
                return "";
        }
    }

    /**
     * Unit suffix for formatted values. It must stay in step with the conversions in
     * getValueForPOSTE.
     */
    private String getSymboleForPOSTE(TYPE_POSTE poste) {
        switch (poste) {
            case CHAUFF_ELEC:
            case CHAUFF_AUTRE:
            case FROID_ELEC:
            case FROID_AUTRE:
            case ECS_ELEC:
            case ECS_AUTRE:
            case PRISE:
            case AUTRE:
            case ECLAIRAGE:
            case VENTILATION:
            case VOITURE:
                return "kWh";
            case EAU_FROIDE:
                return "L";
            case AUTRES_FLUIDES:
                return getUniteFluide() == UNITE_FLUIDE.LITRE_RT ? "L" : "m3";
            default:
                return "";
        }
    }


    /**
     * Maps a category and a figure to a trame9 slot, then passes that slot's content to the int
     * overload. CHAUFF uses slots 0–5, FROID 6–11 and ECS 12–17, with ELEC on even slots, AUTRE on
     * odd ones, and current, previous and average two apart. Each remaining category takes three
     * consecutive slots, from PRISE at 18 to AUTRES_FLUIDES at 36–38.
     */
    private double getValueForPOSTE(TYPE_POSTE poste, TYPE_DATA_RT typeData) {
        FichierEXPL expl = FichierEXPL.getInstance();
        // Slot 40 packs two trend bits per category and is used only for TENDANCE. The bit pairs
        // follow TYPE_POSTE order, from CHAUFF_ELEC (bits 0,1) to AUTRES_FLUIDES (bits 24,25).
        int etatValeur = expl.trame9.getIndex_tab_cp(40);

        switch (poste) {
            case CHAUFF_ELEC:
                switch (typeData) {
                    case MOIS_EN_COURS:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(0));
                    case MOIS_PRECEDENT:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(2));
                    case MOYENNE:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(4));
                    case TENDANCE: {
                        // The lower bit wins: if set the result is -1.0, otherwise the upper bit
                        // gives 1.0, otherwise 0.0. With etatValeur 2 (only bit 1 set),
                        // CHAUFF_ELEC yields 1.0.
                        return Fonction.getBit(etatValeur, 0) ? -1.0 : Fonction.getBit(etatValeur, 1) ? 1.0 : 0.0;
                    }
                }
                break;

            case FROID_ELEC:
                switch (typeData) {
                    case MOIS_EN_COURS:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(6));
                    case MOIS_PRECEDENT:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(8));
                    case MOYENNE:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(10));
                    case TENDANCE: {
                        return Fonction.getBit(etatValeur, 4) ? -1.0 : Fonction.getBit(etatValeur, 5) ? 1.0 : 0.0;
                    }
                }
                break;

            case ECS_ELEC:
                switch (typeData) {
                    case MOIS_EN_COURS:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(12));
                    case MOIS_PRECEDENT:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(14));
                    case MOYENNE:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(16));
                    case TENDANCE: {
                        return Fonction.getBit(etatValeur, 8) ? -1.0 : Fonction.getBit(etatValeur, 9) ? 1.0 : 0.0;
                    }
                }
                break;

            case ECS_AUTRE:
                switch (typeData) {
                    case MOIS_EN_COURS:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(13));
                    case MOIS_PRECEDENT:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(15));
                    case MOYENNE:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(17));
                    case TENDANCE: {
                        return Fonction.getBit(etatValeur, 10) ? -1.0 : Fonction.getBit(etatValeur, 11) ? 1.0 : 0.0;
                    }
                }
                break;

            case CHAUFF_AUTRE:
                switch (typeData) {
                    case MOIS_EN_COURS:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(1));
                    case MOIS_PRECEDENT:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(3));
                    case MOYENNE:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(5));
                    case TENDANCE: {
                        return Fonction.getBit(etatValeur, 2) ? -1.0 : Fonction.getBit(etatValeur, 3) ? 1.0 : 0.0;
                    }
                }
                break;

            case FROID_AUTRE:
                switch (typeData) {
                    case MOIS_EN_COURS:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(7));
                    case MOIS_PRECEDENT:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(9));
                    case MOYENNE:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(11));
                    case TENDANCE: {
                        return Fonction.getBit(etatValeur, 6) ? -1.0 : Fonction.getBit(etatValeur, 7) ? 1.0 : 0.0;
                    }
                }
                break;

            case PRISE:
                switch (typeData) {
                    case MOIS_EN_COURS:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(18));
                    case MOIS_PRECEDENT:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(19));
                    case MOYENNE:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(20));
                    case TENDANCE: {
                        return Fonction.getBit(etatValeur, 12) ? -1.0 : Fonction.getBit(etatValeur, 13) ? 1.0 : 0.0;
                    }
                }
                break;

            case AUTRE:
                switch (typeData) {
                    case MOIS_EN_COURS:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(21));
                    case MOIS_PRECEDENT:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(22));
                    case MOYENNE:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(23));
                    case TENDANCE: {
                        return Fonction.getBit(etatValeur, 14) ? -1.0 : Fonction.getBit(etatValeur, 15) ? 1.0 : 0.0;
                    }
                }
                break;

            case ECLAIRAGE:
                switch (typeData) {
                    case MOIS_EN_COURS:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(24));
                    case MOIS_PRECEDENT:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(25));
                    case MOYENNE:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(26));
                    case TENDANCE: {
                        return Fonction.getBit(etatValeur, 16) ? -1.0 : Fonction.getBit(etatValeur, 17) ? 1.0 : 0.0;
                    }
                }
                break;

            case VENTILATION:
                switch (typeData) {
                    case MOIS_EN_COURS:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(27));
                    case MOIS_PRECEDENT:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(28));
                    case MOYENNE:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(29));
                    case TENDANCE: {
                        return Fonction.getBit(etatValeur, 18) ? -1.0 : Fonction.getBit(etatValeur, 19) ? 1.0 : 0.0;
                    }
                }
                break;

            case VOITURE:
                switch (typeData) {
                    case MOIS_EN_COURS:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(30));
                    case MOIS_PRECEDENT:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(31));
                    case MOYENNE:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(32));
                    case TENDANCE: {
                        return Fonction.getBit(etatValeur, 20) ? -1.0 : Fonction.getBit(etatValeur, 21) ? 1.0 : 0.0;
                    }
                }
                break;

            case EAU_FROIDE:
                switch (typeData) {
                    case MOIS_EN_COURS:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(33));
                    case MOIS_PRECEDENT:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(34));
                    case MOYENNE:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(35));
                    case TENDANCE: {
                        return Fonction.getBit(etatValeur, 22) ? -1.0 : Fonction.getBit(etatValeur, 23) ? 1.0 : 0.0;
                    }
                }
                break;

            case AUTRES_FLUIDES:
                switch (typeData) {
                    case MOIS_EN_COURS:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(36));
                    case MOIS_PRECEDENT:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(37));
                    case MOYENNE:
                        return getValueForPOSTE(poste, expl.trame9.getIndex_tab_cp(38));
                    case TENDANCE: {
                        return Fonction.getBit(etatValeur, 24) ? -1.0 : Fonction.getBit(etatValeur, 25) ? 1.0 : 0.0;
                    }
                }
                break;
        }
        // NON_AFFECTE falls through to the failure value.
        return -1.0;
    }

    /**
     * A negative trend picks baisse, a positive one augmentation, and zero stable.
     */
    private int getImageTendanceForPOSTE(TYPE_POSTE poste) {
        double tendanceValue = getValueForPOSTE(poste, TYPE_DATA_RT.TENDANCE);
        if (tendanceValue < 0.0) return R.drawable.baisse;
        else if (tendanceValue > 0.0) return R.drawable.augmentation;
        else return R.drawable.stable;
    }

    /**
     * Fixed display order of category sections, keeping only the visible ones. A category's
     * section index is its position in this list plus one.
     */
    private ArrayList<TYPE_POSTE> getTabPoste() {
        ArrayList<TYPE_POSTE> tab = new ArrayList<>();
        TYPE_POSTE[] tabPoste = {TYPE_POSTE.NON_AFFECTE, TYPE_POSTE.CHAUFF_ELEC, TYPE_POSTE.CHAUFF_AUTRE,
                                 TYPE_POSTE.FROID_ELEC, TYPE_POSTE.FROID_AUTRE, TYPE_POSTE.ECS_ELEC, TYPE_POSTE.ECS_AUTRE,
                                 TYPE_POSTE.PRISE, TYPE_POSTE.AUTRE, TYPE_POSTE.ECLAIRAGE, TYPE_POSTE.VENTILATION,
                                 TYPE_POSTE.VOITURE, TYPE_POSTE.EAU_FROIDE, TYPE_POSTE.AUTRES_FLUIDES};

        for (TYPE_POSTE posteI : tabPoste) {
            if (isPosteVisibleForPoste(posteI)) tab.add(posteI);
        }

        return tab;
    }

    /**
     * Counter ids 0–31 map to bits of param_tab_energ[1], so listCompteur needs at least 32
     * entries. Positions in the result differ from ids once any bit is clear: bits 0 and 5 set
     * give [counter 0, counter 5].
     */
    private ArrayList<Compteur> getTabCPT() {
        ArrayList<Compteur> tab = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            if (isCPTVisible(i)) {
                tab.add(MIB.getInstance().listCompteur.get(i));
            }
        }
        return tab;
    }

    /**
     * Only the first eight groups are considered, each filtered by its own isRTVisible, so
     * listGrCompteur needs at least eight entries.
     */
    private ArrayList<GroupeCompteur> getTabGR_CPT() {
        ArrayList<GroupeCompteur> tab = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            if (isGR_CPTVisible(i)) {
                tab.add(MIB.getInstance().listGrCompteur.get(i));
            }
        }
        return tab;
    }


    /**
     * One general-counter section, one per visible category, then one CPT and one GR_CPT section
     * only if their lists are non-empty. For example, 5 categories, 3 counters and no groups give
     * 1 + 5 + 1 + 0 = 7.
     */
    public int numberOfSectionsInTableView() {
        return 1 + getTabPoste().size() + ((getTabCPT().size() > 0) ? 1 : 0) + ((getTabGR_CPT().size() > 0) ? 1 : 0);
    }

    /**
     * Category sections always have four rows: current month, previous month, average and
     * associated counter.
     */
    public int numberOfRowsInSection(int section) {
        switch (getTypeSECTIONForSection(section)) {
            case CPT_GEN:
                return 1;
            case POSTE:
                return 4;
            case CPT:
                return getTabCPT().size();
            case GR_CPT:
                return getTabGR_CPT().size();
            default:
                return 0;
        }
    }

    /**
     * cellule -1 requests the section header and 0 upward a data row. In a POSTE section, cellule
     * values outside -1 to 3 leave the text empty.
     */
    public String getCellForCelluleAndSection(int section, int cellule) {
        MIB mib = MIB.getInstance();
        TYPE_SECTION typeSection = getTypeSECTIONForSection(section);

        String texte = "";

        switch (typeSection) {
            case CPT_GEN:
                // Always shows the first entry of listCompteurGen.
                texte = cellule == -1 ? "COMPTEUR GENERAL" : mib.listCompteurGen.get(0).getStatusInStringWithUnit(1);
                break;

            case POSTE:
                TYPE_POSTE typePoste = getTypePosteForSection(section);
                switch (cellule) {
                    case -1:
                        texte = getStringForPOSTE(typePoste);
                        getImageTendanceForPOSTE(typePoste);
                        break;

                    case 0:
                        // Values are not zeroed here as they are in updateStatut, so an
                        // unavailable figure prints as -1.000.
                        texte = String.format("Mois en cours : %.3f %s", getValueForPOSTE(typePoste, TYPE_DATA_RT.MOIS_EN_COURS), getSymboleForPOSTE(typePoste));
                        break;

                    case 1:
                        texte = String.format("Mois précedent : %.3f %s ", getValueForPOSTE(typePoste, TYPE_DATA_RT.MOIS_PRECEDENT), getSymboleForPOSTE(typePoste));
                        break;

                    case 2:
                        texte = String.format("Moyenne : %.3f %s ", getValueForPOSTE(typePoste, TYPE_DATA_RT.MOYENNE), getSymboleForPOSTE(typePoste));
                        break;

                    case 3:
                        // Uses the direct lookup, not getCompteurForCalculForPOSTE's fallback, so
                        // a category whose values come from a borrowed counter still reads "Aucun
                        // compteur associé".
                        InterfaceCompteur cpt = getCompteurForPOSTE(typePoste);
                        texte = cpt != null ? String.format("Compteur associé [ %s ] : %s", cpt.getName(), cpt.getStatusInStringWithUnit(0)) : String.format("Aucun compteur associé");
                        break;
                }
                break;

            case CPT:
                if (cellule == -1) {
                    texte = "COMPTEURS";
                } else {
                    // cellule indexes the visible-counter list, not the counter id.
                    Compteur cpt = getTabCPT().get(cellule);
                    texte = String.format("%s : %s", cpt.getName(), cpt.getStatusInStringWithUnit(0));
                }

                break;

            case GR_CPT:
                if (cellule == -1) {
                    texte = "GROUPES COMPTEUR";
                } else {
                    GroupeCompteur grCpt = getTabGR_CPT().get(cellule);
                    texte = String.format("%s : %s", grCpt.getName(), grCpt.getStatusInStringWithUnit(0));
                }
                break;
        }

        return texte;
    }

    /**
     * Bits 8–12 of param_tab_energ[0] hide a category when set, while bits 0–4 show one when set,
     * and each elec/autre pair shares a bit. With only bit 0 set, the eight categories from
     * CHAUFF_ELEC to AUTRE plus ECLAIRAGE are visible, and VENTILATION, VOITURE, EAU_FROIDE and
     * AUTRES_FLUIDES are hidden.
     */
    private boolean isPosteVisibleForPoste(TYPE_POSTE poste) {
        FichierARM arm = FichierARM.getInstance();
        switch (poste) {
            case CHAUFF_ELEC:
            case CHAUFF_AUTRE:
                return !Fonction.getBit(arm.param_tab_energ[0], 8);
            case FROID_ELEC:
            case FROID_AUTRE:
                return !Fonction.getBit(arm.param_tab_energ[0], 9);
            case ECS_ELEC:
            case ECS_AUTRE:
                return !Fonction.getBit(arm.param_tab_energ[0], 10);
            case PRISE:
                return !Fonction.getBit(arm.param_tab_energ[0], 11);
            case AUTRE:
                return !Fonction.getBit(arm.param_tab_energ[0], 12);
            case ECLAIRAGE:
                return Fonction.getBit(arm.param_tab_energ[0], 0);
            case VENTILATION:
                return Fonction.getBit(arm.param_tab_energ[0], 1);
            case VOITURE:
                return Fonction.getBit(arm.param_tab_energ[0], 2);
            case EAU_FROIDE:
                return Fonction.getBit(arm.param_tab_energ[0], 3);
            case AUTRES_FLUIDES:
                return Fonction.getBit(arm.param_tab_energ[0], 4);
            default:
                return false;
        }
    }

    /**
     * id selects one bit, 0 to 31, of param_tab_energ[1].
     */
    private boolean isCPTVisible(int id) {
        FichierARM arm = FichierARM.getInstance();
        return Fonction.getBit(arm.param_tab_energ[1], id);
    }

    private boolean isGR_CPTVisible(int id) {
        MIB mib = MIB.getInstance();
        return mib.listGrCompteur.get(id).isRTVisible();
    }

    /**
     * Sections form consecutive ranges: 0 is CPT_GEN, 1 to numSectionPoste are POSTE, then at most
     * one CPT and one GR_CPT. With 5 categories and counters but no groups, 1–5 are POSTE, 6 is
     * CPT and 7 upward is AUCUNE. A negative section also yields CPT_GEN.
     */
    private TYPE_SECTION getTypeSECTIONForSection(int section) {
        int numSectionPoste = getTabPoste().size();
        int numSectionCPT = getTabCPT().size() > 0 ? 1 : 0;
        int numSectionGR_CPT = getTabGR_CPT().size() > 0 ? 1 : 0;

        if (section < 1) {
            return TYPE_SECTION.CPT_GEN;
        } else if (1 <= section && section < 1 + numSectionPoste) {
            return TYPE_SECTION.POSTE;
        } else if (1 + numSectionPoste <= section && section < 1 + numSectionPoste + numSectionCPT) {
            return TYPE_SECTION.CPT;
        } else if (1 + numSectionPoste + numSectionCPT <= section && section < 1 + numSectionPoste + numSectionCPT + numSectionGR_CPT) {
            return TYPE_SECTION.GR_CPT;
        } else {
            return TYPE_SECTION.AUCUNE;
        }
    }

    /**
     * Section 1 is the first visible category. An index outside the list yields NON_AFFECTE
     * instead of an exception.
     */
    private TYPE_POSTE getTypePosteForSection(int section) {
        try {
            return getTabPoste().get(section - 1);
        } catch (Exception e) {
            return TYPE_POSTE.NON_AFFECTE;
        }
    }

    /**
     * Flattens every section into a header row (j = -1) followed by its data rows. Only category
     * headers carry an image, the trend drawable; every other row uses 0. The row count and
     * section type are re-evaluated on each pass, and each evaluation recomputes the visible lists
     * from the singletons.
     */
    public ArrayList<TRIO> getListActionsEnergie() {
        ArrayList<TRIO> tab = new ArrayList<>();
        int nbSections = numberOfSectionsInTableView();
        for (int i = 0; i < nbSections; i++) {
            for (int j = -1; j < numberOfRowsInSection(i); j++) {
                if (j == -1) {
                    if (getTypeSECTIONForSection(i) == TYPE_SECTION.POSTE) {
                        tab.add(new TRIO(getImageTendanceForPOSTE(getTypePosteForSection(i)), getCellForCelluleAndSection(i, j), true, getTypeSECTIONForSection(i)));
                    } else {
                        tab.add(new TRIO(0, getCellForCelluleAndSection(i, j), true, getTypeSECTIONForSection(i)));
                    }
                } else {
                    tab.add(new TRIO(0, getCellForCelluleAndSection(i, j), false, TYPE_SECTION.AUCUNE));
                }
            }
        }

        return tab;
    }

    /**
     * Only a notification from the FichierEXPL singleton whose argument, cast to Integer, equals
     * 0x9 triggers a recompute. Other sources and values are ignored.
     */
    @Override
    public void update(Observable observable, Object arg) {
        if (observable.equals(FichierEXPL.getInstance())) {
            if (((Integer) arg).intValue() == 0x9) {
                this.updateStatut();
            }
        }
    }

    /**
     * Returns null; this class builds its display rows in getListActionsEnergie instead.
     */
    @Override
    public ArrayList<DUO> getListActions() {
        return null;
    }


}

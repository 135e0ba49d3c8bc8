/*
 * Combines every technique whose group number equals this group's index plus one into one
 * displayed resource. The group is in alarm or 420 alarm when any member is. Its thresholds come
 * from trame 2 of FichierEXPL, and its value is reserve 9_2 of trame 9, formatted with a unit
 * built from the first member and scaled by the member count. On each code 2 notification,
 * updateStatut recomputes the threshold image and both alarms, then notifies observers once if any
 * of them differs from the cached value.
 */
package app.melroro.com.varuna4.ressources.automatisme;

import android.app.Activity;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.data.BanqueUnite;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.data.UNITE;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.MIB;
import app.melroro.com.varuna4.ressources.RessourceVaruna;

import java.util.ArrayList;
import java.util.Observable;

public class GroupeTechnique extends RessourceVaruna {


    /**
     * These hold the last threshold image and alarm flags sent to observers. They start at 0 and
     * false, so the first refresh notifies only when a computed value differs from these defaults.
     */
    int new_valeur_seuils = 0;
    boolean new_isAlarm = false;
    boolean new_isAlarm420 = false;

    /**
     * Unlike Label, the constructor does not refresh right away, so the caches keep their defaults
     * until the first code 2 notification.
     */
    public GroupeTechnique(int indice) {
        super();
        this.index = indice;
        FichierEXPL.getInstance().addObserver(this);
    }

    @Override
    public void updateStatut() {
        //on verifie que la valeur a updater est bien differente
        int valeur_seuils = getImageSeuilswithView(null);
        boolean is_changed = false;
        if (new_valeur_seuils != valeur_seuils) {
            new_valeur_seuils = getImageSeuilswithView(null);
            is_changed = true;
        }

        if (new_isAlarm != isAlarme()) {
            new_isAlarm = isAlarme();
            is_changed = true;
        }

        if (new_isAlarm420 != isAlarme420()) {
            new_isAlarm420 = isAlarme420();
            is_changed = true;
        }

        // One notification covers any mix of the three changes and clears the loading flag.
        // Observers receive the inherited statut, which this class never assigns.
        if (is_changed) {
            isLoading = false;
            setChanged();
            notifyObservers(statut);
        }
    }

    /**
     * This notifies unconditionally and skips the cached-value comparison, so observers redraw
     * even when nothing changed.
     */
    public void notifierStatut() {
        isLoading = false;
        setChanged();
        notifyObservers(statut);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only FichierEXPL notifications carrying the Integer 2 trigger a refresh. The argument is
        // cast to Integer, so that observable must always notify with one.
        if (observable.equals(FichierEXPL.getInstance())) {
            if ((Integer) o == 2) {
                updateStatut();
            }
        }
    }

    @Override
    public void actionClick(Activity activity, int codePositionAction) {
    }

    @Override
    public ArrayList<DUO> getListActions() {
        return null;
    }

    @Override
    public void actionDetails(int codePositionAction) {

    }

      @Override
    public int getImageDelestagewithView(ImageView image) {
        if (isAlarme420()) {
            return R.drawable.ejection;
        } else {
            return R.drawable.vide;
        }
    }

    @Override
    public String getName() {
        return Fonction.byteTabToString(FichierARM.getInstance().getNom_groupe_technique()[index]);
    }

    @Override
    public String getStatusInStringWithUnit(int nbdecimaltmp) {
        // Text is produced only when the group has at least one member and its operator code is 1.
        // The nbdecimaltmp argument is ignored; the decimals come from the derived unit.
        int nbtech = getNbTechnique();
        if (nbtech > 0) {
            if (getOperateur() == 1) {
                UNITE ut = getUnite();
                return Fonction.getStringForDouble(ut.getValueForSpin(FichierEXPL.getInstance().trame9.getReserve9_2(index)), ut.getSymbole(), ut.getNbDecimale());
            } else {
                return "";

            }
        } else {

            return "";
        }
    }

    @Override
    public boolean isAlarme() {
        MIB mib = MIB.getInstance();
        int nbTechniques = FichierARM.getInstance().nbr_technique;
        // A technique belongs to this group when its group number is index + 1, so group 0
        // collects techniques numbered 1. Only the first nbr_technique entries of listTechnique
        // are scanned, and the list must hold that many. The scan stops at the first alarmed
        // member.
        for (int i = 0; i < nbTechniques; i++) {
            if ((mib.listTechnique.get(i).getGroupeTechnique() == index + 1) && (mib.listTechnique.get(i).isAlarme())) {
                return true;
            }
        }
        return false;
    }

    public int getInfoImage() {
        return FichierARM.getInstance().image_ARM.info_objetsARM.groupe_technique[index];
    }


    @Override
    public boolean withDetails() {
        return false;
    }

    @Override
    public boolean withAnalogique() {
        return false;
    }

    @Override
    public int getImageView(ImageView image) {
        int infoimage = getInfoImage();
        // Image codes 0 to 16 each pick a technique icon; any other code gives the empty image.
        switch (infoimage) {
            case 0:
                return R.drawable.technique_simple;
            case 1:
                return R.drawable.technique_simple_gr;
            case 2:
                return R.drawable.technique_feu;
            case 3:
                return R.drawable.technique_co;
            case 4:
                return R.drawable.technique_feu_gr;
            case 5:
                return R.drawable.technique_co_gr;
            case 6:
                return R.drawable.technique_hygro;
            case 7:
                return R.drawable.technique_inondation;
            case 8:
                return R.drawable.technique_inondation_gr;
            case 9:
                return R.drawable.technique_congelo;
            case 10:
                return R.drawable.technique_temp;
            case 11:
                return R.drawable.technique_dmppms;
            case 12:
                return R.drawable.technique_dmppms_gr;
            case 13:
                return R.drawable.technique_interrupteur;
            case 14:
                return R.drawable.technique_interrupteur_gr;
            case 15:
                return R.drawable.technique_voltmetre;
            case 16:
                return R.drawable.technique_voltmetre_gr;
            default:
                return R.drawable.vide;
        }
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
    public int getImageDetail1withView(ImageView image) {
        return R.drawable.vide;
    }

    @Override
    public int getImageDetail2withView(ImageView image) {
        return R.drawable.vide;
    }


    @Override
    public int getImageSeuilswithView(ImageView image) {
        // The low-threshold flags are always false here, so only the three high flags from trame 2
        // decide the image. The image argument is unused.
        boolean s1 = isSeuil1();
        boolean s1b = isSeuil1Bas();
        boolean s2 = isSeuil2();
        boolean s2b = isSeuil2Bas();
        boolean s3 = isSeuil3();
        boolean s3b = isSeuil3Bas();
        return Fonction.getImageSeuilsWithSeuil1(s1, s1b, s2, s2b, s3, s3b);
    }

    public boolean isAlarme420() {
        MIB mib = MIB.getInstance();
        int nbTechniques = FichierARM.getInstance().nbr_technique;
        for (int i = 0; i < nbTechniques; i++) {
            if ((mib.listTechnique.get(i).getGroupeTechnique() == index + 1) && (mib.listTechnique.get(i).isAlarme420())) {
                return true;
            }
        }
        return false;
    }

    public boolean isSeuil1() {
        return FichierEXPL.getInstance().trame2.getSeuilsGroupeTech(index, 1);
    }

    public boolean isSeuil1Bas() {
        return false;
    }

    public boolean isSeuil2() {
        return FichierEXPL.getInstance().trame2.getSeuilsGroupeTech(index, 2);
    }

    public boolean isSeuil2Bas() {
        return false;
    }

    public boolean isSeuil3() {
        return FichierEXPL.getInstance().trame2.getSeuilsGroupeTech(index, 3);
    }

    public boolean isSeuil3Bas() {
        return false;
    }


    /**
     * This returns the first member in list order, or null when the group has none. getUnite uses
     * it as its unit template.
     */
    public Technique getEntreesInt() {
        MIB mib = MIB.getInstance();
        int nbTechniques = FichierARM.getInstance().nbr_technique;
        for (int i =
             0; i < nbTechniques; i++) {
            if (mib.listTechnique.get(i).getGroupeTechnique() == index + 1) {
                return mib.listTechnique.get(i);
            }
        }

        return null;
    }

    /**
     * Members are counted by the same index + 1 rule as in isAlarme. A count of 0 empties the
     * status text and selects the unitless fallback.
     */
    public int getNbTechnique() {
        int cnt = 0;
        MIB mib = MIB.getInstance();
        int nbTechniques = FichierARM.getInstance().nbr_technique;
        for (int i = 0; i < nbTechniques; i++) {
            if (mib.listTechnique.get(i).getGroupeTechnique() == index + 1) {
                cnt += 1;
            }
        }
        return cnt;
    }

    /**
     * A fresh unit is built from the first member's unit. Both bounds get the offset added and are
     * then multiplied by the member count, the parameter bounds are only multiplied, and the
     * offset becomes 0. For example, bounds 0 to 100 with offset 5 and 3 members give 15 to 315.
     */
    public UNITE getUnite() {
        if (getNbTechnique() > 0) {
            UNITE ut = null;
            UNITE ut2 = null;

            try {
                ut = getEntreesInt().getUnite();
                ut2 = new UNITE();
                int ntech = getNbTechnique();
                ut2.setBorneInferieure((ut.getBorneInferieure() + ut.getOffset()) * ntech);
                ut2.setBorneSuperieure((ut.getBorneSuperieure() + ut.getOffset()) * ntech);
                ut2.setBorneInfparam(ut.getBorneInfparam() * ntech);
                ut2.setBorneSupParam(ut.getBorneSupParam() * ntech);
                ut2.setOffset(0.0);
                ut2.setNbDecimale(ut.getNbDecimale());
                ut2.setSymbole(ut.getSymbole());

                return ut2;
            } catch (Exception e) {
                e.printStackTrace();
                return BanqueUnite.getInstance().SansUnite4;
            }
        } else {
            return BanqueUnite.getInstance().SansUnite4;
        }
    }

    /**
     * The operator code is read from element 3 of this group's param_gr_tech_bis row through
     * Fonction.getBits with 0 and 8. Any exception, such as an index out of range, leaves the code
     * at 0.
     */
    public int getOperateur() {
        int param = 0;
        try {
            param = Fonction.getBits(FichierARM.getInstance().param_gr_tech_bis[index][3], 0, 8);
        } catch (Exception e) {

        }
        return param;
    }
}

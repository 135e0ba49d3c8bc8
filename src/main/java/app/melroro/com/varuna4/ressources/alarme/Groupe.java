/*
 * Models one monitored group, chosen by index, whose state comes from three bits in FichierEXPL
 * trame1: entry delay, exit delay and armed, checked in that order of priority. getStatus works
 * out the state live from those bits. updateStatut stores the same result in statut when
 * FichierEXPL notifies with 1, then tells this object's observers. The picture and click handling
 * use the live state, while the text uses the stored one. Commands go out through Communication
 * and set isLoading until the next refresh; the class also supplies a statistics index and label.
 */
package app.melroro.com.varuna4.ressources.alarme;

import android.app.Activity;
import android.content.Intent;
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

public class Groupe extends RessourceVaruna implements InterfaceRessourceStat{

    public enum STATUT_GROUPE implements ENUM_RES
    {
        EN_DELAI_ENTREE,EN_DELAI_SORTIE,EN_SURVEILLANCE,EN_HORS_SURVEILLANCE;


    }

    public Groupe(int indice)
    {
        index=indice;
        FichierEXPL.getInstance().addObserver(this);
        updateStatut();
    }

    @Override
    public boolean isForce() {
        return false;
    }

    @Override
    public boolean isAlarme() {
        // The alarm bit is read on its own and does not affect the four statuses.
        return FichierEXPL.getInstance().trame1.getEtat_al_gr(index);
    }

    @Override
    public void update(Observable observable, Object data) {
        if(observable.equals(FichierEXPL.getInstance()))
            if((int)data==1) {
                updateStatut();
            }
    }
    /**
     * Entry delay wins over exit delay, and either one wins over the armed bit: with entry delay
     * and armed both set, the result is EN_DELAI_ENTREE. updateStatut repeats this order, so the
     * two must change together.
     */
    public STATUT_GROUPE getStatus()
    {
        FichierEXPL fichierEXPL=FichierEXPL.getInstance();
        boolean etatDelaiEntree=fichierEXPL.trame1.getEtat_tempo_in_gr(index);
        boolean etatDelaiSortie=fichierEXPL.trame1.getEtat_tempo_out_gr(index);
        boolean gr=fichierEXPL.trame1.getEtat_gr(index);
        if(etatDelaiEntree)
        {
            return STATUT_GROUPE.EN_DELAI_ENTREE;
        }
        else
        if(etatDelaiSortie)
        {
            return STATUT_GROUPE.EN_DELAI_SORTIE;
        }
        else
            if(gr)
            {
                return STATUT_GROUPE.EN_SURVEILLANCE;
            }
            else
            {
                return STATUT_GROUPE.EN_HORS_SURVEILLANCE;
            }

    }
    @Override
    public void actionClick(Activity ctrl, int option) {

        // Armed or either delay leads to disarming; disarmed leads to arming after the exit delay,
        // the same as action 1.
        switch (getStatus())
        {
            case EN_SURVEILLANCE:
            case EN_DELAI_ENTREE:
            case EN_DELAI_SORTIE:
                 miseHorsSurveillance();
            break;
            case EN_HORS_SURVEILLANCE:
                miseEnSurveillanceWithDelai(true);
            break;
        }
    }

    @Override
    public String getName() {
        return Fonction.byteTabToString(FichierARM.getInstance().getNom_gr()[index]);
    }

    @Override
    public int getTypeIndiceStat() {
        // Offsets the index into the group range of statistics indices: index 3 gives STAT_128_GRO
        // + 3.
        return index+FichierAPF2.STAT_128_GRO;
    }

    @Override
    public String getNomStat() {
        return "partition";
    }

    public Intent getIntent(Intent previewIntent, int valueToPreview, int nbValues) {
        return null;
    }

    @Override
    public String getStatusInStringWithUnit(int unit) {
        // Reads the stored statut, so the text can lag the live bits until the next notification
        // runs updateStatut.
        switch ((STATUT_GROUPE)statut)
        {
            case EN_HORS_SURVEILLANCE:
                return "Hors surveillance";
            case EN_SURVEILLANCE:
                return "En surveillance";
            case EN_DELAI_ENTREE:
                return "En délai d'entrée";
            case EN_DELAI_SORTIE:
                return "En délai de sortie";

        }
        return sinconnu;
    }

    @Override
    public int getImageView(ImageView image) {
        switch (getStatus())
        {
            case EN_DELAI_ENTREE:
                return R.drawable.groupe_delai_entree;
            case EN_DELAI_SORTIE:
                return R.drawable.groupe_delai_sortie;
            case EN_HORS_SURVEILLANCE:
                return R.drawable.groupe_hors_surveillance;
            case EN_SURVEILLANCE:
                return R.drawable.groupe_en_surveillance;

        }
        return R.drawable.vide;
    }

    @Override
    public void updateStatut() {
        FichierEXPL fichierEXPL=FichierEXPL.getInstance();
        boolean etatDelaiEntree=fichierEXPL.trame1.getEtat_tempo_in_gr(index);
        boolean etatDelaiSortie=fichierEXPL.trame1.getEtat_tempo_out_gr(index);
        boolean gr=fichierEXPL.trame1.getEtat_gr(index);
        if(etatDelaiEntree)
        {
            statut= STATUT_GROUPE.EN_DELAI_ENTREE;
        }
        else
        if(etatDelaiSortie)
        {
           statut=STATUT_GROUPE.EN_DELAI_SORTIE;
        }
        else
        if(gr)
        {
            statut=STATUT_GROUPE.EN_SURVEILLANCE;
        }
        else
        {
            statut=STATUT_GROUPE.EN_HORS_SURVEILLANCE;
        }
        // Clears the pending flag set by the command methods once fresh bits have been read.
        isLoading=false;

        setChanged();
        notifyObservers(statut);
    }

    @Override
    public boolean isCanCommandable() {
        return true;
    }

    @Override
    public ArrayList<DUO> getListActions() {
        ArrayList<DUO> duoArrayList=new ArrayList<>();
        // Positions 0 to 2 match actionDetails: 0 disarms, 1 arms after the delay, 2 arms at once.
        duoArrayList.add(new DUO(R.drawable.groupe_hors_surveillance,"Hors surveillance immédiate"));
        duoArrayList.add(new DUO(R.drawable.groupe_delai_sortie,"En surveillance aprés délai de sortie"));
        duoArrayList.add(new DUO(R.drawable.groupe_en_surveillance,"En surveillance immédiate"));


        return duoArrayList;
    }

    @Override
    public void actionDetails(int indice) {
        switch (indice)
        {
            case 0:
                miseHorsSurveillance();
                break;
            case 1:
                miseEnSurveillanceWithDelai(true);
                break;
            case 2:
                // The code sent differs from the list position: position 2 passes false and sends
                // 1, while position 1 passes true and sends 2.
                miseEnSurveillanceWithDelai(false);
                break;
        }
    }

    public void miseHorsSurveillance()
    {
        // When the group is already disarmed, nothing is sent, and isLoading and the observers are
        // left untouched.
        if(getStatus()!=STATUT_GROUPE.EN_HORS_SURVEILLANCE) {
            Communication.getInstance().envoiVA(28, 0, 0, index, 0);
            isLoading=true;
            setChanged();
            notifyObservers(isLoading);
        }
    }
    public void miseEnSurveillanceWithDelai(boolean delai)
    {

        // Only the armed state is skipped, so a request made during either delay or while disarmed
        // is still sent. With delai true the second argument is 2, otherwise 1.
        if(getStatus()!=STATUT_GROUPE.EN_SURVEILLANCE) {
            Communication communication=Communication.getInstance();
            if (delai)
                communication.envoiVA(28, 2, 0, index, 0);
            else
                communication.envoiVA(28, 1, 0, index, 0);
            isLoading=true;
            setChanged();
            notifyObservers(isLoading);
        }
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

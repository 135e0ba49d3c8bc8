/*
 * Represents a scenario as a command-only resource with no status of its own. A click sends one
 * trigger command through Communication and shows loading. Because FichierEXPL notifications are
 * ignored, a timer clears loading two seconds later.
 */
package app.melroro.com.varuna4.ressources.automatisme;

import android.app.Activity;
import android.os.Handler;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;

import java.util.ArrayList;
import java.util.Observable;

public class Scenario extends RessourceVaruna {
    public Scenario(int indice) {
        super();
        index = indice;
        FichierEXPL.getInstance().addObserver(this);
        updateStatut();
    }

    /**
     * Every notification is ignored, so loading is cleared only by updateStatut, called from the
     * constructor or from the timer in on().
     */
    @Override
    public void update(Observable observable, Object o) {
    }

    @Override
    public boolean isForce() {
        return false;
    }

    @Override
    public void actionClick(Activity activity, int codePositionAction) {
        on();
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
        return R.drawable.vide;
    }

    @Override
    public void updateStatut() {
        isLoading = false;
        setChanged();
        notifyObservers(isLoading);
    }

    @Override
    public String getName() {
        return Fonction.byteTabToString(FichierARM.getInstance().getNom_scenario()[index]);
    }

    @Override
    public String getStatusInStringWithUnit(int nbdecimaltmp) {
        return "";
    }


    public int getInfoImage() {
        return FichierARM.getInstance().image_ARM.info_objetsARM.scenario[index];
    }


    @Override
    public int getImageView(ImageView image) {
        return Fonction.getImageScenario(getInfoImage());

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
    public boolean isAlarme() {
        return false;
    }

    @Override
    public boolean isCanCommandable() {

        return true;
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
        return R.drawable.vide;
    }

    public void on() {
        // As for labels, the index is split into index / 32 and index % 32, so scenario 33 is sent
        // as 1 and 1.
        Communication.getInstance().envoiVA(9, 3, index / 32, index % 32, 1);
        isLoading = true;
        setChanged();
        notifyObservers(isLoading);
        // le chargement est levé après 2 secondes
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                updateStatut();
            }
        };
        handler.postDelayed(r, 2000);


    }
}

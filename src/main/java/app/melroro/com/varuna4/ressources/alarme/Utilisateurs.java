/*
 * Represents one user entry, chosen by index, with a name from FichierARM and an access code held
 * in FichierARM.code_acces_util. It does not register as an observer, so update and updateStatut
 * have nothing to react to. The status text is empty and no detail actions exist.
 */
package app.melroro.com.varuna4.ressources.alarme;

import android.app.Activity;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;

import java.util.ArrayList;
import java.util.Observable;

public class Utilisateurs extends RessourceVaruna {





    public Utilisateurs(int indice)
    {
        index=indice;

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
    public void update(Observable observable, Object data) {
        //Rien on ne fait pas de détail
    }
    @Override
    public void actionClick(Activity ctrl, int option) {
        //Rien on ne fait pas de détail
    }

    @Override
    public String getName() {
        return Fonction.byteTabToString(FichierARM.getInstance().getNom_users()[index]);
    }

    @Override
    public String getStatusInStringWithUnit(int unit) {
        return "";
    }

    @Override
    public int getImageView(ImageView image) {
        return R.drawable.acquittement;
    }

    @Override
    public void updateStatut() {


    }

    @Override
    public String toString() {
        // Shows the number counting from 1: index 0 gives "Utilisateur 1" followed by the name in
        // brackets.
        return "Utilisateur "+(index+1)+" ["+getName()+"]";
    }

    @Override
    public boolean isCanCommandable() {
        return true;
    }

    @Override
    public ArrayList<DUO> getListActions() {
        // Returns null rather than an empty list, so callers must check for null before iterating;
        // withDetails is false for this class.
        return null;
    }

    @Override
    public void actionDetails(int indice) {

    }
    public int getCodeAcces()
    {
        return FichierARM.getInstance().code_acces_util[index];
    }
    /**
     * Writes straight into the shared FichierARM array without sending anything, so every
     * Utilisateurs for the same index sees the new value.
     */
    public void setCodeAcces(int valeur)
    {
        FichierARM.getInstance().code_acces_util[index]=valeur;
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

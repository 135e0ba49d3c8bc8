package app.melroro.com.varuna4.ressources;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Classe définissant une ressource de Varuna 4
 * Contient les méthodes et attributs communs à une ressource
 */
public abstract class RessourceVaruna extends Observable implements Observer, Serializable{

    public int index;

    public ENUM_RES statut;
    public boolean isLoading;

    /**
     * Display labels are held per instance and are not final, so a resource can replace its own
     * wording without affecting other resources.
     */
    public String
            sOFF = "OFF"
            , sON = "ON"
            , sVON = "Verrouillée ON"
            , sVOFF = "Verrouillée OFF"
            , sD_OFF = "Deverrouiller & OFF"
            , sD = "Deverrouiller"
            , sdeleste = "Délestée"
            , sinconnu = "inconnue"
            , soui = "Oui"
            , sannuler = "Annuler";

    /**
     * Met à jour l'image correspondant au statut de la ressource
     *
     * @param image image à mettre à jour
     */
    public abstract int getImageView(ImageView image);

    public abstract int getImageSeuilswithView(ImageView image);

    public abstract int getImageDelestagewithView(ImageView image);

    public abstract int getImageDetail1withView(ImageView image);

    public abstract int getImageDetail2withView(ImageView image);

    /**
     * Retourne le nom de la ressource
     */
    public abstract String getName();

    public abstract ArrayList<DUO> getListActions();

    public abstract String getStatusInStringWithUnit(int matrice);

    /**
     * Indique si la ressource est en alarme
     */
    public abstract boolean isAlarme();

    public abstract boolean isForce();

    /**
     * Indique si la ressource est commandable
     */
    public abstract boolean isCanCommandable();

    /**
     * Defaults to false; only subclasses that override it report themselves commandable through
     * details.
     */
    public boolean isCanCommandableWithDetails(){
        return  false;
    }
    public abstract boolean withAnalogique();
    public abstract boolean withDetails();
    public abstract void actionDetails(int id);
    public abstract void actionClick(Activity activity, int CocheOFF);

    public abstract void updateStatut();


    /**
     * Empty marker type for statut; the actual status values come from types that implement it.
     */
    public interface ENUM_RES {
    }

    /**
     * Inner, non-static class: each DUO keeps a reference to its enclosing resource and can only
     * be created through an instance of it.
     */
    public class DUO {
        public int image;
        public boolean withBordure;
        public String texte;

        /**
         * The two-argument form leaves withBordure false.
         */
        public DUO(int i, String t) {
            image = i;
            texte = t;
            withBordure = false;
        }

        public DUO(int i, String t, boolean b) {
            image = i;
            texte = t;
            withBordure = b;
        }
    }
}

package app.melroro.com.varuna4.evenements;

import java.util.ArrayList;
import java.util.Observable;

/**
 * Journal des événements ; les observateurs reçoivent le nombre de trames reçues (ajouteCPT).
 */
public final class JournalEvenements extends Observable {

    public int compteurEvt;
    public ArrayList<Evenement> evts;

    public static JournalEvenements instance;

    public static JournalEvenements getInstance() {
        if (instance == null) {
            instance = new JournalEvenements();
        }
        return instance;
    }

    public JournalEvenements() {

        this.razEvts();

    }

    public void ajouteEvenement(Evenement evt) {
        this.evts.add(evt);
    }

    public void ajouteCPT() {
        this.compteurEvt++;
        // Observable n'appelle les observateurs qu'après setChanged.
        this.setChanged();
        this.notifyObservers(this.compteurEvt);
    }

    /**
     * Copie de la liste, dans l'ordre de réception.
     */
    public ArrayList<Evenement> getList() {
        return new ArrayList<>(evts);
    }

    /**
     * Remplace la liste (les copies déjà obtenues gardent leur contenu) ; aucun observateur n'est
     * notifié.
     */
    public void razEvts() {

        evts = new ArrayList<Evenement>();

        compteurEvt = 0;

    }
}

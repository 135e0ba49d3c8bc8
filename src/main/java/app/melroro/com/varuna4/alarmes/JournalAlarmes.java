/*
 * Holds the alarm journal as one shared instance that sorts alarms into five category lists by
 * their first event's index. It also keeps a counter and tells observers each new value. getList
 * flattens the categories into a fresh list with a placeholder before each one, which is the
 * layout AlarmAdapter's header positions rely on. razAlarm empties everything; it runs from the
 * constructor, and since ajouteAlarme only appends, it must run again before a new load.
 */
package app.melroro.com.varuna4.alarmes;

import java.util.ArrayList;
import java.util.Observable;

public final class JournalAlarmes extends Observable {

    /**
     * Count reported to observers by ajouteCPT; ajouteAlarme does not touch it, so it tracks calls
     * to ajouteCPT, not list sizes.
     */
    public int compteurAlarme;
    public ArrayList<Alarme> alrVol, alrSos, alrTechnique, alrMeteo, alrSysteme;

    public static JournalAlarmes instance;

    /**
     * Created on the first call; every later call returns that same object.
     */
    public static JournalAlarmes getInstance() {
        if (instance == null) {
            instance = new JournalAlarmes();
        }
        return instance;
    }

    public JournalAlarmes() {

        this.razAlarm();

    }


    /**
     * The category is chosen from premiere.index alone. For example, 70 goes to vol, 90 to
     * technique, 102 to météo, 103 to SOS and 112 to système, while 0 and any value above 129 fall
     * to système. Alarms are appended in arrival order with no duplicate check.
     */
    public void ajouteAlarme(Alarme alr) {

        if (1 <= alr.premiere.index && alr.premiere.index <= 64)
            this.alrTechnique.add(alr);
        else if (65 <= alr.premiere.index && alr.premiere.index <= 80)
            this.alrVol.add(alr);
        else if (81 == alr.premiere.index)
            this.alrVol.add(alr);
        else if (82 <= alr.premiere.index && alr.premiere.index <= 101)
            this.alrTechnique.add(alr);
        else if (102 == alr.premiere.index)
            this.alrMeteo.add(alr);
        else if (103 == alr.premiere.index)
            this.alrSos.add(alr);
        else if (104 == alr.premiere.index)
            this.alrSysteme.add(alr);
        else if (105 == alr.premiere.index)
            this.alrSysteme.add(alr);
        else if (106 == alr.premiere.index)
            this.alrSysteme.add(alr);
        else if (107 == alr.premiere.index)
            this.alrSysteme.add(alr);
        else if (108 == alr.premiere.index)
            this.alrVol.add(alr);
        else if (109 == alr.premiere.index)
            this.alrSysteme.add(alr);
        else if (110 == alr.premiere.index)
            this.alrVol.add(alr);
        else if (111 == alr.premiere.index)
            this.alrSysteme.add(alr);
        else if (112 == alr.premiere.index)
            this.alrSysteme.add(alr);
        else if (113 == alr.premiere.index)
            this.alrSysteme.add(alr);
        else if (114 == alr.premiere.index)
            this.alrSysteme.add(alr);
        else if (115 == alr.premiere.index)
            this.alrSysteme.add(alr);
        else if (116 == alr.premiere.index)
            this.alrSysteme.add(alr);
        else if (117 == alr.premiere.index)
            this.alrTechnique.add(alr);
        else if (118 == alr.premiere.index)
            this.alrTechnique.add(alr);
        else if (119 == alr.premiere.index)
            this.alrTechnique.add(alr);
        else if (120 == alr.premiere.index)
            this.alrVol.add(alr);
        else if (121 == alr.premiere.index)
            this.alrSysteme.add(alr);
        else if (122 <= alr.premiere.index && alr.premiere.index <= 129)
            this.alrTechnique.add(alr);
        else
            this.alrSysteme.add(alr);


    }

    /**
     * setChanged is required first, otherwise notifyObservers sends nothing; observers receive the
     * new count as an Integer.
     */
    public void ajouteCPT() {
        this.compteurAlarme++;
        this.setChanged();
        this.notifyObservers(this.compteurAlarme);
    }


    /**
     * Builds a new list on each call; its size is the five category sizes plus five placeholders.
     */
    public ArrayList<Alarme> getList() {

        ArrayList<Alarme> tmp = new ArrayList<>();
        byte[] fakeByte = new byte[0x0220];
        tmp.add(new Alarme(fakeByte));
        tmp.addAll(alrVol);
        tmp.add(new Alarme(fakeByte));
        tmp.addAll(alrSos);
        tmp.add(new Alarme(fakeByte));
        tmp.addAll(alrTechnique);
        tmp.add(new Alarme(fakeByte));
        tmp.addAll(alrMeteo);
        tmp.add(new Alarme(fakeByte));
        tmp.addAll(alrSysteme);
        return tmp;
    }


    /**
     * Replaces the lists with new empty ones and zeroes the counter; observers are not notified.
     */
    public void razAlarm() {

        alrVol = new ArrayList<Alarme>();
        alrSos = new ArrayList<Alarme>();
        alrTechnique = new ArrayList<Alarme>();
        alrMeteo = new ArrayList<Alarme>();
        alrSysteme = new ArrayList<Alarme>();


        compteurAlarme = 0;

    }
}

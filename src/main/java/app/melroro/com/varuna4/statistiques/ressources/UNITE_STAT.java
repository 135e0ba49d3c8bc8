/*
 * Holds one lazily built, shared table from numeric unit codes to display symbols. These are the
 * same codes ValueStat reads from each sample's unit byte.
 */
package app.melroro.com.varuna4.statistiques.ressources;

import java.util.HashMap;

public class UNITE_STAT {
    HashMap<Integer,String> map;
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    static UNITE_STAT instance;

    private UNITE_STAT (){
        map = new HashMap<Integer,String>();
        /// Temperature
        map.put(0,"");
        map.put(1,"°C");
        map.put(2,"°F");
        map.put(3,"K");
        /// Intensite
        map.put(4,"mm/h");
        /// Vitesse
        map.put(5,"m/s");
        map.put(6,"km/h");
        map.put(7,"mph");
        /// Temps
        map.put(8,"secondes");
        map.put(9,"minutes");
        map.put(10,"heures");
        map.put(11,"jours");
        ///Intensitée
        map.put(12,"mA");
        map.put(13,"A");
        map.put(14,"kA");
        ///Voltage
        map.put(15,"mV");
        map.put(16,"V");
        map.put(17,"kV");
        ///Longueur
        map.put(18,"mm");
        map.put(19,"m");
        map.put(20,"km");
        ///Pression
        map.put(21,"mbar");
        map.put(22,"bar");
        ///Puissance
        map.put(23,"W");
        map.put(24,"kW");
        map.put(25,"MW");
        ///Volume
        map.put(26,"cm3");
        map.put(27,"L");
        map.put(28,"m3");
        /// Pas d'unité
        map.put(29,"");
        /// Hygrometre
        map.put(30,"%");
        /// Angle
        map.put(31,"°");
        map.put(32,"ppm");
        ///Energie
        map.put(33,"Wh");
        map.put(34,"kWh");
        map.put(35,"MWh");
    }
    public static UNITE_STAT getInstance(){
        if ( instance == null )
            instance = new UNITE_STAT();
        return instance;
    }
    /**
     * Codes with no entry, such as 36 or a negative number, give an empty string rather than null.
     * Callers can therefore concatenate the result directly.
     */
    public String getSymboleForID(int id ){
        String s = map.get(id);
        return s == null ? "" : s;
    }
}

/*
 * Holds one shared set of UNITE objects, built on the first getInstance call. The constructor puts
 * some of them in a map keyed by their getReference value so getUnite can resolve an id. The named
 * getters and public fields give direct access to units, including those left out of the map, and
 * two list builders return fixed selections. Every caller receives the same objects, so a change
 * to a returned UNITE is seen by all.
 */
package app.melroro.com.varuna4.data;

import java.util.ArrayList;
import java.util.HashMap;

public class BanqueUnite {

    public static BanqueUnite instance;

    /**
     * sans_unite is returned by both getSansUnite and getAucun.
     */
    public UNITE sans_unite = new UNITE(0, 0, 4095, 0, 0, 4095, 0, "", -1);
    public UNITE temperatureHestia = new UNITE(1, -55, 200.9375, 1, 0, 4095, 0, "°C", 0.0625, 0);
    public UNITE pourcentageHestia = new UNITE(2, 0, 100, 3, 0, 4000, 0, "%", 0.025);
    public UNITE lumiere = new UNITE(2, 0, 100, 2, 0, 4000, 0, "%", 0.25);
    public UNITE uv = new UNITE(3, 0, 25, 0, 0, 25, 0, "UV", 1.0);
    public UNITE pourcentage = new UNITE(4, 0, 100, 1, 0, 100, 0, "%", -1.0);
    public UNITE vitesse_M = new UNITE(5, 0, 100, 1, 0, 1000, 0, "m/s", 0.1);
    public UNITE intensite = new UNITE(7, 0, 400, 1, 0, 4000, 0, "A", 0.1);
    public UNITE tension = new UNITE(8, 0, 400, 1, 0, 4000, 0, "V", 0.1);
    public UNITE precipitation = new UNITE(9, 0, 4095, 0, 0, 4095, 0, "mm", 1);
    public UNITE pluviometrie = new UNITE(10, 0, 4095, 0, 0, 4095, 0, "mm/h", 1);
    public UNITE degre = new UNITE(11, 0, 360, 1, 0, 720, 0, "°", 0.5);
    public UNITE pollution = new UNITE(12, 0, 4000, 0, 0, 4000, 0, "ppm", 1);
    public UNITE pression = new UNITE(13, 0, 4, 3, 0, 4000, 0, "bar", 0.001);
    public UNITE puissance = new UNITE(14, 0, 40000, 0, 0, 4000, 0, "W", 10);
    public UNITE vide = new UNITE(15, 0, 100, 1, 0, 100, 0, "", -1.0);
    public UNITE vanne3V = new UNITE(16, 20, 90, 1, 1200, 2320, 0, "°C", 0.0625);
    public UNITE hysteresis = new UNITE(17, 0, 25.5, 1, 0, 255, 0, "%", 0.1);
    public UNITE hysteresisTemp = new UNITE(18, 0, 15.9375, 1, 0, 255, 0, "°C", 0.0625);
    public UNITE etallonage = new UNITE(-1, -7.93, 7.93, 1, 0, 255, 0, "°C", 0.0625);
    public UNITE variation = new UNITE(19, 0, 100, 0, 0, 255, 0, "%", 1.0);
    public UNITE SansUnite1 = new UNITE(20, 0, 255, 0, 0, 255, 0, "", 1.0);
    public UNITE SansUnite2 = new UNITE(21, 0, 65535, 0, 0, 65535, 0, "", 1.0);
    public UNITE SansUnite4Signe = new UNITE(22, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0, Integer.MAX_VALUE, 0, "", 1.0);
    /**
     * 4294967295, the unsigned 32-bit maximum, exceeds int, so it is written as a double literal
     * and a long literal.
     */
    public UNITE SansUnite4 = new UNITE(23, 0, 4294967295.0, 0, 0, 4294967295L, 0, "", 1.0);
    public UNITE sansU_0_255 = new UNITE(24, 0, 255, 0, 0, 255, 0, "", 1.0);
    public UNITE distance_metre = new UNITE(25, 0, 255, 0, 0, 255, 0, "m", 1.0);
    public UNITE kilo = new UNITE(27, 0, 400, 1, 0, 4000, 0, "kg", 0.1);
    public UNITE tonne = new UNITE(28, 0, 400, 1, 0, 4000, 0, "t", 0.1);
    /**
     * Holds 19 of the units; lumiere, vanne3V, hysteresis, hysteresisTemp, etallonage, variation,
     * SansUnite1, SansUnite2, SansUnite4Signe and SansUnite4 are not put in it.
     */
    HashMap<Integer, UNITE> map;


    private BanqueUnite() {


        // A later put whose reference equals an earlier one replaces that entry, so the order of
        // these puts decides which unit wins on a clash.
        map = new HashMap<>();
        map.put(sans_unite.getReference(), sans_unite);
        map.put(pourcentageHestia.getReference(), pourcentageHestia);
        map.put(temperatureHestia.getReference(), temperatureHestia);
        map.put(pourcentage.getReference(), pourcentage);
        map.put(puissance.getReference(), puissance);
        map.put(uv.getReference(), uv);
        map.put(vitesse_M.getReference(), vitesse_M);
        map.put(intensite.getReference(), intensite);
        map.put(tension.getReference(), tension);
        map.put(precipitation.getReference(), precipitation);
        map.put(pluviometrie.getReference(), pluviometrie);
        map.put(vide.getReference(), vide);
        map.put(degre.getReference(), degre);
        map.put(pollution.getReference(), pollution);
        map.put(pression.getReference(), pression);
        map.put(sansU_0_255.getReference(), sansU_0_255);
        map.put(distance_metre.getReference(), distance_metre);
        map.put(kilo.getReference(), kilo);
        map.put(tonne.getReference(),tonne);
    }

    /**
     * Creates the bank on the first call and returns that same instance afterwards.
     */
    public static BanqueUnite getInstance() {
        if (instance == null)
            instance = new BanqueUnite();
        return instance;
    }

    /**
     * Returns null for an id that no mapped unit has.
     */
    public UNITE getUnite(int id) {
        return map.get(id);
    }

   /**
    * Fourteen units in a fixed order. Unlike getUnites, it offers pourcentageHestia and
    * sansU_0_255 instead of pourcentage and distance_metre, and it places precipitation and
    * pluviometrie around vitesse_M. A new list is built on every call, but its elements are the
    * shared units.
    */
   public ArrayList<UNITE> getUnitesHestia() {
        ArrayList<UNITE> list = new ArrayList<UNITE>();
        list.add(getSansUnite());
        list.add(getTempHestia());
        list.add(getPourcentHestia());
        list.add(getUV());
        list.add(getPrecipitations());
        list.add(getVitesseM());
        list.add(getPluie());
        list.add(getDegre());
        list.add(getPPM());
        list.add(getIntensite());
        list.add(getTension());
        list.add(getPression());
        list.add(getPuissance());
        list.add(getSansUNITE_BYTE());
        return list;
    }

    /**
     * Fourteen general units, in the order added here; the list is new per call, and the units are
     * shared.
     */
    public ArrayList<UNITE> getUnites() {
        ArrayList<UNITE> list = new ArrayList<UNITE>();
        list.add(sans_unite);
        list.add(temperatureHestia);
        list.add(pourcentage);
        list.add(uv);
        list.add(vitesse_M);
        list.add(intensite);
        list.add(tension);
        list.add(precipitation);
        list.add(pluviometrie);
        list.add(degre);
        list.add(pollution);
        list.add(pression);
        list.add(puissance);
        list.add(distance_metre);
        return list;
    }

    public UNITE getPourcentHestia() {
        return pourcentageHestia;
    }

    /**
     * lumiere is reachable only here or through its field, not through getUnite.
     */
    public UNITE getLumiere() {
        return lumiere;
    }

    public UNITE getTempHestia() {
        return temperatureHestia;
    }

    public UNITE getSansUnite() {
        return sans_unite;
    }

    public UNITE getUV() {
        return uv;
    }

    public UNITE getPuissance() {
        return puissance;
    }

    public UNITE getPression() {
        return pression;
    }

    public UNITE getVitesseM() {
        return vitesse_M;
    }

    public UNITE getPluie() {
        return pluviometrie;
    }

    public UNITE getPrecipitations() {
        return precipitation;
    }

    /**
     * etallonage is not in the map, so this getter or the field is the only way to reach it.
     */
    public UNITE getEtallonnage() {
        return etallonage;
    }

    public UNITE getDegre() {
        return degre;
    }

    public UNITE getAucun() {
        return sans_unite;
    }

    public UNITE getPPM() {
        return pollution;
    }

    /**
     * hysteresis, hysteresisTemp, variation and vanne3V likewise exist only through their getters
     * and fields.
     */
    public UNITE getHysteresis() {
        return hysteresis;
    }

    public UNITE getVariation() {
        return variation;
    }

    public UNITE getHysteresisTemp() {
        return hysteresisTemp;
    }

    public UNITE getVanne3V() {
        return vanne3V;
    }

    public UNITE getIntensite() {
        return intensite;
    }

    public UNITE getTension() {
        return tension;
    }

    public UNITE getSansUNITE_BYTE() {
        return sansU_0_255;
    }
}

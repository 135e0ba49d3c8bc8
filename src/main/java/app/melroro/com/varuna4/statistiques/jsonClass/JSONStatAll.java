package app.melroro.com.varuna4.statistiques.jsonClass;

import app.melroro.com.varuna4.statistiques.ressources.RessourceStat;

import java.util.ArrayList;
import java.util.List;

/**
 * Réponse JSON de GET /api/stat/listAll, lue par Gson :
 * {"ressourceDisponible":[{"type":"HVAC-temp","index":1,"dateMin":...,"dateMax":...}, ...]}
 * dateMin et dateMax en secondes depuis le 1er janvier 2012 (UTC), index à partir de 1.
 */
public class JSONStatAll {

    private List<JSONStat> ressourceDisponible = new ArrayList<JSONStat>();

    public ArrayList<RessourceStat> getRessourceDisponible() {
        ArrayList<RessourceStat> liste = new ArrayList<RessourceStat>();
        for (JSONStat s : ressourceDisponible) {
            liste.add(new RessourceStat(s.type, s.index, s.dateMin, s.dateMax));
        }
        return liste;
    }

    public static class JSONStat {
        String type;
        int index;
        int dateMin;
        int dateMax;
    }
}

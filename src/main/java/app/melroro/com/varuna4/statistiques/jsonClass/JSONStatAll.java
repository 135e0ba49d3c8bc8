package app.melroro.com.varuna4.statistiques.jsonClass;

import app.melroro.com.varuna4.statistiques.ressources.FonctionStat;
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
            RessourceStat r = new RessourceStat(s.type, s.index, s.dateMin, s.dateMax);
            // sans ressource de la MIB, ChartActivity ne peut rien tracer (titre, numéro de l'URL)
            if (FonctionStat.ressourceStatToRessource(r) != null) liste.add(r);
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

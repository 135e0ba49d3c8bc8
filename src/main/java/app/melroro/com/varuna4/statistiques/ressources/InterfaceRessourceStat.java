package app.melroro.com.varuna4.statistiques.ressources;

/**
 * Permet de regrouper tous les type de fonctionnalité des ressources stats
 */
public interface InterfaceRessourceStat {
    /**
     * Every element returned by FonctionStat.getRessourceStat has to implement this interface.
     */
    int getTypeIndiceStat();
    String getNomStat();
}

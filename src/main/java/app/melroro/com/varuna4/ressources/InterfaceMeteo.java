/*
 * Marker type for weather resources; it adds nothing to the statistics-resource contract it
 * extends.
 */
package app.melroro.com.varuna4.ressources;

import app.melroro.com.varuna4.statistiques.ressources.InterfaceRessourceStat;

public interface InterfaceMeteo extends InterfaceRessourceStat{
}

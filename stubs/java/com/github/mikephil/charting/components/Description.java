/*
 * Remplaçant écrit pour ce projet : petite classe de notre cru qui tient la place de la
 * bibliothèque de graphiques MPAndroidChart, qu'aucun dépôt joignable ne sert. Seul ce que
 * ChartActivity appelle est fourni.
 */
package com.github.mikephil.charting.components;

/** Description du graphique : ce remplaçant n'en dessine jamais, il n'y a donc rien à activer. */
public class Description {

    public void setEnabled(boolean enabled) {
    }
}

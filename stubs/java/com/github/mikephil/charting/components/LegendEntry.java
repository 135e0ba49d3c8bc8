/*
 * Remplaçant écrit pour ce projet : petite classe de notre cru qui tient la place de la
 * bibliothèque de graphiques MPAndroidChart, qu'aucun dépôt joignable ne sert. Seul ce que
 * ChartActivity appelle est fourni.
 */
package com.github.mikephil.charting.components;

/** Une ligne de légende : un carré de couleur formColor puis le texte label. */
public class LegendEntry {

    public String label;
    public Legend.LegendForm form = Legend.LegendForm.SQUARE;
    public int formColor;
}

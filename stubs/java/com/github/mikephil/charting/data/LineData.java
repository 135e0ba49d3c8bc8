/*
 * Remplaçant écrit pour ce projet : petite classe de notre cru qui tient la place de la
 * bibliothèque de graphiques MPAndroidChart, qu'aucun dépôt joignable ne sert. Seul ce que
 * ChartActivity appelle est fourni.
 */
package com.github.mikephil.charting.data;

/** Données d'un LineChart : une seule courbe. */
public class LineData {

    /** Lue par LineChart. */
    public final LineDataSet dataSet;

    public LineData(LineDataSet dataSet) {
        this.dataSet = dataSet;
    }
}

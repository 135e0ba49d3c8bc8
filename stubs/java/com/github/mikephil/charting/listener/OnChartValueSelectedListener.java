/*
 * Remplaçant écrit pour ce projet : petite classe de notre cru qui tient la place de la
 * bibliothèque de graphiques MPAndroidChart, qu'aucun dépôt joignable ne sert. Seul ce que
 * ChartActivity appelle est fourni.
 */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** Prévenu quand l'utilisateur touche le graphique. */
public interface OnChartValueSelectedListener {

    /** Le point le plus proche (en x) de l'endroit touché. */
    void onValueSelected(Entry e, Highlight h);

    /** Le graphique n'a aucun point. */
    void onNothingSelected();
}

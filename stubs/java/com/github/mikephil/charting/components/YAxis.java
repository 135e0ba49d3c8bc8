/*
 * Remplaçant écrit pour ce projet : petite classe de notre cru qui tient la place de la
 * bibliothèque de graphiques MPAndroidChart, qu'aucun dépôt joignable ne sert. Seul ce que
 * ChartActivity appelle est fourni.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Axe vertical (gauche ou droit) : un trait et, si drawLabels, cinq valeurs. Lu par LineChart. */
public class YAxis {

    public boolean enabled = true;
    public boolean drawLabels = true;
    public int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }
}

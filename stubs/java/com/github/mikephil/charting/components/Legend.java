/*
 * Remplaçant écrit pour ce projet : petite classe de notre cru qui tient la place de la
 * bibliothèque de graphiques MPAndroidChart, qu'aucun dépôt joignable ne sert. Seul ce que
 * ChartActivity appelle est fourni.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Légende, dessinée en bas à gauche par LineChart : les entrées de setCustom, sinon le libellé
 * et la couleur de la courbe. Les champs sont lus par LineChart.
 */
public class Legend {

    public enum LegendForm { SQUARE }

    public boolean enabled = true;
    public int textColor = Color.BLACK;
    /** En dp. */
    public float textSize = 10f;
    public LegendEntry[] custom;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setCustom(LegendEntry[] entries) {
        this.custom = entries;
    }
}

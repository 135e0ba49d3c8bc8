/*
 * Remplaçant écrit pour ce projet : petite classe de notre cru qui tient la place de la
 * bibliothèque de graphiques MPAndroidChart, qu'aucun dépôt joignable ne sert. Seul ce que
 * ChartActivity appelle est fourni.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Axe horizontal, toujours en bas : labelCount étiquettes réparties régulièrement, bornes
 * comprises (comme avec force = true), chacune avec sa ligne de grille. Lu par LineChart.
 */
public class XAxis {

    public enum XAxisPosition { BOTTOM }

    public int textColor = Color.BLACK;
    public ValueFormatter valueFormatter = new ValueFormatter();
    /** Pointillés de la grille, null pour un trait plein. */
    public DashPathEffect gridDashPathEffect;
    public int labelCount = 6;

    public void setTextColor(int color) {
        this.textColor = color;
    }

    /** Seule la position BOTTOM existe ici. */
    public void setPosition(XAxisPosition position) {
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /** Longueurs en pixels. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        this.gridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    /** Les étiquettes sont toujours réparties régulièrement, force ou non. */
    public void setLabelCount(int count, boolean force) {
        this.labelCount = Math.max(2, count);
    }
}

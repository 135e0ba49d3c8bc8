/*
 * Remplaçant écrit pour ce projet : petite classe de notre cru qui tient la place de la
 * bibliothèque de graphiques MPAndroidChart, qu'aucun dépôt joignable ne sert. Seul ce que
 * ChartActivity appelle est fourni.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

/**
 * Courbe tracée sur toute la vue : axes, grille, polyligne des points de la courbe mise à
 * l'échelle, remplissage, légende. Toucher la vue surligne le point le plus proche en x et le
 * signale à l'OnChartValueSelectedListener ; glisser fait de même si setDragEnabled et
 * setHighlightPerDragEnabled sont vrais.
 * Ni zoom ni défilement : setScaleXEnabled, setScaleYEnabled et setPinchZoom sont sans effet.
 */
public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private LineData data;
    private Highlight highlight;
    private OnChartValueSelectedListener listener;
    private boolean dragEnabled = true;
    private boolean highlightPerTap = true;
    private boolean highlightPerDrag = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final DecimalFormat yFormat = new DecimalFormat("0.#");
    private final float dp;
    private final int touchSlop;
    private float downX;
    private boolean moved;

    // zone de tracé et bornes des données, calculées à chaque dessin
    private float left, top, right, bottom;
    private double xMin, xMax, yMin, yMax;

    public LineChart(Context context) {
        super(context);
        dp = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDrag = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    private List<Entry> entries() {
        return data == null || data.dataSet.entries == null ? Collections.<Entry>emptyList() : data.dataSet.entries;
    }

    private float px(double x) {
        return (float) (left + (x - xMin) / (xMax - xMin) * (right - left));
    }

    private float py(double y) {
        return (float) (bottom - (y - yMin) / (yMax - yMin) * (bottom - top));
    }

    /** Zone de tracé et bornes (avec 10 % de marge en y) ; aussi appelé avant de traiter un toucher. */
    private void mesurer() {
        List<Entry> entries = entries();
        xMin = yMin = Double.MAX_VALUE;
        xMax = yMax = -Double.MAX_VALUE;
        for (Entry e : entries) {
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
        }
        if (entries.isEmpty()) {
            xMin = yMin = 0;
            xMax = yMax = 1;
        }
        if (xMax == xMin) { xMin -= 1; xMax += 1; }
        if (yMax == yMin) { yMin -= 1; yMax += 1; }
        double marge = (yMax - yMin) * 0.1;
        yMin -= marge;
        yMax += marge;

        paint.setTextSize(10 * dp);
        float labelW = paint.measureText(yFormat.format(-Math.max(Math.abs(yMin), Math.abs(yMax)))) + 6 * dp;
        float textH = paint.getFontSpacing();
        left = (axisLeft.enabled && axisLeft.drawLabels ? labelW : 0) + 4 * dp;
        right = getWidth() - (axisRight.enabled && axisRight.drawLabels ? labelW : 0) - 4 * dp;
        top = 4 * dp + textH / 2;
        bottom = getHeight() - textH - 4 * dp;
        if (legend.enabled) {
            bottom -= Math.max(legend.textSize * dp, 8 * dp) + 6 * dp;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mesurer();
        List<Entry> entries = entries();
        LineDataSet set = data == null ? null : data.dataSet;

        // grille verticale et étiquettes de l'axe x
        paint.setTextSize(10 * dp);
        for (int i = 0; i < xAxis.labelCount; i++) {
            double x = xMin + (xMax - xMin) * i / (xAxis.labelCount - 1);
            float gx = px(x);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp);
            paint.setColor(Color.GRAY);
            paint.setPathEffect(xAxis.gridDashPathEffect);
            path.reset();
            path.moveTo(gx, top);
            path.lineTo(gx, bottom);
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(xAxis.textColor);
            paint.setTextAlign(i == 0 ? Paint.Align.LEFT : i == xAxis.labelCount - 1 ? Paint.Align.RIGHT : Paint.Align.CENTER);
            canvas.drawText(xAxis.valueFormatter.getFormattedValue((float) x), gx, bottom + paint.getFontSpacing(), paint);
        }

        // axe x et axes y, valeurs de y
        paint.setColor(Color.GRAY);
        canvas.drawLine(left, bottom, right, bottom, paint);
        dessinerAxeY(canvas, axisLeft, left, Paint.Align.RIGHT, left - 3 * dp);
        dessinerAxeY(canvas, axisRight, right, Paint.Align.LEFT, right + 3 * dp);

        if (set != null && !entries.isEmpty()) {
            path.reset();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                if (i == 0) path.moveTo(px(e.getX()), py(e.getY()));
                else path.lineTo(px(e.getX()), py(e.getY()));
            }
            if (set.drawFilled) {
                Path fill = new Path(path);
                fill.lineTo(px(entries.get(entries.size() - 1).getX()), bottom);
                fill.lineTo(px(entries.get(0).getX()), bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.fillColor);
                paint.setAlpha(set.fillAlpha);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp);
            paint.setColor(set.color);
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            for (Entry e : entries) {
                if (set.drawCircles) {
                    paint.setColor(set.color);
                    // The circle radius is fixed here at 4 dp, with a 2 dp hole. The library's
                    // LineDataSet defaults to 8 dp and 4 dp, and those can be changed with
                    // setCircleRadius and setCircleHoleRadius, which this stub does not provide.
                    canvas.drawCircle(px(e.getX()), py(e.getY()), 4 * dp, paint);
                    if (set.drawCircleHole) {
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(px(e.getX()), py(e.getY()), 2 * dp, paint);
                    }
                }
                if (set.drawValues) {
                    paint.setColor(set.color);
                    canvas.drawText(yFormat.format(e.getY()), px(e.getX()), py(e.getY()) - 5 * dp, paint);
                }
            }

            if (highlight != null) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(set.highlightLineWidth * dp);
                paint.setColor(set.highLightColor);
                canvas.drawLine(px(highlight.getX()), top, px(highlight.getX()), bottom, paint);
                canvas.drawLine(left, py(highlight.getY()), right, py(highlight.getY()), paint);
            }
        }

        if (legend.enabled) {
            dessinerLegende(canvas, set);
        }
    }

    private void dessinerAxeY(Canvas canvas, YAxis axe, float x, Paint.Align align, float textX) {
        if (!axe.enabled) return;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp);
        paint.setColor(Color.GRAY);
        canvas.drawLine(x, top, x, bottom, paint);
        if (!axe.drawLabels) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axe.textColor);
        paint.setTextAlign(align);
        for (int i = 0; i < 5; i++) {
            double y = yMin + (yMax - yMin) * i / 4;
            canvas.drawText(yFormat.format(y), textX, py(y) + paint.getTextSize() / 3, paint);
        }
    }

    private void dessinerLegende(Canvas canvas, LineDataSet set) {
        LegendEntry[] legendes = legend.custom;
        if (legendes == null) {
            if (set == null) return;
            LegendEntry entree = new LegendEntry();
            entree.label = set.label;
            entree.formColor = set.color;
            legendes = new LegendEntry[]{entree};
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(legend.textSize * dp);
        paint.setTextAlign(Paint.Align.LEFT);
        float carre = 8 * dp;
        float x = left;
        float base = getHeight() - 4 * dp;
        for (LegendEntry entree : legendes) {
            paint.setColor(entree.formColor);
            canvas.drawRect(x, base - carre, x + carre, base, paint);
            x += carre + 4 * dp;
            String texte = entree.label == null ? "" : entree.label;
            paint.setColor(legend.textColor);
            canvas.drawText(texte, x, base, paint);
            x += paint.measureText(texte) + 12 * dp;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                moved |= Math.abs(event.getX() - downX) > touchSlop;
                if (moved && dragEnabled && highlightPerDrag) selectionner(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                // A tap always highlights the nearest point and reports it to the listener, even
                // when that point is already highlighted. The MPAndroidChart touch listener
                // instead clears the highlight and calls onNothingSelected when the same value is
                // tapped again.
                if (!moved && highlightPerTap) selectionner(event.getX());
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Surligne le point le plus proche de l'abscisse touchée (en pixels) et prévient l'écouteur. */
    private void selectionner(float touchX) {
        mesurer();
        Entry proche = null;
        for (Entry e : entries()) {
            if (proche == null || Math.abs(px(e.getX()) - touchX) < Math.abs(px(proche.getX()) - touchX)) {
                proche = e;
            }
        }
        if (proche == null) {
            highlight = null;
            if (listener != null) listener.onNothingSelected();
        } else {
            highlight = new Highlight(proche.getX(), proche.getY());
            if (listener != null) listener.onValueSelected(proche, highlight);
        }
        invalidate();
    }
}

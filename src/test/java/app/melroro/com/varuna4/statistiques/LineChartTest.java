package app.melroro.com.varuna4.statistiques;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

/** Remplaçant du graphique : un toucher signale le point le plus proche en x ; la courbe est dessinée. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineChartTest {

    Entry selection;
    boolean rien;

    LineChart graphique(Entry... points) {
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                selection = e;
                assertEquals(e.getX(), h.getX(), 0f);
            }

            @Override
            public void onNothingSelected() {
                rien = true;
            }
        });
        chart.getAxisRight().setDrawLabels(false);
        LineDataSet set = new LineDataSet(new ArrayList<>(Arrays.asList(points)), "courbe");
        set.setColor(Color.RED);
        set.setDrawCircles(false);
        set.setDrawValues(false);
        chart.setData(new LineData(set));
        chart.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1000, 500);
        return chart;
    }

    static void toucher(View v, float x) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 250, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 250, 0));
    }

    @Test
    public void toucherSignaleLePointLePlusProcheEnX() {
        Entry a = new Entry(0, 5), b = new Entry(50, 12), c = new Entry(100, 8);
        LineChart chart = graphique(a, b, c);

        toucher(chart, 550);
        assertEquals(b, selection);
        toucher(chart, 970);
        assertEquals(c, selection);
        toucher(chart, 50);
        assertEquals(a, selection);
    }

    @Test
    public void toucherUnGraphiqueVide() {
        toucher(graphique(), 500);
        assertNull(selection);
        assertTrue(rien);
    }

    @Test
    public void dessineLaCourbeDansSaCouleur() {
        LineChart chart = graphique(new Entry(0, 0), new Entry(100, 100));
        Bitmap bmp = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bmp));
        // la diagonale (lissée) traverse presque toute la largeur
        int colonnes = 0;
        for (int x = 0; x < 1000; x++) {
            for (int y = 0; y < 500; y++) {
                int p = bmp.getPixel(x, y);
                if (Color.red(p) > 150 && Color.green(p) < 80 && Color.blue(p) < 80) {
                    colonnes++;
                    break;
                }
            }
        }
        assertTrue("colonnes avec la courbe : " + colonnes, colonnes > 800);
    }
}

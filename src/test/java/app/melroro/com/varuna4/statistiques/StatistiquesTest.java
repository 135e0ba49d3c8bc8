/*
 * Exercises statistics from start to finish: open the tiles on the central, open Statistiques from
 * the drawer, load the list over HTTPS, pick a day range and draw the chart. liste performs the
 * first steps and waits for either list rows or an error toast. Other tests check the chart's
 * points and its touch label. They also check that repeated pause and resume leave no extra Volley
 * threads, and that a refused token shows an error. Results are compared with the central's state
 * and its request log.
 */
package app.melroro.com.varuna4.statistiques;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.melroro.com.varuna4.AvecCentrale;
import app.melroro.com.varuna4.Ecran;
import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.classicMode.TuilesNew;
import app.melroro.com.varuna4.classicMode.TuilesNewTest;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.statistiques.activity.ChartActivity;
import app.melroro.com.varuna4.statistiques.activity.ListStatActivity;
import app.melroro.com.varuna4.statistiques.activity.SelectDateActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Statistiques depuis le tiroir, servies en https par la centrale de remplacement. */
@RunWith(RobolectricTestRunner.class)
public class StatistiquesTest extends AvecCentrale {
    /** Tuiles, puis « Statistiques » du tiroir ; attend la réponse de listAll. */
    ListStatActivity liste() {
        // Connects and opens the tiles; tiroir, below, returns the intent that the drawer item
        // launches.
        TuilesNew tuiles = TuilesNewTest.ouvre(centrale, "admin", "1234");
        ListStatActivity a = Robolectric.buildActivity(ListStatActivity.class, TuilesNewTest.tiroir(tuiles, R.id.Statistiques)).setup().get();
        ListView lv = a.findViewById(R.id.list_stats);
        // Stops on rows or a toast, whichever comes first, within 10 s; the caller's assertions
        // then tell success from error.
        Ecran.attendre(() -> lv.getAdapter().getCount() > 0 || ShadowToast.getLatestToast() != null, 10000);
        return a;
    }

    @Test
    public void listeDesStatistiques() throws Exception {
        ListStatActivity a = liste();
        // The end date is the central's current day, so the expected text follows the central's
        // clock.
        String aujourdhui = centrale.getEtat().heureCentrale().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        String texte = Ecran.texte(a);
        assertTrue(texte, texte.contains("Zones d'énergie\nSalon\nDu 01/03/2024 au " + aujourdhui + "\n"));
        assertTrue(texte, texte.contains("Sorties Universelles\nLumiere salon\nDu 01/03/2024 au " + aujourdhui + "\n"));
        // Nine rows in all, the same total that listeRepriseSansFilesEnTrop waits for.
        assertEquals(1 + 8, ((ListView) a.findViewById(R.id.list_stats)).getAdapter().getCount());
        assertTrue(centrale.journalContient("api /api/stat/listAll"));
    }

    @Test
    public void graphiqueSurTroisJours() throws Exception {
        ListStatActivity a = liste();
        // Row 0 is the Salon zone.
        shadowOf((ListView) a.findViewById(R.id.list_stats)).performItemClick(0);   // Salon
        SelectDateActivity dates = Robolectric.buildActivity(SelectDateActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // hier and the two days before it make three whole past days, with debut the first.
        LocalDate hier = centrale.getEtat().heureCentrale().toLocalDate().minusDays(1), debut = hier.minusDays(2);
        ((DatePicker) dates.findViewById(R.id.date_debut)).updateDate(debut.getYear(), debut.getMonthValue() - 1, debut.getDayOfMonth());
        ((DatePicker) dates.findViewById(R.id.date_fin)).updateDate(hier.getYear(), hier.getMonthValue() - 1, hier.getDayOfMonth());
        // DatePicker months are zero-based, hence getMonthValue() - 1 above.
        dates.findViewById(R.id.bouton_valider_dates).performClick();
        ChartActivity chart = Robolectric.buildActivity(ChartActivity.class, shadowOf(dates).getNextStartedActivity()).setup().get();
        View chargement = chart.findViewById(R.id.loading_stat);
        // The loading view stops being visible once the data has arrived; the wait lasts up to 20
        // s.
        assertTrue(Ecran.attendre(() -> chargement.getVisibility() != View.VISIBLE, 20000));

        // une valeur par heure pleine des trois jours, celle de la zone dans la centrale ; x compté depuis le début
        LineChart graphique = (LineChart) ((RelativeLayout) chart.findViewById(R.id.chart_relative_layout)).getChildAt(0);
        List<Entry> points = graphique.getData().dataSet.entries;
        // Midnight UTC of debut is the origin of x; the label check below adds x back onto it.
        long minuit = debut.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
        // 3 days × 24 hours = 72 points, the last at 71 h = 255600000 ms; the 200000 ms tolerance
        // allows up to 200 s of offset.
        assertEquals(72, points.size());
        assertEquals(0, points.get(0).getX(), 200000);
        assertEquals(71 * 3600000L, points.get(71).getX(), 200000);
        // Every point must equal the zone's temperature in the central, within 0.01.
        for (Entry e : points) assertEquals(centrale.getEtat().getTemperatureZone(0), e.getY(), 0.01);
        assertEquals("Salon (°C)", graphique.getLegend().custom[0].label);
        // The log must hold a request for hier, the last day of the range.
        assertTrue(centrale.journalContient("api /api/stat/HVAC-temp/1/" + hier.getYear() + "/" + hier.getMonthValue() + "/" + hier.getDayOfMonth()));

        // toucher le premier point : sa date et sa valeur
        graphique.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        // Measure and layout give the chart a 1000 × 500 size, so the touch coordinates below fall
        // on its drawing area.
        graphique.layout(0, 0, 1000, 500);
        long t = SystemClock.uptimeMillis();
        // A tap at x 0, halfway down, selects the first point.
        graphique.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 250, 0));
        graphique.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, 250, 0));
        // The expected label formats minuit + x as dd/MM HH:mm in the default time zone.
        String date = new SimpleDateFormat("dd/MM HH:mm").format(new Date(minuit + (long) points.get(0).getX()));
        assertTrue(Ecran.texte(chart), Ecran.texte(chart).contains("[" + date + " , 20.5 °C]"));
    }

    /** Fils de Volley (file de requêtes) vivants dans la JVM. */
    static long filsVolley() {
        // Counts threads that are alive and whose class name starts with com.android.volley.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getClass().getName().startsWith("com.android.volley.")).count();
    }

    /** Liste reprise plusieurs fois puis fermée : une seule file de requêtes, arrêtée avec l'écran. */
    @Test
    public void listeRepriseSansFilesEnTrop() throws Exception {
        TuilesNew tuiles = TuilesNewTest.ouvre(centrale, "admin", "1234");
        // The baseline is taken after the tiles are open, so threads already running do not count.
        long avant = filsVolley();
        ActivityController<ListStatActivity> c = Robolectric.buildActivity(ListStatActivity.class, TuilesNewTest.tiroir(tuiles, R.id.Statistiques)).setup();
        // Runs three pause/resume cycles, after which the list must still fill.
        for (int i = 0; i < 3; i++) c.pause().resume();
        ListView lv = c.get().findViewById(R.id.list_stats);
        assertTrue(Ecran.attendre(() -> lv.getAdapter().getCount() == 1 + 8, 10000));
        c.pause().stop().destroy();
        // After destroy, the count must fall back to the baseline or lower within 5 s; the failure
        // message reports both counts.
        assertTrue(filsVolley() + " fils, " + avant + " avant", Ecran.attendre(() -> filsVolley() <= avant, 5000));
    }

    @Test
    public void jetonRefuse() throws Exception {
        TuilesNew tuiles = TuilesNewTest.ouvre(centrale, "admin", "1234");
        // tokenIP is private, so reflection makes it reachable.
        Field f = Communication.class.getDeclaredField("tokenIP");
        f.setAccessible(true);
        // Overwrites, in place, the array that Communication holds, so the next request carries a
        // token the central rejects.
        Arrays.fill((byte[]) f.get(Communication.getInstance()), (byte) 'X');
        ListStatActivity a = Robolectric.buildActivity(ListStatActivity.class, TuilesNewTest.tiroir(tuiles, R.id.Statistiques)).setup().get();
        assertTrue(Ecran.attendre(() -> ShadowToast.getLatestToast() != null, 10000));
        assertEquals("Impossible de récuperer la liste des statistiques", ShadowToast.getTextOfLatestToast());
        // The list stays empty and the central's log records the refused token.
        assertEquals(0, ((ListView) a.findViewById(R.id.list_stats)).getAdapter().getCount());
        assertTrue(centrale.journalContient("api /api/stat/listAll : jeton refuse"));
    }
}

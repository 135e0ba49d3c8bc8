/*
 * Checks that SelectDateActivity turns picked days into UTC-midnight timestamps while the default
 * time zone is New York. The test sets the zone and opens the activity with a range and extras. It
 * then checks the pickers' default and clamping, picks a range, and reads the intent sent to
 * ChartActivity. The zone is captured when the instance is built and restored after the test.
 */
package app.melroro.com.varuna4.statistiques;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.DatePicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.statistiques.activity.ChartActivity;
import app.melroro.com.varuna4.statistiques.activity.SelectDateActivity;

/** Les jours choisis partent vers ChartActivity à minuit UTC, quel que soit le fuseau du téléphone. */
@RunWith(RobolectricTestRunner.class)
public class SelectDateActivityTest {

    /**
     * Milliseconds in one day.
     */
    static final long JOUR = 86400000L;
    static final long J_2024_01_30 = 1706572800000L;   // 30/01/2024 00:00 UTC
    /**
     * Captured when the test instance is built, before the test changes the default.
     */
    final TimeZone fuseau = TimeZone.getDefault();

    @After
    public void remettreLeFuseau() {
        // TimeZone.setDefault is JVM-wide; without this reset, later tests would run in New York
        // time.
        TimeZone.setDefault(fuseau);
    }

    @Test
    public void joursChoisisEnvoyesAMinuitUTC() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDateActivity.class)
                .putExtra("minDate", J_2024_01_30 + 3600000L)           // 30/01 01:00 UTC (29/01 au soir à New York)
                .putExtra("maxDate", J_2024_01_30 + 3 * JOUR + 43200000L) // 02/02 12:00 UTC
                .putExtra("type", "HVAC-temp")
                .putExtra("index", 3);
        SelectDateActivity a = Robolectric.buildActivity(SelectDateActivity.class, intent).setup().get();

        DatePicker debut = a.findViewById(R.id.date_debut);
        DatePicker fin = a.findViewById(R.id.date_fin);
        // DatePicker months are zero-based, so 1 is February; the end picker starts on maxDate's
        // day, 02/02.
        assertEquals(1, fin.getMonth());                                  // par défaut le dernier jour : 02/02
        assertEquals(2, fin.getDayOfMonth());
        // minDate is 30/01 01:00 UTC, which is 29/01 20:00 in New York; clamping to the 30th shows
        // the bound is taken as a UTC day.
        debut.updateDate(2024, 0, 20);                                    // avant minDate : ramené au 30/01
        assertEquals(30, debut.getDayOfMonth());
        debut.updateDate(2024, 0, 31);
        a.findViewById(R.id.bouton_valider_dates).performClick();

        Intent chart = shadowOf(a).getNextStartedActivity();
        assertEquals(ChartActivity.class.getName(), chart.getComponent().getClassName());
        // A start of 31/01 gives J + 1 day and an end of 02/02 gives J + 3 days, both at 00:00
        // UTC, with no New York offset.
        assertEquals(J_2024_01_30 + JOUR, chart.getLongExtra("minDate", 0));
        assertEquals(J_2024_01_30 + 3 * JOUR, chart.getLongExtra("maxDate", 0));
        assertEquals("HVAC-temp", chart.getStringExtra("type"));
        // type and index are passed through unchanged.
        assertEquals(3, chart.getIntExtra("index", 0));
    }
}

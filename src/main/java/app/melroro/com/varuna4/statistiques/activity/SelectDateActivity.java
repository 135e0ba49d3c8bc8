package app.melroro.com.varuna4.statistiques.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.Toast;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.application.activity.ActivityVaruna_Com;
import app.melroro.com.varuna4.statistiques.ressources.FonctionStat;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Choix de la période à tracer, entre les dates minDate et maxDate disponibles (ms UTC), puis
 * lancement de ChartActivity avec les jours choisis à minuit UTC (ChartActivity parcourt ses
 * calendriers en UTC, un jour par requête, bornes comprises).
 * Les DatePicker travaillent en heure locale : les jours UTC y sont posés tels quels.
 */
public class SelectDateActivity extends ActivityVaruna_Com {

    DatePicker dateDebut;
    DatePicker dateFin;
    String type;
    int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_date);

        Intent intent = getIntent();
        long minDate = intent.getLongExtra("minDate", 0);
        long maxDate = intent.getLongExtra("maxDate", 0);
        type = intent.getStringExtra("type");
        index = intent.getIntExtra("index", 0);

        setTitle(FonctionStat.typeToString(type));

        dateDebut = (DatePicker) findViewById(R.id.date_debut);
        dateFin = (DatePicker) findViewById(R.id.date_fin);
        // par défaut, le dernier jour disponible
        initDate(dateDebut, minDate, maxDate);
        initDate(dateFin, minDate, maxDate);

        findViewById(R.id.bouton_valider_dates).setOnClickListener(v -> {
            long debut = minuitUTC(dateDebut);
            long fin = minuitUTC(dateFin);
            if (debut > fin) {
                Toast.makeText(getApplicationContext(), "La date de début doit précéder la date de fin", Toast.LENGTH_LONG).show();
                return;
            }
            Intent chart = new Intent(getApplicationContext(), ChartActivity.class);
            chart.putExtra("minDate", debut);
            chart.putExtra("maxDate", fin);
            chart.putExtra("type", type);
            chart.putExtra("index", index);
            startActivity(chart);
        });
    }

    /** Bornes [min, max] et date affichée = max, au jour UTC près. */
    static void initDate(DatePicker picker, long min, long max) {
        picker.setMinDate(minuitLocal(min).getTimeInMillis());
        picker.setMaxDate(minuitLocal(max).getTimeInMillis());
        GregorianCalendar fin = minuitLocal(max);
        picker.updateDate(fin.get(GregorianCalendar.YEAR), fin.get(GregorianCalendar.MONTH), fin.get(GregorianCalendar.DAY_OF_MONTH));
    }

    /** Minuit, heure locale, du jour UTC de l'instant donné. */
    static GregorianCalendar minuitLocal(long utc) {
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(utc);
        return new GregorianCalendar(cal.get(GregorianCalendar.YEAR), cal.get(GregorianCalendar.MONTH), cal.get(GregorianCalendar.DAY_OF_MONTH));
    }

    /** Minuit UTC du jour choisi. */
    static long minuitUTC(DatePicker picker) {
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        cal.clear();
        cal.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return cal.getTimeInMillis();
    }
}

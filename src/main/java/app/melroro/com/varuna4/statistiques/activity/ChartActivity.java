/*
 * Plots one statistic resource over a date range as a line chart. onCreate reads the range, type
 * and index from the intent, builds the resource and configures an empty chart. onPostCreate then
 * starts a background thread that requests one day at a time through Volley. After each request
 * that thread waits on a CountDownLatch until the response or error callback releases it, so days
 * are fetched in order and points are appended in date order. Once every day is handled, the
 * thread switches to the UI thread, which builds the data set and legend and attaches the chart. X
 * values are milliseconds counted from origine, and the axis labels and the selection readout add
 * origine back.
 */
package app.melroro.com.varuna4.statistiques.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.application.activity.ActivityVaruna_Com;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.ressources.InterfaceMeteo;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.ressources.energie.tableau.TableauEnergie;
import app.melroro.com.varuna4.statistiques.ressources.DataRequest;
import app.melroro.com.varuna4.statistiques.ressources.FichierStatRessource;
import app.melroro.com.varuna4.statistiques.ressources.FonctionStat;
import app.melroro.com.varuna4.statistiques.ressources.RessourceStat;
import app.melroro.com.varuna4.statistiques.ressources.ValueStat;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

public class ChartActivity extends ActivityVaruna_Com {
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loading runs off the main thread because get_init_DataCharts blocks on lock.await for
        // each day. onPostCreate follows onCreate, so min, max, origine and lineChart are already
        // set when the thread reads them.
        Thread thread = new Thread(this::get_init_DataCharts);
        thread.start();
    }

    // PARTIE GRAPHIQUE

    YAxis yAxisLeft;
    YAxis yAxisRight;
    XAxis xAxis;
    LineChart lineChart;
    RelativeLayout relativeLayout;
    ArrayList<Entry> lineEntries;
    RessourceStat ressourceStat;
    RessourceVaruna ressourceVaruna;
    Legend legend;
    /**
     * min is also the loop's running calendar: get_init_DataCharts advances it a day at a time, so
     * it ends past max.
     */
    GregorianCalendar min;
    GregorianCalendar max;
    GregorianCalendar cal;
    TextView selectedValue;
    SimpleDateFormat dateF;
    /**
     * A fresh latch with a count of one is created for each day. That day's success or error
     * callback counts it down, which releases the loader thread.
     */
    CountDownLatch lock;
    DecimalFormat df;
    /**
     * Holds the last value parsed. The legend and the selection readout read its unit.
     */
    ValueStat lastValue;
    ProgressBar loading;
    // début de la période (ms) : les abscisses (float) en sont comptées, l'heure garde sa précision
    long origine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The formatter uses the device's default time zone, while the calendars below use UTC.
        dateF = new SimpleDateFormat("dd/MM HH:mm");

        setContentView(R.layout.stats_chart_activity);

        loading = (ProgressBar) findViewById(R.id.loading_stat);
        loading.setVisibility(View.VISIBLE);
        relativeLayout = (RelativeLayout) findViewById(R.id.chart_relative_layout);
        selectedValue = new TextView(getApplicationContext());



        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        selectedValue.setLayoutParams(params);
        selectedValue.setTextColor(Color.WHITE);

        Intent intent = getIntent();

        // A missing extra gives 0. With both at 0, the loop sends exactly one request, for the
        // first day of the epoch.
        long start = intent.getLongExtra("minDate", 0);
        long end = intent.getLongExtra("maxDate", 0);
        String type = intent.getStringExtra("type");
        int index = intent.getIntExtra("index", 0);

        ressourceStat = new RessourceStat(type, index,0, 0);

        // The calendars use UTC, so the year, month and day placed in each URL are UTC calendar
        // fields.
        min = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        max = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

        min.setTimeInMillis(start);
        origine = start;
        max.setTimeInMillis(end);

        // The RessourceVaruna drives both the title and the choice of URL form in
        // getURLForDataWithDateCourante.
        ressourceVaruna = FonctionStat.ressourceStatToRessource(ressourceStat);

        setTitle(ressourceVaruna.getName());


        initCharts();
    }


    public void initCharts() {

        // The chart is only created and configured here. It is added to the layout in
        // initDataCharts once data has arrived, so until then the progress bar shows alone.
        lineChart = new LineChart(getApplicationContext());
        lineChart.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                // The calendar and formatter are created on the first selection and reused for
                // later ones.
                if(cal == null || df == null){
                    cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    df = new DecimalFormat();
                }

                // The x value is an offset from origine. For example, x = 3,600,000 with origine
                // at midnight UTC shows 01:00 UTC of that day, formatted in the device zone.
                cal.setTimeInMillis((long) e.getX() + origine);
                df.setMaximumFractionDigits(1);
                df.setMinimumFractionDigits(1);


                // The value always shows one decimal, so 21.37 displays as 21.4, followed by the
                // unit of the last value received.
                selectedValue.setText(String.format("[%s , %s %s]", dateF.format(cal.getTime()), df.format(e.getY()) , lastValue.getUnite()));

            }

            @Override
            public void onNothingSelected() {

                selectedValue.setText("");
            }
        });

        // enable touch gestures
        lineChart.setDragEnabled(true);
        lineChart.setScaleXEnabled(true);
        lineChart.setScaleYEnabled(true);

        // With pinch zoom off, the X and Y scales can be changed separately, as enabled above.
        lineChart.setPinchZoom(false);

        lineChart.setHighlightPerTapEnabled(true);
        lineChart.setHighlightPerDragEnabled(true);

        lineChart.setBackgroundColor(Color.rgb(10,10,10));



        // X AXIS
        xAxis = lineChart.getXAxis();
        xAxis.setTextColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // This turns an offset back into absolute time, so each label shows the real day
                // and hour.
                return dateF.format(new Date((long) value + origine));
            }
        });

        xAxis.enableGridDashedLine(5,5,5);
        // Passing true for force places exactly four labels, evenly spaced, with the first and
        // last at the ends of the axis.
        xAxis.setLabelCount(4, true);


        yAxisLeft = lineChart.getAxisLeft();
        yAxisLeft.setTextColor(Color.WHITE);

        yAxisRight = lineChart.getAxisRight();
        // The right axis is drawn without labels, so only the left axis shows values.
        yAxisRight.setEnabled(true);
        yAxisRight.setDrawLabels(false);
    }

    public void initDataCharts(){


        // lineEntries holds every day's points. It is filled on the loader thread and read here
        // only after the loop has finished.
        LineDataSet lineDataSet1 = new LineDataSet(lineEntries, "");

        lineDataSet1.setColor(getResources().getColor(R.color.orangeHestia));
        lineDataSet1.setDrawValues(false);
        lineDataSet1.setDrawCircleHole(false);
        lineDataSet1.setDrawCircles(false);
        lineDataSet1.setHighLightColor(Color.WHITE);
        lineDataSet1.setHighlightLineWidth(1);



        lineDataSet1.setDrawFilled(true);
        lineDataSet1.setFillAlpha(50);
        lineDataSet1.setFillColor(getResources().getColor(R.color.orangeHestia));


        LineData lineData = new LineData(lineDataSet1);



        legend = lineChart.getLegend();
        legend.setTextColor(Color.WHITE);
        legend.setEnabled(true);
        legend.setTextSize(10);


        LegendEntry legendEntry = new LegendEntry();
        // If no value was received because every request failed or returned nothing, the legend
        // reads "Aucune data".
        if(lastValue == null || ressourceVaruna == null){
            legendEntry.label = "Aucune data";
        }else{

            legendEntry.label = ressourceVaruna.getName()+" ("+lastValue.getUnite()+")";
        }
        legendEntry.form = Legend.LegendForm.SQUARE;
        legendEntry.formColor = getResources().getColor(R.color.orangeHestia);



        // The data set's label is empty, so this custom entry supplies the only legend text.
        legend.setCustom(new LegendEntry[] {legendEntry});





        Description description = lineChart.getDescription();
        description.setEnabled(false);

        lineChart.setData(lineData);


        lineChart.invalidate();

        // selectedValue is added after the chart, so it draws on top of it, aligned to the end
        // edge.
        relativeLayout.addView(lineChart);
        relativeLayout.addView(selectedValue);

        loading.setVisibility(View.INVISIBLE);
    }

    // PARTIE FONCTIONNELLE

    public String getURLForDataWithDateCourante(GregorianCalendar cal){
        int day = cal.get(GregorianCalendar.DAY_OF_MONTH);
        // Calendar months start at zero, so adding 1 gives 1 to 12. A March calendar has MONTH 2
        // and gives 3 here.
        int month = cal.get(GregorianCalendar.MONTH)+1;
        int year = cal.get(GregorianCalendar.YEAR);

        FichierEXPL fichier = FichierEXPL.getInstance();


        // Si la date demandée correspond à celle de la trame 8, on synchronise avant l'envoi des stats
        int max_year = fichier.trame8.getAnnee();
        int max_month = fichier.trame8.getMois();
        int max_day = fichier.trame8.getJour();

        // All three fields must match, so the same day number in another month or year does not
        // trigger the sync.
        boolean synchroniser = (day == max_day && month == max_month && year == max_year);
        String params_synchro = synchroniser ? "?syncBeforeAnswering=1" : "";


        String ressource_url;
        // Weather and energy-table resources always use index 1 in the URL. Other resources shift
        // their zero-based index by one, so index 0 becomes "/1/".
        if(ressourceVaruna instanceof InterfaceMeteo || ressourceVaruna instanceof TableauEnergie){
            ressource_url = ressourceStat.getType() +"/"+1+"/" + year + "/" + month + "/" + day + params_synchro;
        }else{
            ressource_url = ressourceStat.getType()+"/"+(ressourceVaruna.index+1)+"/" + year + "/" + month + "/" + day + params_synchro;
        }

        String serveur = Communication.getInstance().uri.getHost();
        String s_port = Communication.getInstance().uri.getPort()+"";
        // getPort returns -1 when the URI has no explicit port, so the request uses 443, the https
        // default. A URI with port 8443 keeps 8443.
        int port = s_port.equals("-1") ? 443 : Integer.parseInt(s_port);
        return "https://"+serveur+":"+port+"/api/stat/"+ressource_url;
    }


    public DataRequest getFileWithDate(GregorianCalendar cal, HashMap<String, String> headers){


        String url = getURLForDataWithDateCourante(cal);

        // The success handler reads values until readValue returns null, then releases the waiting
        // thread.
        return new DataRequest(url, headers, response -> {
            FichierStatRessource fsr = new FichierStatRessource(response);
            ValueStat valueStat;
            while((valueStat = fsr.readValue()) != null){

                float valuey = valueStat.getValue();
                // Subtracting origine keeps x small enough for a float to stay precise. One day
                // after the start is 86,400,000, which a float stores with a step of 8 ms.
                float valuex = valueStat.getDate() - origine;

                // lastValue is overwritten on each value, so it ends as the final value of the
                // last day that returned data.
                lastValue = valueStat;

                lineEntries.add(new Entry(valuex, valuey));
            }
            // libère le thread qui attend cette journée
            lock.countDown();

        },
                e -> {
                    // On error the latch is still counted down, so the loop moves on and that day
                    // simply adds no points.
                    Toast.makeText(getApplicationContext(), "Impossible de récuperer une partie des statistiques", Toast.LENGTH_LONG).show();
                    lock.countDown();
                });

    }


    public void get_init_DataCharts(){
        HashMap<String, String> headers = new HashMap<>();
        // The same bearer header is reused for every day's request.
        headers.put("Authorization", "Bearer "+ Communication.getInstance().getToken());



        lineEntries = new ArrayList<>();

        // A new queue is created for each load and stopped once all days are handled.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());

        // The test includes max itself. With min and max at midnight of day 1 and day 3, the loop
        // sends three requests, for days 1, 2 and 3.
        for (GregorianCalendar calCourante = min; (calCourante.before(max) || calCourante.compareTo(max)==0); calCourante.add(GregorianCalendar.DAY_OF_YEAR, 1)){
            // The latch is replaced before the request is queued, so the callback counts down this
            // day's latch.
            lock = new CountDownLatch(1);
            queue.add(getFileWithDate(calCourante,headers));
            try {
                // If the thread is interrupted, the stack trace is printed and the loop continues
                // with the next day.
                lock.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // toutes les journées sont reçues : la file et ses fils ne servent plus
        queue.stop();
        // Chart and view updates must run on the UI thread.
        runOnUiThread(this::initDataCharts);

    }
}

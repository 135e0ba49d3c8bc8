/*
 * Tracks the phone's position against a saved site and runs that site's scenario when the user
 * comes within the radius (mode "rentre") or moves out past it (mode "sors"). onCreate loads the
 * SiteGPS saved for the widget id, binds the views, starts speech and a background connection
 * through the CommunicationExploitation singleton, then registers for GPS and network fixes. Each
 * fix goes through onLocationChanged, majCoordonnes, testDansLeCercle and calculDistance. Once the
 * radius condition is met, location updates stop, the scenario is sent if the central reports
 * statut_exploitation_ok, and a dialog whose OK closes the task is shown. Connection changes
 * arrive through Observer.update and are applied on the UI thread. They set isConnected, which
 * onLocationChanged reads to decide whether to retry the connection.
 */
package app.melroro.com.varuna4.gps.widget;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.gps.communication.CommunicationExploitation;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Page qui permet d'utiliser les fonctionnalités "Je rentre" et "Je sors"
 *
 * Les providers GPS et réseau du téléphone sont utilisés pour suivre la distance au site
 *
 * Contient plusieurs options lorsque la condition de distance est atteinte :
 *      - Lancement scénario (suivi d'une alerte qui force la fermeture de l'application)
 *      - Notification des changements d'état
 *      - Notification vocale des changements d'état
 */
public class Varuna4GPS extends AppCompatActivity implements Observer, LocationListener {

    /**
     * Shared by createNotification and createNotificationChannel; on API 26 and later a
     * notification is only shown if a channel with this id exists.
     */
    public static final String CHANNEL_ID = "default_channel_id";

    private LocationManager locationManager;
    /**
     * Passed as minTime in milliseconds to every requestLocationUpdates call, with METERS_LOCATION
     * as minDistance in metres, so fixes are asked for at most every 5 s and after at least 1 m of
     * movement.
     */
    private long TIME_LOCATION = 5000;
    private long METERS_LOCATION = 1;
    /**
     * Number of leading fixes discarded before any distance is computed; the counting is done at
     * the end of onLocationChanged.
     */
    private final int COUNT_GPS_INIT = 2;
    private double latitudeRef;
    private double longitudeRef;
    /**
     * Position of the first processed fix, written once by majCoordonnes while isStart is false;
     * the "rentre" progress is measured from this point.
     */
    private double latitudeStart;
    private double longitudeStart;
    /**
     * Only "rentre" and "sors" have behaviour in onCreate, testDansLeCercle and calculDistance;
     * any other value leaves the progress at 0 and never triggers the scenario.
     */
    private String mode;
    private Context mContext = this;
    private final int REQUEST_PERMISSION_LOCATION = 255;
    private TextToSpeech textToSpeech;
    // Le moteur ne parle qu'après onInit : le dernier texte demandé avant est gardé ici
    private boolean ttsPret;
    private String texteEnAttente;

    /**
     * Radius in metres taken from getRayonJeRentre, used as the trigger distance in both modes.
     */
    private long rayon;

    private boolean isPastille;
    private boolean isVocale;
    private boolean isStart;
    /**
     * Written only by isCentralConnected; while it is false, every processed fix starts
     * initCommunication again.
     */
    private boolean isConnected;
    /**
     * Becomes true once counter reaches COUNT_GPS_INIT and stays true for the life of the
     * activity.
     */
    private boolean gpsInit;
    private int counter;
    /**
     * Key of the SiteGPS in SavedPreferences, also put back into notification intents so that
     * reopening from a notification finds the same site.
     */
    private int appWidgetId;

    private TextView textViewRayon;
    private TextView textViewStatut;
    private TextView textViewDistance;
    private TextView textViewVitesse;
    private TextView textViewAltitude;
    private TextView textViewCentral;
    private TextView textViewEtatCentral;
    private TextView textViewScenarioSors;
    private TextView textViewScenarioRentre;
    private TextView textViewCentralePosition;
    private ProgressBar progressBarDistance;
    private LinearLayout rentreLinearLayout;
    private LinearLayout sorsLinearLayout;
    private ImageView imageViewCentral;
    private LinearLayout centralePositionLinearLayout;

    private SiteGPS siteGPS;
    /**
     * Checked before updates are requested; the fixes then arrive from both GPS and network.
     */
    private String locationProvider = LocationManager.NETWORK_PROVIDER;



    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.tracker_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImageView imageView = findViewById(R.id.ajout_site_fond);
        imageView.setImageBitmap(Fonction.resizeImage(getApplicationContext(), R.drawable.fond));

        // "appWidgetIds" is the value of AppWidgetManager.EXTRA_APPWIDGET_IDS, under which Widget
        // and createNotification store a single int.
        appWidgetId = getIntent().getExtras().getInt("appWidgetIds");
        Log.i("appWidgetId", "onCreate: " + appWidgetId);

        // A site must already be saved for this id, because each field below is read from the
        // returned object.
        siteGPS = SavedPreferences.getSite(getContext(), appWidgetId);
        rayon = siteGPS.getRayonJeRentre();
        isPastille = siteGPS.isSwitchNotifPastille();
        isVocale = siteGPS.isSwitchNotifVocale();
        mode = siteGPS.getMode();

        latitudeRef = siteGPS.getLatitude();
        longitudeRef = siteGPS.getLongitude();

        imageViewCentral = findViewById(R.id.central_img);
        textViewVitesse = findViewById(R.id.vitesse_text);
        textViewAltitude = findViewById(R.id.altitude_text);
        textViewScenarioRentre = findViewById(R.id.scenario_text_rentre);
        textViewScenarioSors = findViewById(R.id.scenario_text_sors);
        textViewRayon = findViewById(R.id.rayon_text);
        textViewCentral = findViewById(R.id.central_text);
        textViewEtatCentral = findViewById(R.id.etat_central_text);
        textViewStatut = findViewById(R.id.status_text);
        textViewDistance = findViewById(R.id.distance_text);
        textViewCentralePosition = findViewById(R.id.centrale_position_text);
        progressBarDistance = findViewById(R.id.distance_progress_bar);
        rentreLinearLayout = findViewById(R.id.rentre_linear_layout);
        sorsLinearLayout = findViewById(R.id.sors_linear_layout);
        centralePositionLinearLayout = findViewById(R.id.centrale_position_layout);

        /**
         * Init de la synthèse vocale
         */
        textToSpeech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(isVocale) {
                    if (status == TextToSpeech.SUCCESS) {
                        // ttsPret becomes true only on SUCCESS, so after an ERROR any text given
                        // to speak stays buffered and is never spoken.
                        textToSpeech.setLanguage(Locale.FRANCE);
                        textToSpeech.setSpeechRate(0.5f);
                        ttsPret = true;
                        if (texteEnAttente != null) speak(texteEnAttente);
                    } else if (status == TextToSpeech.ERROR) {
                        Toast.makeText(getContext(), "Erreur, impossible d'utiliser l'assistant vocal", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Started before location updates are requested, so the central may already be connected
        // when the first processed fix arrives.
        initCommunication();


        textViewCentralePosition.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                double latitude = siteGPS.getLatitude();
                double longitude = siteGPS.getLongitude();

                // ACTION_VIEW on an https URL hands the site coordinates to whatever app handles
                // web links, for example a browser showing the map with a marker.
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://www.openstreetmap.org/?mlat=" + latitude + "&mlon=" + longitude));
                startActivity(intent);
            }
        });




        String statut = "";
        // mode comes from the saved site and must not be null here; with neither value, both mode
        // sections stay visible and statut stays empty.
        if (mode.equals("rentre")) {
            this.setTitle("Je rentre");
            textViewRayon.setText(String.valueOf(rayon) + "m");
            textViewScenarioRentre.setText(siteGPS.getScenario());
            sorsLinearLayout.setVisibility(View.GONE);
            statut = "Vous rentrez";

        } else if (mode.equals("sors")) {
            this.setTitle("Je sors");
            textViewRayon.setText(String.valueOf(rayon) + "m");
            textViewScenarioSors.setText(siteGPS.getScenario());
            rentreLinearLayout.setVisibility(View.GONE);
            statut = "Vous partez";
        }
        textViewCentral.setText(siteGPS.getRemoteIp());
        textViewStatut.setText("Initialisation du trajet..");
        textViewCentralePosition.setText(siteGPS.getLatitude() + ", " + siteGPS.getLongitude());

        // counter and gpsInit start here so that the first COUNT_GPS_INIT fixes are skipped;
        // isConnected starts false until the singleton reports otherwise.
        counter = 0;
        gpsInit = false;
        isConnected = false;
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        // Accès permission GPS
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted, we request it.
            ActivityCompat.requestPermissions(Varuna4GPS.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSION_LOCATION);
        }

        // Requête permission GPS
        if (checkLocationPermission()) {
            // Both providers use the same listener, so onLocationChanged receives interleaved
            // fixes from both, and counter counts fixes from either source.
            if (locationManager != null && locationProvider != null) {

                // Provider GPS
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        TIME_LOCATION,
                        METERS_LOCATION, this);
                // Provider réseau
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        TIME_LOCATION,
                        METERS_LOCATION, this);
            }
        } else {
            // Reached when permission was just requested above, since that request answers
            // asynchronously; updates then start in onRequestPermissionsResult.
            Toast.makeText(getContext(), "Vous n'avez pas les permissions GPS, veuillez les activer", Toast.LENGTH_SHORT).show();
        }

        // Send notification on pastille
        if (isPastille) {
            // Announces the chosen mode ("Vous rentrez" or "Vous partez") before any fix arrives.
            createNotification("GPS Varuna4", statut, this.appWidgetId        );
        }
        if (isVocale) {
            speak(statut);
        }


    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Resets the singleton, registers this activity as observer, gives it the context, the site
     * and this activity, then connects, all on a new thread so these calls do not block the UI
     * thread. An exception is only printed, so isConnected stays false and the next processed fix
     * calls this method again.
     */
    private void initCommunication() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    CommunicationExploitation.getInstance().reset();
                    CommunicationExploitation.getInstance().addObserver(Varuna4GPS.this);
                    CommunicationExploitation.getInstance().setContext(getContext());
                    CommunicationExploitation.getInstance().initWithParentWithObject(siteGPS, Varuna4GPS.this);
                    CommunicationExploitation.getInstance().connectWithRemote(false);

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }).start();

    }


    // Fonction permettant d'utiliser la synthèse vocale
    private void speak(String text) {
        // Before onInit succeeds, only the last requested text is kept, so earlier announcements
        // are replaced rather than queued.
        if (!ttsPret) {
            texteEnAttente = text;
            return;
        }
        // QUEUE_FLUSH interrupts whatever is being spoken, so a new state change cuts off the
        // previous announcement.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    // Permet d'avoir le contexte de l'application
    public Context getContext() {
        return getApplicationContext();
    }


    // Vérification des permissions GPS
    public boolean checkLocationPermission() {
        // Only fine location is checked, so a user who granted coarse location alone gets no
        // updates registered from onCreate.
        int res = checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    // Déconnexion de la centrale et arrêt du GPS
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disconnects the central first; the observer is removed last so the activity is detached
        // from the singleton.
        CommunicationExploitation.getInstance().deconnectionVolotaire();

        // On arrête la requête de localisation
        if (locationManager != null) {
            // A single removeUpdates call unregisters this listener from both providers, since
            // both were registered with it.
            locationManager.removeUpdates(this);
        }

        if (textToSpeech != null) {
            textToSpeech.stop();
            // shutdown releases the speech engine; the textToSpeech object cannot be used after
            // this.
            textToSpeech.shutdown();
        }
        CommunicationExploitation.getInstance().deleteObserver(this);

    }

    // Démarrage de la localisation une fois la permission accordée
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only this request code starts updates; the code 0 request made in majCoordonnes
            // falls through the switch with no effect.
            case REQUEST_PERMISSION_LOCATION: {
                // grantResults is empty when the permission dialog is interrupted, so the length
                // check prevents reading index 0 of an empty array.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (checkLocationPermission()) {
                        Log.i("debug", "onRequestPermissionsResult: " + checkLocationPermission());
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER, TIME_LOCATION,
                                METERS_LOCATION, this);
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER, TIME_LOCATION, METERS_LOCATION, this
                        );

                    }
                }
                return;
            }
        }
    }


    // Point de référence (coordonnées du site)
    private Location retrievePointReference() {
        // The provider string is only a label; distanceTo uses just the latitude and longitude set
        // here.
        Location referenceLocation = new Location("POINT_LOCATION");
        referenceLocation.setLatitude(latitudeRef);
        referenceLocation.setLongitude(longitudeRef);
        return referenceLocation;
    }

    // Point de départ du trajet
    private Location retrieveStartPoint() {
        // Until majCoordonnes sets the start point, latitudeStart and longitudeStart are 0.0;
        // onLocationChanged calls majCoordonnes first, so that default is never measured against.
        Location referenceLocation = new Location("POINT_LOCATION");
        referenceLocation.setLatitude(latitudeStart);
        referenceLocation.setLongitude(longitudeStart);
        return referenceLocation;
    }

    // Permet de mettre à jour les coordonnées de l'utilisateur
    public void majCoordonnes(Location location) {
        double latitude;
        double longitude;

        // Demande de permission du GPS
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 0);


        }

        // Coordonnées de la position traitée par onLocationChanged (GPS ou réseau)
        if (location != null) {
            // The cast applies before the subtraction, so a reported altitude of 120.7 m becomes
            // 120 and is shown as 76m.
            int altitude = (int) location.getAltitude() - 44;
            textViewAltitude.setText(String.valueOf(altitude) + "m");
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // Only the first processed fix becomes the trip's start point; later fixes change
            // nothing here.
            if (!isStart) {
                latitudeStart = latitude;
                longitudeStart = longitude;
                isStart = true;
            }


        }
        else {
            System.out.println("Pas de location");
        }
    }

    // Cercle de distance
    public void testDansLeCercle(final float distanceToReference, final float distanceToStartPoint) {
        // Avancement de la progressBar selon le mode "Je rentre" ou "Je sors"
        int result;


        if (mode.equals("rentre")) {
            // Share of the trip done, measured as distance covered over distance covered plus
            // distance still left to the radius edge. With rayon 100, 600 m to the site and 500 m
            // from the start, the result is 500*100/(500+500) = 50. It is 0 at the start and
            // reaches 100 at the circle edge.
            result =  (int) (distanceToStartPoint * 100 / ((distanceToReference - rayon) + distanceToStartPoint));

        } else if (mode.equals("sors")) {
            // Distance to the site as a percentage of the radius: with rayon 200 and 50 m from the
            // site the result is 25, and at 200 m it is 100.
            result =  (int) ((distanceToReference) * 100 / (rayon));
        } else {
            result = 0;

        }


            // The integer casts truncate both values; ProgressBar clamps progress to its range, so
            // values above the maximum show a full bar.
            progressBarProgress(result, (int) distanceToReference);

        // Calcul de distance
        calculDistance(distanceToReference);


    }

    // Action en fonction du mode

    private void calculDistance(final float distanceToReference) {

        // Condition du mode rentre
        String statut = "Centrale déconnectée, scénario non lancé";

        if (mode.equals("rentre")) {
            // Strictly greater, so a fix exactly on the radius counts as inside and triggers the
            // scenario.
            if (distanceToReference > rayon) {
                textViewStatut.setText("En dehors du cercle");

            } else {

                // Arrêt du gps
                stopLocalisation();
                textViewStatut.setText("Dans le cercle");
                // Lancement du scénario associé au mode rentre
                if (CommunicationExploitation.getInstance().getStatut() == Communication.STATUT_COM.statut_exploitation_ok) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Sent on its own thread; the scenario number is split into a quotient
                            // and a remainder by 32, for example 70 gives 2 and 6.
                            CommunicationExploitation.getInstance().envoiVA(9, 3, (siteGPS.getScenarioValueNumber() / 32), (siteGPS.getScenarioValueNumber() % 32), 1);
                        }
                    }).start();

                    statut = "Lancement du scénario " + siteGPS.getScenario();


                    // Not cancelable, so back and outside taps do nothing and only OK, which ends
                    // the task, closes it.
                    AlertDialog alertDialog = generateAlertDismissActivity("Scénario effectué, fermeture de l'application");
                    alertDialog.setCancelable(false);
                    alertDialog.show();

                }
                // Replaces "Dans le cercle" with either the launch message or the disconnected
                // message.
                textViewStatut.setText(statut);


                if (isPastille) {
                    createNotification("GPS Varuna4", statut, this.appWidgetId);
                }
                if (isVocale) {
                    speak(statut);
                }
            }

        } else if (mode.equals("sors")) {


            // Condition du mode sors
            if (distanceToReference >= rayon) {
                // Arrêt du gps
                stopLocalisation();
                // In this mode the screen keeps this text; statut only goes to the notification
                // and speech.
                textViewStatut.setText("Vous sortez du cercle");
                // Lancement du scénario associé au mode sors
                if (CommunicationExploitation.getInstance().getStatut() == (Communication.STATUT_COM.statut_exploitation_ok)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CommunicationExploitation.getInstance().envoiVA(9, 3, (siteGPS.getScenarioValueNumber() / 32), (siteGPS.getScenarioValueNumber() % 32), 1);
                        }
                    }).start();

                    statut = "Lancement du scénario " + siteGPS.getScenario();
                    AlertDialog alertDialog = generateAlertDismissActivity("Scénario effectué, fermeture de l'application");
                    alertDialog.setCancelable(false);
                    alertDialog.show();

                }
                if (isPastille) {
                    createNotification("GPS Varuna4", statut, this.appWidgetId);
                }
                if (isVocale) {
                    speak(statut);
                }
            } else {

                // Still within the radius, so updates continue and nothing is sent.
                textViewStatut.setText("Dans le cercle");
            }
        }
    }

    // Envoi de la valeur d'avancement
    private void progressBarProgress(int result, int distance) {
        progressBarDistance.setProgress(result);
        textViewDistance.setText(distance + " m");
    }



    // Permet d'arrêter le gps
    private void stopLocalisation() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    // Envoi de la notification
    private void createNotification(String title, String content, int widgetId) {
        // Creating a channel that already exists is harmless, so it is called before every post.
        createNotificationChannel(CHANNEL_ID);
        // Retour vers cette page
        Intent intent = new Intent(this, Varuna4GPS.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Intent matching ignores extras, so putting the widget id in the action keeps each
        // widget's PendingIntent distinct; for id 12 the action ends in "12".
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE + widgetId);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetId);
        // With flags 0, an existing PendingIntent whose intent matches is reused together with its
        // original extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.gps)
                .setContentTitle(title)
                .setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);


        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // A fixed id means each new notification replaces the previous one instead of stacking.
        notificationManager.notify(1951, builder.build());
    }

    private void createNotificationChannel(String CHANNEL_ID) {
        // Création de l'environnement de la notification sur l'API 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "GPS Varuna4";
            String description = "Je rentre";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    // Fonction qui vérifie si la centrale est connectée ou non
    private void isCentralConnected(final Observable observable) {

        // update is not guaranteed to arrive on the main thread, so the view changes and
        // notifications are posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                CommunicationExploitation comEx = CommunicationExploitation.getInstance();

                // Notifications from any other Observable are ignored.
                if (observable.equals(comEx)) {
                    switch (comEx.getStatut()) {
                        case statut_disconnected:
                            imageViewCentral.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.off));
                            textViewEtatCentral.setText("Déconnectée");
                            String statutDisconnect = "Déconnecté";

                            if (isPastille) {
                                createNotification("GPS Varuna4", statutDisconnect, Varuna4GPS.this.appWidgetId);
                            }
                            if (isVocale) {
                                speak(statutDisconnect);
                            }
                            isConnected = false;
                            break;
                        case statut_exploitation_ok:
                            imageViewCentral.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.on));
                            textViewEtatCentral.setText("Connecté");
                            String statutConnect = "Connecté";

                            if (isPastille) {
                                createNotification("GPS Varuna4", statutConnect, Varuna4GPS.this.appWidgetId);
                            }
                            if (isVocale) {
                                speak(statutConnect);
                            }

                            isConnected = true;
                            break;
                        // Any other status changes the icon and also counts as connected, which
                        // stops the reconnection attempts in onLocationChanged, but it triggers no
                        // notification or speech.
                        default:
                            imageViewCentral.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.en_cours));
                            textViewEtatCentral.setText("En cours d'exploitation");


                            isConnected = true;
                    }
                }
            }
        });
    }


    // Mise à jour du statut de la centrale
    @Override
    public void update(Observable observable, final Object o) {
        // On vérifie si la centrale est connectée ou non

        isCentralConnected(observable);

    }

    // Condition du clic du bouton retour
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The OK button from generateAlertDismissActivity ends the task; Annuler only closes
            // the dialog.
            final AlertDialog alertDialog = generateAlertDismissActivity("Êtes-vous sûr de vouloir quitter l'application? Toute progression sera perdue");
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Annuler", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.cancel();
                }
            });
            alertDialog.show();
            // consommé : l'activité reste ouverte jusqu'au OK
            return true;
        }


        // Every other key keeps the default handling.
        return super.onKeyDown(keyCode, event);
    }

    // Met à jour la distance, la progression et la vitesse à chaque nouvelle position
    @Override
    public void onLocationChanged(Location location) {
        Log.i("Debug", "onLocationChanged: 1");
        // Les premières positions sont ignorées le temps que les fix gps soient initialisés

        if (gpsInit) {
            // Runs first so the start point exists before distanceToStartPoint is computed; on the
            // first processed fix that distance is therefore 0.
            majCoordonnes(location);
            float distanceToReference = location.distanceTo(retrievePointReference());
            float distanceToStartPoint = location.distanceTo(retrieveStartPoint());
            String dis = (int) distanceToReference + " m";
            // The same value is written again by progressBarProgress inside testDansLeCercle.
            textViewDistance.setText(dis);
            testDansLeCercle(distanceToReference, distanceToStartPoint);

            double vitesse = location.getSpeed();
            // Conversion m/s en km/h
            double vitesseKmh = vitesse * 3.6;

            // getSpeed is in m/s, so 10 m/s shows as 36 km/h; a fix without speed reports 0.
            textViewVitesse.setText((int) vitesseKmh + " km/h");

            // Si pas de centrale connectée
            Log.i("Debug", "onLocationChanged: 2");
            // Each processed fix while disconnected starts a new connection thread;
            // Observable.addObserver does not add the same observer twice.
            if(!isConnected) {
                Log.i("Debug", "onLocationChanged: 3");
                initCommunication();
            }

        }
        // Trace: fix 1 sets counter to 1, fix 2 sets it to 2 and sets gpsInit, fix 3 is the first
        // one processed; counter keeps growing and never equals 2 again.
        counter++;
        if (counter == COUNT_GPS_INIT) {
            gpsInit = true;

        }



    }



    // Menu d'alerte commun qui ferme l'application
    public AlertDialog generateAlertDismissActivity(final String message) {
        // Shared by the scenario-done dialog and the back-key dialog; only its OK button is
        // defined here.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Varuna4 GPS");
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        // Dismiss l'activité en cours
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // On API 21 and later the task is also removed from the recent apps
                            // list; older versions only finish this activity.
                            finishAndRemoveTask();
                        } else {
                            finish();
                        }
                    }
                });
        return alertDialog;
    }

    /**
     * Required by LocationListener; provider switches are ignored, so a disabled provider simply
     * stops delivering fixes.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }


}

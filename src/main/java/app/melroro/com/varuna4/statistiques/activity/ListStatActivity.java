/*
 * Lists the statistic resources the server offers and opens date selection for the one tapped.
 * onCreate first calls nuke to set the process-wide HTTPS defaults. afficherListe then fetches
 * /api/stat/listAll with a bearer token through a single Volley queue kept for the activity. Gson
 * decodes the reply into JSONStatAll, and its available resources replace the contents of
 * listStat, which ListItemsAdapter displays. The list is fetched again on each onPostResume, and
 * the queue is stopped in onDestroy.
 */
package app.melroro.com.varuna4.statistiques.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.application.Varuna4;
import app.melroro.com.varuna4.application.activity.ActivityVaruna_Com_menu;
import app.melroro.com.varuna4.classicMode.TuilesNew;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.statistiques.itemStats.ListItemsAdapter;
import app.melroro.com.varuna4.statistiques.jsonClass.JSONStatAll;
import app.melroro.com.varuna4.statistiques.ressources.RessourceStat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

public class ListStatActivity extends ActivityVaruna_Com_menu {

    ListView listView;
    ArrayList<RessourceStat> listStat;
    ListItemsAdapter adapter;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // nuke runs before any request, so the trust settings are already in place for the first
        // fetch.
        nuke();

        setContentView(R.layout.stats_list_activity);



        super.onCreate(savedInstanceState);
        setTitle("Statistiques");
        listView = (ListView) findViewById(R.id.list_stats);

        // The list and adapter are created only further down. This still works because Volley
        // delivers the response later on the main thread, after onCreate has returned.
        afficherListe();

        ImageView myImage = (ImageView) findViewById(R.id.ajout_site_fond);
        myImage.setImageBitmap(Fonction.resizeImage(getApplicationContext(),R.drawable.fond));



        listView.setOnItemClickListener((parent, view, position, id) -> {

            // position indexes listStat directly, because the adapter displays that same list.
            RessourceStat s = listStat.get(position);

            Intent intent = new Intent(getApplicationContext(), SelectDateActivity.class);
            // The dates travel as epoch milliseconds under the same keys that ChartActivity reads.
            intent.putExtra("minDate", s.getDateMin().getTime());
            intent.putExtra("maxDate", s.getDateMax().getTime());
            intent.putExtra("type", s.getType());
            intent.putExtra("index", s.getIndex());
            startActivityForResult(intent, 1);
        });



        listStat = new ArrayList<RessourceStat>();
        // The adapter wraps listStat itself, so the in-place changes made in afficherListe show up
        // after notifyDataSetChanged.
        if(adapter == null){

            adapter = new ListItemsAdapter(this, 0, listStat);
            listView.setAdapter(adapter);
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        try {
            // Each resume sends a new request. On first launch this follows the request sent in
            // onCreate, so two fetches run.
            afficherListe();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle gets the first chance to handle a menu item.
        if(toggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No menu is inflated. Returning true still lets the options menu display.
        return true;
    }



    public void afficherListe(){


        // une seule file (et ses fils) pour l'activité, arrêtée à onDestroy
        if (queue == null) queue = Volley.newRequestQueue(getApplicationContext());


        String url;

        String serveur = Communication.getInstance().uri.getHost();
        String s_port = Communication.getInstance().uri.getPort()+"";
        // With no explicit port in the URI, the request goes to 443.
        int port = s_port.equals("-1") ? 443 : Integer.parseInt(s_port);
        url = "https://"+serveur+":"+port+"/api/stat/"+"listAll";

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, response -> {

            try {

                System.out.println("Response = "+response);

                com.google.gson.Gson gson = new Gson();
                JSONStatAll obj = gson.fromJson(response, JSONStatAll.class);


                // The list is refilled in place, so repeated fetches replace its contents rather
                // than adding duplicates.
                listStat.clear();
                listStat.addAll(obj.getRessourceDisponible());

                adapter.notifyDataSetChanged();

            }catch (Exception e){
                Log.i("Erreur","afficherListe: Erreur json invalide");
                Log.i("Erreur",""+e);
                Toast.makeText(getApplicationContext(),"Impossible de récuperer la liste des statistiques",Toast.LENGTH_LONG).show();
            }


        }, (VolleyError erreur) -> {

            Toast.makeText(getApplicationContext(),"Impossible de récuperer la liste des statistiques",Toast.LENGTH_LONG).show();
        }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The headers are built for each request, so the token current at send time is
                // used.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer "+ Communication.getInstance().getToken());
                return headers;
            }
        };


        queue.add(jsonObjectRequest);


    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue ends its worker threads when the activity goes away.
        if (queue != null) queue.stop();
        Log.i("V4_list_stat_activity","Destroy activite");
    }


    /** Vérificateur du nom d'hôte de la plateforme, pris avant que nuke() ne pose le sien */
    private static final HostnameVerifier verificateurPlateforme = HttpsURLConnection.getDefaultHostnameVerifier();

    /** Autorise les certificats signés par le CA embarqué
     */
    public static void nuke() {
        try {
            // Any exception in this block falls into the empty catch at the end. If it happens
            // before the socket factory is installed, the platform defaults stay in effect.
            SSLContext sc = SSLContext.getInstance("SSL");
            InputStream caInput = Varuna4.getContext().getResources().openRawResource(R.raw.ca);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate caCert = (X509Certificate) cf.generateCertificate(caInput);
            caInput.close();

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty in-memory keystore, so the bundled CA from
            // res/raw/ca is the only trusted certificate.
            keyStore.load(null);
            keyStore.setCertificateEntry("caCert", caCert);
            tmf.init(keyStore);
            // The key managers are null, so no client certificate is offered.
            sc.init(null, tmf.getTrustManagers(), null);
            // Every HttpsURLConnection opened afterwards in the process uses this factory.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

            // accepte le serveur dont le certificat a le même émetteur que le CA et nomme l'hôte joint
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {

                    boolean retour = false;
                    try {
                        // Two checks must both pass: the issuer DN of the first certificate in the
                        // peer chain must equal the bundled CA's issuer DN, and the platform
                        // verifier must accept the host name. If either check throws, the result
                        // stays false and the connection is refused.
                        retour = session.getPeerCertificateChain()[0].getIssuerDN().equals(caCert.getIssuerDN())
                                && verificateurPlateforme.verify(hostname, session);
                    } catch (Exception e) {
                    }

                    return retour;
                }
            });
        } catch (Exception e) {
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this activity and opens TuilesNew. The key event is consumed.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            Intent intent = new Intent(this, TuilesNew.class);
            startActivity(intent);
        }

        // les autres touches (volume...) vont à la gestion par défaut
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }




}

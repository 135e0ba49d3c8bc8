package app.melroro.com.varuna4.superviseur.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.alarmes.Liste_Alarme;
import app.melroro.com.varuna4.application.activity.ActivityVaruna_Com;
import app.melroro.com.varuna4.classicMode.TuilesNew;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.evenements.Liste_Evt;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.statistiques.activity.ListStatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

/**
 * Supervisor home screen. A bottom bar switches between five top-level fragments, and a drawer
 * menu leaves for the other screens.
 */
public class SupViewActivity extends ActivityVaruna_Com {
    private DrawerLayout drawerLayout;
    BottomNavigationView bottomNavigationView;
    NavController navController;
    AppBarConfiguration appBarConfiguration;
    public ActionBarDrawerToggle toggle;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sup_activity);
        initBottomNavigationView();
        initDrawerLayout();

	}

	public void initBottomNavigationView(){
        //On récupère le NavController associé au NavHostFragment, donc le fragment central
        bottomNavigationView  = findViewById(R.id.nav_bottom_view);
        // Must run after setContentView, because the nav host fragment lives in sup_activity.
        navController = Navigation.findNavController(SupViewActivity.this, R.id.nav_host_fragment);

        //Notre appBarConfiguration sera formé de tous les element de la NavigationBar (Les flèches de retour n'apparaitront donc plus)
        appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_core, R.id.navigation_security, R.id.navigation_energy, R.id.navigation_technical, R.id.navigation_systeme)
                .build();

        //Relie la barre d'action au NavController : basculer d'un fragment a un autre met a jour la barre d'action (Les fleches de retour apparaissent donc ou non)
        NavigationUI.setupActionBarWithNavController(SupViewActivity.this,navController,appBarConfiguration);
        //Cela permet de relier un NavigationUI par un listener a notre element de navigation, emmenant avec lui le fait qu'a chaque fois qu'on sélectionne un item de la nav Bar, on modifie le contenu du fragment dans le navhoFragment en fonction
        NavigationUI.setupWithNavController(bottomNavigationView,navController);

        //Met le fond de la bar
        ImageView imageView = findViewById(R.id.ajout_site_fond);
        imageView.setImageBitmap(Fonction.resizeImage(getApplicationContext(), R.drawable.fond));
    }

    public void initDrawerLayout(){
	    drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView mNVStd = findViewById(R.id.nav_view);
        // The theme must supply an action bar; getSupportActionBar() would return null otherwise.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The two strings are the accessibility descriptions announced when the drawer opens and
        // closes.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.titre_nom, R.string.titre_login) {
        };

        // Set the drawer toggle as the DrawerListener
        drawerLayout.addDrawerListener(toggle);
        // Sets the toggle icon to match the drawer's current open or closed state.
        toggle.syncState();


        if ( mNVStd != null ) {
            mNVStd.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    // This method will trigger on item Click of navigation menu
                    switch (menuItem.getItemId()) {
                        // Finishing and restarting itself gives a fresh instance. Each branch
                        // finishes before starting the next screen, so these screens do not pile
                        // up on the back stack.
                        case R.id.Superviseur:
                            //L'activite va supprimer ses visuels et lancer l'activite Superviseur
                            Log.i("V4_classic","Clique superviseur");
                            finish();
                            Intent superviseur = new Intent(SupViewActivity.this, SupViewActivity.class);
                            startActivity(superviseur);
                            break;
                        case R.id.Alarmes:
                            finish();
                            Intent alarmes = new Intent(SupViewActivity.this, Liste_Alarme.class);
                            startActivity(alarmes);
                            Log.i("V4_classic","Clique alarmes");
                            break;
                        case R.id.classic_mode:
                            finish();
                            Intent classic_mode = new Intent(SupViewActivity.this, TuilesNew.class);
                            startActivity(classic_mode);
                            Log.i("V4_classic","Clique classic mode");
                            break;
                        case R.id.Deconnexion:
                            //La deconnexion est lancee dans un thread separe
                            Log.i("V4_classic","Clique deconnexion");
                            // finish() does not wait for this thread. The activity closes while
                            // the disconnection may still be running.
                            final Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                        Communication.getInstance().deconnectionVolotaire();
                                }
                            });
                            thread.start();
                            finish();
                            break;
                        case R.id.Evenements:
                            Log.i("V4_classic","Clique evt");
                            finish();
                            Intent evenements = new Intent(SupViewActivity.this, Liste_Evt.class);
                            startActivity(evenements);
                            break;
                        case R.id.Statistiques:
                            Log.i("V4_classic","Clique statistiques");
                            finish();
                            Intent statistiques = new Intent(SupViewActivity.this, ListStatActivity.class);
                            startActivity(statistiques);
                            break;

                    }
                    // Closing drawer on item click
                    drawerLayout.closeDrawers();
                    return true;
                }
            });

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        System.out.println("test item");
        // Activate the navigation drawer toggle
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the action bar shows no option items.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("V4_list_stat_activity", "Destroy activite");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never returns to the previous screen; it always closes this one and opens
        // TuilesNew.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            final Intent intent = new Intent(this, TuilesNew.class);
            startActivity(intent);
        }
        // Back is consumed here; every other key (volume...) goes on to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}

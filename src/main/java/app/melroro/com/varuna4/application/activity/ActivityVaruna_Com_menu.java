/*
 * Adds a navigation drawer to the communication screens. It wires a drawer toggle into the action
 * bar and routes each drawer item. Most items finish the current screen and start the chosen one.
 * Logout runs the voluntary disconnect on a separate thread and finishes. The drawer_layout and
 * nav_view views are looked up here, and the support action bar is used without a null check. So
 * the layout and an action bar must already exist when this onCreate runs.
 */
package app.melroro.com.varuna4.application.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.alarmes.Liste_Alarme;
import app.melroro.com.varuna4.classicMode.TuilesNew;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.evenements.Liste_Evt;
import app.melroro.com.varuna4.statistiques.activity.ListStatActivity;
import app.melroro.com.varuna4.superviseur.activity.SupViewActivity;

import com.google.android.material.navigation.NavigationView;

public class ActivityVaruna_Com_menu extends ActivityVaruna_Com {

    public ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gestion du menu

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView nvDrawer = (NavigationView) findViewById(R.id.nav_view);

        // Only profile index 0 keeps the Superviseur item visible.
        if(Communication.getInstance().indiceProfil!=0){
            // Rendre l'item superviseur invisible
            nvDrawer.getMenu().findItem(R.id.Superviseur).setVisible(false);
        }

        // Afficher le bouton home dans la barre d'action
        final ActionBar ab = getSupportActionBar();


        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeButtonEnabled(true);

        // Setup drawer view
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.titre_nom,
                R.string.titre_login) {

        };
        drawerLayout.addDrawerListener(toggle);
        // Aligns the toggle icon with the drawer's current open or closed state.
        toggle.syncState();

        if (nvDrawer != null) {
            nvDrawer.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    Intent intent;

                    int id = menuItem.getItemId();

                    switch (id) {
                        case R.id.Evenements:
                            Log.i("V4_classic", "Clique evt");
                            // The current screen is finished before the next one starts, so back
                            // from the new screen does not return here.
                            ActivityVaruna_Com_menu.this.finish();
                            intent = new Intent(ActivityVaruna_Com_menu.this, Liste_Evt.class);
                            startActivity(intent);
                            break;

                        case R.id.Alarmes:
                            ActivityVaruna_Com_menu.this.finish();
                            intent = new Intent(ActivityVaruna_Com_menu.this, Liste_Alarme.class);
                            startActivity(intent);

                            Log.i("V4_classic", "Clique alarmes");

                            break;
                        case R.id.Deconnexion:
                            Log.i("V4_classic", "Clique deconnexion");
                            // The disconnect runs on its own thread so the UI thread is not held
                            // while it runs; this screen finishes without waiting for it.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Communication.getInstance().deconnectionVolotaire();
                                }
                            }).start();
                            ActivityVaruna_Com_menu.this.finish();
                            break;
                        case R.id.Statistiques:
                            Log.i("V4_classic", "Clique statistiques");
                            ActivityVaruna_Com_menu.this.finish();
                            intent = new Intent(ActivityVaruna_Com_menu.this, ListStatActivity.class);
                            startActivity(intent);
                            break;
                        case R.id.Superviseur:
                            Log.i("V4_classic", "Clique superviseur");
                            ActivityVaruna_Com_menu.this.finish();
                            intent = new Intent(ActivityVaruna_Com_menu.this, SupViewActivity.class);
                            startActivity(intent);
                            break;
                        case R.id.classic_mode:
                            ActivityVaruna_Com_menu.this.finish();
                            intent = new Intent(ActivityVaruna_Com_menu.this, TuilesNew.class);
                            startActivity(intent);
                            Log.i("V4_classic", "Clique classic mode");
                            break;

                    }
                    // The drawer closes for every selection, including ids not in the switch, and
                    // returning true marks the item as handled.
                    drawerLayout.closeDrawers();
                    return true;
                }
            });
        }
    }



}

/*
 * A detail screen for one zone resource, shown as a bottom-navigation bar over four tab containers
 * plus the tile itself in detail mode. onCreate reads the intent extras and takes the background
 * from the current profile's page. It adds the tile fragment and, depending on the "commande" bit
 * field and the template option bits, the tab fragments, all in one transaction. Menu item ids
 * double as indices into the container list, which is how selecting an item shows its tab. The
 * activity observes Communication from creation to destruction. When the link leaves the operating
 * state it closes, directly or after a warning dialog.
 */
package app.melroro.com.varuna4.classicMode.zoneDetails;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.classicMode.TuileEnergieV2;
import app.melroro.com.varuna4.classicMode.tuileDetails.ChangeConsigne;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.data.FichierAPF2;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ZoneDetails extends FragmentActivity implements Observer {

    /**
     * Results of getAutoriserConsigne: field value 1 maps to 1, 2 maps to 2, and every other value
     * maps to 0.
     */
    public static final int AUTORISER_CONSIGNE__VERR_GACHE_SORTIE = 1;
    public static final int AUTORISER_CONSIGNE_EnCours = 2;
    public static final int INTERDIRE_CONSIGNE__VERR_GACHE_SORTIE = 0;

    /**
     * commandabilite holds the "commande" extra and template the "templateIndice" extra; the first
     * decides which setpoint tabs get content, and bits 12 and 11 of the second gate the
     * regulation and output tabs.
     */
    public int commandabilite;
    public int template;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("V4_tuile_details","Create tuile détails");

        super.onCreate(savedInstanceState);

        // The paysage_only resource locks the screen to landscape; otherwise it is locked to
        // portrait.
        if (getResources().getBoolean(R.bool.paysage_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.zone_details);

        Communication com = Communication.getInstance();
        // Registered before the screen is built so disconnect handling applies throughout;
        // onDestroy removes it.
        com.addObserver(this);
        Intent intent = this.getIntent();

        // getExtras() must be non-null here; an absent int key reads as 0.
        int type = intent.getExtras().getInt("type");
        int indice = intent.getExtras().getInt("indice");
        int couleur = intent.getExtras().getInt("couleur");
        int alpha = intent.getExtras().getInt("alpha");
        int numPage = intent.getExtras().getInt("numPage");
        int indiceTuile = intent.getExtras().getInt("indiceTuile");
        commandabilite = intent.getExtras().getInt("commande");
        template = intent.getExtras().getInt("templateIndice");


        // The title needs a resource to exist for (type, indice).
        final RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type,indice);

        /////////////// Titre
        setTitle(ressourceVaruna.getName());

        /////////////// Fond
        int color = 0;
        int couleurFond = 0;
        boolean img=false;
        // Background settings come from page numPage of the current profile, in the tablet or
        // phone list. Only the low byte of the page colour is kept, so 0x1A3 becomes 0xA3. That
        // byte is passed to Fonction.getColor with alpha 255 and also chooses the background
        // image.
        if (getResources().getBoolean(R.bool.isTablet)) {
            FichierAPF2 fichier = FichierAPF2.getInstance();
            img = fichier.profils_utilisateur[Communication.getInstance().indiceProfil].navigateur_web.tab.pages_tab[numPage].img;
            couleurFond = fichier.profils_utilisateur[Communication.getInstance().indiceProfil].navigateur_web.tab.pages_tab[numPage].couleur;
            couleurFond = couleurFond & 0xFF;
            color = Fonction.getColor(couleurFond, 255);
        }else{
            FichierAPF2 fichier = FichierAPF2.getInstance();
            img = fichier.profils_utilisateur[Communication.getInstance().indiceProfil].navigateur_web.phone.pages_phone[numPage].img;
            couleurFond = fichier.profils_utilisateur[Communication.getInstance().indiceProfil].navigateur_web.phone.pages_phone[numPage].couleur;
            couleurFond = couleurFond & 0xFF;
            color = Fonction.getColor(couleurFond,255);
        }
        ImageView fond = (ImageView) findViewById(R.id.fond_page_details);

        if(fond!=null){
            // With the image flag set, the image is picked by the colour byte; otherwise a
            // transparent bitmap sits over a plain background colour.
            if (img){
                fond.setImageBitmap(Fonction.getImageFond(couleurFond, getResources()));
            }else{
                fond.setImageBitmap(Fonction.decodeSampledBitmapFromID(getResources(), R.drawable.fond_transparent));
                fond.setBackgroundColor(color);
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.fragment2);
        // The tile fragment goes into the fragment2 container in detail mode, with the same
        // colour, command and template values as the tile that opened this screen.
        TuileEnergieV2 frag2 = new TuileEnergieV2();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDetail", true);
        bundle.putInt("couleur", couleur);
        bundle.putInt("alpha", alpha);
        bundle.putInt("type", type);
        bundle.putInt("indice", indice);
        bundle.putInt("commande", commandabilite);
        bundle.putInt("templateIndice", template);
        frag2.setArguments(bundle);

        // Any fragment already held under this tag is removed in the same transaction before the
        // new one is added, so the container never holds two copies; the tag includes the intent's
        // string form.
        Fragment fragEdit = fm.findFragmentByTag("PageDetail" + "_" + intent);
        if(fragEdit!=null){
            transaction.remove(fragEdit);
        }

        transaction.add(linearLayout.getId(), frag2,"PageDetail" + "_" + intent);

        ////tab

        Bundle bundleTab = new Bundle();
        // Tab fragments get the page and tile indices but neither commande nor templateIndice.
        bundleTab.putBoolean("isDetail", true);
        bundleTab.putInt("couleur", couleur);
        bundleTab.putInt("alpha", alpha);
        bundleTab.putInt("type", type);
        bundleTab.putInt("indice", indice);
        bundleTab.putInt("indiceTuile", indiceTuile);
        bundleTab.putInt("numPage", numPage);

        BottomNavigationView navView = findViewById(R.id.nav_view_zone);
        final List<LinearLayout> listTab = new ArrayList<>();
        boolean first = true;
        Menu menu = navView.getMenu();
        // Builds four menu items whose ids, 0 to 3, equal their positions in listTab, which lets
        // the selection listener use getItemId as an index. Only the first pass shows its
        // container and selects item 0; the other containers keep the visibility the layout gives
        // them.
        for (int i = 0; i<4; i++) {
            android.view.MenuItem mi;
            int idTab = 0;
            switch (i) {
                case 0:
                    idTab = R.id.tab1v2;
                    mi = menu.add(Menu.NONE, i, Menu.NONE, "Consigne en cours");
                    mi.setIcon(ContextCompat.getDrawable(this, R.drawable.zone_temp_un));
                    break;
                case 1:
                    idTab = R.id.tab2v2;
                    mi = menu.add(Menu.NONE, i, Menu.NONE, "Régulation");
                    mi.setIcon(ContextCompat.getDrawable(this, R.drawable.zone_presence_carre));
                    break;
                case 2:
                    idTab = R.id.tab3v2;
                    mi = menu.add(Menu.NONE, i, Menu.NONE, "Consignes");
                    mi.setIcon(ContextCompat.getDrawable(this, R.drawable.zone_temp));
                    break;
                case 3:
                    idTab = R.id.tab4v2;
                    mi = menu.add(Menu.NONE, i, Menu.NONE, "Sorties chauff./clim.");
                    mi.setIcon(ContextCompat.getDrawable(this, R.drawable.sortie_chauff_clim_carre));
                    break;
            }
            LinearLayout linearLayoutTab = (LinearLayout) findViewById(idTab);
            listTab.add(linearLayoutTab);
            if (first != false){
                linearLayoutTab.setVisibility(View.VISIBLE);
                navView.setSelectedItemId(i);
            }
            first = false;
        }

        // Hides all four containers, then shows the selected one. The listener is attached after
        // the loop, so the setSelectedItemId call above does not go through it.
        navView.setOnItemSelectedListener( new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(android.view.MenuItem item) {
                for (int i = 0; i<4; i++) {
                    listTab.get(i).setVisibility(View.GONE);
                }

                listTab.get(item.getItemId()).setVisibility(View.VISIBLE);
                return true;
            }
        });

        // With field value 2 only the current-setpoint tab is filled; with 1 the setpoint-change
        // tab (index 2) is filled as well. With any other value both stay empty, though their menu
        // items remain.
        if(getAutoriserConsigne() == AUTORISER_CONSIGNE_EnCours || getAutoriserConsigne() == AUTORISER_CONSIGNE__VERR_GACHE_SORTIE) {
            LinearLayout linearLayoutTab = listTab.get(0);
            ConsigneEnCours myFragment = new ConsigneEnCours();
            myFragment.setArguments(bundleTab);

            fragEdit = fm.findFragmentByTag("ZoneDetail" + "_Tab1" + intent);
            if(fragEdit!=null){
                transaction.remove(fragEdit);
            }

            transaction.add(linearLayoutTab.getId(), myFragment, "ZoneDetail" + "_Tab1" + intent);
        }

        // Template bit 12 gates the regulation tab and bit 11 the outputs tab, regardless of the
        // setpoint field.
        if(isOptionTemplate4()) {
            RegulationEnCours myFragment = new RegulationEnCours();
            myFragment.setArguments(bundleTab);

            fragEdit = fm.findFragmentByTag("ZoneDetail" + "_Tab2" + intent);
            if(fragEdit!=null){
                transaction.remove(fragEdit);
            }

            transaction.add(listTab.get(1).getId(), myFragment, "ZoneDetail" + "_Tab2" + intent);
        }
        if(getAutoriserConsigne() == AUTORISER_CONSIGNE__VERR_GACHE_SORTIE) {
            ChangeConsigne myFragment = new ChangeConsigne();
            myFragment.setArguments(bundleTab);

            fragEdit = fm.findFragmentByTag("ZoneDetail" + "_Tab3" + intent);
            if(fragEdit!=null){
                transaction.remove(fragEdit);
            }

            transaction.add(listTab.get(2).getId(), myFragment, "ZoneDetail" + "_Tab3" + intent);
        }
        if(isOptionTemplate5()) {
            SortiesEnCours myFragment = new SortiesEnCours();
            myFragment.setArguments(bundleTab);

            fragEdit = fm.findFragmentByTag("ZoneDetail" + "_Tab4" + intent);
            if(fragEdit!=null){
                transaction.remove(fragEdit);
            }

            transaction.add(listTab.get(3).getId(), myFragment, "ZoneDetail" + "_Tab4" + intent);
        }
        // All removals and additions take effect together with this single commit.
        transaction.commit();

    }

    public boolean isConsigneAutorise(){
        FichierAPF2 fichier = FichierAPF2.getInstance();
        Communication com = Communication.getInstance();
        // Reads the command from the intent rather than from commandabilite. It returns true for
        // any nonzero value of the field, including values such as 3 that getAutoriserConsigne
        // maps to INTERDIRE.
        int com_tuile=this.getIntent().getExtras().getInt("commande");
        ////////////// Si la modification de consigne est autorisée : verrouillage, ...
        if(Fonction.getBits(com_tuile,13 ,3) != 0){
            return true;
        }
        return false;
    }

    public int getAutoriserConsigne(){
        switch (Fonction.getBits(commandabilite, 13, 3)){
            case 1:
                return AUTORISER_CONSIGNE__VERR_GACHE_SORTIE;
            case 2:
                return AUTORISER_CONSIGNE_EnCours;
            default:
                return INTERDIRE_CONSIGNE__VERR_GACHE_SORTIE;
        }
    }

    /**
     * Template options 1 to 5 test bits 15 down to 11; onCreate reads only options 4 and 5.
     */
    public boolean isOptionTemplate1(){
        return  Fonction.getBit(getOptionTemplate(), 15);
    }

    public boolean isOptionTemplate2(){
        return  Fonction.getBit(getOptionTemplate(), 14);
    }

    public boolean isOptionTemplate3(){
        return  Fonction.getBit(getOptionTemplate(), 13);
    }

    public boolean isOptionTemplate4(){
        return  Fonction.getBit(getOptionTemplate(), 12);
    }

    public boolean isOptionTemplate5(){
        return  Fonction.getBit(getOptionTemplate(), 11);
    }

    public int getOptionTemplate(){
        return template;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Communication notifications registered in onCreate once the activity is gone.
        Communication com = Communication.getInstance();
        com.deleteObserver(this);

        Log.i("V4_tuile_details","Destroy tuile détails");
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the activity from showing an options menu.
        return false;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only Communication notifications are handled, and any status other than
        // statut_exploitation_ok is treated as a disconnect.
        if (o.equals(Communication.getInstance())) {
            Log.i("V4_exploitation", "Communication change");
            if (Communication.getInstance().getStatut() != Communication.STATUT_COM.statut_exploitation_ok) {
                 Log.i("V4_exploitation", "Déconnection");
                 // A voluntary disconnect closes the screen directly; any other disconnect shows
                 // Communication's last message in a dialog first.
                 if(Communication.getInstance().isDecoVolontaire()) {
                     Log.i("V4_exploitation", "Deco volontaire");
                     this.finish();
                 }
                 else {
                     Log.i("V4_exploitation", "Deco apf");
                     this.runOnUiThread(new Runnable() {
                         public void run() {
                             // Checked again when the runnable runs, so a voluntary disconnect
                             // recorded in the meantime shows no dialog.
                             if(!Communication.getInstance().isDecoVolontaire()) {
                                 new AlertDialog.Builder(ZoneDetails.this).setIcon(android.R.drawable.ic_dialog_alert)
                                         .setTitle("Avertissement").setMessage(Communication.getInstance().lastMessage)
                                         .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                             public void onClick(DialogInterface dialog, int which) {
                                                 Log.i("V4_exploitation", "Bouton OK");
                                                 ZoneDetails.this.finish();
                                             }
                                         }).setCancelable(false).setOnKeyListener(new DialogInterface.OnKeyListener() {
                                     @Override
                                     public boolean onKey(DialogInterface arg0, int keyCode,
                                                          KeyEvent event) {
                                         if (keyCode == KeyEvent.KEYCODE_BACK) {
                                             Log.i("V4_exploitation", "Bouton back");
                                             arg0.dismiss();
                                             ZoneDetails.this.finish();
                                         }
                                         return true;
                                     }
                                 }).show();
                             }
                         }
                     });
                 }
            }
        }else
            Log.i("V4_exploitation", "Observable inconnu");
    }
}

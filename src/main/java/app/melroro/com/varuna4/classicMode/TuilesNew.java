package app.melroro.com.varuna4.classicMode;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.application.activity.ActivityVaruna_Com_menu;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.data.FichierAPF2;

import com.google.android.material.navigation.NavigationBarView;

import java.util.ArrayList;

/**
 * Mode classique, l'écran principal une fois connecté : les pages de tuiles du profil connecté,
 * un groupe de pages à la fois. La barre du bas (nav_groupes) a un item par groupe de
 * FichierAPF2 qui a des pages pour ce profil (8 au plus) ; le ViewPager (pager_tuiles) fait
 * défiler les pages du groupe choisi ; le titre suit la page affichée.
 * Back termine la session, comme l'entrée Déconnexion du tiroir.
 */
public class TuilesNew extends ActivityVaruna_Com_menu {

    ViewPager pager;
    CustomBottomNavigationView navGroupes;
    boolean isTablette;
    int indiceProfil;
    // groupe affiché et ses numéros de page, dans l'ordre du PageAdapter
    int groupeCourant = -1;
    ArrayList<Integer> pagesGroupe = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.tuiles_new);
        // Les pages et leurs tuiles sont toujours reconstruites depuis FichierAPF2 : l'état des
        // fragments n'est pas restauré. Les tuiles vivent dans des conteneurs dont l'id n'existe
        // qu'une fois la page construite (Page : numPage+12345), une restauration échouerait
        // ("No view found for id"). Seuls le groupe et la page affichés sont repris.
        super.onCreate(null);

        isTablette = getResources().getBoolean(R.bool.isTablet);
        indiceProfil = Communication.getInstance().indiceProfil;

        pager = (ViewPager) findViewById(R.id.pager_tuiles);
        // le PageAdapter n'est pas restauré non plus (voir plus haut)
        pager.setSaveEnabled(false);
        navGroupes = (CustomBottomNavigationView) findViewById(R.id.nav_groupes);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                afficherTitre(position);
            }
        });

        // un item par groupe qui a des pages pour le profil ; l'id de l'item est le numéro du
        // groupe
        FichierAPF2 apf = FichierAPF2.getInstance();
        FichierAPF2.NAVIGATEUR_WEB.GROUPE_PAGE[] groupes = apf.profils_utilisateur[indiceProfil].navigateur_web.groupes;
        Menu menu = navGroupes.getMenu();
        int premierGroupe = -1;
        int maxItems = navGroupes.getMaxItemCount();
        for (int g = 0; g < groupes.length && menu.size() < maxItems; g++) {
            if (getListePages(g).isEmpty()) continue;
            menu.add(Menu.NONE, g, Menu.NONE, groupes[g].getNom());
            if (premierGroupe < 0) premierGroupe = g;
        }
        Log.i("V4_classic", "Groupes : " + menu.size());

        if (menu.size() == 0) {
            // aucune page pour ce profil : rien à afficher
            navGroupes.setVisibility(View.GONE);
            setTitle(R.string.app_name);
            return;
        }

        int groupe = premierGroupe;
        int page = 0;
        if (savedInstanceState != null && menu.findItem(savedInstanceState.getInt("groupe", -1)) != null) {
            groupe = savedInstanceState.getInt("groupe");
            page = savedInstanceState.getInt("page", 0);
        }
        navGroupes.setSelectedItemId(groupe);
        navGroupes.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                afficherGroupe(item.getItemId(), 0);
                return true;
            }
        });
        afficherGroupe(groupe, page);
    }

    private ArrayList<Integer> getListePages(int groupe) {
        FichierAPF2 apf = FichierAPF2.getInstance();
        return isTablette ? apf.getListePageTab(groupe, indiceProfil) : apf.getListePagePhone(groupe, indiceProfil);
    }

    /**
     * Montre les pages du groupe, à partir de la page d'indice page dans le groupe.
     */
    void afficherGroupe(int groupe, int page) {
        Log.i("V4_classic", "Groupe " + groupe);
        retirerTuiles();
        groupeCourant = groupe;
        pagesGroupe = getListePages(groupe);
        pager.setAdapter(new PageAdapter(getSupportFragmentManager(), groupe, isTablette, indiceProfil));
        if (page > 0 && page < pagesGroupe.size()) {
            pager.setCurrentItem(page, false);
        }
        afficherTitre(pager.getCurrentItem());
    }

    /**
     * Les tuiles (fragments "Page_<page>_<objet>") sont ajoutées par les pages au FragmentManager
     * de l'activité et ne partent pas avec leur page : on les retire avant de changer de groupe.
     */
    private void retirerTuiles() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = null;
        for (Fragment f : fm.getFragments()) {
            if (f.getTag() != null && f.getTag().startsWith("Page_")) {
                if (transaction == null) transaction = fm.beginTransaction();
                transaction.remove(f);
            }
        }
        if (transaction != null) transaction.commitNowAllowingStateLoss();
    }

    // titre : le nom de la page affichée
    void afficherTitre(int position) {
        if (position < 0 || position >= pagesGroupe.size()) return;
        int numPage = pagesGroupe.get(position);
        FichierAPF2.NAVIGATEUR_WEB navigateur = FichierAPF2.getInstance().profils_utilisateur[indiceProfil].navigateur_web;
        if (isTablette) {
            setTitle(navigateur.tab.pages_tab[numPage].getNom());
        } else {
            setTitle(navigateur.phone.pages_phone[numPage].getNom());
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("groupe", groupeCourant);
        outState.putInt("page", pager.getCurrentItem());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back ferme d'abord le tiroir s'il est ouvert ; sinon il termine la session comme l'entrée
     * Déconnexion du tiroir, ce qui ramène à la liste des sites.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        Log.i("V4_classic", "Back : deconnexion");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Communication.getInstance().deconnectionVolotaire();
            }
        }).start();
        finish();
    }
}

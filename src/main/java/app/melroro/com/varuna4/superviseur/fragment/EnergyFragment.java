/*
 * Builds the energy tab: a grid of eight fixed entries in the energy colours. Unlike the other
 * tabs, a tap is routed by the class of the resource at index 0 of the entry's type rather than by
 * position. An energy table opens the table detail screen, an energy mode opens the generic detail
 * screen, and everything else opens the list screen for that type. All three are started with
 * request code 1.
 */
package app.melroro.com.varuna4.superviseur.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.classicMode.TuileDetails;
import app.melroro.com.varuna4.classicMode.TuileDetailsTabEnergie;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.MIB;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.ressources.energie.ModeEnergie;
import app.melroro.com.varuna4.ressources.energie.tableau.TableauEnergie;
import app.melroro.com.varuna4.superviseur.activity.SupListViewActivity;
import app.melroro.com.varuna4.superviseur.adapter.GridAdapter;
import app.melroro.com.varuna4.superviseur.ressources.ItemSuperviseur;

import java.util.ArrayList;
import java.util.List;

public class EnergyFragment extends Fragment{
    MIB mib;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_energy, container, false);

        GridView gridview = (GridView) rootView.findViewById(R.id.gridview_energy);

        mib = MIB.getInstance();

        final List<ItemSuperviseur> listOfItemSuperviseur = getListOfItemSuperviseur();

        // Same construction as the other tabs; only the energy drawables differ.
        final Drawable bgCell = ContextCompat.getDrawable(getContext(), R.drawable.sup_energy_bg_cell);
        GridAdapter adapter = new GridAdapter(getContext(), listOfItemSuperviseur, bgCell, R.drawable.corner_energy);

        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int i, long id) {

                // The resource is resolved on each tap, so routing follows whatever class Fonction
                // returns for the type, and entries can be reordered without touching this
                // handler.
                RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(listOfItemSuperviseur.get(i).getType(), 0);

                // These extras are fixed. Type 17 matches the code of the Tableau Énergétique
                // entry, index 0 is its first resource, and numPage is 6 whatever position was
                // tapped.
                if(ressourceVaruna instanceof TableauEnergie){
                    Intent intent = new Intent(getContext(), TuileDetailsTabEnergie.class);
                    intent.putExtra("type", 17);
                    intent.putExtra("indice", 0);
                    intent.putExtra("numPage", 6);
                    startActivityForResult(intent, 1);
                }else if(ressourceVaruna instanceof ModeEnergie){
                    // Type 13 matches the Mode Énergie entry, and couleur and alpha are both sent
                    // as 0.
                    Intent intent = new Intent(getContext(), TuileDetails.class);
                    intent.putExtra("type", 13);
                    intent.putExtra("indice", 0);
                    intent.putExtra("couleur", 0);
                    intent.putExtra("alpha", 0);
                    intent.putExtra("numPage", 6);
                    startActivityForResult(intent, 1);
                }else{
                    // Any other entry goes to the list screen by its type. For example, Cumulus at
                    // position 1 sends type 4.
                    Intent intent = new Intent(getContext(), SupListViewActivity.class);
                    intent.putExtra("type", listOfItemSuperviseur.get(i).getType());
                    startActivityForResult(intent, 1);
                }
            }
        });

        return rootView;
    }

    /**
     * The order only sets the grid layout, since clicks are routed by type and not by position.
     * The third argument is each entry's type code.
     */
    private List<ItemSuperviseur> getListOfItemSuperviseur() {
        List<ItemSuperviseur> listOfItemSuperviseur = new ArrayList<>();

        listOfItemSuperviseur.add(new ItemSuperviseur("Zone d'énergie", R.drawable.zone_comfort, 15));
        listOfItemSuperviseur.add(new ItemSuperviseur("Cumulus", R.drawable.cumulus_off, 4));
        listOfItemSuperviseur.add(new ItemSuperviseur("Vannes 3 voies", R.drawable.vanne_off, 28));
        listOfItemSuperviseur.add(new ItemSuperviseur("Compteurs", R.drawable.compteur_off, 12));
        listOfItemSuperviseur.add(new ItemSuperviseur("Grp Compteurs", R.drawable.compteur_off, 16));
        listOfItemSuperviseur.add(new ItemSuperviseur("EDF", R.drawable.compteur_elec_off, 1001));
        listOfItemSuperviseur.add(new ItemSuperviseur("Tableau Énergétique", R.drawable.tableau, 17));
        listOfItemSuperviseur.add(new ItemSuperviseur("Mode Énergie", R.drawable.mode_hiver, 13));

        return listOfItemSuperviseur;
    }

}

/*
 * Builds the core tab of the supervisor: a grid of four fixed entries in the core colours, each
 * showing the count that GridAdapter computes. Tapping the fourth entry opens a second grid of
 * five automation entries, passing that list and the core drawables as Intent extras. Tapping any
 * other entry opens the list screen for that entry's type. Both screens are started with request
 * code 1.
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
import app.melroro.com.varuna4.ressources.MIB;
import app.melroro.com.varuna4.superviseur.activity.SupGridViewActivity;
import app.melroro.com.varuna4.superviseur.activity.SupListViewActivity;
import app.melroro.com.varuna4.superviseur.adapter.GridAdapter;
import app.melroro.com.varuna4.superviseur.ressources.ItemSuperviseur;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CoreFragment extends Fragment {

    MIB mib;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_core, container, false);

        GridView gridview = rootView.findViewById(R.id.gridview_core);

        mib = MIB.getInstance();

        // Final because the click listener reads it to find the tapped entry's type.
        final List<ItemSuperviseur> listOfItemSuperviseur = getListOfItemSuperviseur();

        final Drawable bgCell = ContextCompat.getDrawable(getContext(), R.drawable.sup_core_bg_cell);
        GridAdapter adapter = new GridAdapter(getContext(), listOfItemSuperviseur, bgCell, R.drawable.corner_core);

        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int i, long id) {

                //Automatisme
                if (i == 3) {
                    // Reached only for position 3, which is hard-wired to Automatismes, the fourth
                    // entry of getListOfItemSuperviseur. Reordering that list changes which entry
                    // opens the sub-grid.
                    Intent intent = new Intent(getContext(), SupGridViewActivity.class);
                    // The list is sent as a Serializable extra. ArrayList is Serializable, and its
                    // ItemSuperviseur elements must be too when the Intent is marshalled.
                    intent.putExtra("ItemGridView", (Serializable) getListOfItemSuperviseurAutomatisme());
                    // The extras carry resource ids rather than Drawables, so the sub-grid
                    // resolves its own backgrounds with the same core styling.
                    intent.putExtra("BackgroundCell", R.drawable.sup_core_bg_cell);
                    intent.putExtra("BackgroundNumber", R.drawable.corner_core);

                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(getContext(), SupListViewActivity.class);
                    intent.putExtra("type", listOfItemSuperviseur.get(i).getType());
                    startActivityForResult(intent, 1);
                }
            }
        });

        return rootView;
    }

    /**
     * Order matters, because position 3 must stay Automatismes for the click handler. The third
     * argument is the type code handed to Fonction and to the list screen.
     */
    private List<ItemSuperviseur> getListOfItemSuperviseur() {
        List<ItemSuperviseur> listOfItemSuperviseur = new ArrayList<>();

        listOfItemSuperviseur.add(new ItemSuperviseur("Sorties Universelles", R.drawable.sortie_temoin_on, 1));
        listOfItemSuperviseur.add(new ItemSuperviseur("Scénario", R.drawable.scenario, 8));
        listOfItemSuperviseur.add(new ItemSuperviseur("Météo", R.drawable.mode_ete, 1000));
        listOfItemSuperviseur.add(new ItemSuperviseur("Automatismes", R.drawable.sup_core, 33));

        return listOfItemSuperviseur;
    }

    /**
     * Built fresh on each tap and sent whole to SupGridViewActivity.
     */
    private List<ItemSuperviseur> getListOfItemSuperviseurAutomatisme() {
        List<ItemSuperviseur> listOfItemSuperviseurAutomatisme = new ArrayList<>();

        listOfItemSuperviseurAutomatisme.add(new ItemSuperviseur("Groupe Sorties Univ.", R.drawable.sortie_temoin_on, 2));
        listOfItemSuperviseurAutomatisme.add(new ItemSuperviseur("Plage Horaire", R.drawable.plage_horaire_off, 9));
        listOfItemSuperviseurAutomatisme.add(new ItemSuperviseur("Condition Primaire", R.drawable.asservissement_primaire_off, 10));
        listOfItemSuperviseurAutomatisme.add(new ItemSuperviseur("Label Logique", R.drawable.sortie_temoin_on, 6));
        listOfItemSuperviseurAutomatisme.add(new ItemSuperviseur("Volet B8R", R.drawable.volet, 11));

        return listOfItemSuperviseurAutomatisme;
    }

}

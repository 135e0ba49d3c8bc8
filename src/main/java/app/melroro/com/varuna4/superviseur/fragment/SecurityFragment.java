/*
 * Builds the security tab: a grid of six fixed entries in the security colours, with counts from
 * GridAdapter. The first entry opens a second grid holding two user-related entries, passed
 * together with the security drawables as extras. Any other entry opens the list screen for its
 * type. Both screens use request code 1.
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

public class SecurityFragment extends Fragment {

    MIB mib;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_security, container, false);

        GridView gridview = rootView.findViewById(R.id.gridview_security);

        mib = MIB.getInstance();

        // Final so the click listener can read the tapped entry's type.
        final List<ItemSuperviseur> listOfItemSuperviseur = getListOfItemSuperviseur();

        final Drawable bgCell = ContextCompat.getDrawable(getContext(), R.drawable.sup_security_bg_cell);
        GridAdapter adapter = new GridAdapter(getContext(), listOfItemSuperviseur, bgCell, R.drawable.corner_security);

        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
                //Utilisateurs
                if (i == 0) {
                    // Position 0 is tied to the Utilisateur entry, and moving it in
                    // getListOfItemSuperviseur would send a different entry to the sub-grid. That
                    // entry's type 30 is not sent, since this branch ignores it.
                    Intent intent = new Intent(getContext(), SupGridViewActivity.class);
                    // The sub-list is rebuilt on every tap and sent as a Serializable extra, which
                    // needs its elements to be serializable when the Intent is marshalled.
                    intent.putExtra("ItemGridView", (Serializable) getListOfItemSuperviseurUtilisateur());
                    intent.putExtra("BackgroundCell", R.drawable.sup_security_bg_cell);
                    intent.putExtra("BackgroundNumber", R.drawable.corner_security);

                    startActivityForResult(intent, 1);
                } else {
                    // For example, tapping Portes at position 4 sends type 7 to
                    // SupListViewActivity.
                    Intent intent = new Intent(getContext(), SupListViewActivity.class);
                    intent.putExtra("type", listOfItemSuperviseur.get(i).getType());
                    startActivityForResult(intent, 1);
                }
            }
        });

        return rootView;
    }

    /**
     * Position 0 must remain Utilisateur for the click handler. The third argument of each item is
     * its type code.
     */
    private List<ItemSuperviseur> getListOfItemSuperviseur() {
        List<ItemSuperviseur> listOfItemSuperviseur = new ArrayList<>();

        listOfItemSuperviseur.add(new ItemSuperviseur("Utilisateur", R.drawable.utilisateur, 30));
        listOfItemSuperviseur.add(new ItemSuperviseur("Boucles de surv.", R.drawable.boucle_perim_off, 25));
        listOfItemSuperviseur.add(new ItemSuperviseur("Partitions", R.drawable.groupe_en_surveillance , 20));
        listOfItemSuperviseur.add(new ItemSuperviseur("AP Individuelles", R.drawable.ap_uc_off, 26));
        listOfItemSuperviseur.add(new ItemSuperviseur("Portes", R.drawable.gache_off, 7));
        listOfItemSuperviseur.add(new ItemSuperviseur("Clavier", R.drawable.clavier, 29));

        return listOfItemSuperviseur;
    }

    /**
     * Public, unlike the main list builder. Each call returns a new list holding the SOS and
     * access-code entries.
     */
    public List<ItemSuperviseur> getListOfItemSuperviseurUtilisateur() {
        List<ItemSuperviseur> listOfItemSuperviseurUtilisateur = new ArrayList<>();

        listOfItemSuperviseurUtilisateur.add(new ItemSuperviseur("SOS", R.drawable.sos, 19));
        listOfItemSuperviseurUtilisateur.add(new ItemSuperviseur("Code d'Accès", R.drawable.clavier, 46));

        return listOfItemSuperviseurUtilisateur;
    }

}

package app.melroro.com.varuna4.superviseur.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.ressources.alarme.Acquittement;
import app.melroro.com.varuna4.ressources.system.Heure;
import app.melroro.com.varuna4.superviseur.adapter.SupListAdapter;

/**
 * System page: a single list of the resources of type 1002, refreshed whenever one of them
 * notifies.
 */
public class SystemeFragment extends Fragment {

    private ListView listView;
    private SupListAdapter adapter;
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_systeme, container, false);

        listView = (ListView) rootView.findViewById(R.id.fragment_list_view);

        type = 1002;
        adapter = new SupListAdapter(getActivity(), type);
        // Every resource of the type gets the adapter as observer so that its changes redraw the
        // list. onDestroyView removes the same set.
        for (RessourceVaruna ressourceVaruna : Fonction.getListRessourceVaruna(type)) {
            ressourceVaruna.addObserver(adapter);
        }
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type, i);
                // Only Heure and Acquittement react to clicks. Other rows do nothing.
                if (ressourceVaruna instanceof Heure) {
                    ressourceVaruna.actionClick(getActivity(), 0);
                } else if (ressourceVaruna instanceof Acquittement) {
                    ressourceVaruna.actionClick(getActivity(), 0);
                }

            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters with the same type, so the resources no longer hold this adapter once the
        // view is gone (onCreateView registers a new one for the next view).
        for (RessourceVaruna ressourceVaruna : Fonction.getListRessourceVaruna(type)) {
            ressourceVaruna.deleteObserver(adapter);
        }
        super.onDestroyView();
    }
}

/*
 * Shows a zone's regulation state and lists its actions; a tap on row 0 to 3 calls
 * derogationSousProg, derogationAbsence, derogationPresence or derogationConfort on the zone. type
 * and indice come from the arguments and locate the Zone afresh through
 * Fonction.getRessourceVaruna at each use. The fragment observes the zone from onCreateView and
 * onResume until onPause. Each notification that is not from a camera and has no Boolean argument
 * rewrites the state text on the UI thread.
 */
package app.melroro.com.varuna4.classicMode.zoneDetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.classicMode.ActionAdapter;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.ressources.energie.Zone;
import app.melroro.com.varuna4.ressources.system.CameraVaruna;

import java.util.Observable;
import java.util.Observer;

/**
 * Onglet "Régulation" de ZoneDetails : l'état de régulation de la zone et les quatre dérogations
 * (sous programmation, absence, présence, confort) envoyées par les derogation* de la Zone.
 */
public class RegulationEnCours extends Fragment implements Observer {

    TextView etat;
    ListView liste;

    public int indice;
    public int type;

    @Override
    public void onResume() {
        super.onResume();
        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type, indice);
        // Registering again after onCreateView is harmless because java.util.Observable keeps one
        // entry per observer.
        if (ressourceVaruna != null) ressourceVaruna.addObserver(this);
        initAppear();
    }

    @Override
    public void onPause() {
        super.onPause();
        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type, indice);
        if (ressourceVaruna != null) ressourceVaruna.deleteObserver(this);
    }

    @Override
    public void onDestroyView() {
        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type, indice);
        // deleteObserver ignores an observer not registered, so removing here after onPause, and
        // again in onDestroy, changes nothing when already done.
        if (ressourceVaruna != null) ressourceVaruna.deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type, indice);
        if (ressourceVaruna != null) ressourceVaruna.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Without arguments no view exists; etat stays null and initAppear, called from onResume,
        // returns at once.
        if (getArguments() == null) return null;

        type = getArguments().getInt("type");
        indice = getArguments().getInt("indice");

        View view = inflater.inflate(R.layout.regulation_en_cours, container, false);
        etat = (TextView) view.findViewById(R.id.regulation_etat);
        liste = (ListView) view.findViewById(R.id.regulation_list);

        // If no Zone is found, the list gets no adapter and no click handler, and the view is
        // returned with the state text left empty.
        Zone zone = getZone();
        if (zone != null) {
            // lignes action_fragment_bis ; l'ordre des modes est celui de Zone.getListActions()
            liste.setAdapter(new ActionAdapter(getActivity(), 0, zone.getListActions()));
            liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The zone is looked up at each tap, not captured, so the call goes to the
                    // current resource; a tap after it disappears does nothing.
                    Zone z = getZone();
                    if (z == null) return;
                    // Positions must follow the order of getListActions: 0 under programming, 1
                    // absence, 2 presence, 3 comfort; any further row has no action.
                    switch (position) {
                        case 0:
                            z.derogationSousProg();
                            break;
                        case 1:
                            z.derogationAbsence();
                            break;
                        case 2:
                            z.derogationPresence();
                            break;
                        case 3:
                            z.derogationConfort();
                            break;
                    }
                }
            });
            zone.addObserver(this);
        }
        initAppear();
        return view;
    }

    private Zone getZone() {
        RessourceVaruna r = Fonction.getRessourceVaruna(type, indice);
        return (r instanceof Zone) ? (Zone) r : null;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Camera notifications and Boolean arguments do not redraw; a detached fragment, with
        // getActivity null, ignores the notification.
        if (o instanceof CameraVaruna) return;
        if (arg instanceof Boolean) return;
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initAppear();
            }
        });
    }

    public void initAppear() {
        Zone zone = getZone();
        // Nothing is shown until the view exists and the zone has a STATUT_ZONE status.
        if (zone == null || etat == null || !(zone.statut instanceof Zone.STATUT_ZONE)) return;
        String texte = zone.getEtatRegulationInString();
        // The suffix is appended to the zone's own state text: text T becomes "T (dérogation)"
        // while isDerogation is true.
        if (zone.isDerogation()) texte = texte + " (dérogation)";
        etat.setText(texte);
    }
}

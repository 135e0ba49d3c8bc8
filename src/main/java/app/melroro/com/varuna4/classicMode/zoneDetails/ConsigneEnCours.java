/*
 * Shows the setpoint in force for a Zone resource and lets the − / + buttons change it in 0.1 °C
 * steps. The value shown depends on the zone's status and on whether it is heating or cooling.
 * type and indice locate the zone through Fonction.getRessourceVaruna, and numPage and indiceTuile
 * locate the tile whose unit converts the value for display. The fragment observes the zone from
 * onCreateView and onResume until onPause, and each notification rereads the zone through
 * initAppear on the UI thread.
 */
package app.melroro.com.varuna4.classicMode.zoneDetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.data.FichierAPF2;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.ressources.energie.Zone;
import app.melroro.com.varuna4.ressources.system.CameraVaruna;

import java.util.Observable;
import java.util.Observer;

/**
 * Onglet "Consigne en cours" de ZoneDetails : la consigne en vigueur de la zone (celle du mode
 * de régulation actuel, chauffage ou climatisation) et les boutons − / + qui la changent par le
 * setConsigne* correspondant de la Zone. Le fragment observe la zone pour suivre ses changements.
 */
public class ConsigneEnCours extends Fragment implements Observer {

    TextView titre, valeurText;
    Button moins, plus;

    /**
     * type and indice select the resource and stay 0 until onCreateView reads them from the
     * arguments; every lookup uses their current values.
     */
    public int indice;
    public int type;
    /**
     * indiceTuile and numPage index the tile in the current profile's page list and serve only to
     * read the unit in getUnit.
     */
    public int indiceTuile;
    public int numPage;

    // consigne affichée, toujours en °C (l'unité des setConsigne*) ; convertie pour l'affichage
    float valeur;

    /**
     * Unité de la tuile numPage/indiceTuile du profil courant, comme SortiesEnCours.getUnit().
     */
    public int getUnit() {
        FichierAPF2 fichier = FichierAPF2.getInstance();
        Communication com = Communication.getInstance();
        // The isTablet resource picks the same page list (tablet or phone) that TuilesNew uses, so
        // numPage must index that list; an index out of range throws
        // ArrayIndexOutOfBoundsException here on every redraw.
        if (getResources().getBoolean(R.bool.isTablet)) {
            return fichier.profils_utilisateur[com.indiceProfil].navigateur_web.tab.pages_tab[numPage].page_objet_tab.objets[indiceTuile].getUnit();
        } else {
            return fichier.profils_utilisateur[com.indiceProfil].navigateur_web.phone.pages_phone[numPage].page_objet_phone.objets[indiceTuile].getUnit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type, indice);
        // java.util.Observable ignores an observer it already holds, so adding again after
        // onCreateView does not double notifications; initAppear then shows any change made while
        // paused.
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
        // Removing again here and in onDestroy is harmless: deleteObserver ignores an observer
        // that is not registered.
        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type, indice);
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

        // Without arguments no view is built and the view fields stay null; initAppear then
        // returns at once on valeurText being null, so later callbacks show nothing.
        if (getArguments() == null) return null;

        type = getArguments().getInt("type");
        indice = getArguments().getInt("indice");
        indiceTuile = getArguments().getInt("indiceTuile");
        numPage = getArguments().getInt("numPage");

        View view = inflater.inflate(R.layout.consigne_en_cours, container, false);

        titre = (TextView) view.findViewById(R.id.consigne_en_cours_titre);
        valeurText = (TextView) view.findViewById(R.id.consigne_en_cours_value);
        moins = (Button) view.findViewById(R.id.consigne_en_cours_moins);
        plus = (Button) view.findViewById(R.id.consigne_en_cours_plus);

        // pas de 0,1 °C, bornes -55 / 200 °C comme ChangeConsigne
        moins.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changeConsigne(-0.1f);
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changeConsigne(0.1f);
            }
        });

        // If the resource is not a Zone, the cast throws ClassCastException and it is dropped
        // here. The view is then returned without registration or initial value.
        try {
            Zone zone = (Zone) Fonction.getRessourceVaruna(type, indice);
            if (zone != null) zone.addObserver(this);
            initAppear();
        } catch (Exception e) {
        }
        return view;
    }

    /**
     * Returns null instead of throwing when the resource is missing or of another class, so
     * callers need only a null check.
     */
    private Zone getZone() {
        RessourceVaruna r = Fonction.getRessourceVaruna(type, indice);
        return (r instanceof Zone) ? (Zone) r : null;
    }

    /**
     * Ajoute pas (en °C) à la consigne affichée et l'envoie par le setter de la consigne en cours.
     */
    private void changeConsigne(float pas) {
        Zone zone = getZone();
        // Nothing is sent until the zone has a STATUT_ZONE status, the same condition under which
        // initAppear loads valeur.
        if (zone == null || !(zone.statut instanceof Zone.STATUT_ZONE)) return;

        // arrondi au dixième : des pas répétés ne dérivent pas
        float nouvelle = Math.round((valeur + pas) * 10f) / 10f;
        if (nouvelle > 200) nouvelle = 200;
        if (nouvelle < -55) nouvelle = -55;

        // isRegulationChauffage picks the heating or cooling setter, matching the value initAppear
        // read, so the step applies to the setpoint on screen.
        boolean chauffage = zone.isRegulationChauffage();
        switch ((Zone.STATUT_ZONE) zone.statut) {
            case ABSENCE:
                if (chauffage) zone.setConsigneChauffAbsencewithFloat(nouvelle);
                else zone.setConsigneClimAbsence(nouvelle);
                break;
            case PRESENCE:
                if (chauffage) zone.setConsigneChauffPresence(nouvelle);
                else zone.setConsigneClimPresence(nouvelle);
                break;
            case CONFORT:
                if (chauffage) zone.setConsigneChauffConfort(nouvelle);
                else zone.setConsigneClimConfort(nouvelle);
                break;
            // This return leaves valeur and the text unchanged; in ABSENCE_PROLONGEE initAppear
            // has already disabled both buttons.
            default:
                // absence prolongée : consigne hors-gel commune à l'installation, pas de setter
                return;
        }
        // valeur and the text change at once without waiting for the zone; a later notification
        // rereads the zone through initAppear and replaces valeur with what the zone then holds.
        valeur = nouvelle;
        afficheValeur(zone);
    }

    private void afficheValeur(Zone zone) {
        // valeur stays in °C; getConvertionTempWithUnit converts it to the tile's unit, shown with
        // one decimal and the unit's symbol.
        int unit = getUnit();
        valeurText.setText(Fonction.getStringForDouble(zone.getConvertionTempWithUnit(valeur, unit),
                zone.getSymbole(unit), 1));
    }

    @Override
    public void update(Observable o, Object arg) {
        // comme SortiesEnCours : ni caméra ni Boolean (commande en attente) ne rafraîchissent
        if (o instanceof CameraVaruna) return;
        if (arg instanceof Boolean) return;
        // getActivity is null once detached, and such a notification is ignored. Otherwise the
        // redraw is posted with runOnUiThread, since views may only change on the UI thread.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initAppear();
            }
        });
    }

    /**
     * Relit la consigne en vigueur de la zone : celle du mode (absence, présence, confort) et du
     * sens de régulation (chauffage ou climatisation) actuels.
     */
    public void initAppear() {
        Zone zone = getZone();
        if (zone == null || valeurText == null || !(zone.statut instanceof Zone.STATUT_ZONE)) return;

        boolean chauffage = zone.isRegulationChauffage();
        String sens = chauffage ? "chauffage" : "climatisation";
        boolean modifiable = true;
        // A STATUT_ZONE value not listed here keeps the previous valeur and title, yet still
        // re-enables the buttons below.
        switch ((Zone.STATUT_ZONE) zone.statut) {
            case ABSENCE_PROLONGEE:
                valeur = chauffage ? zone.getConsigneHORSGEMChauff() : zone.getConsigneHORSGEMClim();
                titre.setText("Consigne hors-gel (" + sens + ")");
                modifiable = false;
                break;
            case ABSENCE:
                valeur = chauffage ? zone.getConsigneAbsenceChauff() : zone.getConsigneAbsenceClim();
                titre.setText("Consigne absence (" + sens + ")");
                break;
            case PRESENCE:
                valeur = chauffage ? zone.getConsignePresenceChauff() : zone.getConsignePresenceClim();
                titre.setText("Consigne présence (" + sens + ")");
                break;
            case CONFORT:
                valeur = chauffage ? zone.getConsigneConfortChauff() : zone.getConsigneConfortClim();
                titre.setText("Consigne confort (" + sens + ")");
                break;
        }
        // Only ABSENCE_PROLONGEE disables − and +, matching changeConsigne, which has no setter
        // for that status.
        moins.setEnabled(modifiable);
        plus.setEnabled(modifiable);
        afficheValeur(zone);
    }
}

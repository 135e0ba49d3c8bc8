/*
 * A detail tab that sends manual commands to a zone's heating and air-conditioning outputs and
 * keeps itself registered for updates from that zone. onCreateView reads the resource coordinates
 * (type, indice) and page and tile indices from the arguments, then wires six buttons. Each click
 * looks up the Zone again and calls one force-on, force-off or release method on it. The fragment
 * registers as an observer while it is resumed and removes itself on pause and teardown. Each
 * relevant notification re-runs initAppear on the UI thread.
 */
package app.melroro.com.varuna4.classicMode.zoneDetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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

public class SortiesEnCours extends Fragment implements Observer {
    /**
     * Heating buttons for force on, force off and release; each may be null because onCreateView
     * only wires a button the inflated layout actually contains.
     */
    Button forceONChauff;
    Button forceOFFChauff;
    Button deverChauff;

    /**
     * Air-conditioning counterparts of the heating buttons, wired the same way.
     */
    Button forceONClim;
    Button forceOFFClim;
    Button deverClim;

    /**
     * type and indice select the resource through Fonction.getRessourceVaruna; they are set in
     * onCreateView and reused by every lifecycle method, so adding and removing the observer
     * target the same object.
     */
    public int indice;
    public int type;
    public int indiceTuile;
    public int numPage;
    public int width;
    /**
     * Starts at 0xFF, but onCreateView overwrites it with the "commande" argument. Bundle.getInt
     * returns 0 for an absent key, and the tab bundle built by ZoneDetails has no commande or
     * option key, so both end up 0 on that path.
     */
    public int commande=0xFF;
    public int option;

    /**
     * Reads the tile's unit from the current profile's page layout: the isTablet resource picks
     * the tablet or phone page list, which is then indexed by numPage and indiceTuile from the
     * arguments; the 255 start value is overwritten on both branches.
     */
    public int getUnit(){
        FichierAPF2 fichier = FichierAPF2.getInstance();
        Communication com = Communication.getInstance();
        int resultat=255;
        if (getResources().getBoolean(R.bool.isTablet)) {
            resultat=fichier.profils_utilisateur[com.indiceProfil].navigateur_web.tab.pages_tab[numPage].page_objet_tab.objets[indiceTuile].getUnit();
        } else {
            resultat=fichier.profils_utilisateur[com.indiceProfil].navigateur_web.phone.pages_phone[numPage].page_objet_phone.objets[indiceTuile].getUnit();
        }

        return resultat;
    }
    @Override
    public void onResume() {
        super.onResume();
        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type,indice);
        if(ressourceVaruna!=null) ressourceVaruna.addObserver(this);
    }

    @Override
    public void onPause() {
        // Updates stop while paused; onDestroyView and onDestroy repeat the removal for teardown
        // paths that reach them.
        super.onPause();
        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type,indice);
        if(ressourceVaruna!=null) ressourceVaruna.deleteObserver(this);
    }
    @Override
    public void onDestroyView() {
        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type,indice);
        if(ressourceVaruna!=null) ressourceVaruna.deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type,indice);
        if(ressourceVaruna!=null) ressourceVaruna.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Without arguments there is no resource to bind, so no view is created.
        if(getArguments() == null) return null;

        int x=getArguments().getInt("x");
        int y=getArguments().getInt("y");
        int height=getArguments().getInt("height");
        width=getArguments().getInt("width");
        int taille=getArguments().getInt("taille");
        int couleur=getArguments().getInt("couleur");
        int alpha=getArguments().getInt("alpha");
        int type=getArguments().getInt("type");
        int indice=getArguments().getInt("indice");
        indiceTuile = getArguments().getInt("indiceTuile");
        numPage=getArguments().getInt("numPage");
        commande=getArguments().getInt("commande");
        option=getArguments().getInt("option");
        // Copied to fields so the lifecycle methods can look up the same resource later.
        this.type=type;
        this.indice=indice;

        // The click listeners capture these and fetch the Zone again at each click instead of
        // keeping a reference to it.
        final int typeFinal = type;
        final int indiceFinal = indice;

        //Return the inflated view
        View view = inflater.inflate(R.layout.sorties_en_cours, container, false);

        forceONChauff=(Button) view.findViewById(R.id.bouton_fON_chauff);
        forceOFFChauff=(Button) view.findViewById(R.id.bouton_fOFF_chauff);
        deverChauff=(Button) view.findViewById(R.id.bouton_dever_chauff);

        forceONClim=(Button) view.findViewById(R.id.bouton_fON_clim);
        forceOFFClim=(Button) view.findViewById(R.id.bouton_fOFF_clim);
        deverClim=(Button) view.findViewById(R.id.bouton_dever_clim);

        // The cast assumes the resource at (type, indice) is a Zone; a null lookup makes the click
        // do nothing.
        if (forceONChauff != null) forceONChauff.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vX) {
                Zone zone = (Zone) Fonction.getRessourceVaruna(typeFinal,indiceFinal);
                if(zone!=null) zone.forcerONChauff();
            }
        });

        if (forceOFFChauff != null) forceOFFChauff.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vX) {
                Zone zone = (Zone) Fonction.getRessourceVaruna(typeFinal,indiceFinal);
                if(zone!=null) zone.forcerOFFChauff();
            }
        });

        if (deverChauff != null) deverChauff.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vX) {
                Zone zone = (Zone) Fonction.getRessourceVaruna(typeFinal,indiceFinal);
                if(zone!=null) zone.deverrouilleChauff();
            }
        });

        if (forceONClim != null) forceONClim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vX) {
                Zone zone = (Zone) Fonction.getRessourceVaruna(typeFinal,indiceFinal);
                if(zone!=null) zone.forcerONClim();
            }
        });

        if (forceOFFClim != null) forceOFFClim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vX) {
                Zone zone = (Zone) Fonction.getRessourceVaruna(typeFinal,indiceFinal);
                if(zone!=null) zone.forcerOFFClim();
            }
        });

        if (deverClim != null) deverClim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vX) {
                Zone zone = (Zone) Fonction.getRessourceVaruna(typeFinal,indiceFinal);
                if(zone!=null) zone.deverrouilleclim();
            }
        });

        // The cast and initAppear run inside a catch-all, so a resource that isn't a Zone still
        // lets the view be returned; onResume then registers it through the RessourceVaruna type.
        try{
            Zone zone = (Zone) Fonction.getRessourceVaruna(type,indice);
            if(zone!=null) zone.addObserver(this);

            initAppear();

        }catch(Exception e){
        }
        return view;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Camera sources and Boolean arguments trigger no refresh. Other notifications re-run
        // initAppear via runOnUiThread, because Observable calls observers on the thread that
        // notifies.
        if (o instanceof CameraVaruna) return;
        if (arg instanceof Boolean) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initAppear();
            }
        });
    }

    public void initAppear(){
    }
}

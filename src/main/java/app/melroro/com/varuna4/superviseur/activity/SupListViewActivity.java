/*
 * Lists every resource of one type, given by the launching intent, and routes short and long
 * presses to the matching screen. onCreate registers the SupListAdapter as observer on each
 * resource of that type so it is notified of their changes, and onDestroy removes those
 * registrations. A short press opens ClavierDetails for a Clavier and otherwise lets the resource
 * handle the click itself. A long press reads a command word from an object of the current
 * profile, and longClick uses it through getCommandable, together with the resource's own flags,
 * to decide whether and which details screen opens.
 */
package app.melroro.com.varuna4.superviseur.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.application.Varuna4;
import app.melroro.com.varuna4.application.activity.ActivityVaruna_Com;
import app.melroro.com.varuna4.classicMode.TuileDetails;
import app.melroro.com.varuna4.classicMode.TuileDetailsV2;
import app.melroro.com.varuna4.classicMode.TuileDetailsV3_B8R;
import app.melroro.com.varuna4.classicMode.tuileDetails.ClavierDetails;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.data.FichierAPF2;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.ressources.alarme.Clavier;
import app.melroro.com.varuna4.ressources.automatisme.SortieUniverselle;
import app.melroro.com.varuna4.ressources.automatisme.SortieUniverselleB8R;
import app.melroro.com.varuna4.ressources.energie.Zone;
import app.melroro.com.varuna4.superviseur.adapter.SupListAdapter;

public class SupListViewActivity extends ActivityVaruna_Com {
    /**
     * Codes returned by getCommandable; in longClick only COMMANDABLE_NON blocks the action, so
     * COMMANDABLE_CONFIRMATION lets it through like COMMANDABLE.
     */
    public static final int COMMANDABLE = 0;
    public static final int COMMANDABLE_NON = 1;
    public static final int COMMANDABLE_CONFIRMATION = 2;
    private ListView listView;
    /**
     * Comes from the "type" extra, 0 if absent; the observer registration, both click handlers and
     * onDestroy all use it, so it must stay the same between registration and removal.
     */
    private int type;
    /**
     * Stays 255 until the first long press; longClick overwrites it before getCommandable reads
     * it.
     */
    private int commande = 255;
    private SupListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sup_list_view_activity);
		
		listView = findViewById(R.id.sup_list_view);

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);

        //On crée l'adapter de la liste
        adapter = new SupListAdapter(this,type );
        //Boucle pour ajouter l'adapter comme observer de chaque ressource de cette liste
        for (RessourceVaruna r : Fonction.getListRessourceVaruna(type)) {
            r.addObserver(adapter);
        }
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int indice, long id) {
                // The row position is used directly as the resource index within the type, which
                // relies on the adapter listing this type's resources in that same order.
                RessourceVaruna ressource = Fonction.getRessourceVaruna(type,indice);
                if (ressource instanceof Clavier){

                    Intent intent = new Intent(Varuna4.getContext(), ClavierDetails.class);

                    // This path sends the constant 29 as type, while the long-press Clavier path
                    // sends the list's type field.
                    intent.putExtra("type", 29);
                    intent.putExtra("indice", indice);
                    intent.putExtra("couleur", 0);
                    intent.putExtra("alpha", 0);
                    startActivityForResult(intent, 1);

                }else{
                    // Every other resource handles the short press itself, with this activity as
                    // context and 0 as second argument.
                    ressource.actionClick(SupListViewActivity.this, 0);
                }

            }
		});
		
		listView.setOnItemLongClickListener(new ListView.OnItemLongClickListener(){

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int indice,
				long id) {
				
				FichierAPF2 mFichier = FichierAPF2.getInstance();
				
				// The first object of the first phone page of the current profile supplies the
				// command for every row, whichever row was long-pressed.
				FichierAPF2.OBJET mObjet = mFichier.profils_utilisateur[Communication.getInstance().indiceProfil].navigateur_web.phone.pages_phone[0].page_objet_phone.objets[0];
				// For every long press from this list, alpha and couleur are 0 and numPage is 6.
				longClick(type,indice,0,0,6,mObjet);
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
			
		});

        //Met le fond de la bar
        ImageView imageView = findViewById(R.id.ajout_site_fond);
        imageView.setImageBitmap(Fonction.resizeImage(getApplicationContext(), R.drawable.fond));
	}
	
	/**
	 * Does nothing unless the resource is commandable, the command code is not COMMANDABLE_NON and
	 * the resource wants details. The instanceof checks then run in order, so the first matching
	 * class picks the screen. Example: a SortieUniverselle whose analog type is AUCUN gets
	 * TuileDetails, and any other analog type gets TuileDetailsV2.
	 */
	private void longClick(int type, int indice, int alpha, int couleur,int numPage, FichierAPF2.OBJET objet){
        RessourceVaruna r = Fonction.getRessourceVaruna(type,indice);
        // Stored in the field because getCommandable takes no argument and reads commande.
        commande = objet.getCommande();

        if(r.isCanCommandable() && getCommandable() != COMMANDABLE_NON){

            Log.i("V4_tuile","Longclick" + r.withDetails());
            if(r.withDetails()){
                if (r instanceof SortieUniverselle){

                    if((((SortieUniverselle)r).getTypeAnalogique() == SortieUniverselle.TYPE_ANALOGIQUE_UNIV.AUCUN)){
                        Log.i("V4_tuile","On LONG touch");

                        Intent tuile_details = new Intent(this,TuileDetails.class);
                        tuile_details.putExtra("type", type);
                        tuile_details.putExtra("indice", indice);
                        tuile_details.putExtra("couleur", couleur);
                        tuile_details.putExtra("alpha", alpha);
                        tuile_details.putExtra("numPage", numPage);
                        tuile_details.putExtra("commande", commande);

                        startActivity(tuile_details);
                    }else{
                        Log.i("V4_tuile","On LONG touch V2");

                        Intent tuile_details = new Intent(this,TuileDetailsV2.class);
                        tuile_details.putExtra("type", type);
                        tuile_details.putExtra("indice", indice);
                        tuile_details.putExtra("couleur", couleur);
                        tuile_details.putExtra("alpha", alpha);
                        tuile_details.putExtra("numPage", numPage);
                        tuile_details.putExtra("commande", commande);

                        startActivity(tuile_details);
                    }
                }else if( r instanceof Zone){
                    //Pas de fenetre de details pour les zones de chauffage
                }else if (r instanceof Clavier){

                    // Unlike the other branches, this one waits for a result, sends 0 for couleur
                    // and alpha, and sends no numPage or commande.
                    Intent intent = new Intent(Varuna4.getContext(), ClavierDetails.class);

                    intent.putExtra("type", type);
                    intent.putExtra("indice", indice);
                    intent.putExtra("couleur", 0);
                    intent.putExtra("alpha", 0);
                    startActivityForResult(intent, 1);

                }else if(r instanceof SortieUniverselleB8R){
                    Log.i("V4_tuile","On LONG touch B8R");

                    Intent tuile_details = new Intent(this,TuileDetailsV3_B8R.class);
                    tuile_details.putExtra("type", type);
                    tuile_details.putExtra("indice", indice);
                    tuile_details.putExtra("couleur", couleur);
                    tuile_details.putExtra("alpha", alpha);
                    tuile_details.putExtra("numPage", numPage);
                    tuile_details.putExtra("commande", commande);

                    startActivity(tuile_details);
                }else{
                    Log.i("V4_tuile","On LONG touch");

                    // Fallback for any other resource with details, with the same extras as the
                    // SortieUniverselle AUCUN case.
                    Intent tuile_details = new Intent(this,TuileDetails.class);
                    tuile_details.putExtra("type", type);
                    tuile_details.putExtra("indice", indice);
                    tuile_details.putExtra("couleur", couleur);
                    tuile_details.putExtra("alpha", alpha);
                    tuile_details.putExtra("numPage", numPage);
                    tuile_details.putExtra("commande", commande);

                    startActivity(tuile_details);
                }
            }
        }
    }

    public int getCommandable(){
        // The code is what Fonction.getBits extracts from commande with arguments 0 and 2: 0 gives
        // COMMANDABLE, 1 gives COMMANDABLE_NON, 2 gives COMMANDABLE_CONFIRMATION.
        switch (Fonction.getBits(commande, 0, 2)) {
            case 0:
                return COMMANDABLE;
            case 1:
                return COMMANDABLE_NON;
            case 2:
                return COMMANDABLE_CONFIRMATION;
        }
        // Any other code, for example 3, is treated as COMMANDABLE.
        return COMMANDABLE;

    }

    @Override
    protected void onDestroy() {
        //On doit detacher l'observer mis au moment de la creation de l'activité
        for (RessourceVaruna r : Fonction.getListRessourceVaruna(type)) {
            // Walks the list for the same type as onCreate so each registration made there is
            // removed; otherwise the resources would keep notifying the adapter of a destroyed
            // activity.
            r.deleteObserver(adapter);
        }
        super.onDestroy();
    }


}

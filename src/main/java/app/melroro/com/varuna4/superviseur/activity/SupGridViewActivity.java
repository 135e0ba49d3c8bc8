/*
 * Shows a grid of supervisor entries handed over by the launching intent and sends each tap to the
 * next screen. onCreate reads the serialized item list, a background drawable id and a background
 * number from the extras and gives them to GridAdapter. A tap looks up the first resource of the
 * tapped item's type. If that resource is a ChangementCode, the password change screen opens with
 * fixed extras. Otherwise SupListViewActivity opens with only that type, from which it builds its
 * own list.
 */
package app.melroro.com.varuna4.superviseur.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.application.Varuna4;
import app.melroro.com.varuna4.application.activity.ActivityVaruna_Com;
import app.melroro.com.varuna4.classicMode.tuileDetails.ChangePassword;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.ressources.alarme.ChangementCode;
import app.melroro.com.varuna4.superviseur.adapter.GridAdapter;
import app.melroro.com.varuna4.superviseur.ressources.ItemSuperviseur;

import java.util.List;

public class SupGridViewActivity extends ActivityVaruna_Com {
    /**
     * Holds the same list given to the adapter, so a click position indexes the tapped item
     * directly.
     */
    private List<ItemSuperviseur> listOfItemSuperviseur;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sup_grid_view_activity);

        GridView gv = findViewById(R.id.gridview_activity);

        Intent intent = getIntent();

        //Recuperer la liste transmise par l'intent
        listOfItemSuperviseur = (List<ItemSuperviseur>) intent.getSerializableExtra("ItemGridView");
        // Both background extras fall back to 0 when the intent does not carry them.
        Drawable background = ContextCompat.getDrawable(Varuna4.getContext(), intent.getIntExtra("BackgroundCell", 0));
        int backgroundNumber = intent.getIntExtra("BackgroundNumber", 0);

        GridAdapter adapter = new GridAdapter(Varuna4.getContext(), listOfItemSuperviseur,background,backgroundNumber);

        gv.setAdapter(adapter);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Only index 0 of the item's type is inspected, so the class of the first resource
                // of that type decides which screen opens for the whole entry.
                RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(listOfItemSuperviseur.get(position).getType(),0);
                //Une ressource de type ChangementCode ouvre directement l'ecran de changement de mot de passe
                if(ressourceVaruna instanceof ChangementCode){
                    Intent intent = new Intent(Varuna4.getContext(), ChangePassword.class);

                    // The password screen always receives these constant extras, whatever position
                    // was tapped.
                    intent.putExtra("type",46);
                    intent.putExtra("indice",0);
                    intent.putExtra("couleur",0);
                    intent.putExtra("alpha",0);
                    intent.putExtra("commande",0);
                    startActivityForResult(intent, 1);
                }else {

                    Intent intent = new Intent(Varuna4.getContext(), SupListViewActivity.class);

                    // Only the type travels; SupListViewActivity reads it with 0 as default.
                    intent.putExtra("type",listOfItemSuperviseur.get(position).getType());
                    startActivityForResult(intent, 1);
                }
            }
        });

        //Met le fond de la bar
        ImageView imageView = findViewById(R.id.ajout_site_fond);
        imageView.setImageBitmap(Fonction.resizeImage(getApplicationContext(), R.drawable.fond));

    }

}

/*
 * Binds each SiteVaruna to a row built from the site_cell layout, reusing recycled rows and
 * keeping their child views in a holder stored as the row's tag. Each row's edit button opens a
 * popup menu. Delete asks for confirmation, removes the site through the Varuna4 application
 * object, then has the hosting Liste_site activity redisplay its list. Modify starts Ajout_site
 * with the site as an extra. The menu handler casts the adapter's context to Liste_site, so the
 * adapter must be created with that activity.
 */
package app.melroro.com.varuna4.site;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.application.Varuna4;

import java.util.List;

public class SiteAdapter extends ArrayAdapter<SiteVaruna> {


    public SiteAdapter(Context context, int resource, List<SiteVaruna> items) {

        super(context, resource, items);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Site_cell site_cell = null;

        // Inflation happens only when the list has no recycled row to give. Passing parent with
        // attachToRoot false applies the row's layout params without adding the view to the
        // parent.
        if(convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            convertView = layoutInflater.inflate(R.layout.site_cell, parent, false);
        }

        // A recycled row already carries its holder as its tag, so the findViewById lookups run
        // once per row view. A freshly inflated row has no tag and gets a new holder below.
        site_cell = (Site_cell)convertView.getTag();

        if(site_cell == null) {
            site_cell = new Site_cell();
            site_cell.site_nom = (TextView)convertView.findViewById(R.id.site_nom);
            site_cell.site_details = (TextView)convertView.findViewById(R.id.site_details);
            site_cell.site_image = (ImageView) convertView.findViewById(R.id.site_image);
            // The image is the same for every site, so it is set once when the holder is created
            // rather than on each bind.
            site_cell.site_image.setImageResource(R.drawable.big_building);
            site_cell.site_image_bouton = (ImageView) convertView.findViewById(R.id.modif_site);

            convertView.setTag(site_cell);
        }

        // The site is final so the listeners below capture the site at this position.
        final SiteVaruna site = getItem(position);
        site_cell.site_nom.setText(site.getNom());
        site_cell.site_details.setText(site.getDetails(getContext()));

        // The listener is replaced on every bind, so a recycled row acts on the site it now shows,
        // not on the one it showed before.
        site_cell.site_image_bouton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PopupMenu popup_menu = new PopupMenu(getContext(), v);
                popup_menu.getMenuInflater().inflate(R.menu.site_edition_menu, popup_menu.getMenu());
                popup_menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {


                       // This cast is why the adapter's context must be a Liste_site. It is done
                       // on every menu click, before the chosen item is checked.
                       Liste_site appState = ((Liste_site)getContext());
                       final Varuna4 app = ((Varuna4)appState.getApplicationContext());

                        switch(item.getItemId()) {
                            case R.id.supp_site:

                                AlertDialog.Builder alertDialog = new  AlertDialog.Builder(appState);
                                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                                alertDialog.setTitle("Suppression d'un site");
                                alertDialog.setMessage("Voulez-vous supprimer le site ?");
                                alertDialog.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The site is removed only on "Oui". The negative button
                                        // has a null listener, so "Non" just dismisses the dialog.
                                        app.supprimerSite(site);
                                        appState.afficherListe();
                                        Toast.makeText(getContext(), "Site supprimé", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                alertDialog.setNegativeButton("Non", null);
                                alertDialog.show();
                                break;
                            case R.id.modif_site:

                                Intent intent = new Intent(getContext(),Ajout_site.class);
                                // The whole site object travels in the intent, so SiteVaruna must
                                // be Serializable or Parcelable for this putExtra call to compile.
                                intent.putExtra("SiteVaruna", site);
                               appState.startActivity(intent);
                        }


                        // Returning true marks every item click as handled, including ids that
                        // match neither case.
                        return true;
                    }
                });



                popup_menu.show();

            }
        });




        return convertView;

    }

    /**
     * The holder caches the row's child views so a recycled row skips the lookups.
     */
    private class Site_cell {

        public TextView site_nom;
        public TextView site_details;
        public ImageView site_image;
        public ImageView site_image_bouton;
    }

}

/*
 * Builds list rows for TableauEnergie.TRIO entries with the
 * action_fragment_tab_energie_titre_image layout, reusing recycled rows and keeping a holder in
 * the tag. Each row is styled by its section. A POSTE entry with an image shows that image and
 * size-20 text. Other entries with a section hide the image and keep size-20 text, and AUCUNE
 * entries are indented and shown in smaller text.
 */
package app.melroro.com.varuna4.classicMode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.ressources.energie.tableau.TableauEnergie;

import java.util.List;

public class ActionAdapterForTabEnergie extends ArrayAdapter<TableauEnergie.TRIO> {

    public ActionAdapterForTabEnergie(Context context, int textViewResourceId, List<TableauEnergie.TRIO> assets) {
        super(context, textViewResourceId, assets);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This a new view we inflate the new layout
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.action_fragment_tab_energie_titre_image, parent, false);

        }

        // Now we can fill the layout with the right values
        final TableauEnergie.TRIO bdduo = getItem(position);

        Action_cell adCell = (Action_cell) convertView.getTag();

        if (adCell == null) {
            adCell = new Action_cell();
        }

        adCell.site_nom             = convertView.findViewById(R.id.site_nom);
        adCell.site_image           = convertView.findViewById(R.id.site_image);
        // The image is shown only when withImage is set and the section is POSTE; a POSTE entry
        // without an image, or an image flag on another section, falls into the text-only cases.
        if ((bdduo.withImage) && (bdduo.section == TableauEnergie.TYPE_SECTION.POSTE)) {
            adCell.site_image.setVisibility(View.VISIBLE);
            adCell.site_image.setImageResource(bdduo.image);
            adCell.site_nom.setText(bdduo.texte);
            adCell.site_nom.setTextSize(20);
        } else {
            // Visibility and text size are set in every branch because a recycled row may still
            // carry the image and size of a different kind of entry.
            if (bdduo.section != TableauEnergie.TYPE_SECTION.AUCUNE) {
                adCell.site_image.setVisibility(View.GONE);
                adCell.site_nom.setText(bdduo.texte);
                adCell.site_nom.setTextSize(20);
            } else {
                adCell.site_image.setVisibility(View.GONE);
                // Four leading spaces and size 14 set AUCUNE entries apart from the sectioned
                // rows, which use size 20 and no indent.
                adCell.site_nom.setText("    " + bdduo.texte);
                adCell.site_nom.setTextSize(14);
            }
        }

        //We're storing our ViewHolder into the View so that we can change the state of this View later
        convertView.setTag(adCell);
        return convertView;
    }

    private class Action_cell {

        public TextView site_nom;
        public ImageView site_image;

    }
}

/*
 * Builds the rows of a list from RessourceVaruna.DUO items, showing each item's image resource and
 * text in the action_fragment_bis layout. getView inflates a row only when no recycled row is
 * passed in, keeps an Action_cell holder in the row's tag, and rebinds image, text and background
 * on every call. Items with withBordure get the forcage drawable as a background with its fill set
 * to transparent. Other items have any background removed, so a recycled row does not keep the
 * frame of an earlier bordered item.
 */
package app.melroro.com.varuna4.classicMode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.ressources.RessourceVaruna;

import java.util.List;

public class ActionAdapter extends ArrayAdapter<RessourceVaruna.DUO> {

    public ActionAdapter(Context context, int textViewResourceId, List<RessourceVaruna.DUO> assets) {
        super(context, textViewResourceId, assets);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

            // This a new view we inflate the new layout
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            // A non-null convertView is a row this method returned earlier, so its layout is
            // already action_fragment_bis and can be refilled instead of inflated again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.action_fragment_bis, parent, false);

            }

        // Now we can fill the layout with the right values
        final RessourceVaruna.DUO bdduo = getItem(position);

        // The tag holds the holder stored at the end of an earlier call; a fresh row has no tag,
        // so a new holder is created.
        Action_cell adCell = (Action_cell) convertView.getTag();

        if (adCell == null) {
            adCell = new Action_cell();
        }

        // The views are looked up again on each call, even when the holder came from the tag, so
        // the holder saves only an allocation and not the lookups.
        adCell.site_nom             = convertView.findViewById(R.id.site_nom);
        adCell.site_image           = convertView.findViewById(R.id.site_image);
        adCell.site_image.setImageResource(bdduo.image);
        adCell.site_nom.setText(bdduo.texte);
        if (bdduo.withBordure) {
            adCell.site_image.setBackgroundResource(R.drawable.forcage);
            // getCurrent resolves a state or level container to the drawable it currently shows,
            // and only that drawable's fill colour is cleared; background types other than the
            // three checked keep their colour.
            final Drawable drawable = adCell.site_image.getBackground().getCurrent();
            if (drawable instanceof ShapeDrawable) {
                ((ShapeDrawable) drawable).getPaint().setColor(Color.TRANSPARENT);
            } else if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(Color.TRANSPARENT);
            } else if (drawable instanceof ColorDrawable) {
                ((ColorDrawable) drawable).setColor(Color.TRANSPARENT);
            }
        } else {
            // ligne recyclée : le fond d'une entrée bordée précédente est retiré
            adCell.site_image.setBackgroundResource(0);
        }

        //We're storing our ViewHolder into the View so that we can change the state of this View later
        convertView.setTag(adCell);
        return convertView;
    }

    /**
     * Holder kept in a row's tag between getView calls; its fields are reassigned on each bind.
     */
    private class Action_cell {

        public TextView site_nom;
        public ImageView site_image;

    }
}

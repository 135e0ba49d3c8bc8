/*
 * Shows a two-cell grid of supervisor entries for technical inputs and, when a cell is tapped,
 * opens SupListViewActivity with that entry's type code. The entries come from a fixed local list,
 * and GridAdapter draws them with a shared default background and a corner resource. The click
 * listener reads the same list the adapter was given, so a grid position maps straight to a list
 * index.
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
import app.melroro.com.varuna4.superviseur.activity.SupListViewActivity;
import app.melroro.com.varuna4.superviseur.adapter.GridAdapter;
import app.melroro.com.varuna4.superviseur.ressources.ItemSuperviseur;

import java.util.ArrayList;
import java.util.List;

public class TechnicalFragment extends Fragment
{
    MIB mib ;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_technical, container, false);

        GridView gridView = (GridView) view.findViewById(R.id.gridview_technical);

        mib = MIB.getInstance();

        // Declared final so the anonymous click listener can capture it, keeping the adapter and
        // the listener on the same list instance.
        final List<ItemSuperviseur> listOfItemSuperviseur = getListOfItemSuperviseur();
        // Resolved through the fragment's context, which is only available while the fragment is
        // attached, as it is during onCreateView.
        final  Drawable  drawable_Default = ContextCompat.getDrawable(getContext(),R.drawable.sup_technical_bg_cell);
        GridAdapter adapter = new GridAdapter(
                this.getContext(),
                listOfItemSuperviseur,
                drawable_Default,
                R.drawable.corner_technical);

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                Intent intent = new Intent(getContext(),SupListViewActivity.class);
                // Only the type code travels under the "type" key, so tapping the second cell
                // sends 22.
                intent.putExtra("type", listOfItemSuperviseur.get(position).getType());
                // Launched with request code 1.
                startActivityForResult(intent, 1);
            }
        });

        return view;
    }

    /**
     * Builds a new list on each call, and its order sets the order of the cells.
     */
    private List<ItemSuperviseur> getListOfItemSuperviseur()
    {
        List<ItemSuperviseur> listItem = new ArrayList<>();
        // Type code 24 is the value forwarded when this first cell is tapped.
        listItem.add(new ItemSuperviseur(
                "Entrées Techniques",
                R.drawable.technique_simple,
                24));

        listItem.add(new ItemSuperviseur(
                "Gr. Entrées Techniques ",
                R.drawable.technique_simple,
                22));

        return listItem;
    }
}

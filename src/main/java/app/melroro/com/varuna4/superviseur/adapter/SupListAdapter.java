/*
 * Shows every resource of one type as a list row with its name, status text, main image, four
 * detail images, a loading spinner and an alarm indicator. getCount takes its count from the class
 * of the resource at index 0, and getView fetches the resource at the row's own position; both
 * read the same type field. As an Observer, the adapter redraws the whole list whenever an
 * observed resource notifies. The owner registers it on the resources and must supply an Activity
 * as context.
 */
package app.melroro.com.varuna4.superviseur.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.MIB;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.ressources.energie.CptGeneral;
import app.melroro.com.varuna4.ressources.meteo.SondeExt;
import app.melroro.com.varuna4.ressources.system.CameraVaruna;
import app.melroro.com.varuna4.ressources.system.Heure;

import java.util.Observable;
import java.util.Observer;

public class SupListAdapter extends BaseAdapter implements Observer {

    Context context;
    int type;

    public SupListAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        return getNbRessources(Fonction.getRessourceVaruna(type, 0));
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Inflating against the parent without attaching gives the row the list's layout
            // params, and the ListView attaches the row itself.
            view = layoutInflater.inflate(R.layout.sup_list_view_cell, viewGroup, false);
        }

        TextView name = view.findViewById(R.id.ressource_name);
        TextView detail = view.findViewById(R.id.ressource_detail);
        ImageView img = view.findViewById(R.id.ressource_image);
        ImageView imgDetail1 = view.findViewById(R.id.ressource_image_details1);
        ImageView imgDetail2 = view.findViewById(R.id.ressource_image_details2);
        ImageView imgDetail3 = view.findViewById(R.id.ressource_image_details3);
        ImageView imgDetail4 = view.findViewById(R.id.ressource_image_details4);
        ImageView imgAlarme = view.findViewById(R.id.sup_image_alarme);
        ProgressBar progressBar = view.findViewById(R.id.sup_progress_bar);

        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(type, i);

        // Both branches set visibility because a recycled row may still show the spinner or alarm
        // of the resource it displayed before.
        if (ressourceVaruna.isLoading) {
            progressBar.setVisibility(View.VISIBLE);
        }else{
            progressBar.setVisibility(View.INVISIBLE);
        }

        name.setText(ressourceVaruna.getName());
        detail.setText(ressourceVaruna.getStatusInStringWithUnit(0));
        // Cameras always show the fixed camera drawable. Other resources supply an image resource
        // id, and if that turns out to be an animation it is started so it plays in the row.
        if (ressourceVaruna instanceof CameraVaruna) {
            img.setImageResource(R.drawable.camera);
        } else {
            img.setImageResource(ressourceVaruna.getImageView(new ImageView(context)));
            if (img.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) img.getDrawable()).start();
            }
        }

        imgDetail1.setImageResource(ressourceVaruna.getImageSeuilswithView(new ImageView(context)));
        imgDetail2.setImageResource(ressourceVaruna.getImageDelestagewithView(new ImageView(context)));
        imgDetail3.setImageResource(ressourceVaruna.getImageDetail1withView(new ImageView(context)));
        imgDetail4.setImageResource(ressourceVaruna.getImageDetail2withView(new ImageView(context)));

        // The cast requires the background of sup_image_alarme in the row layout to be an
        // AnimationDrawable. Stopping it before hiding means a recycled row that no longer has an
        // alarm does not keep animating.
        if (ressourceVaruna.isAlarme()) {
            imgAlarme.setVisibility(View.VISIBLE);
            ((AnimationDrawable) imgAlarme.getBackground()).start();
        } else {
            ((AnimationDrawable) imgAlarme.getBackground()).stop();
            imgAlarme.setVisibility(View.INVISIBLE);
        }

        view.setEnabled(ressourceVaruna.isCanCommandable());
        return view;
    }

    @Override
    public void update(Observable observable, Object o) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SupListAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same idea as GridAdapter's count, but with a different set of fixed counts: SondeExt 10,
     * CptGeneral 5, Heure 4. Any other class asks MIB.
     */
    private int getNbRessources(RessourceVaruna ressourceVaruna) {

        if(ressourceVaruna instanceof SondeExt){
            return 10;
        }

        if(ressourceVaruna instanceof CptGeneral){
            return 5;
        }

        if(ressourceVaruna instanceof Heure){
            return 4;
        }

        return MIB.getInstance().getNbRessource(ressourceVaruna.getClass());
    }

}

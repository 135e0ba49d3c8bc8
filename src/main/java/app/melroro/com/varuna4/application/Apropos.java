/*
 * Shows the about screen: it loads the layout and title and puts the logo drawable into its image
 * view, then clears that drawable again when the activity is destroyed.
 */
package app.melroro.com.varuna4.application;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.application.activity.ActivityVaruna;

public class Apropos extends ActivityVaruna {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("V4_Apropos","Flavor hestia");

        setContentView(R.layout.a_propos);

        ImageView logo = findViewById(R.id.aPropos_logo_hestia);
        // The logo view is optional in the layout, so each access is guarded and a layout without
        // it still opens.
        if (logo != null) {
            logo.setImageDrawable(ContextCompat.getDrawable(this.getApplicationContext(),R.drawable.apropos));
        }

        setTitle(R.string.APropos);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageView logo = findViewById(R.id.aPropos_logo_hestia);
        if (logo != null) {
            logo.setImageDrawable(null);
        }
    }

    //*****************************************************
    //                         Menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this screen.
        return false;
    }




}

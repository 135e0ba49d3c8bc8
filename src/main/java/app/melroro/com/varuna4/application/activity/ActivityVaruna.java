/*
 * Common AppCompatActivity base for the app's screens; its onCreate only calls the superclass.
 */
package app.melroro.com.varuna4.application.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityVaruna extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}

/*
 * Base for screens that stay open only while the communication link is in its working state. Each
 * instance is an Observer of the Communication singleton from onCreate to onDestroy. On any
 * notification where the status is not statut_exploitation_ok, a voluntary disconnect closes the
 * screen at once. Any other disconnect first shows a non-cancellable warning carrying the
 * singleton's last message, then closes the screen once the user confirms.
 */
package app.melroro.com.varuna4.application.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import app.melroro.com.varuna4.communication.Communication;

import java.util.Observable;
import java.util.Observer;

public class ActivityVaruna_Com extends ActivityVaruna implements Observer {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver in onDestroy. Without that removal the singleton would keep
        // the destroyed activity and keep calling update on it.
        Communication.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Communication.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, final Object arg) {
        // Notifications from any other Observable are ignored.
        if(o.equals(Communication.getInstance()))
        {
            Log.i("V4_exploitation","Communication change");
            if(Communication.getInstance().getStatut()!=Communication.STATUT_COM.statut_exploitation_ok)
            {
                Log.i("V4_exploitation","Déconnection");
                // Déconnexion forcé
                if(Communication.getInstance().isDecoVolontaire()){
                    // déco com volontaire
                    Log.i("V4_exploitation","Deco volontaire");
                    finish();
                }else{
                    // déco forcée (apf ou autre)
                    Log.i("V4_exploitation","Deco apf");
                    // The dialog is built on the UI thread because update can be called from the
                    // thread that notifies. The voluntary flag is checked again there, so a
                    // voluntary disconnect that happens in the meantime shows no dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!Communication.getInstance().isDecoVolontaire()){
                                new AlertDialog.Builder(ActivityVaruna_Com.this)
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle("Avertissement")
                                        .setMessage(Communication.getInstance().lastMessage)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        }).setCancelable(false).setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface arg0, int keyCode,
                                                                 KeyEvent event) {
                                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                    arg0.dismiss();
                                                    finish();
                                                }
                                                // Every key is consumed, so only OK or the back key
                                                // close the dialog, and both also finish the screen.
                                                return true;
                                            }
                                        })
                                        .show();
                            }

                        }
                    });
                }
            }
        }
    }
}

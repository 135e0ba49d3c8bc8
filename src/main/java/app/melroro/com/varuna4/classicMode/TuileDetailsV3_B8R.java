/*
 * Detail screen for one SortieUniverselleB8R resource, launched with the same extras as
 * TuileDetailsV2 but built from the tuile_details_v3 layout. onCreate resolves the resource,
 * paints the background from the current user profile's stored page and mounts a single
 * ChangeVoletB8R fragment when the resource has that class. The click handlers are bound by name
 * from the layout and call montee, descente, stop, forcer_montee, forcer_descente and
 * deverrouillage on the resource. The activity observes the Communication singleton between
 * onCreate and onDestroy and finishes when the link drops.
 */
package app.melroro.com.varuna4.classicMode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.classicMode.tuileDetails.ChangeVoletB8R;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.data.FichierAPF2;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.ressources.automatisme.SortieUniverselleB8R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class TuileDetailsV3_B8R extends FragmentActivity implements Observer
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    Log.i("V4_tuile_details", "Create tuile détails");
    super.onCreate(savedInstanceState);
    // Orientation is locked once from the bool resource: landscape when it is true, portrait
    // otherwise.
    if (getResources().getBoolean(R.bool.paysage_only)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    setContentView(R.layout.tuile_details_v3);
    // Registration is paired with deleteObserver in onDestroy, and update may call finish at any
    // point after this line.
    Communication.getInstance().addObserver(this);
    Intent intent = getIntent();
    // Extras must be present at launch; a key that is absent reads as 0.
    int type = intent.getExtras().getInt("type");
    int indice = intent.getExtras().getInt("indice");
    int couleur = intent.getExtras().getInt("couleur");
    int alpha = intent.getExtras().getInt("alpha");
    int num_page = intent.getExtras().getInt("numPage");
    int commande = intent.getExtras().getInt("commande");
    RessourceVaruna ressource_v4 = Fonction.getRessourceVaruna(type, indice);
    // The lookup result is dereferenced immediately, so type and indice must name an existing
    // resource when the screen opens.
    setTitle(ressource_v4.getName());
    LinearLayout layoutActionAnalogique = (LinearLayout)findViewById(R.id.analogique);
    ArrayList<RessourceVaruna.DUO> l_actions = ressource_v4.getListActions();
    ActionAdapter adapter = new ActionAdapter(this, 0, l_actions);
    boolean isTablet = getResources().getBoolean(R.bool.isTablet);
    int indice_profil_utilisateur = Communication.getInstance().indiceProfil;
    boolean img = false;
    int couleur_fond_page = 0;
    int couleur_fond_en_int = 0;
    // The device class picks the page list: tab.pages_tab on tablets and phone.pages_phone on
    // phones, each indexed by numPage under the active profile.
    if (isTablet)
    {
      img = FichierAPF2.getInstance().profils_utilisateur[indice_profil_utilisateur].navigateur_web.tab.pages_tab[num_page].img;
      // Only the low byte of the colour code is kept (e.g. -1 becomes 255). This byte picks the
      // background image, or gives the plain colour through Fonction.getColor when img is false.
      couleur_fond_page = FichierAPF2.getInstance().profils_utilisateur[indice_profil_utilisateur].navigateur_web.tab.pages_tab[num_page].couleur & 0xFF;
      couleur_fond_en_int = Fonction.getColor(couleur_fond_page, 255);
    }
    else
    {
      img = FichierAPF2.getInstance().profils_utilisateur[indice_profil_utilisateur].navigateur_web.phone.pages_phone[num_page].img;
      couleur_fond_page = FichierAPF2.getInstance().profils_utilisateur[indice_profil_utilisateur].navigateur_web.phone.pages_phone[num_page].couleur & 0xFF;
      couleur_fond_en_int = Fonction.getColor(couleur_fond_page, 255);
    }
    ImageView imgv = (ImageView) findViewById(R.id.fond_page_details);
    // The background is painted only if the layout contains the fond_page_details view.
    if (imgv != null)
    {
      if (img)
      {
        imgv.setImageBitmap(Fonction.getImageFond(couleur_fond_page, getResources()));
      }
      else
      {
        imgv.setImageBitmap(Fonction.decodeSampledBitmapFONDFromID(getResources(), R.drawable.fond_transparent));
        imgv.setBackgroundColor(couleur_fond_en_int);
      }
    }
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    // Only a SortieUniverselleB8R gets a control fragment. Its bundle carries isDetail true,
    // colour, alpha, type, indice and commande.
    if ((ressource_v4 instanceof SortieUniverselleB8R))
    {
      ChangeVoletB8R changeVoletB8R = new ChangeVoletB8R();
      Bundle args = new Bundle();
      args.putBoolean("isDetail", true);
      args.putInt("couleur", couleur);
      args.putInt("alpha", alpha);
      args.putInt("type", type);
      args.putInt("indice", indice);
      args.putInt("commande", commande);
      changeVoletB8R.setArguments(args);
      LinearLayout container = (LinearLayout)findViewById(R.id.container_action_analogique);
      // The tag is built from the intent's string form. Removing any fragment already under it
      // before adding keeps a single ChangeVoletB8R in the container.
      Fragment oldFragment = fm.findFragmentByTag("PageDetail2_" + intent);
      if (oldFragment != null) {
        ft.remove(oldFragment);
      }
      ft.add(container.getId(), changeVoletB8R, "PageDetail2_" + intent);
    }
    // The transaction is committed even when the resource type added no fragment.
    ft.commit();
  }
  
  /**
   * The ON handler calls montee and the OFF handler calls descente. Like every handler here, it
   * resolves the resource again at click time and ignores a null result or any other class.
   */
  public void clickON(View v)
  {
    Intent intent_details = getIntent();
    RessourceVaruna ressource_v4 = Fonction.getRessourceVaruna(intent_details.getExtras().getInt("type"), intent_details.getExtras().getInt("indice"));
    if ((ressource_v4 != null) && ((ressource_v4 instanceof SortieUniverselleB8R))) {
      ((SortieUniverselleB8R)ressource_v4).montee();
    }
  }
  
  public void clickOFF(View v)
  {
    Intent intent_details = getIntent();
    RessourceVaruna ressource_v4 = Fonction.getRessourceVaruna(intent_details.getExtras().getInt("type"), intent_details.getExtras().getInt("indice"));
    if ((ressource_v4 != null) && ((ressource_v4 instanceof SortieUniverselleB8R))) {
      ((SortieUniverselleB8R)ressource_v4).descente();
    }
  }
  
  /**
   * Stop goes through the same lookup and guard, then calls the resource's stop.
   */
  public void clickStop(View v)
  {
    Intent intent_details = getIntent();
    RessourceVaruna ressource_v4 = Fonction.getRessourceVaruna(intent_details.getExtras().getInt("type"), intent_details.getExtras().getInt("indice"));
    if ((ressource_v4 != null) && ((ressource_v4 instanceof SortieUniverselleB8R))) {
      ((SortieUniverselleB8R)ressource_v4).stop();
    }
  }
  
  public void clickFON(View v)
  {
    Intent intent_details = getIntent();
    RessourceVaruna ressource_v4 = Fonction.getRessourceVaruna(intent_details.getExtras().getInt("type"), intent_details.getExtras().getInt("indice"));
    if ((ressource_v4 != null) && ((ressource_v4 instanceof SortieUniverselleB8R)))
    {
      ((SortieUniverselleB8R)ressource_v4).forcer_montee();
    }
  }
  
  public void clickFOFF(View v)
  {
    Intent intent_details = getIntent();
    RessourceVaruna ressource_v4 = Fonction.getRessourceVaruna(intent_details.getExtras().getInt("type"), intent_details.getExtras().getInt("indice"));
    if ((ressource_v4 != null) && ((ressource_v4 instanceof SortieUniverselleB8R)))
    {
      ((SortieUniverselleB8R)ressource_v4).forcer_descente();
    }
  }
  
  public void clickDeverrouille(View v)
  {
    Intent intent_details = getIntent();
    RessourceVaruna ressource_v4 = Fonction.getRessourceVaruna(intent_details.getExtras().getInt("type"), intent_details.getExtras().getInt("indice"));
    if ((ressource_v4 != null) && ((ressource_v4 instanceof SortieUniverselleB8R))) {
      ((SortieUniverselleB8R)ressource_v4).deverrouillage();
    }
  }
  
  /**
   * Removing the observer after super.onDestroy ends further update calls for this instance.
   */
  protected void onDestroy()
  {
    super.onDestroy();
    Communication.getInstance().deleteObserver(this);
    Log.i("V4_tuile_details", "Destroy tuile détails");
  }
  
  /**
   * Only notifications from the Communication singleton whose status has left
   * statut_exploitation_ok lead to the screen closing.
   */
  public void update(Observable observable, Object data)
  {
    if (observable.equals(Communication.getInstance()))
    {
      Log.i("V4_exploitation", "Communication change");
      if (Communication.getInstance().getStatut() != Communication.STATUT_COM.statut_exploitation_ok)
      {
        Log.i("V4_exploitation", "Déconnection");
        // A voluntary disconnect finishes at once with no message. Otherwise a warning with
        // lastMessage is shown on the UI thread.
        if (Communication.getInstance().isDecoVolontaire())
        {
          Log.i("V4_exploitation", "Deco volontaire");
          finish();
        }
        else
        {
          Log.i("V4_exploitation", "Deco apf");
          runOnUiThread(new Runnable()
          {
            public void run()
            {
              // The voluntary flag is checked again inside the runnable, so a voluntary disconnect
              // flagged in the meantime suppresses the dialog.
              if (!Communication.getInstance().isDecoVolontaire()) {
                new AlertDialog.Builder(TuileDetailsV3_B8R.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Avertissement").setMessage(Communication.getInstance().lastMessage).setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                  public void onClick(DialogInterface dialog, int which)
                  {
                    // OK is the dialog's only button, and it ends the activity rather than
                    // returning to the detail screen.
                    Log.i("V4_exploitation", "Bouton OK");
                    TuileDetailsV3_B8R.this.finish();
                  }
                }).setCancelable(false).setOnKeyListener(new DialogInterface.OnKeyListener()
                {
                  public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
                  {
                    // Back finishes the activity. Returning true consumes every key.
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                      Log.i("V4_exploitation", "Bouton back");
                      dialogInterface.dismiss();
                      TuileDetailsV3_B8R.this.finish();
                    }
                    return true;
                  }
                }).show();
              }
            }
          });
        }
      }
    }
    else
    {
      Log.i("V4_exploitation", "Observable inconnu");
    }
  }
  
  /**
   * No options menu is offered, since this returns false.
   */
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return false;
  }
}

/*
 * Detail screen for one output resource, launched with the intent extras "type", "indice",
 * "couleur", "alpha", "numPage" and "commande". onCreate looks up the resource through
 * Fonction.getRessourceVaruna and paints the page background from the current user profile's
 * stored page. When the resource is a SortieUniverselle, it also mounts one analog-control
 * fragment chosen by the resource's analog type. The click handlers are bound by name from the
 * layout; each one re-reads the same extras and sends a single command. While the activity exists
 * it observes the Communication singleton (added in onCreate, removed in onDestroy) and closes
 * itself when the link leaves the operating state.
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
import app.melroro.com.varuna4.classicMode.tuileDetails.ChangeRVB;
import app.melroro.com.varuna4.classicMode.tuileDetails.ChangeStore;
import app.melroro.com.varuna4.classicMode.tuileDetails.ChangeVariation;
import app.melroro.com.varuna4.classicMode.tuileDetails.ChangeVolet;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.data.FichierAPF2;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.ressources.automatisme.SortieUniverselle;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class TuileDetailsV2 extends FragmentActivity implements Observer
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    Log.i("V4_tuile_details", "Create tuile détails");
    super.onCreate(savedInstanceState);
    // The bool resource fixes the orientation once at creation: true forces landscape and false
    // forces portrait, so the screen does not follow device rotation.
    if (getResources().getBoolean(R.bool.paysage_only)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    setContentView(R.layout.tuile_details_v2);
    // The observer is registered before any extras are read, and onDestroy removes it, so each
    // created instance keeps receiving updates until it is destroyed.
    Communication.getInstance().addObserver(this);
    Intent intent = getIntent();
    // getExtras() is used without a check, so the activity needs extras at launch; a key that is
    // absent reads as 0 from getInt.
    int type = intent.getExtras().getInt("type");
    int indice = intent.getExtras().getInt("indice");
    int couleur = intent.getExtras().getInt("couleur");
    int alpha = intent.getExtras().getInt("alpha");
    int num_page = intent.getExtras().getInt("numPage");
    int commande = intent.getExtras().getInt("commande");
    // getName is called on the result directly, so the type/indice pair must resolve to a resource
    // here, whereas the click handlers tolerate a null lookup.
    RessourceVaruna ressource_v4 = Fonction.getRessourceVaruna(type, indice);
    setTitle(ressource_v4.getName());
    LinearLayout layoutActionAnalogique = (LinearLayout)findViewById(R.id.analogique);
    ArrayList<RessourceVaruna.DUO> l_actions = ressource_v4.getListActions();
    ActionAdapter adapter = new ActionAdapter(this, 0, l_actions);
    boolean isTablet = getResources().getBoolean(R.bool.isTablet);
    // The active profile index and numPage together select the page whose background is
    // reproduced, and both must fall inside their arrays or the indexing throws.
    int indice_profil_utilisateur = Communication.getInstance().indiceProfil;
    boolean img = false;
    int couleur_fond_page = 0;
    int couleur_fond_en_int = 0;
    // Tablets and phones keep separate page lists (tab.pages_tab versus phone.pages_phone), so
    // numPage indexes the list for the current device class.
    if (isTablet)
    {
      img = FichierAPF2.getInstance().profils_utilisateur[indice_profil_utilisateur].navigateur_web.tab.pages_tab[num_page].img;
      // Masking keeps only the low byte of the stored colour code, giving 0 to 255; for example a
      // stored -1 becomes 255. That code, with 255, gives the colour int used when no image is
      // shown.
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
    // If the layout has no background view, the whole background step is skipped.
    if (imgv != null)
    {
      // With img set, the background image for that colour code is shown; otherwise a transparent
      // drawable sits over a plain background of the computed colour.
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
    // The optional remove and add are collected in one transaction, which is committed once at the
    // end even when nothing was added.
    FragmentTransaction ft = fm.beginTransaction();
    if ((ressource_v4 instanceof SortieUniverselle))
    {
      Bundle args;
      LinearLayout container;
      // Each branch builds the same bundle (isDetail true, colour, alpha, type, indice) for a
      // different fragment, and only STORE and VOLET also pass commande. Any other analog type
      // adds no fragment.
      switch (((SortieUniverselle)ressource_v4).getTypeAnalogique())
      {
        case STORE:
          ChangeStore changeStore = new ChangeStore();
          args = new Bundle();
          args.putBoolean("isDetail", true);
          args.putInt("couleur", couleur);
          args.putInt("alpha", alpha);
          args.putInt("type", type);
          args.putInt("indice", indice);
          args.putInt("commande", commande);
          changeStore.setArguments(args);
          container = (LinearLayout)findViewById(R.id.container_action_analogique);
          // The tag is "PageDetail2_" followed by the intent's string form. A fragment already
          // present under that tag is removed before the new one is added, so the container holds
          // one control.
          Fragment oldFragment = fm.findFragmentByTag("PageDetail2_" + intent);
          if (oldFragment != null) {
            ft.remove(oldFragment);
          }
          ft.add(container.getId(), changeStore, "PageDetail2_" + intent);
        break;
        case VARIATION:
          ChangeVariation changeVariation = new ChangeVariation();
          args = new Bundle();
          args.putBoolean("isDetail", true);
          args.putInt("couleur", couleur);
          args.putInt("alpha", alpha);
          args.putInt("type", type);
          args.putInt("indice", indice);
          changeVariation.setArguments(args);
          container = (LinearLayout)findViewById(R.id.container_action_analogique);
          oldFragment = fm.findFragmentByTag("PageDetail2_" + intent);
          if (oldFragment != null) {
            ft.remove(oldFragment);
          }
          ft.add(container.getId(), changeVariation, "PageDetail2_" + intent);
          break;
        case RVB:
          ChangeRVB changeRVB = new ChangeRVB();
          args = new Bundle();
          args.putBoolean("isDetail", true);
          args.putInt("couleur", couleur);
          args.putInt("alpha", alpha);
          args.putInt("type", type);
          args.putInt("indice", indice);
          changeRVB.setArguments(args);
          container = (LinearLayout)findViewById(R.id.container_action_analogique);
          oldFragment = fm.findFragmentByTag("PageDetail2_" + intent);
          if (oldFragment != null) {
            ft.remove(oldFragment);
          }
          ft.add(container.getId(), changeRVB, "PageDetail2_" + intent);
          break;
          case VOLET:
            ChangeVolet changeVolet = new ChangeVolet();
            args = new Bundle();
            args.putBoolean("isDetail", true);
            args.putInt("couleur", couleur);
            args.putInt("alpha", alpha);
            args.putInt("type", type);
            args.putInt("indice", indice);
            args.putInt("commande", commande);
            changeVolet.setArguments(args);
            container = (LinearLayout)findViewById(R.id.container_action_analogique);
            oldFragment = fm.findFragmentByTag("PageDetail2_" + intent);
            if (oldFragment != null) {
              ft.remove(oldFragment);
            }
            ft.add(container.getId(), changeVolet, "PageDetail2_" + intent);
            break;
      }
    }
    // commit schedules the transaction on the fragment manager rather than running it immediately.
    ft.commit();
  }
  
  /**
   * Every handler resolves the resource again from the intent extras at click time. A null result
   * or a resource that is not a SortieUniverselle makes the press do nothing.
   */
  public void clickON(View v)
  {
    Intent intent_details = getIntent();
    RessourceVaruna ressource_v4 = Fonction.getRessourceVaruna(intent_details.getExtras().getInt("type"), intent_details.getExtras().getInt("indice"));
    if ((ressource_v4 != null) && ((ressource_v4 instanceof SortieUniverselle))) {
      ((SortieUniverselle)ressource_v4).on();
    }
  }
  
  public void clickOFF(View v)
  {
    Intent intent_details = getIntent();
    RessourceVaruna ressource_v4 = Fonction.getRessourceVaruna(intent_details.getExtras().getInt("type"), intent_details.getExtras().getInt("indice"));
    if ((ressource_v4 != null) && ((ressource_v4 instanceof SortieUniverselle))) {
      ((SortieUniverselle)ressource_v4).off();
    }
  }
  
  public void clickFON(View v)
  {
    Intent intent_details = getIntent();
    RessourceVaruna ressource_v4 = Fonction.getRessourceVaruna(intent_details.getExtras().getInt("type"), intent_details.getExtras().getInt("indice"));
    if ((ressource_v4 != null) && ((ressource_v4 instanceof SortieUniverselle)))
    {
      ((SortieUniverselle)ressource_v4).forcerON();
    }
  }
  
  public void clickFOFF(View v)
  {
    Intent intent_details = getIntent();
    RessourceVaruna ressource_v4 = Fonction.getRessourceVaruna(intent_details.getExtras().getInt("type"), intent_details.getExtras().getInt("indice"));
    if ((ressource_v4 != null) && ((ressource_v4 instanceof SortieUniverselle)))
    {
      ((SortieUniverselle)ressource_v4).forcerOFF();
    }
  }
  
  public void clickDeverrouille(View v)
  {
    Intent intent_details = getIntent();
    RessourceVaruna ressource_v4 = Fonction.getRessourceVaruna(intent_details.getExtras().getInt("type"), intent_details.getExtras().getInt("indice"));
    if ((ressource_v4 != null) && ((ressource_v4 instanceof SortieUniverselle))) {
      ((SortieUniverselle)ressource_v4).deverrouillage();
    }
  }
  
  /**
   * Unregistering here stops later Communication notifications from reaching a finished activity.
   */
  protected void onDestroy()
  {
    super.onDestroy();
    Communication.getInstance().deleteObserver(this);
    Log.i("V4_tuile_details", "Destroy tuile détails");
  }
  
  /**
   * Only notifications from the Communication singleton are acted on, and only when its status is
   * no longer statut_exploitation_ok. While the link stays in that state, notifications change
   * nothing.
   */
  public void update(Observable observable, Object data)
  {
    if (observable.equals(Communication.getInstance()))
    {
      Log.i("V4_exploitation", "Communication change");
      if (Communication.getInstance().getStatut() != Communication.STATUT_COM.statut_exploitation_ok)
      {
        Log.i("V4_exploitation", "Déconnection");
        // A voluntary disconnect closes the screen silently. Any other disconnect shows a
        // non-cancelable warning carrying Communication's lastMessage, and the activity closes
        // once that warning is acknowledged.
        if (Communication.getInstance().isDecoVolontaire())
        {
          Log.i("V4_exploitation", "Deco volontaire");
          finish();
        }
        else
        {
          Log.i("V4_exploitation", "Deco apf");
          // The dialog is built inside runOnUiThread so that it is created on the UI thread,
          // whichever thread delivered the notification.
          runOnUiThread(new Runnable()
          {
            public void run()
            {
              // The voluntary flag is read again when the runnable runs, so if a voluntary
              // disconnect is flagged between the notification and this point, no dialog appears.
              if (!Communication.getInstance().isDecoVolontaire()) {
                new AlertDialog.Builder(TuileDetailsV2.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Avertissement").setMessage(Communication.getInstance().lastMessage).setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                  public void onClick(DialogInterface dialog, int which)
                  {
                    // Because the dialog is non-cancelable, this button and Back are the only ways
                    // out, and both end the activity.
                    Log.i("V4_exploitation", "Bouton OK");
                    TuileDetailsV2.this.finish();
                  }
                }).setCancelable(false).setOnKeyListener(new DialogInterface.OnKeyListener()
                {
                  public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
                  {
                    // Back closes the whole activity, not just the dialog. Returning true
                    // swallows every key, so no other key dismisses the dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                      Log.i("V4_exploitation", "Bouton back");
                      dialogInterface.dismiss();
                      TuileDetailsV2.this.finish();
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
   * Returning false means this screen shows no options menu.
   */
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return false;
  }
}

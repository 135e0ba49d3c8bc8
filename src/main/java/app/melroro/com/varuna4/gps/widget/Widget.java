/*
 * Home-screen widget provider that shows, for each widget id, the site saved in SavedPreferences
 * and wires its button to open either LancementScenario (mode "lancement") or Varuna4GPS, passing
 * the widget id. Removing widgets deletes their saved entries.
 */
package app.melroro.com.varuna4.gps.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import app.melroro.com.varuna4.R;

/**
 * Widget qui apparait sur l'écran du téléphone pour ouvrir la page "Je rentre"
 *
 */

public class Widget extends AppWidgetProvider {

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Delete the saved site gps information of the widget
        super.onDeleted(context, appWidgetIds);
        // Each removed widget's saved site is deleted, so a later widget that gets the same id
        // starts with no saved site.
        for (int appWidgetId : appWidgetIds) {
            SavedPreferences.removeSite(context, appWidgetId);
        }

    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[]
            appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Each id is rebuilt independently from its own saved site.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        super.onReceive(context, intent);
    }

    /**
     * Builds the whole widget view on each call. The button opens LancementScenario when the mode
     * is "lancement" and Varuna4GPS otherwise, with the widget id in the intent.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        Intent intent;

        SiteGPS site = SavedPreferences.getSite(context,appWidgetId);
        String mode = "";

        // With no saved site, the layout's default texts stay and mode stays "", so the button
        // opens Varuna4GPS.
        if(site != null) {
            views.setTextViewText(R.id.name_central_text_view, site.getName() + "");
            mode = site.getMode();
            if (mode.equals("rentre")) {
                views.setTextViewText(R.id.mode_button, site.getTitleButton());
                views.setTextViewCompoundDrawables(R.id.mode_button, R.drawable.in, 0, 0, 0 );
            } else if (mode.equals("sors")) {
                views.setTextViewText(R.id.mode_button, site.getTitleButton());
                views.setTextViewCompoundDrawables(R.id.mode_button, R.drawable.out, 0, 0, 0 );
            } else if (mode.equals("lancement")) {
                views.setTextViewText(R.id.mode_button, site.getTitleButton());
                views.setTextViewCompoundDrawables(R.id.mode_button, R.drawable.scenario_resize, 0, 0, 0 );
            } else {
                Log.i("Debug", "Erreur mode: " + mode);
            }
        }
        Log.i("Debug","Mode = " + mode);
        if (mode.equals("lancement")) {
            intent = new Intent(context, LancementScenario.class);

        } else {
            intent = new Intent(context, Varuna4GPS.class);
        }
        // Intent matching ignores extras and every widget uses request code 0, so this per-id
        // action keeps each widget's PendingIntent distinct; with flags 0, a matching one is
        // reused with its original extras.
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE + appWidgetId);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        // Intent permettant de lancer la page selon le bouton sur lequel on a cliqué.
        views.setOnClickPendingIntent(R.id.mode_button, pendingIntent);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}

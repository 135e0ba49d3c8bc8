package app.melroro.com.varuna4.gps.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class SavedPreferences {

    private static final String PREFS_NAME = "app.melroro.com.varuna4.gps.widget";
    /**
     * Each widget has one entry, keyed by this prefix plus its id: widget 42 uses
     * "varunawidget_42".
     */
    private static final String PREF_PREFIX_KEY = "varunawidget_";

    // Write the site informations for the widget with the given appWidgetId
    static void saveSite(Context context, int appWidgetId, SiteGPS siteGPS) {
        Gson gson = new Gson();
        // Gson maps fields by name, so renaming a SiteGPS field loses that value in entries
        // already saved.
        String json = gson.toJson(siteGPS);

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(PREF_PREFIX_KEY + appWidgetId, json);
        // apply() updates memory at once and writes to disk in the background.
        editor.apply();
    }

    // Delete site information for the widget with the given appWidgetId
    static void removeSite(Context context, int appWidgetId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.remove(PREF_PREFIX_KEY + appWidgetId);

        editor.apply();

    }

    // Read the site informations saved for the widget with the given appWidgetId
    static SiteGPS getSite(Context context, int appWidgetId) {

        // Retrieve the Shared Preferences with parsing
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // This is null when nothing is saved for this id, and Gson then returns null.
        String json = sharedPreferences.getString(PREF_PREFIX_KEY + appWidgetId, null);
        Gson gson = new Gson();
        SiteGPS siteGPS = gson.fromJson(json, SiteGPS.class);

        return siteGPS;
    }
}

/*
 * Remplaçant écrit pour ce projet : petite classe de notre cru qui tient la place d'une
 * bibliothèque tierce du même nom, disponible dans aucun dépôt. Seul ce que Varuna4 appelle
 * est fourni.
 */
package com.sjl.foreground;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Indique si l'application est au premier plan : compte les activités démarrées et arrêtées.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground instance;

    private int nbActivitesDemarrees = 0;

    /**
     * A appeler une fois dans Application.onCreate
     */
    public static synchronized Foreground init(Application application) {
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * init doit avoir été appelé avant
     */
    public static Foreground get() {
        if (instance == null) {
            throw new IllegalStateException("Foreground non initialisé : appeler init(Application)");
        }
        return instance;
    }

    public synchronized boolean isForeground() {
        return nbActivitesDemarrees > 0;
    }

    public boolean isBackground() {
        return !isForeground();
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        nbActivitesDemarrees++;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (nbActivitesDemarrees > 0)
            nbActivitesDemarrees--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

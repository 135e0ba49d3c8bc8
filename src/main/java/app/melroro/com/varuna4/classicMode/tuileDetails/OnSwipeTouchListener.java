package app.melroro.com.varuna4.classicMode.tuileDetails;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Traduit les gestes sur une vue (la vidéo d'une caméra PTZ) en ordres simples :
 * un glissement rapide donne une direction, un pincement un zoom, un toucher bref onTap.
 * Les méthodes à surcharger sont vides par défaut ; un geste n'en appelle qu'une.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    // distance et vitesse minimales d'un glissement, en pixels et pixels par seconde
    private static final int SEUIL_GLISSEMENT = 100;
    private static final int SEUIL_VITESSE = 100;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    // facteur de zoom cumulé pendant un pincement (1 = aucun changement)
    private float zoomCumule = 1f;
    // vrai entre le début et la fin d'un pincement, jusqu'au doigt levé : pas de glissement ni
    // de toucher pendant ce temps
    private boolean pincement = false;

    public OnSwipeTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new GestureListener());
        scaleDetector = new ScaleGestureDetector(ctx, new ScaleListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!pincement) {
            gestureDetector.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pincement = false;
        }
        // true : la vue garde le geste jusqu'au bout (sinon seul ACTION_DOWN arriverait)
        return true;
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onTap();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) return false;
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // la direction dominante l'emporte
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SEUIL_GLISSEMENT && Math.abs(velocityX) > SEUIL_VITESSE) {
                    if (diffX > 0) onSwipeRight();
                    else onSwipeLeft();
                    return true;
                }
            } else if (Math.abs(diffY) > SEUIL_GLISSEMENT && Math.abs(velocityY) > SEUIL_VITESSE) {
                if (diffY > 0) onSwipeBottom();
                else onSwipeTop();
                return true;
            }
            return false;
        }
    }

    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            pincement = true;
            zoomCumule = 1f;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomCumule *= detector.getScaleFactor();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // un seul ordre par pincement : écarter les doigts zoome, les rapprocher dézoome
            Log.i("V4_swipe", "Zoom " + zoomCumule);
            if (zoomCumule > 1f) onZoomPlus();
            else if (zoomCumule < 1f) onZoomMoins();
        }
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    public void onTap() {
    }

    public void onZoomPlus() {
    }

    public void onZoomMoins() {
    }
}

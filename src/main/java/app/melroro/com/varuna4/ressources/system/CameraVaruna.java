/*
 * Plays one configured IP camera's video and reports progress to observers through setStatut.
 * Settings are read on demand from the FichierAPF2 singleton's cams[index], so the stream URL,
 * type and credentials always follow the current configuration. MJPEG and RTSP streams go to a
 * LibVLC player that draws on the SurfaceView handed over by initCreate, which must be called
 * first. JPEG cameras are polled on a background thread that stores each image in imageJPEG.
 * Playback starts on the local address; after a failure, or for VLC five seconds without a
 * playback event, it moves to the remote address unless the user stopped it, and releasePlayer
 * tears down whatever is running.
 */
package app.melroro.com.varuna4.ressources.system;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.data.FichierAPF2;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Acts as a RessourceVaruna for one camera slot and as VLC's video-layout listener, so
 * onNewVideoLayout receives the decoded video geometry once attachViews(this) has run.
 */
public class CameraVaruna extends RessourceVaruna implements IVLCVout.OnNewVideoLayoutListener {

    private MediaPlayer mMediaPlayer;
    /**
     * Last value passed to setStatut: 0 after releasePlayer, 1 while starting, 2 once VLC reports
     * advancing time, 3 after each JPEG image; actionClick treats any non-zero value as running.
     */
    private int etat = 0;
    /**
     * Video geometry from onNewVideoLayout; it stays zero until the first callback, and while it
     * is zero updateVideoSurfaces makes both views fill their parent.
     */
    private int mVideoHeight = 0;
    private int mVideoWidth = 0;
    private int mVideoVisibleHeight = 0;
    private int mVideoVisibleWidth = 0;
    /**
     * Sample aspect ratio as numerator and denominator; equal values, including both 0, are
     * treated as square pixels.
     */
    private int mVideoSarNum = 0;
    private int mVideoSarDen = 0;
    private RelativeLayout mVideoSurfaceFrame = null;
    private SurfaceView mVideoSurface = null;
    /**
     * Bound to the Looper of the thread that ran createPlayer; used to coalesce layout-change
     * updates.
     */
    private Handler mHandler = null;
    private View.OnLayoutChangeListener mOnLayoutChangeListener = null;
    private Media media;
    private LibVLC libvlc;
    /**
     * Set when the user stops playback through actionClick; testLocal checks it so a local failure
     * caused by that stop does not open the remote stream.
     */
    private boolean actionStop = false;
    /**
     * Keeps the JPEG polling loop running; lectureJPEG sets it and releasePlayer clears it.
     */
    private boolean boucleJPG = false;
    /**
     * Pending local-to-remote fallback; it exists only while a local VLC stream has not yet
     * reported Opening, Playing, Paused or TimeChanged.
     */
    private Timer timer;

    /**
     * Most recent image from the JPEG loop, replaced just before each status-3 notification, so
     * observers should read it when they receive 3.
     */
    public Drawable imageJPEG;

    /**
     * indice selects the entry in FichierAPF2 cams; updateStatut sends an initial notification
     * with the inherited statut.
     */
    public CameraVaruna(int indice) {
        index = indice;
        updateStatut();
    }

    /**
     * Auth settings live separately for each stream kind, so this and the helpers below first pick
     * the mjpg, img or rtsp block by getTypeVideo; here auth counts as on when its type equals 1.
     */
    private boolean isWithAuth() {
        boolean out = false;
        FichierAPF2 data = FichierAPF2.getInstance();

        switch (getTypeVideo()) {
            case MJPEG:
                out = data.cams[index].video.mjpg.auth.getType() == 1;
                break;
            case JPEG:
                out = data.cams[index].video.img.auth.getType() == 1;
                break;
            case RTSP:
                out = data.cams[index].video.rtsp.auth.getType() == 1;
                break;
        }
        return out;
    }

    /**
     * For RTSP this decides where credentials go: true puts them in the URL, while false together
     * with isWithAuth passes them as LibVLC --rtsp-user and --rtsp-pwd options in createPlayer.
     */
    private boolean isAuthSimple() {
        boolean out = false;
        FichierAPF2 data = FichierAPF2.getInstance();
        switch (getTypeVideo()) {
            case MJPEG:
                out = data.cams[index].video.mjpg.auth.isAuthSimple();
                break;
            case JPEG:
                out = data.cams[index].video.img.auth.isAuthSimple();
                break;
            case RTSP:
                out = data.cams[index].video.rtsp.auth.isAuthSimple();
                break;
        }
        return out;
    }

    public String getLogin() {
        String out = "";
        FichierAPF2 data = FichierAPF2.getInstance();
        switch (getTypeVideo()) {
            case MJPEG:
                out = data.cams[index].video.mjpg.auth.getLogin();
                break;
            case JPEG:
                out = data.cams[index].video.img.auth.getLogin();
                break;
            case RTSP:
                out = data.cams[index].video.rtsp.auth.getLogin();
                break;
        }
        return out;
    }

    private String getPassword() {
        String out = "";
        FichierAPF2 data = FichierAPF2.getInstance();
        switch (getTypeVideo()) {
            case MJPEG:
                out = data.cams[index].video.mjpg.auth.getPassword();
                break;
            case JPEG:
                out = data.cams[index].video.img.auth.getPassword();
                break;
            case RTSP:
                out = data.cams[index].video.rtsp.auth.getPassword();
                break;
        }
        return out;
    }

    /**
     * Observers receive the new status as the notification argument, boxed to an Integer.
     */
    public void setStatut(int value) {
        etat = value;
        setChanged();
        notifyObservers(etat);
    }

    private TYPE_COM getTypeCom() {
        TYPE_COM out = TYPE_COM.HTTP;
        FichierAPF2 data = FichierAPF2.getInstance();
        switch (getTypeVideo()) {
            case MJPEG:
                if (data.cams[index].video.mjpg.getTypeCom() == 1) {
                    out = TYPE_COM.HTTPS;
                } else {
                    out = TYPE_COM.HTTP;
                }
                break;
            case JPEG:
                if (data.cams[index].video.img.getTypeCom() == 1) {
                    out = TYPE_COM.HTTPS;
                } else {
                    out = TYPE_COM.HTTP;
                }
                break;
            case RTSP:
                out = TYPE_COM.HTTP;
                break;
        }
        return out;
    }

    /**
     * indice is used directly as an index into this camera's cmdIP_universelles array; no range
     * check happens here.
     */
    public FichierAPF2.CMDIP getCommandeIPWithIndice(int indice) {
        return FichierAPF2.getInstance().cams[index].cmdIP_universelles[indice];
    }

    private String getFluxLocal() {
        String out = "";
        String com = "http:";
        if (getTypeCom() == TYPE_COM.HTTPS) {
            com = "https:";
        }
        switch (getTypeVideo()) {
            case MJPEG:
                if (isWithAuth()) {
                    out = String.format(Locale.getDefault(), "%s//%s:%s@%s:%d/%s", com, Uri.encode(getLogin()), Uri.encode(getPassword()), getURLLocale(), getPortLocal(), getCommandeLocale());
                } else {
                    out = String.format(Locale.getDefault(), "%s//%s:%d/%s", com, getURLLocale(), getPortLocal(), getCommandeLocale());
                }
                break;
            case JPEG:
                // JPEG URLs never carry credentials; lectureJPEG sends them as a Basic
                // Authorization header instead.
                out = String.format(Locale.getDefault(), "%s//%s:%d/%s", com, getURLLocale(), getPortLocal(), getCommandeLocale());
                break;
            case RTSP:
                // Only simple RTSP auth embeds the credentials; otherwise createPlayer supplies
                // them as LibVLC options.
                if (isAuthSimple()) {
                    out = String.format(Locale.getDefault(), "rtsp://%s:%s@%s:%d/%s", Uri.encode(getLogin()), Uri.encode(getPassword()), getURLLocale(), getPortLocal(), getCommandeLocale());
                } else {
                    out = String.format(Locale.getDefault(), "rtsp://%s:%d/%s", getURLLocale(), getPortLocal(), getCommandeLocale());
                }
                break;
        }

        // Credentials are part of the URL, so only host and port are logged
        Log.i("V4_CAM", "Flux LOCAL " + getURLLocale() + ":" + getPortLocal());
        return out;
    }
    /**
     * Same construction as getFluxLocal, but with the remote address, remote port and remote
     * command.
     */
    private String getFluxDistant() {
        String out = "";
        String com = "http:";
        if (getTypeCom() == TYPE_COM.HTTPS) {
            com = "https:";
        }
        switch (getTypeVideo()) {
            case MJPEG:
                if (isWithAuth()) {
                    out = String.format(Locale.getDefault(), "%s//%s:%s@%s:%d/%s", com, Uri.encode(getLogin()), Uri.encode(getPassword()), getURLDistante(), getPortDistant(), getCommandeDistante());
                } else {
                    out = String.format(Locale.getDefault(), "%s//%s:%d/%s", com, getURLDistante(), getPortDistant(), getCommandeDistante());
                }
                break;
            case JPEG:
                out = String.format(Locale.getDefault(), "%s//%s:%d/%s", com, getURLDistante(), getPortDistant(), getCommandeDistante());
                break;
            case RTSP:
                if (isAuthSimple()) {
                    out = String.format(Locale.getDefault(), "rtsp://%s:%s@%s:%d/%s", Uri.encode(getLogin()), Uri.encode(getPassword()), getURLDistante(), getPortDistant(), getCommandeDistante());
                } else {
                    out = String.format(Locale.getDefault(), "rtsp://%s:%d/%s", getURLDistante(), getPortDistant(), getCommandeDistante());
                }
                break;
        }
        // Credentials are part of the URL, so only host and port are logged
        Log.i("V4_CAM", "Flux Distant " + getURLDistante() + ":" + getPortDistant());
        return out;
    }

    private String getURLLocale() {
        return FichierAPF2.getInstance().cams[index].param_IPDevice.getAdresseLocale();
    }

    private String getURLDistante() {
        return FichierAPF2.getInstance().cams[index].param_IPDevice.getAddresseDistante();
    }

    private int getPortLocal() {
        return FichierAPF2.getInstance().cams[index].param_IPDevice.getPortLocal();
    }

    private int getPortDistant() {
        return FichierAPF2.getInstance().cams[index].param_IPDevice.getPortDistant();
    }

    /**
     * Takes the local command path from the block that matches the stream type;
     * getCommandeDistante does the same for the remote path.
     */
    private String getCommandeLocale() {
        FichierAPF2 data = FichierAPF2.getInstance();
        String out = "";
        switch (getTypeVideo()) {
            case MJPEG:
                out = data.cams[index].video.mjpg.getCommandeLocale();
                break;
            case JPEG:
                out = data.cams[index].video.img.getCommandeLocale();
                break;
            case RTSP:
                out = data.cams[index].video.rtsp.getCommandeLocale();
                break;
        }
        return out;

    }

    private String getCommandeDistante() {
        FichierAPF2 data = FichierAPF2.getInstance();
        String out = "";
        switch (getTypeVideo()) {
            case MJPEG:
                out = data.cams[index].video.mjpg.getCommandeDistante();
                break;
            case JPEG:
                out = data.cams[index].video.img.getCommandeDistante();
                break;
            case RTSP:
                out = data.cams[index].video.rtsp.getCommandeDistante();
                break;
        }
        return out;
    }


    /**
     * Maps the stored type code: 0 to MJPEG, 1 to JPEG, 2 to RTSP; any other value falls back to
     * MJPEG, so every switch on the type above takes a defined branch.
     */
    private TYPE_VIDEO getTypeVideo() {
        FichierAPF2 data = FichierAPF2.getInstance();
        TYPE_VIDEO out = TYPE_VIDEO.MJPEG;

        switch (data.cams[index].video.type) {
            case 0:
                out = TYPE_VIDEO.MJPEG;
                break;
            case 1:
                out = TYPE_VIDEO.JPEG;
                break;
            case 2:
                out = TYPE_VIDEO.RTSP;
                break;
        }
        return out;
    }


    /**
     * JPEG polling blocks, so it runs on a new thread and this method returns at once; VLC
     * playback is set up on the calling thread, whose Looper then backs mHandler.
     */
    public void playLocale(final Context ctx) {
        Log.i("V4_CAM", "PLAY LOCALE");
        if (getTypeVideo() == TYPE_VIDEO.JPEG) {
            final Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    lectureJPEG(false, ctx);
                }
            });
            t.start();
        } else {
            // Observers see 1, then 0 from the release inside createPlayer, then 1 again when
            // setup finishes.
            setStatut(1);
            createPlayer(getFluxLocal(), false, ctx);
        }
        Log.i("V4_CAM", "FIN PLAY LOCALE");
    }

    /**
     * distant selects the remote URL and a 3-second connect timeout instead of the local URL and
     * 10 seconds. The URL is rebuilt on each pass, so setting changes apply to the next image.
     */
    private void lectureJPEG(boolean distant, Context ctx) {
        Log.i("V4_CAM", "Lecture JPEG");
        boucleJPG = true;
        setStatut(1);
        // Runs until releasePlayer clears boucleJPG. Each pass downloads one image into imageJPEG, then
        // reports status 3 so observers can redraw it.
        while (boucleJPG) {
            Log.i("V4_CAM", "Boucle JPEG");
            try {
                URL url;
                if (distant) {
                    url = new URL(getFluxDistant());
                } else {
                    url = new URL(getFluxLocal());
                }
                URLConnection urlConnection;
                urlConnection = url.openConnection();
                if (distant) {
                    urlConnection.setConnectTimeout(3000);
                } else {
                    urlConnection.setConnectTimeout(10000);
                }
                if (isWithAuth()) {
                    String authorization = getLogin() + ":" + getPassword();
                    // NO_WRAP keeps the Base64 of login:password on one line, as a header value
                    // requires.
                    String basicAuth = "Basic " + Base64.encodeToString(authorization.getBytes(), Base64.NO_WRAP);
                    urlConnection.setRequestProperty("Authorization", basicAuth);
                }
                InputStream input = new BufferedInputStream(urlConnection.getInputStream());
                imageJPEG = Drawable.createFromStream(input, "src");
                input.close();
                setStatut(3);
                // The 100 ms pause limits polling to at most ten images per second, fewer once
                // download time is added.
                Thread.sleep(100);
            } catch (Exception e) {
                Log.i("V4_CAM", "Exception JPEG");
                e.printStackTrace();
                // testLocal calls releasePlayer (status 0), and any failure ends this loop here:
                // a local failure also starts the remote loop, which sets boucleJPG again, unless
                // the user pressed stop.
                testLocal(distant, ctx);
                return;
            }
        }
        // Reached when boucleJPG was cleared between passes rather than through an exception.
        setStatut(0);
    }

    /**
     * Called only from testLocal after a local failure. The 100 ms sleep runs on the caller's
     * thread before the remote attempt, and an interrupt skips the attempt. Unlike playLocale it
     * sets no status 1 itself; createPlayer sends it at the end.
     */
    private void playDistant(final Context ctx) {
        Log.i("V4_CAM", "PLAY DISTANT");
        try {
            Thread.sleep(100);
            if (getTypeVideo() == TYPE_VIDEO.JPEG) {
                final Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        lectureJPEG(true, ctx);
                    }
                });
                t.start();
            } else {
                createPlayer(getFluxDistant(), true, ctx);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.i("V4_CAM", "FIN PLAY DISTANT");
    }


    /**
     * Repeatable teardown: each resource is released only if present and then set to null, so
     * later calls, such as the one at the start of createPlayer, only resend status 0. Exceptions
     * are printed, not thrown to callers.
     */
    public void releasePlayer() {
        try {
            setStatut(0);
            // Stops the JPEG loop after its current pass, and cancels the local stream's fallback.
            boucleJPG = false;
            razTimer();
            if (libvlc != null) {
                libvlc.release();
                libvlc = null;
            }
            // Removing and nulling the listener makes the next createPlayer build a fresh one
            // instead of registering the same one twice.
            if (mOnLayoutChangeListener != null) {
                mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
                mOnLayoutChangeListener = null;
            }

            try {
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();

                    final IVLCVout vlcVout = mMediaPlayer.getVLCVout();
                    if (vlcVout != null)
                        vlcVout.detachViews();
                    Log.i("V4_CAM", "MediaPlayer " + mMediaPlayer);

                    // Clearing the event listener before release keeps later events of this player
                    // from reaching testLocal.
                    mMediaPlayer.setEventListener(null);
                    mMediaPlayer.release();
                    mMediaPlayer = null;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (media != null) {
                media.release();
                media = null;
            }
            if (mVideoSurface != null) {
                mVideoSurface.destroyDrawingCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Must run before any VLC playback: createPlayer and updateVideoSurfaces dereference both
     * views, and if either is null createPlayer ends in its catch block with a release.
     */
    public void initCreate(SurfaceView surface, RelativeLayout surfaceFrame) {
        mVideoSurface = surface;
        mVideoSurfaceFrame = surfaceFrame;
    }

    /**
     * Common failure path for both players. It always releases, then retries on the remote address
     * only after a local attempt the user did not stop; a remote failure simply leaves status 0.
     */
    private void testLocal(boolean distant, Context ctx) {
        releasePlayer();
        if (!distant && !actionStop) {
            playDistant(ctx);
        }
    }

    /**
     * Cancels the pending fallback, if any; purge drops cancelled tasks from the queue, and
     * nulling lets createPlayer make a new Timer.
     */
    private void razTimer(){
        if (timer != null){
            timer.purge();
            timer.cancel();
            timer=null;
        }
    }
    /**
     * Releases any earlier player, then builds a LibVLC instance, media and player for flux and
     * starts it. Views are attached and the event listener set before play, and the surface is
     * sized right after. Any exception releases everything again.
     */
    private void createPlayer(final String flux, final boolean distant, final Context ctx) {
        releasePlayer();
        try {
              razTimer();

            // Local attempts only: if no Opening, Playing, Paused or TimeChanged event cancels
            // this timer within 5000 ms, the remote stream is tried. Remote attempts get no such
            // timer.
            if (!distant) {
                timer = new Timer();
                timer.purge();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The fallback builds the player, which needs the main thread's Looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                testLocal(false, ctx);
                            }
                        });
                    }
                }, 5000);
            }
            mVideoSurface.setKeepScreenOn(true);
            mVideoSurface.setZOrderOnTop(false);

            ArrayList<String> options = new ArrayList<String>();
            // These options set VLC's IPv4 connect and RTP timeouts to 5000 ms.
            options.add("--ipv4-timeout=5000");
            options.add("--rtp-timeout=5000");

            // Non-simple RTSP auth: the credentials go to VLC as options because the URL from
            // getFlux* carries none in this case.
            if (!isAuthSimple() && isWithAuth() && getTypeVideo() == TYPE_VIDEO.RTSP) {
                Log.i("V4_CAM", "AUth RTSP");
                options.add("--rtsp-user=" + getLogin());
                options.add("--rtsp-pwd=" + getPassword());
            }
            // -vvv turns on VLC's most verbose logging.
            options.add("-vvv");
            libvlc = new LibVLC(ctx, options);

            Uri uri = Uri.parse(flux);

            media = new Media(libvlc, uri);
            mMediaPlayer = new MediaPlayer(libvlc);

            IVLCVout vlcVout = mMediaPlayer.getVLCVout();
            vlcVout.setVideoView(mVideoSurface);
            // attachViews(this) registers this object for onNewVideoLayout, which supplies the
            // video size used by updateVideoSurfaces.
            vlcVout.attachViews(this);

            mMediaPlayer.setEventListener(new MediaPlayer.EventListener() {
                @Override
                public void onEvent(MediaPlayer.Event event) {
                    // Informational events are ignored. Any sign of progress cancels the fallback
                    // timer; a stop, end or error hands over to testLocal, which releases and may
                    // switch to remote; TimeChanged marks playback as running with status 2.
                    switch (event.type) {
                        case MediaPlayer.Event.MediaChanged:
                        case MediaPlayer.Event.Buffering:
                        case MediaPlayer.Event.PositionChanged:
                        case MediaPlayer.Event.SeekableChanged:
                        case MediaPlayer.Event.PausableChanged:
                        case MediaPlayer.Event.Vout:
                        case MediaPlayer.Event.ESAdded:
                        case MediaPlayer.Event.ESDeleted:
                        case MediaPlayer.Event.ESSelected:
                            break;
                        case MediaPlayer.Event.Opening:
                        case MediaPlayer.Event.Playing:
                        case MediaPlayer.Event.Paused:
                            razTimer();
                            break;
                        case MediaPlayer.Event.Stopped:
                        case MediaPlayer.Event.EndReached:
                        case MediaPlayer.Event.EncounteredError:
                            razTimer();
                            testLocal(distant, ctx);
                            break;
                        case MediaPlayer.Event.TimeChanged:
                            razTimer();
                            setStatut(2);
                            break;
                        default:
                            Log.i("V4_CAM", "Other");
                            break;
                    }
                }
            });
            mMediaPlayer.setMedia(media);
            mMediaPlayer.play();

            // Sizes the views now; until onNewVideoLayout reports a video size, both fill their
            // parent.
            updateVideoSurfaces();
            mHandler = new Handler();

            if (mOnLayoutChangeListener == null) {
                mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
                    private final Runnable mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            updateVideoSurfaces();
                        }
                    };

                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Only real bound changes trigger an update; removing any pending run
                        // first means a burst of layout passes leads to a single
                        // updateVideoSurfaces.
                        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                            mHandler.removeCallbacks(mRunnable);
                            mHandler.post(mRunnable);
                        }
                    }
                };
            }
            mVideoSurfaceFrame.addOnLayoutChangeListener(mOnLayoutChangeListener);

            setStatut(1);
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
        }
    }

    /**
     * Always the camera drawable; the ImageView argument is not used.
     */
    @Override
    public int getImageView(ImageView imageViewVignettes) {
        return R.drawable.camera;
    }

    /**
     * This and the other image getters below return R.drawable.vide whatever view is passed.
     */
    @Override
    public int getImageSeuilswithView(ImageView imageViewDetail3) {
        return R.drawable.vide;
    }

    @Override
    public int getImageDetail1withView(ImageView imageViewDetail1) {
        return R.drawable.vide;
    }

    @Override
    public int getImageDetail2withView(ImageView imageViewDetail2) {
        return R.drawable.vide;
    }

    @Override
    public int getImageDelestagewithView(ImageView imageViewVignettes) {
        return R.drawable.vide;
    }

    /**
     * Returns an empty string for every device index.
     */
    @Override
    public String getStatusInStringWithUnit(int deviceActuel) {
        return "";
    }

    /**
     * Toggles playback: a non-zero status means something is running, so it stops and sets
     * actionStop to block the remote fallback; status 0 starts the local stream and clears
     * actionStop. ctrl serves as the Context for LibVLC; option is not used.
     */
    @Override
    public void actionClick(Activity ctrl, int option) {
        if (etat != 0) {
            Log.i("V4_CAM", "STOP");
            releasePlayer();
            actionStop = true;

        } else {
            Log.i("V4_CAM", "PLAY");
            playLocale(ctrl);
            actionStop = false;
        }
    }

    @Override
    public boolean isForce() {
        return false;
    }

    @Override
    public boolean isAlarme() {
        return false;
    }

    /**
     * The name is stored as bytes in param_IPDevice.nom and converted by
     * Fonction.byteTabToStringForIP on each call.
     */
    @Override
    public String getName() {
        return Fonction.byteTabToStringForIP(FichierAPF2.getInstance().cams[index].param_IPDevice.nom);
    }

    @Override
    public boolean isCanCommandableWithDetails() {
        return true;
    }

    @Override
    public boolean isCanCommandable() {
        return true;
    }

    @Override
    public boolean withDetails() {
        return true;
    }

    @Override
    public boolean withAnalogique() {
        return false;
    }

    @Override
    public void actionDetails(int deviceActuel) {

    }

    /**
     * Returns null, not an empty list, so callers must check for it.
     */
    @Override
    public ArrayList<DUO> getListActions() {
        return null;
    }

    public boolean isPTZ() {
        return FichierAPF2.getInstance().cams[index].isPTZ();
    }

    /**
     * Clears isLoading and notifies with the inherited statut rather than etat, so observers get a
     * different value than from setStatut.
     */
    @Override
    public void updateStatut() {
        isLoading = false;
        setChanged();
        notifyObservers(statut);
    }

    /**
     * A null aspect ratio and scale 0 let VLC fit the video to the window size set in
     * updateVideoSurfaces.
     */
    private void changeMediaPlayerLayout() {
        mMediaPlayer.setAspectRatio(null);
        mMediaPlayer.setScale(0);
    }


    /**
     * Fits the video into the surface while keeping its display aspect ratio: the frame gets the
     * fitted size, and the surface is enlarged by coded over visible size so padding rows or
     * columns fall outside the frame. Example: surface 1920x1080, video 1920x1088 with 1920x1080
     * visible and SAR 1:1 give a videoAR of 1.778, equal to screenAR, so dw is 1920 and dh 1080;
     * the surface becomes 1920x1088 and the frame 1920x1080.
     */
    private void updateVideoSurfaces() {
        int sw;
        sw = mVideoSurface.getWidth();

        int sh;
        sh = mVideoSurface.getHeight();

        // A zero width or height means the view is not laid out yet; the layout listener calls
        // this again once it is.
        if (sw * sh == 0) {
            Log.e("V4_CAM", "Invalid surface size");
            return;
        }

        mMediaPlayer.getVLCVout().setWindowSize(sw, sh);

        ViewGroup.LayoutParams lp;
        lp = mVideoSurface.getLayoutParams();
        if (mVideoWidth * mVideoHeight == 0) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoSurface.setLayoutParams(lp);
            lp = mVideoSurfaceFrame.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoSurfaceFrame.setLayoutParams(lp);
            changeMediaPlayerLayout();
            return;
        }

        // The surface is still at match-parent from the fallback above, so VLC is reset to
        // automatic scaling before the explicit layout below.
        if (lp.width == lp.height && lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            mMediaPlayer.setAspectRatio(null);
            mMediaPlayer.setScale(0);
        }


        double dw = sw;
        double dh = sh;

        double videoWidth = mVideoWidth;
        double videoHeight = mVideoHeight;
        double videoVisibleWidth = mVideoVisibleWidth;
        double videoVisibleHeight = mVideoVisibleHeight;
        double videoSarNum = mVideoSarNum;
        double videoSarDen = mVideoSarDen;

        double videoAR;
        // Equal SAR terms, including 0/0, mean square pixels. Otherwise, for example, 720x576
        // visible with SAR 16:15 gives 720*16/15/576 = 1.333.
        if (mVideoSarDen == mVideoSarNum) {
            videoAR = videoVisibleWidth / videoVisibleHeight;
        } else {
            videoAR = videoVisibleWidth * videoSarNum / videoSarDen / videoVisibleHeight;
        }

        double screenAR = dw / dh;

        // A screen wider than the video keeps the height and narrows the width, otherwise the
        // width is kept. Example: a 1920x1080 screen (1.778) with 4:3 video gives dw = 1080*1.333
        // = 1440.
        if (screenAR < videoAR)
            dh = dw / videoAR;
        else
            dw = dh * videoAR;

        double aw = (videoWidth * dw / videoVisibleWidth);
        double ah = (videoHeight * dh / videoVisibleHeight);
        // Rounding the surface up and the frame down keeps the surface at least as large as the
        // frame.
        lp.width = (int) Math.ceil(aw);
        lp.height = (int) Math.ceil(ah);
        mVideoSurface.setLayoutParams(lp);

        lp = mVideoSurfaceFrame.getLayoutParams();
        lp.width = (int) Math.floor(dw);
        lp.height = (int) Math.floor(dh);
        mVideoSurfaceFrame.setLayoutParams(lp);

        mVideoSurface.invalidate();

    }

    /**
     * VLC calls this with the coded size, the visible part and the SAR; storing them before
     * updateVideoSurfaces switches it from fill-parent to aspect-correct sizing.
     */
    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height,
                                 int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        mVideoWidth = width;
        mVideoHeight = height;
        mVideoVisibleWidth = visibleWidth;
        mVideoVisibleHeight = visibleHeight;
        mVideoSarNum = sarNum;
        mVideoSarDen = sarDen;
        updateVideoSurfaces();

    }


    /**
     * Does nothing when an observed object changes.
     */
    @Override
    public void update(Observable o, Object arg) {

    }

    /**
     * Only chooses between the http: and https: prefix for MJPEG and JPEG URLs.
     */
    private enum TYPE_COM {
        HTTP, HTTPS
    }

    /**
     * Stream kinds for type codes 0, 1 and 2; JPEG is polled, the other two play through LibVLC.
     */
    private enum TYPE_VIDEO {
        MJPEG, JPEG, RTSP
    }

}

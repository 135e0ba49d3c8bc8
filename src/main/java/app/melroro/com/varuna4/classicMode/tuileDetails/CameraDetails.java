/*
 * Shows one camera resource, chosen by the type and index in the launching intent, and keeps the
 * screen in step with the camera's player state. onCreate registers the activity as an observer of
 * the resource, rebuilds the player on the surface and starts local playback. update then shows or
 * hides the surface, progress bar and play icon according to the integer state the resource
 * notifies. On PTZ cameras, gestures on the surface send direction and zoom commands through the
 * shared Communication instance; taps and the still image run the resource's own click action.
 * onPause, onStop and onDestroy unregister and release the player, and onResume restores both only
 * after a pause, as tracked by enPause.
 */
package app.melroro.com.varuna4.classicMode.tuileDetails;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.application.activity.ActivityVaruna_Com;
import app.melroro.com.varuna4.classicMode.TYPE_IMAGE;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.ressources.system.CameraVaruna;

import java.util.Observable;
import java.util.Observer;

public class CameraDetails extends ActivityVaruna_Com implements Observer{
	
	/**
	 * Command codes passed to envoiCMDPTZ with the resource index: 0 to 3 are sent by the four
	 * swipe directions, 4 and 5 by the two zoom gestures.
	 */
	public static final int PTZ_HAUT=0;
	public static final int PTZ_DROITE=1;
	public static final int PTZ_BAS=2;
	public static final int PTZ_GAUCHE=3;
	
	public static final int PTZ_ZOOM_PLUS=4;
	public static final int PTZ_ZOOM_MOINS=5;
	
	/**
	 * Captured once in onCreate and reused by onResume; the teardown methods look the resource up
	 * again by type and indice instead.
	 */
	private RessourceVaruna resVaruna;
	
	RelativeLayout layout;
	SurfaceView surfaceView;
	TextView nom;
	ImageView image_cell, image_play;
	/**
	 * option is read only by isNomVisible, and nothing in this class assigns option or width.
	 */
	public int option, width;
	/**
	 * Copied from the intent in onCreate and used by every later lookup of the resource.
	 */
	public int type, indice;
	ProgressBar loading;
	// vrai entre onPause et onResume : observateur et lecteur à relancer
	boolean enPause;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i("V4_CAM_detail", "CREATE");
		
		//On va creer le layout custom
        setContentView(R.layout.camera_details);    
        
		Intent data = getIntent();
		// The launching intent must carry extras, or getExtras() returns null; a missing key reads
		// as 0.
		int type = data.getExtras().getInt("type");
		int indice = data.getExtras().getInt("indice");
		
		RessourceVaruna res = Fonction.getRessourceVaruna(type, indice);

		resVaruna=res;
		this.type=type;
		this.indice=indice;
		
		// If the lookup fails or the resource is not a CameraVaruna, every view field stays null,
		// and the null checks in update and updateTuile depend on that.
		if(res!=null && (res instanceof CameraVaruna)){
			
			// Registration happens in onCreate, and again in onResume after a pause. onPause, onStop
			// or onDestroy removes it.
			res.addObserver(this);

			layout = (RelativeLayout)findViewById(R.id.relativeLayoutForSurfaveDetails);

			surfaceView = (SurfaceView) findViewById(R.id.surface_details);

			loading = (ProgressBar)findViewById(R.id.loading_details);

			
			//Initialisation de l'image et de son contenu
			image_cell = (ImageView)findViewById(R.id.image_cell_details);
			
			// The release, initCreate and playLocale calls just below need surfaceView and layout
			// bound first; onResume repeats the same three calls in the same order.
			image_play = (ImageView)findViewById(R.id.image_play_details);

			((CameraVaruna)resVaruna).releasePlayer();
			
			((CameraVaruna)resVaruna).initCreate(surfaceView, layout);

			((CameraVaruna)resVaruna).playLocale(this);

			setTitle(resVaruna.getName());
			
			//Click sur image reste cell
			image_cell.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {					
						// type and indice here are the onCreate locals captured by the listener,
						// equal to the fields at this point.
						onClickCourt(type,indice,0,0);
					}
				});
				
			//Click sur le surafece view	
			if(!((CameraVaruna)resVaruna).isPTZ()){
					// Without PTZ, a plain click on the video does the same thing as a click on
					// the still image.
					surfaceView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							onClickCourt(type,indice,0,0);
						}
					});
				}else{
					// With PTZ, the touch listener takes the place of the click listener, so onTap
					// is the only click path; for example, a swipe toward the top sends PTZ_HAUT
					// (0) for this indice.
					surfaceView.setOnTouchListener(new OnSwipeTouchListener(this) {

						@Override
						public void onZoomMoins() {
							Log.i("TEST","zoom-");
							Communication.getInstance().envoiCMDPTZ(PTZ_ZOOM_MOINS, indice);
						}

						@Override
						public void onZoomPlus() {
							Log.i("TEST","zoom+");
							Communication.getInstance().envoiCMDPTZ(PTZ_ZOOM_PLUS, indice);
						}

						@Override
						public void onTap() {
							Log.i("TEST","On tap");
							CameraDetails.this.onClickCourt(type,indice,0,0);
						}

						@Override
						public void onSwipeTop() {
							Log.i("TEST","top");
							Communication.getInstance().envoiCMDPTZ(PTZ_HAUT, indice);
						}

						@Override
						public void onSwipeRight() {
							Log.i("TEST","droit");
							Communication.getInstance().envoiCMDPTZ(PTZ_DROITE, indice);
						}

						@Override
						public void onSwipeLeft() {
							Log.i("TEST","left");
							Communication.getInstance().envoiCMDPTZ(PTZ_GAUCHE, indice);
						}

						@Override
						public void onSwipeBottom() {
							Log.i("TEST","bottom");
							Communication.getInstance().envoiCMDPTZ(PTZ_BAS, indice);
						}
						
					});
				}
		}
		
	}
	
	/*
	 * Permet de gerer les click court
	 */
	private void onClickCourt(int type, int indice, int posStretchedImageX, int posStretchedImageY) {
		// Fresh lookup instead of resVaruna, so a click is ignored whenever the lookup returns
		// null.
		RessourceVaruna res = Fonction.getRessourceVaruna(type, indice);
		
		if(res!=null){
			Log.i("V4_CAM_Detail", "On click");
			res.actionClick(this, 0);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);

		if(observable instanceof CameraVaruna){			

			//partie camera
			if(data instanceof Integer && (image_play!=null) && (surfaceView!=null) && (loading!=null)){
				// Integer notifications carry player state. The view checks above skip them once
				// onDestroy has cleared the views, and each change is posted with runOnUiThread so
				// it runs on the UI thread whatever thread notifies.
				int valuePlayer = (Integer)data;

					// 0 shows only the play icon, 1 shows the surface with the spinner, 2 shows
					// the surface alone, and 3 hides all three and puts the resource's imageJPEG
					// in image_cell; any other value changes nothing.
					switch(valuePlayer){
						case 0:
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									surfaceView.setVisibility(View.INVISIBLE);
									loading.setVisibility(View.INVISIBLE);
									image_play.setVisibility(View.VISIBLE);
								}
							});
							
							break;
							
						case 1:
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									surfaceView.setVisibility(View.VISIBLE);
									loading.setVisibility(View.VISIBLE);
									image_play.setVisibility(View.INVISIBLE);
								}
							});
							
							break;
						case 2:
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									surfaceView.setVisibility(View.VISIBLE);
									loading.setVisibility(View.INVISIBLE);
									image_play.setVisibility(View.INVISIBLE);
								}
							});
							
							break;
						case 3:
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									surfaceView.setVisibility(View.INVISIBLE);
									loading.setVisibility(View.INVISIBLE);
									image_play.setVisibility(View.INVISIBLE);
									
									RessourceVaruna res = Fonction.getRessourceVaruna(type, indice);
									
									// The instanceof test also filters out a null lookup result.
									if(res instanceof CameraVaruna){
										image_cell.setImageDrawable(((CameraVaruna) res).imageJPEG);
									}
								}
							});
						
							break;
					}
				}
			
		}else if(data instanceof Boolean){//signifie qu'on doit uniquement ajouter le loading.

			// Only the spinner is made visible; the surface and icons are left as they are.
			loading.setVisibility(View.VISIBLE);

		}else{
			// Any other notification refreshes the generic tile views, but only while all of them
			// are still bound.
			if(layout!=null && nom!=null && image_cell!=null && image_play!=null && loading!=null){
				//Dans le cas d'une autre instance d'une obs, on met a jour la tuile
				//partie generique
				updateTuile();
			}
			Log.i("V4_exploitation", "Observable inconnu");
		}
			
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// ce que onPause a arrêté repart, comme dans onCreate
		if(enPause && resVaruna instanceof CameraVaruna){
			enPause=false;
			resVaruna.addObserver(this);
			((CameraVaruna)resVaruna).releasePlayer();
			((CameraVaruna)resVaruna).initCreate(surfaceView, layout);
			((CameraVaruna)resVaruna).playLocale(this);
		}
	}

	@Override
	public void onPause() {
		Log.i("V4_cam_details", "On Pause");
		super.onPause();
		// Set before the cleanup so that the next onResume knows it must re-register and restart.
		enPause=true;

		RessourceVaruna res = Fonction.getRessourceVaruna(type, indice);
			
		if(res!=null){
			// Once unregistered, state notifications no longer touch the views while paused.
			res.deleteObserver(this);
		}
		
		if(res instanceof CameraVaruna){


			((CameraVaruna)res).releasePlayer();
		}

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		Log.i("V4_cam_details", "On STOP");
		super.onPause();

		// Same cleanup as onPause, looked up again by type and indice.
		RessourceVaruna res = Fonction.getRessourceVaruna(type, indice);
			
		if(res!=null){
			res.deleteObserver(this);
		}
		
		if(res instanceof CameraVaruna){
			((CameraVaruna)res).releasePlayer();
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Log.i("V4_cam_detail", "DESTROY");
		
		//On reset les parametre
		layout = null;
		// Views are nulled so that any late notification fails the null checks in update and
		// updateTuile; image_cell and image_play have their bitmaps cleared before the references
		// are dropped.
		nom=null;
		
		if(image_cell!=null){
			image_cell.setImageBitmap(null);
			image_cell=null;
		}
		 
		if(image_play!=null){
			image_play.setImageBitmap(null);
			image_play=null;
		}
		
		loading=null;

		RessourceVaruna res = Fonction.getRessourceVaruna(type, indice);
			
		if(res!=null){
			res.deleteObserver(this);
		}
		
		if(res instanceof CameraVaruna){


			((CameraVaruna)res).releasePlayer();
		}

	}

	
	public boolean isNomVisible(){	return !Fonction.getBit(option, 1);	}
	
	/*
	 * Permet de mettre a jour la tuile
	 */
	public void updateTuile(){
		
		// The whole refresh runs on the UI thread and checks each view for null inside the
		// runnable, because onDestroy may clear them before it runs; exceptions there are only
		// printed.
		try {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {

						RessourceVaruna res = Fonction.getRessourceVaruna(type, indice);
						
						if(res!=null){
							//On rend visible ou non l'image player en fonction du type de ressource
							if(res instanceof  CameraVaruna){
								if(image_play!=null)
									image_play.setVisibility(View.VISIBLE);
							}else{
								if(image_play!=null)
									image_play.setVisibility(View.INVISIBLE);
							}
							
							//Ajout du nom
							if(res.getName()==null){
								if(nom!=null)
									nom.setText("NULL");
							}else{
								if(nom!=null){
									if(isNomVisible())
										nom.setText(res.getName());
									else
										nom.setText("");
								}
							}
							
							if(image_cell!=null){
								//Ajout de l'image
								Object obj = Fonction.decodeSampledBitmapFromResource(TYPE_IMAGE.ETAT, getResources(), res, image_cell);
							
								// decodeSampledBitmapFromResource yields either a Bitmap or an
								// Integer resource id; any other type fails the cast and lands in
								// the catch.
								if(obj instanceof Bitmap)
									image_cell.setImageBitmap((Bitmap)obj);
								else
									image_cell.setImageResource((Integer) obj);
								
								// An AnimationDrawable does not play until start() is called, so
								// it is started after being set.
								if (image_cell.getDrawable() instanceof AnimationDrawable) {
						    		((AnimationDrawable) image_cell.getDrawable()).start();
								}
							}
							
							if(loading!=null)
								loading.setVisibility(View.GONE);
							
						}else{
							// With no resource, the tile falls back to an empty name and the empty
							// placeholder image.
							if(nom!=null)
								nom.setText("");
							
							if(image_cell!=null)
								image_cell.setImageBitmap(Fonction.decodeSampledBitmapFromResourceVide(getResources()));
							
							if(loading!=null)
								loading.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}
}

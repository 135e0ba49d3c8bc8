/*
 * Shows one page of tiles as a fragment. onCreateView reads the page's objects, background flag
 * and colour index from FichierAPF2 for the current profile, taking the tablet or phone page set
 * according to R.bool.isTablet. It sizes square tiles from the screen width and fills a GridLayout
 * first with invisible spacers, then with one tile fragment per non-empty object. The background
 * is a photo named after the page number if one exists, otherwise a generated image or a flat
 * colour, and updateFond repeats that choice on every resume. Pages are built through create,
 * which stores the page number that the other methods read back from the arguments.
 */
package app.melroro.com.varuna4.classicMode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.application.Varuna4;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.data.FichierAPF2;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.ressources.energie.Zone;

import java.io.File;

/* Contient l'encadrement globale d'une page */

public class Page extends Fragment {

    Activity mAct;
    /**
     * Set in onCreateView and null until then, which updateFond checks before touching it.
     */
    ImageView image_fond;

    // Override onResume Fragment method
    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so a background photo added or replaced since the view was built is
        // loaded again.
        updateFond();
    }

    // Override onPause Fragment method
    @Override
    public void onPause() {
        super.onPause();
    }

    // Override onAttach Fragment method
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mAct is only set when the host context is an Activity.
        if (context instanceof Activity) {
            mAct = (Activity) context;
        }
    }

    //methode statique pour créer l'instance de la page et l'initialiser
    public static Page create(int numPage, int indiceProfil) {
        Log.i("V4_Page","Create page "+numPage);
        Page f = new Page();
        Bundle args = new Bundle();
        args.putInt("numPage", numPage);
        args.putInt("numProfil", indiceProfil);
        f.setArguments(args);
        return f;
    } //Fin page, methode create

    @Override
    public void onDestroy() {
        // Read before super.onDestroy, and only for the log message.
        int numPage = getArguments().getInt("numPage");
        super.onDestroy();
        Log.i("V4_PAge","Destroy page "+numPage);
    }

    //Methode onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    //methode OncreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.page, container, false);

        //recupere les variables
        int numPage = getArguments().getInt("numPage");

        final GridLayout collection = (GridLayout) rootView.findViewById(R.id.collection);
        FichierAPF2.OBJET[] objets;
        boolean img;
        int indiceCouleur;
        int couleur;
        // The profile index comes from the shared Communication instance, not from the numProfil
        // argument.
        int indiceProfil = Communication.getInstance().indiceProfil;

        final int nbColonnes;
        /*definit le nombre de tuiles en fonction du type d'ecran */

        if (getResources().getBoolean(R.bool.isTablet)) {
            nbColonnes = 10;
            objets = FichierAPF2.getInstance().profils_utilisateur[indiceProfil].navigateur_web.tab.pages_tab[numPage].page_objet_tab.objets;
            img = FichierAPF2.getInstance().profils_utilisateur[indiceProfil].navigateur_web.tab.pages_tab[numPage].img;
            indiceCouleur = FichierAPF2.getInstance().profils_utilisateur[indiceProfil].navigateur_web.tab.pages_tab[numPage].couleur;
            // Keeps only the low 8 bits, so a value stored as a signed byte, such as -1, becomes
            // 255 before it is turned into a colour.
            indiceCouleur = indiceCouleur & 0xFF;
            couleur = Fonction.getColor(indiceCouleur, 255);
        } else {
            nbColonnes = 4;
            objets = FichierAPF2.getInstance().profils_utilisateur[indiceProfil].navigateur_web.phone.pages_phone[numPage].page_objet_phone.objets;
            img = FichierAPF2.getInstance().profils_utilisateur[indiceProfil].navigateur_web.phone.pages_phone[numPage].img;
            indiceCouleur = FichierAPF2.getInstance().profils_utilisateur[indiceProfil].navigateur_web.phone.pages_phone[numPage].couleur;
            indiceCouleur = indiceCouleur & 0xFF;
            couleur = Fonction.getColor(indiceCouleur, 255);
        }
        final int largeur_screen = Fonction.getLargeurScreen(getActivity());
        // Each column gets an equal share of the width left after nbColonnes + 1 gaps of 4 pixels;
        // for example, a phone 1080 pixels wide gives (1080 - 5 * 4) / 4 = 265.
        final int taille_tuile = (largeur_screen-((nbColonnes+1)*4))/nbColonnes;
        Log.i("V4_Page","Create View page "+numPage+"Taille "+taille_tuile);

        //initialisation de la collection
        collection.setColumnCount(nbColonnes);
        collection.setRowCount(10);

        collection.setRowOrderPreserved(true);
        collection.setColumnOrderPreserved(true);
        collection.setOrientation(GridLayout.VERTICAL);
        collection.removeAllViews();
        collection.removeAllViewsInLayout();

        //on remplit le tableau avec des cases vides pour que cela soit coherent lors des changements d'orientation
        remplirCollectionWithVide(collection, objets, taille_tuile);
        //on remplit la collection avec les objets de la page
        remplirCollectionWithObjet(collection, objets, taille_tuile);

        image_fond = (ImageView) rootView.findViewById(R.id.fond_page);
        Bitmap bmp= null;
        // The photo file numPage.jpg in the site's master photo directory comes first, then the
        // generated background when img is set, then the flat colour. Any exception while finding
        // or decoding the photo is ignored, and the fallbacks are used.
        try {
            File dir = Varuna4.getDirPhotoMaster(Communication.getInstance().siteToConnect.site, getContext());
            if ( dir != null ) {
                File file = new File(dir, numPage + ".jpg");
                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                }
            }
        } catch ( Exception e ) {}
        if ( bmp != null ) {
            image_fond.setImageBitmap(bmp);
        } else if (img) {
            image_fond.setImageBitmap(Fonction.getImageFond(indiceCouleur,getResources()));
        } else {
            image_fond.setBackgroundColor(couleur);
        }
        return rootView;
    }

    // Met a jour l'image de fond
    public void updateFond () {

        if (image_fond != null) {
            // Drops the current image and shows a fixed dark colour before the background is
            // chosen again.
            image_fond.setImageBitmap(null);
            // retire l'image en cours avant de recharger le fond
            image_fond.setBackgroundColor(Color.argb(255, 13, 15, 18));
        } ;

        //recupere les variables
        int numPage = getArguments().getInt("numPage");
        FichierAPF2.OBJET[] objets;
        boolean img;
        int indiceCouleur;
        int couleur;

        // Same tablet or phone lookup as in onCreateView.
        int indiceProfil = Communication.getInstance().indiceProfil;
        if (getResources().getBoolean(R.bool.isTablet)) {
            objets = FichierAPF2.getInstance().profils_utilisateur[indiceProfil].navigateur_web.tab.pages_tab[numPage].page_objet_tab.objets;
            img = FichierAPF2.getInstance().profils_utilisateur[indiceProfil].navigateur_web.tab.pages_tab[numPage].img;
            indiceCouleur = FichierAPF2.getInstance().profils_utilisateur[indiceProfil].navigateur_web.tab.pages_tab[numPage].couleur;
            indiceCouleur = indiceCouleur & 0xFF;
            couleur = Fonction.getColor(indiceCouleur, 255);
        } else {
            objets = FichierAPF2.getInstance().profils_utilisateur[indiceProfil].navigateur_web.phone.pages_phone[numPage].page_objet_phone.objets;
            img = FichierAPF2.getInstance().profils_utilisateur[indiceProfil].navigateur_web.phone.pages_phone[numPage].img;
            indiceCouleur = FichierAPF2.getInstance().profils_utilisateur[indiceProfil].navigateur_web.phone.pages_phone[numPage].couleur;
            indiceCouleur = indiceCouleur & 0xFF;
            couleur = Fonction.getColor(indiceCouleur, 255);
        }
        // Same priority as in onCreateView: photo file, then generated image, then flat colour.
        Bitmap bmp= null;
        try {
            File dir = Varuna4.getDirPhotoMaster(Communication.getInstance().siteToConnect.site, getContext());
            if ( dir != null ) {
                File file = new File(dir, numPage + ".jpg");
                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                }
            }
        } catch ( Exception e ) {}
        if (image_fond != null) {
            if ( bmp != null ) {
              image_fond.setImageBitmap(bmp);
            } else if (img) {
               image_fond.setImageBitmap(Fonction.getImageFond(indiceCouleur, getResources()));
            } else {
               // The image is cleared so that no bitmap hides the colour set as the background.
               image_fond.setImageBitmap(null);
               image_fond.setBackgroundColor(couleur);
            }
        }
    }

    // remplissage avec des frames vide pour que la grille reste coherente en cas de changement d'orientation
    private void remplirCollectionWithVide(GridLayout collection, FichierAPF2.OBJET[] objets, int taille_tuile) {

        // The grid extent starts at 1 by 1 and grows to cover every non-empty object; for example,
        // an object at x 2, y 1 with width 2 and height 3 needs 4 rows and 4 columns.
        int nb_rows = 1;
        int nb_col = 1;

        for (FichierAPF2.OBJET objet : objets) {
            if (!objet.isVide()) {
                int x = objet.getX();
                int y = objet.getY();
                int largeur = objet.getLargeur();
                nb_rows = Math.max(nb_rows, y + objet.getHauteur());
                nb_col = Math.max(nb_col, x + largeur);
            }
        }

        // Adds one spacer per row in column 0 and one per column in row 0, each taille_tuile
        // square, so every row and column keeps the tile size even where no tile covers it. Cell
        // (0,0) receives one spacer from each loop.
        for (int i = 0; i < nb_rows; i++) {
            final GridLayout.Spec rowSpec = GridLayout.spec(i);
            final GridLayout.Spec colSpec = GridLayout.spec(0);

            final GridLayout.LayoutParams lp = new GridLayout.LayoutParams(rowSpec, colSpec);
            lp.height = taille_tuile;
            lp.width = taille_tuile;
            final View view = new View(getContext());
            collection.addView(view, lp);
        }
        for (int i = 0; i < nb_col; i++) {
            final GridLayout.Spec rowSpec = GridLayout.spec(0);
            final GridLayout.Spec colSpec = GridLayout.spec(i);

            final GridLayout.LayoutParams lp = new GridLayout.LayoutParams(rowSpec, colSpec);
            lp.height = taille_tuile;
            lp.width = taille_tuile;
            final View view = new View(getContext());
            collection.addView(view, lp);
        }
    }

    // Remplissage des objets
    private void remplirCollectionWithObjet(GridLayout collection, FichierAPF2.OBJET[] objets, int taille_tuile) {
        Tuile detail;
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        collection.setUseDefaultMargins(false);
        collection.setAlignmentMode(GridLayout.ALIGN_BOUNDS);
        int numPage = getArguments().getInt("numPage");
        // transaction.add needs the grid to have an id. Offsetting by numPage gives each page's
        // grid its own id, so page 3 uses 12348.
        collection.setId(numPage+12345);

        //remplit le tableau de positions
        for (int i = 0; i < objets.length; i++) {
            final FichierAPF2.OBJET objet;
            final Fragment detailFragment;
            // Empty objects are skipped, but i still counts them, so indiceTuile and the tag keep
            // the object's index in the array.
            if (!objets[i].isVide()) {
                objet = objets[i];
                final Bundle args = new Bundle();
                // requete pour savoir d'où vient l'objet a placer si c'est de la page directe ou des details
                final boolean isDetails = false;  // Ici on ne traite que les suites directes
                args.putBoolean("isDetail", isDetails);
                args.putInt("x", objet.getX());
                args.putInt("y", objet.getY());
                args.putInt("height", objet.getHauteur());
                args.putInt("width", objet.getLargeur());
                args.putInt("taille",taille_tuile);
                args.putInt("couleur", objet.getCouleur());
                args.putInt("alpha", objet.getAlpha());
                args.putInt("type", objet.getType());
                args.putInt("indice", objet.getIndice());
                args.putInt("commande", objet.getCommande());
                args.putInt("option", objet.getOption());
                args.putInt("numPage", numPage);
                args.putInt("templateIndice", objet.getTemplate());
                args.putInt("indiceTuile", i);
                args.putInt("unit",objet.getUnit());
                // The tag is unique for each page and object index, for example Page_3_5.
                final String FRAGMENT_TAG = "Page_" + numPage + "_" + String.valueOf(i);
                // A tile left from an earlier build of this page is removed in the same
                // transaction, before its replacement is added, so rebuilding the view does not
                // stack two tiles under one tag.
                final Fragment recycledFragment = manager.findFragmentByTag(FRAGMENT_TAG);
                if (recycledFragment != null) {
                    transaction.remove(recycledFragment);
                }
                int template = objet.getTemplate();
                RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(objet.getType(), objet.getIndice());
                // Zone resources whose template gives Fonction.getBits(template, 0, 3) equal to 1
                // get a TuileEnergieV2; every other object gets a plain Tuile with the same
                // arguments.
                if ((ressourceVaruna instanceof Zone) && (Fonction.getBits(template,0,3) ==1 )) {
                    TuileEnergieV2 detail2 = new TuileEnergieV2();
                    detail2.setArguments(args);
                    detailFragment= detail2;
                    transaction.add(collection.getId(), detailFragment, FRAGMENT_TAG);
                } else {
                    detail = new Tuile();
                    detail.setArguments(args);
                    detailFragment= detail;
                    transaction.add(collection.getId(), detailFragment, FRAGMENT_TAG);
                }
            }
        }
        // One commit covers all removals and additions; commit is asynchronous, so the tiles
        // appear after this method returns.
        transaction.commit();
    }
}

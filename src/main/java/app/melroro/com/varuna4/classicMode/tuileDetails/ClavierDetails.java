package app.melroro.com.varuna4.classicMode.tuileDetails;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.application.activity.ActivityVaruna_Com;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;

/**
 * Clavier de saisie de code : le code tapé sur le pavé (masqué à l'écran) part vers la centrale
 * avec une touche d'action, par Communication.envoiFrappeClavie(code, action, index du clavier).
 * Extras : "type" et "indice" de la ressource Clavier ("couleur", "alpha", "numPage" ne servent
 * pas ici).
 */
public class ClavierDetails extends ActivityVaruna_Com {

    /**
     * Valeur de l'action (3 bits de la frappe). Ni Communication ni la ressource Clavier ne disent
     * ce que chaque valeur signifie : choix de ce client, à confirmer sur la centrale.
     * 0 : code seul, comme la touche Entrée d'un clavier ; 1 : marche (mise en surveillance) ;
     * 2 : arrêt (hors surveillance).
     */
    private static final int ACTION_VALIDER = 0;
    private static final int ACTION_MARCHE = 1;
    private static final int ACTION_ARRET = 2;

    // les codes d'accès vont de 1 à 999999 (voir ChangePassword) : 6 chiffres au plus
    private static final int NB_CHIFFRES_MAX = 6;

    private final StringBuilder code = new StringBuilder();
    private TextView codeText;
    private int indexClavier;

    private static final int[] TOUCHES = {R.id.clavier_0, R.id.clavier_1, R.id.clavier_2,
            R.id.clavier_3, R.id.clavier_4, R.id.clavier_5, R.id.clavier_6, R.id.clavier_7,
            R.id.clavier_8, R.id.clavier_9};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clavier_details);

        Intent data = getIntent();
        int type = data.getIntExtra("type", 0);
        indexClavier = data.getIntExtra("indice", 0);

        RessourceVaruna res = Fonction.getRessourceVaruna(type, indexClavier);
        if (res != null) {
            // l'index de la ressource est celui du clavier (0 pour "Clavier 1")
            indexClavier = res.index;
            setTitle(res.getName());
        } else {
            setTitle("Clavier");
        }

        codeText = (TextView) findViewById(R.id.clavier_code);

        for (int chiffre = 0; chiffre < TOUCHES.length; chiffre++) {
            final int valeur = chiffre;
            findViewById(TOUCHES[chiffre]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (code.length() < NB_CHIFFRES_MAX) {
                        code.append(valeur);
                        afficheCode();
                    }
                }
            });
        }

        findViewById(R.id.clavier_effacer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code.setLength(0);
                afficheCode();
            }
        });

        ((Button) findViewById(R.id.clavier_valider)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                envoiCode(ACTION_VALIDER);
            }
        });
        ((Button) findViewById(R.id.clavier_marche)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                envoiCode(ACTION_MARCHE);
            }
        });
        ((Button) findViewById(R.id.clavier_arret)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                envoiCode(ACTION_ARRET);
            }
        });

        afficheCode();
    }

    // un point par chiffre : le code ne s'affiche jamais en clair
    private void afficheCode() {
        StringBuilder masque = new StringBuilder();
        for (int i = 0; i < code.length(); i++) masque.append('\u2022');
        codeText.setText(masque);
    }

    private void envoiCode(int action) {
        if (code.length() == 0) {
            Toast.makeText(this, "Saisir un code", Toast.LENGTH_SHORT).show();
            return;
        }
        final int valeur = Integer.parseInt(code.toString());
        Log.i("V4_clavier", "Frappe clavier " + (indexClavier + 1) + " action " + action);
        Communication.getInstance().envoiFrappeClavie(valeur, action, indexClavier);

        // le code n'est pas gardé après l'envoi
        code.setLength(0);
        afficheCode();
        Toast.makeText(this, "Code envoyé", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}

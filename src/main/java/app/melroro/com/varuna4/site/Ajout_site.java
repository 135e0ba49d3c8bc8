/*
 * Shows a form for a site's name, local and remote address and port, login and password, then
 * saves it into the application's site list. If the screen was opened with a "SiteVaruna" extra,
 * the form starts filled from that site and saving edits it; without the extra, saving creates a
 * new site. On save, a name and at least one address are required. A new site goes through
 * ajouterSite; an edited one replaces its entry in the list, matched by creation date. The list is
 * then saved and the screen closes.
 */
package app.melroro.com.varuna4.site;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.application.Varuna4;
import app.melroro.com.varuna4.application.activity.ActivityVaruna;

import java.util.ArrayList;

/**
 * Ajout d'un site, ou modification du site passé en extra "SiteVaruna".
 * L'extra est une copie désérialisée : la modification remplace l'entrée de même date de création.
 */
public class Ajout_site extends ActivityVaruna {
    private SiteVaruna siteModifie;
    private EditText nom, localIp, localPort, remoteIp, remotePort, login, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ajout_site);

        nom = (EditText) findViewById(R.id.site_edit_nom);
        localIp = (EditText) findViewById(R.id.site_edit_local_ip);
        localPort = (EditText) findViewById(R.id.site_edit_local_port);
        remoteIp = (EditText) findViewById(R.id.site_edit_remote_ip);
        remotePort = (EditText) findViewById(R.id.site_edit_remote_port);
        login = (EditText) findViewById(R.id.site_edit_login);
        password = (EditText) findViewById(R.id.site_edit_password);

        // With no extra this is null, and that null is what selects add mode both for the title
        // here and later in enregistrer.
        siteModifie = (SiteVaruna) getIntent().getSerializableExtra("SiteVaruna");
        if (siteModifie != null) {
            setTitle(R.string.modif_site);
            nom.setText(siteModifie.getNom());
            localIp.setText(siteModifie.getLocal_ip());
            localPort.setText(siteModifie.getLocal_port());
            remoteIp.setText(siteModifie.getRemote_ip());
            remotePort.setText(siteModifie.getRemote_port());
            login.setText(siteModifie.getLogin());
            password.setText(siteModifie.getPassword());
        } else {
            setTitle(R.string.ajout_site);
        }

        ((Button) findViewById(R.id.site_enregistrer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enregistrer();
            }
        });
    }

    /**
     * Every field is trimmed except the password. Example: a name of "  Maison " with both
     * addresses blank shows the toast and keeps the screen open, with nothing saved.
     */
    void enregistrer() {
        String texteNom = nom.getText().toString().trim();
        String texteLocal = localIp.getText().toString().trim();
        String texteDistant = remoteIp.getText().toString().trim();
        // un nom et au moins une adresse sont nécessaires pour joindre la centrale
        if (texteNom.equals("") || (texteLocal.equals("") && texteDistant.equals(""))) {
            Toast.makeText(this, "Le nom et une adresse sont obligatoires", Toast.LENGTH_SHORT).show();
            return;
        }

        // Reusing the received object keeps its creation date, which is the key the loop below
        // uses to find the entry to replace.
        SiteVaruna site = siteModifie != null ? siteModifie : new SiteVaruna();
        site.setNom(texteNom);
        site.setLocal_ip(texteLocal);
        site.setLocal_port(localPort.getText().toString().trim());
        site.setRemote_ip(texteDistant);
        site.setRemote_port(remotePort.getText().toString().trim());
        site.setLogin(login.getText().toString().trim());
        // The password is not trimmed, so leading or trailing spaces stay part of it.
        site.setPassword(password.getText().toString());

        Varuna4 app = (Varuna4) getApplication();
        if (siteModifie == null) {
            app.ajouterSite(site);
        } else {
            // jamais supprimerSite + ajouterSite : supprimerSite efface aussi les paramètres et les photos du site
            ArrayList<SiteVaruna> liste = app.getListeSite();
            // Every entry with the same creation date is replaced. If none matches, nothing is
            // replaced, but the list is still saved.
            for (int i = 0; i < liste.size(); i++) {
                if (liste.get(i).getDate_creation().equals(site.getDate_creation())) {
                    liste.set(i, site);
                }
            }
            app.saveSites();
        }
        // Liste_site rereads the sites in onResume, so the change shows when this screen closes.
        finish();
    }
}

package app.melroro.com.varuna4;

import org.junit.After;
import org.junit.Before;

import app.melroro.com.varuna4.communication.Communication;
import centrale.Centrale;

/** Base des tests de bout en bout : une centrale de remplacement démarrée pour chaque test. */
public abstract class AvecCentrale {
    protected Centrale centrale;

    @Before
    public void demarre() throws Exception {
        centrale = new Centrale(0);
        centrale.demarrer();
    }

    @After
    public void arrete() {
        Communication.getInstance().deconnectionVolotaire();
        centrale.arreter();
    }
}

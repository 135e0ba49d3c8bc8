/*
 * Holds the fields of a statistics header; ValueStat reads its ressource field to look up the
 * resource a sample belongs to.
 */
package app.melroro.com.varuna4.statistiques.ressources;

public class ValueEntete {

    int version;
    int bourrage;
    int ressource;
    int reserve0;
    int reserve1;
    int reserve2;

    public ValueEntete(int version,int bourrage, int ressource, int reserve0, int reserve1, int reserve2){
        // The masks drop sign extension: version and bourrage keep 8 bits and ressource keeps 16
        // bits. A ressource passed as -1 is therefore stored as 65535.
        this.version = version & 0x0ff;
        this.bourrage = bourrage & 0x0FF;
        this.ressource = ressource & 0x0FFFF;
        this.reserve0 = reserve0;
        this.reserve1 = reserve1;
        this.reserve2 = reserve2;
    }

    public String getRessource(){
        return "ressource = " + ressource;

    }

    @Override
    public String toString() {
        return "ValueEntete{" +
                "version=" + version +
                ", bourrage=" + bourrage +
                ", ressource=" + ressource +
                ", reserve0=" + reserve0 +
                ", reserve1=" + reserve1 +
                ", reserve2=" + reserve2 +
                '}';
    }
}

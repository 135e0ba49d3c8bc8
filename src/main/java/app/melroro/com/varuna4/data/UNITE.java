/*
 * Maps a displayed value range [min, max], shifted by offset, linearly onto a raw integer
 * parameter range [borneInf, borneSup]. It also carries a decimal count, a step and a symbol for
 * display. getValeurForParam converts a displayed value to the raw integer, and getValueForSpin
 * converts back with clamping.
 */
package app.melroro.com.varuna4.data;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class UNITE {
    private double min,max;
    private long NbDecimale,borneInf,borneSup;
    private String symbole;
    private double offset,step;
    private int reference;
    private int indexPerso;

    public UNITE(int reference,double borneInferieure,double borneSuperieure,long NbDecimale,long borneInfparam,long borneSupParam,double offset,String symbole,double step,int perso){
        this.reference=reference;
        this.min=borneInferieure;
        this.max=borneSuperieure;
        this.NbDecimale =NbDecimale;
        this.borneInf=borneInfparam;
        this.borneSup=borneSupParam;
        this.offset=offset;
        this.symbole=symbole;
        this.step=step;
        this.indexPerso=perso;
    }

    /**
     * Same as the full constructor, with indexPerso set to 0.
     */
    public UNITE(int reference,double borneInferieure,double borneSuperieure,long NbDecimale,long borneInfparam,long borneSupParam,double offset,String symbole,double step){
        this(reference,borneInferieure,borneSuperieure,NbDecimale,borneInfparam,borneSupParam,offset,symbole,step,0);
    }
    /**
     * Every range is left at zero here, so the setters must make max differ from min before a
     * conversion, which divides by max − min.
     */
    public UNITE(){

    }

    public int indexPerso() {
        return indexPerso;
    }

    public int getReference() {
        return reference;
    }

    public double getBorneInferieure() {
        return min;
    }

    public void setBorneInferieure(double borneInferieure) {
        this.min = borneInferieure;
    }

    public double getBorneSuperieure() {
        return max;
    }

    public void setBorneSuperieure(double borneSuperieure) {
        this.max = borneSuperieure;
    }

    public int getNbDecimale() {
        return (int) NbDecimale;
    }

    public void setNbDecimale(int nbDecimale) {
        NbDecimale = nbDecimale;
    }

    public long getBorneInfparam() {
        return borneInf;
    }

    public void setBorneInfparam(long borneInfparam) {
        this.borneInf = borneInfparam;
    }

    public long getBorneSupParam() {
        return borneSup;
    }

    public void setBorneSupParam(long borneSupParam) {
        this.borneSup = borneSupParam;
    }

    public double getOffset() {
        return offset;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    public String getSymbole() {
        return symbole;
    }

    public void setSymbole(String symbole) {
        this.symbole = symbole;
    }

    /**
     * Decimal counts 0–3 pick a pattern with that many fixed decimals; any other count keeps the
     * default of two.
     */
    public DecimalFormat getDecimalFormat(){
        DecimalFormat format =new DecimalFormat("0.00");
        switch (getNbDecimale()){
            case 0:
                format =new DecimalFormat("0");
                break;
            case 1:
                format =new DecimalFormat("0.0");
                break;
            case 2:
                format =new DecimalFormat("0.00");
                break;
            case 3:
                format =new DecimalFormat("0.000");
                break;
        }

        return format;
    }
    /**
     * Rounds step half up to NbDecimale places. For example, step 0.05 with 1 decimal returns 0.1.
     */
    public double getStep() {
        return new BigDecimal(step).setScale(getNbDecimale(), RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The slope is (borneSup − borneInf)/(max − min), and the line sends max to borneSup. Example
     * with min 0, max 10, borneInf 0, borneSup 100, offset 5: slope 10, so spin 12 gives (12 −
     * 5)·10 + 100 − 100 = 70. The result is rounded but not clamped.
     */
    public int getValeurForParam(double spinValue){
        double valeurParam=((double)(borneSup-borneInf)/(max-min));

        valeurParam=(spinValue-offset)*valeurParam+
                ((double)borneSup-(valeurParam*max));

        return (int) Math.round(valeurParam);

    }

    public double getValueForSpin(int valueParam) {

        double valeurP=((double)(borneSup-borneInf)/(max-min));
        // Inverts getValeurForParam. With the same example, 70 gives 70/10 + 5 = 12, while 150
        // gives 20, which is then clamped to max + offset = 15.
        double spinValue=((valueParam-((double)borneSup-(valeurP*max))))/valeurP+offset;

        if(spinValue>max+offset){return max+offset;}
        else if(spinValue<min+offset){return min+offset;}

        return spinValue;

    }
}

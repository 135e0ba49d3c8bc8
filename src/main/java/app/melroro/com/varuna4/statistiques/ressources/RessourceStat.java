package app.melroro.com.varuna4.statistiques.ressources;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class RessourceStat {

    private long nbmilliSec702012 = 1325376000000L;//nb de milli secondes entre le 1er janvier 1970 et le 1er janvier 2012
    private String type;
    private int index;

    // dates en UTC, reçues en secondes depuis le 1er janvier 2012
    private Calendar dateMin;
    private Calendar dateMax;

    public RessourceStat(String type, int index, int dateMin, int dateMax) {
        this.type = type;
        this.index = index;
        this.dateMin = new GregorianCalendar( TimeZone.getTimeZone("UTC"));
        // 1000L keeps the product in long. An int product would overflow beyond about 24.8 days of
        // seconds. A server value of 86400 gives midnight UTC one day after the 2012 origin.
        this.dateMin.setTimeInMillis((dateMin * 1000L) + nbmilliSec702012 );
        this.dateMax = new GregorianCalendar( TimeZone.getTimeZone("UTC"));
        this.dateMax.setTimeInMillis((dateMax * 1000L) + nbmilliSec702012 );
    }

    public String getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }


    public Date getDateMin() {
        // Calendar.getTime returns a new Date on each call.
        return this.dateMin.getTime();
    }


    public Date getDateMax() {
        return this.dateMax.getTime();
    }
}

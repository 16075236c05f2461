/*
 * Holds the settings for one discipline: a key, a name, a decimal count and two flags. The flags
 * come from integer inputs where only the value 1 counts as true. toString returns the name, so
 * any view that shows objects through toString shows the name.
 */
package eu.fenvera.drwillemsathleticscoringcalc;

public class Discipline {
    private String Name;
    private int Key;
    private boolean Contest;
    private boolean TiDiFlag;
    private int Decimals;

    public Discipline() {
        //default
    }

    /**
     * active and time are integer flags: 1 gives true, and any other value, including 0 or -1,
     * gives false.
     */
    public Discipline(int key, int decimals, String name, int active, int time) {
        this.Key = key;
        this.Decimals = decimals;
        this.Name = name;
        this.Contest = active == 1;
        if (time == 1) {
            //set the flag for this Discipline to true
            this.TiDiFlag = true;
        } else {
            this.TiDiFlag = false;
        }
    }

    //methods

    public int getDecimals() {
        return Decimals;
    }

    public int getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    public boolean isContest() {
        return Contest;
    }

    public boolean isTiDiFlag() {
        return TiDiFlag;
    }

    public void setContest(boolean contest) {
        Contest = contest;
    }

    public void setDecimals(int decimals) {
        Decimals = decimals;
    }

    public void setKey(int key) {
        Key = key;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setTiDiFlag(boolean tiDiFlag) {
        TiDiFlag = tiDiFlag;
    }

    /**
     * Integer form of setTiDiFlag that follows the constructor's rule: only 1 sets the flag.
     */
    public void setTime(int time) {
        if (time == 1) {
            //set the flag for this Discipline to true
            this.setTiDiFlag(true);
        } else {
            this.setTiDiFlag(false);
        }
    }

    @Override
    public String toString() {

        // Returns null if the default constructor was used and no name was set afterwards.
        return this.Name;
    }

    public void calculatePoints() {
    }

    public void calculateResult() {
    }
}

/*
 * Carries the inputs of one calculation as a single Serializable object, so it can travel whole,
 * for example as one Intent or Bundle extra. Age, gender and key are ints, while the distance,
 * points and time results stay as strings exactly as supplied. It offers only getters and setters,
 * with no parsing, range checks or null handling.
 */
package eu.fenvera.drwillemsathleticscoringcalc;

import java.io.Serializable;

//this class holds the input of a discipline calculation
public class InputDiscipline implements Serializable {

    /**
     * Fixed so that serialized copies keep loading after compatible field changes; changing the
     * value makes older serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -8150543535799728419L;
    private int IAge;
    private int IGender;
    private int IKey;
    private String IResultDistance;
    private String IResultPoints;
    private String IResultTime;

    /**
     * The three ints are set to 0 explicitly; the three result strings stay null until a setter or
     * the full constructor fills them.
     */
    public InputDiscipline() {
        //default
        IAge = 0;
        IGender = 0;
        IKey = 0;
    }

    public InputDiscipline(int age, int gender, int key,
                           String resultDistance, String resultPoints, String resultTime) {
        IAge = age;
        IGender = gender;
        IKey = key;
        IResultDistance = resultDistance;
        IResultPoints = resultPoints;
        IResultTime = resultTime;
    }


    public int getIAge() {
        return IAge;
    }

    public int getIGender() {
        return IGender;
    }

    public int getIKey() {
        return IKey;
    }

    public String getIResultDistance() {
        return IResultDistance;
    }

    public String getIResultPoints() {
        return IResultPoints;
    }

    public String getIResultTime() {
        return IResultTime;
    }

    public void setIAge(int IAge) {
        this.IAge = IAge;
    }

    public void setIGender(int IGender) {
        this.IGender = IGender;
    }

    public void setIKey(int IKey) {
        this.IKey = IKey;
    }

    public void setIResultDistance(String IResultDistance) {
        this.IResultDistance = IResultDistance;
    }

    public void setIResultPoints(String IResultPoints) {
        this.IResultPoints = IResultPoints;
    }

    public void setIResultTime(String IResultTime) {
        this.IResultTime = IResultTime;
    }
}

/*
 * Carries the results of one discipline calculation as a single Serializable object: OAgeCof as a
 * double, OFm as an int, and five result strings. Values are stored and returned exactly as given,
 * through plain getters and setters with no conversion or checks. This lets a finished result be
 * passed whole between screens or stored as one object.
 */
package eu.fenvera.drwillemsathleticscoringcalc;

import java.io.Serializable;

//class to hold and pass the output of a discipline
public class OutputDiscipline implements Serializable {

    /**
     * Fixed so that serialized copies keep loading after compatible field changes; changing it
     * makes older serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -2620189320996963063L;
    private double OAgeCof;
    private int OFm;
    private String OResDistance;
    private String OResPoints;
    private String OResTime;
    private String ORevaDistance;
    private String ORevaTime;

    /**
     * Numbers stay 0 and strings stay null until they are set.
     */
    public OutputDiscipline() {
        //default
    }

    /**
     * Arguments map one to one onto the fields in the order declared. Swapping any of the five
     * String parameters still compiles, so callers must keep the order themselves.
     */
    public OutputDiscipline(double AgeCof, int FM, String ResDistance, String ResPoints, String ResTime,
                            String RevaDistance, String RevaTime) {
        this.OAgeCof = AgeCof;
        this.OFm = FM;
        this.OResDistance = ResDistance;
        this.OResPoints = ResPoints;
        this.OResTime = ResTime;
        this.ORevaDistance = RevaDistance;
        this.ORevaTime = RevaTime;

    }

    public double getOAgeCof() {
        return OAgeCof;
    }

    public int getOFm() {
        return OFm;
    }

    public String getOResDistance() {
        return OResDistance;
    }

    public String getOResPoints() {
        return OResPoints;
    }

    public String getOResTime() {
        return OResTime;
    }

    public String getORevaDistance() {
        return ORevaDistance;
    }

    public String getORevaTime() {
        return ORevaTime;
    }

    public void setOAgeCof(double OAgeCof) {
        this.OAgeCof = OAgeCof;
    }

    public void setOFm(int OFm) {
        this.OFm = OFm;
    }

    public void setOResDistance(String OResDistance) {
        this.OResDistance = OResDistance;
    }

    public void setOResPoints(String OResPoints) {
        this.OResPoints = OResPoints;
    }

    public void setOResTime(String OResTime) {
        this.OResTime = OResTime;
    }

    public void setORevaDistance(String ORevaDistance) {
        this.ORevaDistance = ORevaDistance;
    }

    public void setORevaTime(String ORevaTime) {
        this.ORevaTime = ORevaTime;
    }
}

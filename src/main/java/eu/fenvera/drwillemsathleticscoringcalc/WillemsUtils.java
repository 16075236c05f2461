/*
 * Pads typed time strings into a fixed colon-separated layout and shows toast messages.
 * setTimeTextFormat splits the input at its last colon, pads each piece with the private helpers,
 * and rebuilds the string from right to left, filling missing hour or minute fields with "00".
 * getWillemsUtils lazily creates one shared instance, though the public constructor also allows
 * separate ones.
 */
package eu.fenvera.drwillemsathleticscoringcalc;

import android.content.Context;
import android.widget.Toast;

public class WillemsUtils {

    private static WillemsUtils willemsUtils = null;

    public WillemsUtils(){ }

    public static WillemsUtils getWillemsUtils(){

        if(willemsUtils == null)
        {
            willemsUtils =  new WillemsUtils();
        }

        return willemsUtils;

    }

    // formats the time (00:00:00)
    private static String setXCharsX(String value, int x) {

        // Appends zeros up to x characters; here it is only called with an empty string, so it
        // yields x zeros, e.g. 3 gives "000".
        for (; value.length() < x; )
            value = value + '0';
        return value;
    }


    public String setTimeTextFormat(String value, int milliseconds) {
        // formats the time as 00:00:00 with an optional fraction

        String result;
        String left = "";
        String right = "";
        String temp = "";

        // lastIndexOf above 0 needs a colon after the first character, so an input starting with
        // ":" takes the no-colon branch.
        if (value.lastIndexOf(":") > 0) {
            // there is at least one ":" in value;
            left = value.substring(0, value.lastIndexOf(":"));
            right = value.substring(value.lastIndexOf(":") + 1, value.length());

            // With a fraction length set, seconds get two digits and the fraction is padded on the
            // right: "5.3" with 2 gives "05.30".
            if (milliseconds > 0) {
                if (right.lastIndexOf(".") > 0) {
                    temp = right.substring(0, right.lastIndexOf("."));
                    value = right.substring(right.lastIndexOf(".") + 1, right.length());
                    right = setXChars(temp, 2) + "." + setXCharsI(value, milliseconds);
                } else {
                    right = setXChars(right, 2) + "." + setXCharsX("", milliseconds);
                }
            }

            System.out.println("result: " + right);
            if (left.lastIndexOf(":") > 0) {
                // there are two ":"s in value;
                temp = left.substring(0, left.lastIndexOf(":"));
                value = left.substring(left.lastIndexOf(":") + 1, left.length());

                left = setXChars(value, 2) + ":" + right;
                System.out.println("result: " + left);

                if (temp.lastIndexOf(":") > 0) {
                    // there are three ":"s in value;
                    value = temp;
                    temp = value.substring(0, value.lastIndexOf(":"));

                    value = value.substring(value.lastIndexOf(":") + 1, value.length());
                    temp = setXChars(value, 2) + ":" + left;
                    // 00:00:00.00 format
                    result = temp;
                    System.out.println("result: " + result);
                } else {
                    // Two colons: "1:2:3.4" with 2 gives right "03.40", left "02:03.40", then
                    // "01:02:03.40".
                    result = setXChars(temp, 2) + ":" + left;
                }

            } else {
                // One colon: "1:5" with 2 gives right "05.00", then "00:01:05.00".
                result = "00:" + setXChars(left, 2) + ":" + right;
            }
        } else {
        // no ":" is in the value
        if (milliseconds > 0) {
            // No colon means the value holds seconds only: "7.25" with 3 gives "00:00:07.250".
            if (value.lastIndexOf(".") > 0) {
                left = value.substring(0, value.lastIndexOf("."));
                right = value.substring(value.lastIndexOf(".") + 1, value.length());
                result = "00:00:" + setXChars(left, 2) + "."
                        + setXCharsI(right, milliseconds);
            } else {
                value = setXChars(value, 2);
                result = "00:00:" + value + "." + setXCharsX("", milliseconds);
            }
        } else {
            result = "00:00:" + setXChars(value, 2);
        }
    }
        System.out.println("result: " + result);
        return result;

    }

    // formats the time (00:00:00)
    private static String setXChars(String value, int x) {

        // Adds leading zeros up to x characters: "5" gives "05", and longer values pass through unchanged.
        while (value.length() < x)
            value = "0" + value;
        // Values already x or more characters long come back unchanged, so nothing is cut off.
        return value;
    }


    // formats the time (00:00:00)
    private static String setXCharsI(String value, int x) {

        // Adds trailing zeros up to x characters: "4" with x 3 gives "400".
        while (value.length() < x)
            value = value + "0";
        return value;
    }

    public void showMessageDialog(String message, Context context, int duration)
    {
        // duration goes to Toast unchanged, so callers pass Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast.makeText(context,
                message, duration).show();
    }

}

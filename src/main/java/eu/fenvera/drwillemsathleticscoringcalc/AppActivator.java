/*
 * Builds a device string by joining the app version, a phone identifier, the manufacturer and
 * model, the SDK level, the app name and APPSTRING. It stores that string with the email and
 * activation code in SharedPreferences, and later compares what was stored against a string
 * rebuilt at the time of the check. In this code, MainActivity.PhoneGenString is set only by
 * checkKey, and ActivationActivity sends that field to the server. saveSetings writes whatever the
 * caller has put into the public email and activationCode fields.
 */
package eu.fenvera.drwillemsathleticscoringcalc;

import android.content.SharedPreferences;
import android.os.Build;

class AppActivator {

    /**
     * Added to the end of every device string, so changing it makes every previously stored
     * phoneID stop matching.
     */
    public static final String APPSTRING = "11187"; //string for the unique app identification

    public String email = "";
    public String phoneID = "";
    /**
     * The *Settings fields hold what checkActivationStatus last loaded from preferences; phoneID
     * and version keep the values passed to the constructor.
     */
    public String phoneIDSettings = "";
    public String activationCode = "";
    public String activationCodeSettings = "";
    public String version = "";
    public String appName = "";

    //for the settings
    private SharedPreferences settings;

    /**
     * A null SharedPreferences is accepted; in that case checkActivationStatus returns false and
     * saveSetings does nothing.
     */
    public AppActivator(SharedPreferences val, String phone_ID, String app_Version, String app_Name) {

        this.settings = val;
        this.phoneID = phone_ID;
        this.version = app_Version;
        this.appName = app_Name;
    }

    /**
     * When a code is stored, the stored phoneID string is compared with one rebuilt now, so a
     * change of app version, device name or SDK level returns false; the stored code's value
     * itself is not checked. With no stored code, checkKey still runs and refreshes
     * PhoneGenString. Its string always contains dashes, so it never equals the empty stored code
     * and the method returns false.
     */
    public boolean checkActivationStatus() {
        if (settings != null) {
            //get email from config
            email = settings.getString("email", "");
            //get the phone ID from config
            phoneIDSettings = settings.getString("phoneID", "");
            //get the ActivationCode from the settings
            activationCodeSettings = settings.getString("activationCode", "");

            //check if there is an ActivationCode present
            if (!activationCodeSettings.equals("")) {
                //run the activation algorithm
                //and return the result of the algorithm
                return checkKey(phoneID, appName, version, phoneIDSettings);
            } else {
                //we have no activation code, still compare the generated string with the stored code
                if (checkKey(phoneID, appName, version, activationCodeSettings)) {
                    return true;
                }
            }

        }
        //if we pass it to here we did not succeed yet, so return false
        return false;
    }

    public void saveSetings() {
        if (settings != null) {
            //get the editor
            SharedPreferences.Editor editor = settings.edit();
            //put the value
            editor.putString("email", this.email);
            // What gets saved is the full device string, not the raw identifier, because that
            // string is what checkActivationStatus compares against later.
            editor.putString("phoneID", this.getPhoneIDString(phoneID, appName, version));
            editor.putString("activationCode", this.activationCode);
            editor.putString("version", this.version);
            //save the settings
            editor.commit();
        }

    }

    /**
     * Sets PhoneGenString on every call, then does an exact, case-sensitive comparison. For
     * example, version "1.2", ID "abc", device "Maker M1", SDK 23 and app name "Calc" give
     * "1.2abc-Maker M1-23-Calc" followed by APPSTRING.
     */
    public boolean checkKey(String phone_ID, String appName, String appVersion, String key) {
        //set the global device string
        MainActivity.PhoneGenString = appVersion + phone_ID + "-" + getDeviceName() + "-" + Build.VERSION.SDK_INT + "-" + appName + APPSTRING;
        //check if these keys are the same
        if ((appVersion + phone_ID + "-" + getDeviceName() + "-" + Build.VERSION.SDK_INT + "-" + appName + APPSTRING).equals(key)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same join as checkKey but leaves PhoneGenString untouched; the two must stay identical or
     * saved IDs will never match.
     */
    public String getPhoneIDString(String phone_ID, String appName, String appVersion) {
        return appVersion + phone_ID + "-" + getDeviceName() + "-" + Build.VERSION.SDK_INT + "-" + appName + APPSTRING;
    }

    /**
     * Avoids repeating the maker when the model already starts with it. The test is
     * case-sensitive: manufacturer "maker" with model "maker M1" gives "Maker M1", but with model
     * "Maker M1" it gives "Maker Maker M1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases only the first character and leaves the rest as it is; null or empty input gives
     * an empty string.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    //not implemented, always reports no activation
    public boolean activate() {
        return false;
    }

    //not implemented, always returns 0
    public int checkJSONPHP() {
        return 0;
    }


}

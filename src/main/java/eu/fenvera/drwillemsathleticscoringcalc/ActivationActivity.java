/*
 * Lets the user ask for an activation code or verify one, by posting to a web script in the
 * background. A text watcher on the code box switches the button and keyboard action between
 * "Send" and "Activate". The button and the keyboard action both call Activate, which checks the
 * email, reads the package version name and picks one of two paths. Each path checks for an active
 * network, then runs an AsyncTask that POSTs form-encoded fields and hands the response body, or
 * the string "unsuccessful", to onPostExecute on the UI thread. On success it starts MainActivity
 * with Bundle extras and closes this screen; on failure it writes a message into the status
 * TextView.
 */
package eu.fenvera.drwillemsathleticscoringcalc;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Activity to acquire the activation code
 * Also has a button to request an code.
 */
public class ActivationActivity extends AppCompatActivity {

    //For connection
    public static final int READ_TIMEOUT = 15000;
    /**
     * Both timeouts are in milliseconds, the unit HttpURLConnection expects: up to 15 s to wait
     * for response data and 10 s to set up the connection.
     */
    public static final int CONNECTION_TIMEOUT = 10000;

    /**
     * Number of lines in the last verification reply. AsyncActivate.doInBackground writes it on
     * the worker thread and its onPostExecute reads it, where a reply of more than one line is
     * refused as a code. It is reset only after a response code arrives, so a failure before that
     * point keeps the earlier count.
     */
    private int sqlLinecount = 0;

    /**
     * Connects the code box so the button label and soft-keyboard action follow its contents, and
     * sets the starting instructions; the email box is read only later, in Activate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);

        //get the fields
        final EditText txtCode = (EditText) this.findViewById(R.id.txtCode);
        //add the listener for changing the button
        txtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after every edit with the whole current text, so the label is worked out fresh
            // each time; for example, deleting the last character switches it back to "Send".
            @Override
            public void afterTextChanged(Editable s) {
                //change button text
                changeBtnState(s);
            }
        });
        //add listener for use of touchscreen keyboard
        txtCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_GO comes from the action set in changeBtnState, and IME_NULL covers a
                // hardware Enter key. Either one hides the keyboard and calls Activate with a null
                // view, which Activate never reads. Returning true marks the event as consumed.
                if (actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    Activate(null);
                    return true;
                }
                return false;
            }
        });

        //change the text of the command
        TextView messageText = (TextView) findViewById(R.id.textView);
        messageText.setText("Please enter your activation information \nand make sure you have an internet connection!");

    }

    /**
     * Sets the shared button text and keyboard action from the code box: empty means a new code
     * will be requested, non-empty means the code will be checked. This matches the length test in
     * Activate. Only the labels change, because both cases still call Activate.
     */
    private void changeBtnState(Editable s) {
        EditText txtCode = (EditText) findViewById(R.id.txtCode);
        if (s.length() == 0) {
            //no characters in the text, show the checkbutton
            ((Button) findViewById(R.id.button)).setText("Send");
            //make the "return" of the keyboard send the command too
            txtCode.setImeActionLabel("Send", EditorInfo.IME_ACTION_GO);
        } else {
            //Characters present in the text of the codebox, so activate the code
            ((Button) findViewById(R.id.button)).setText("Activate");
            //make the "return" of the keyboard activate the code too
            txtCode.setImeActionLabel("Activate", EditorInfo.IME_ACTION_GO);

        }
    }

    /**
     * function called by the button or by the keyboard listener;
     * if called by the listener, the view is null.
     *
     * requests a new activation code when no code is entered, otherwise checks the entered code
     *
     * @param view
     */
    public void Activate(View view) {
        //get the values of the textboxes
        EditText inputBoxEmail = (EditText) this.findViewById(R.id.txtEmail);
        EditText inputBoxCode = (EditText) this.findViewById(R.id.txtCode);
        TextView messageText = (TextView) findViewById(R.id.textView);

        // getCurrentFocus returns null when no view has focus, so the keyboard is hidden only when
        // some view holds it.
        View focus = this.getCurrentFocus();
        //hide the badly placed soft keyboard after sending the email or activating
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }

        //check the value of the email address
        if (!isValidEmail(inputBoxEmail.getText())) {
            //show warn message
            showToast("Please enter a valid email!");
            //force the user to input a valid email
            inputBoxEmail.requestFocus();
            // An invalid email stops here before any network call, with focus moved back to the
            // email box.
            return;
        }

        //we have a valid format email address
        //get the version name of the app
        PackageInfo pInfo = null;
        // The version name string, not the numeric version code, is what gets posted as appVersion
        // on both paths.
        try {
            //version code is an int!!, no use for this, we use the version_name!
            pInfo = this.getApplicationContext().getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String versionNumber = pInfo.versionName;

        //we have a valid email address
        //either request an activation code or check the entered one
        if (inputBoxCode.getText().length() < 1) {
            //no activation code present, so request one
            asknewActivationCode("AthleticScoringCalculator", versionNumber, inputBoxEmail.getText().toString(), MainActivity.PhoneGenString);
        } else {
            //check the entered activation code
            this.checkActivationJSON("AthleticScoringCalculator", versionNumber, inputBoxEmail.getText().toString(), MainActivity.PhoneGenString, inputBoxCode.getText().toString());
        }
    }

    /**
     * Asks for a new activation code by calling a seperate webscript
     *
     * @param appName      Name of the Application
     * @param versionName  Version of the application
     * @param emailAddress email address entered by the user
     * @param deviceIdent  id of the device
     */
    private void asknewActivationCode(String appName, String versionName, String emailAddress, String deviceIdent) {
        //first check the wireless / data connection and then activate
        checkNetworkAndActivateRequest(appName, versionName, emailAddress, deviceIdent);
    }

    /**
     * Checks the entered activation code by calling the activation webscript
     *
     * @param appName      Name of the Application
     * @param versionName  Version of the application
     * @param emailAddress email address entered by the user
     * @param deviceIdent  id of the device
     * @param activationID activation id the code
     */
    private void checkActivationJSON(String appName, String versionName, String emailAddress, String deviceIdent, String activationID) {
        //first check the wireless / data connection and then activate
        checkNetworkAndActivate(appName, versionName, emailAddress, deviceIdent, activationID);
    }

    /**
     * method to validate the email ass if it is a correct email address
     *
     * @param target CharSeqeunce
     * @return True if correct emailaddress
     * False otherwise
     */
    public final static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    /**
     * generic function to show some short messages
     *
     * @param message the message to show
     */
    public void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }


    //REQUEST FUNCTIONS
    /**
     * Check if the required dataconnection is enabled, else request to enable it!
     *
     * @param appName
     * @param versionName
     * @param emailAddress
     * @param deviceIdent
     */
    public void checkNetworkAndActivateRequest(String appName, String versionName, String emailAddress, String deviceIdent) {
        // getActiveNetworkInfo returns null when there is no default network, so both the null
        // test and isConnected must pass before the task starts. Each call builds a new AsyncTask,
        // because one instance can only be executed once.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            // fetch data using network and call the AsyncTask function
            new AsyncActivateRequest().execute(appName, versionName, emailAddress, deviceIdent);
        } else {
            // warn user of no network
            TextView messageText = (TextView) findViewById(R.id.textView);
            // With no connection the reason appears twice, in the status text and as a toast, and
            // no request is sent.
            messageText.setText("Valid internet connection required!\nPlease enable and try again!");
            showToast("No internet connection!\nPlease enable and try again!");
        }
    }

    /**
     * class to execute a request to fetch a new activation code via e-mail
     * used when you cannot remember the existing code of if a new device is used
     */
    private class AsyncActivateRequest extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(getApplicationContext());
        /**
         * Opened in doInBackground and always released in that method's last finally block, once
         * the response has been read or has failed.
         */
        HttpURLConnection conn;
        URL url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The request path and the verification path post to two different scripts on the
                // same host.
                url = new URL("https://www.app-vendor.example/aa/aa_sender.php");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Every local failure returns the marker "unsuccessful", which onPostExecute maps
                // to the connection-problem message.
                return "unsuccessful";
            }

            try {

                // Setup HttpURLConnection class to send and receive data from php and display
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");

                // enable sending and receiving data
                conn.setDoInput(true);
                conn.setDoOutput(true);


                // Build the POST parameters
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("appName", params[0])
                        .appendQueryParameter("appVersion", params[1])
                        .appendQueryParameter("email", params[2])
                        .appendQueryParameter("phoneID", params[3]);

                // getEncodedQuery gives the percent-encoded form body, for example
                // appName=Calc&appVersion=1.2&email=a%40b.org&phoneID=..., which is then written
                // as UTF-8. params are read in the order execute received them: app name, version,
                // email, device string.
                String query = builder.build().getEncodedQuery();

                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                // Closing the writer and stream ends the request body. getOutputStream has already
                // opened the connection, so the connect() call after it is ignored.
                writer.close();
                os.close();

                conn.connect();

            } catch (IOException e1) {
                e1.printStackTrace();
                return "unsuccessful";
            }

            try {

                // getResponseCode sends the request and blocks until a status arrives or the read
                // timeout passes. Only 200 is treated as an answer; any other status becomes
                // "unsuccessful".
                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    // readLine drops line breaks, so a body of "true\n" arrives in onPostExecute
                    // as exactly "true".
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    // Pass data to onPostExecute method
                    return (result.toString());

                } else {

                    return "unsuccessful";
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "unsuccessful";

            } finally {
                // Runs on every exit from this try, including the successful one, because the body
                // has been read completely before returning.
                conn.disconnect();
            }
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(String result) {
            pdLoading.dismiss();

            //show the message
            if (result.equalsIgnoreCase("true")) {
                TextView messageText = (TextView) findViewById(R.id.textView);
                messageText.setText("Activation Code requested! \nWe will send your code via email!");
                showToast("Activation Code requested! \nWe will send your code via email!");
                Intent startActivityIntent = new Intent(ActivationActivity.this, MainActivity.class);
                //we don't have an activation code yet, so a string is not passed
                //return the result to the calling activity so this will not be done again
                Bundle retBundle = new Bundle();
                //only return the result to avoid double calls to this webfile
                retBundle.putBoolean("activationResult", true);
                startActivityIntent.putExtras(retBundle);
                //start new activity with extra
                startActivity(startActivityIntent);
                // finishAffinity closes this activity and the ones below it in the task, so the
                // new MainActivity is left alone. The verification path instead uses finish(),
                // which keeps earlier activities.
                finishAffinity();
            } else {
                if (result.equalsIgnoreCase("false")) {
                    TextView messageText = (TextView) findViewById(R.id.textView);
                    messageText.setText("error requesting new code");
                } else if (result.equalsIgnoreCase("exception") || result.equalsIgnoreCase("unsuccessful")) {
                    TextView messageText = (TextView) findViewById(R.id.textView);
                    messageText.setText("OOPs! Something went wrong. \nConnection Problem.");
                } else {
                    TextView messageText = (TextView) findViewById(R.id.textView);
                    messageText.setText("OOPs! no result from web, Something went wrong. \nConnection Problem?");
                }
            }
        }
    }

    //REQUEST FUNCTIONS


    //CHECK ACTIVATE FUNCTIONS
    /**
     * Check if the required dataconnection is enabled, else request to enable it!
     *
     * @param appName
     * @param versionName
     * @param emailAddress
     * @param deviceIdent
     * @param activationID
     */
    public void checkNetworkAndActivate(String appName, String versionName, String emailAddress, String deviceIdent, String activationID) {
        // Same connectivity gate as checkNetworkAndActivateRequest, but it starts AsyncActivate
        // and passes the entered code as a fifth parameter.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            // fetch data
            new AsyncActivate().execute(appName, versionName, emailAddress, deviceIdent, activationID);
        } else {
            // display error
            TextView messageText = (TextView) findViewById(R.id.textView);
            messageText.setText("Valid internet connection required!\nPlease enable and try again!");
            showToast("No internet connection!\nPlease enable and try again!");
        }
    }

    /**
     * function to ask and activate the code for this application
     * <p/>
     * paras are the following
     * <p/>
     * POST
     *
     * @var appName = name of the app
     * @var appVersion = version of the app
     * @var code = the activation code
     * @var phoneID = the phone ID
     * @var email = Email code
     */
    private class AsyncActivate extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(getApplicationContext());
        HttpURLConnection conn;
        URL url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Verification script, separate from the one used to request codes.
                url = new URL("https://www.app-vendor.example/aa/aa.php");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "unsuccessful";
            }

            try {

                // Setup HttpURLConnection class to send and receive data from php and display
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");

                // enable sending and receiving data
                conn.setDoInput(true);
                conn.setDoOutput(true);


                // Build the POST parameters
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("appName", params[0])
                        .appendQueryParameter("appVersion", params[1])
                        .appendQueryParameter("email", params[2])
                        .appendQueryParameter("phoneID", params[3])
                        .appendQueryParameter("code", params[4]);

                // Same form encoding as the request task, with the entered code added as the
                // "code" field.
                String query = builder.build().getEncodedQuery();

                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

            } catch (IOException e1) {
                e1.printStackTrace();
                return "unsuccessful";
            }

            try {

                int response_code = conn.getResponseCode();
                // Reset on the worker thread before lines are counted. AsyncTask runs
                // onPostExecute after doInBackground returns, so the count read there is the one
                // for this reply.
                sqlLinecount = 0;
                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                        // Lines are counted as they are joined; for example, a body "ABC\nDEF"
                        // becomes "ABCDEF" with a count of 2 and is then refused as a code.
                        sqlLinecount++;
                    }

                    // Pass data to onPostExecute method
                    return (result.toString());

                } else {

                    return "unsuccessful";
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "unsuccessful";

            } finally {
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The reply is handled by its length. Two or more characters, other than
            // "unsuccessful" and received as at most one line, are taken as the activation code
            // itself. A single character or an empty body is parsed as a numeric result code. For
            // example, "X7Q2" is passed on as the code, "4" shows the not-found text, and
            // "unsuccessful" (12 characters) shows the connection-problem text.
            pdLoading.dismiss();

            //a reply longer than one character is the activation code, otherwise it is a result code

            if (result.length() > 1) {
                //we have a string with lenght > 1 given by the server
                //check if it is not unsuccesful, then this has to be the code, and this has to be an unique line.
                if (!result.equals("unsuccessful") && sqlLinecount <= 1) {
                    //this has to be a line!
                    //get messageBox
                    TextView messageText = (TextView) findViewById(R.id.textView);
                    //set message
                    messageText.setText("App is now activated!");
                    //ready to go back to main activity with extras and kill this one
                    Intent startActivityIntent = new Intent(ActivationActivity.this, MainActivity.class);
                    // The bundle carries the server's reply as activationCode, a true
                    // activationResult, and the email as it reads in the box right now, including
                    // any edits made while the request was running.
                    Bundle mBundle = new Bundle();
                    //put the activation code in the bundle an passs it
                    mBundle.putString("activationCode", result);
                    mBundle.putBoolean("activationResult", true);
                    //put the email in
                    mBundle.putString("email", ((EditText) findViewById(R.id.txtEmail)).getText().toString());
                    startActivityIntent.putExtras(mBundle);
                    //start new activity with extra
                    startActivity(startActivityIntent);

                    //kill the activity so we do not go back to this one
                    showToast("Your application is now activated");
                    // finish() closes only this screen, so MainActivity now sits on top of
                    // whatever was below it in the task.
                    finish();
                } else {
                    //something went wrong!!!

                    TextView messageText = (TextView) findViewById(R.id.textView);
                    // Reached by the "unsuccessful" marker or by a reply that came in more than
                    // one line.
                    messageText.setText("OOPs! Something went wrong. \nConnection Problem.");
                }
            } else {

                int result_code;
                try {
                    // Only replies of at most one character get here, so a valid result is a digit
                    // from 0 to 9; "3" parses to 3, while "x" or "" become -1.
                    result_code = Integer.parseInt(result);
                } catch (NumberFormatException e) {
                    //empty or non-numeric reply, treat as an unknown result code
                    result_code = -1;
                }
                //check result code
                switch (result_code) {
                    // Handled as a success: activationCode in the bundle is the one-character
                    // reply "2", not the code the user typed.
                    case 2: //app was already activated
                        //show message
                        TextView messageText = (TextView) findViewById(R.id.textView);
                        messageText.setText("Your application was already activated, this is some weird result");

                        //ready to go back to main activity with extras and kill this one
                        Intent startActivityIntent = new Intent(ActivationActivity.this, MainActivity.class);
                        Bundle mBundle = new Bundle();
                        //put the activation code in the bundle an passs it
                        mBundle.putString("activationCode", result);
                        mBundle.putBoolean("activationResult", true);
                        //put the email in
                        mBundle.putString("email", ((EditText) findViewById(R.id.txtEmail)).getText().toString());
                        startActivityIntent.putExtras(mBundle);
                        //start new activity with extra
                        startActivity(startActivityIntent);

                        //kill the activity so we do not go back to this one
                        showToast("Your application is now activated");
                        finish();
                        break;
                    case 3: //code is used for another appversion or activated on another device:
                        TextView messageText3 = (TextView) findViewById(R.id.textView);
                        messageText3.setText("Already activated on another device,\nor for another Version of this app!\nplease request a new Activation Code for this device!");
                        break;
                    case 4: //combination not found
                        TextView messageText4 = (TextView) findViewById(R.id.textView);
                        messageText4.setText("Combination of Email and Activation Code not found,\nplease try again or request a new Activation Code!");
                        break;
                    // Database failure reported by the server; the user is asked to retry or
                    // request a new code.
                    case 5:
                        TextView messageText5 = (TextView) findViewById(R.id.textView);
                        messageText5.setText("DataBase error!\nplease try again or request a new Activation Code!\nOr contact us info@app-vendor.example!");
                        break;
                    // 6, 7 and every value not listed, including 0, 1 and the -1 parse fallback,
                    // show the same text as case 4.
                    case 6:
                    case 7:
                    default:
                        TextView messageText6 = (TextView) findViewById(R.id.textView);
                        messageText6.setText("Combination of Email and Activation Code not found,\nplease try again or request a new Activation Code!");
                        break;

                }

            }
        }
    }
    //CHECK ACTIVATE FUNCTIONS
}

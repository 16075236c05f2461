/*
 * Shows a confirmation dialog as soon as the activity is created and, if the user picks Report,
 * hands the text from the intent extra "logs" to an e-mail app through an ACTION_SEND intent.
 * onCreate stores the extra in a field before calling showConfirmation, so sendLogFile can read it
 * later from the dialog's button callback. A missing extra leaves the field null, and Report then
 * does nothing.
 */
package eu.fenvera.drwillemsathleticscoringcalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Asks the user whether to report an unhandled error and, if so, sends the logs by e-mail.
 */
public class SendLogActivity extends Activity implements View.OnClickListener{



    private AlertDialog alertDialog;
    private String logs = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // no title;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the window do not finish the activity, so the dialog buttons are the way
        // out.
        this.setFinishOnTouchOutside(false);
        this.setContentView(R.layout.log_activity);

        Intent intent = getIntent();

        logs = intent.getStringExtra("logs");
        showConfirmation();
    }

    private void sendLogFile()
    {
        // Without the extra there is nothing to send, so no mail app is started.
        if(logs == null){
            return;
        }

        final Intent emailIntent  = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "reports@mail.example" });
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Error reported from Dr. Sample's Athletic Scoring Calculator 0.1b");
        // The logs go into the message body, directly after the fixed sentence with no separator.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Log file attached." + logs);


        startActivity(emailIntent);
    }

    private void showConfirmation() {

        alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle("Report Error!");

        alertDialog.setMessage("Seems like the app faced an unhandled error."
                + "Would you like to report it to the developer team?");

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Report",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sendLogFile();
                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only dismisses the dialog; the activity itself is not finished
                        // here.
                        alertDialog.dismiss();
                    }
                });

        alertDialog.show();


    }

    @Override
    public void onClick(View view) {

    }
}

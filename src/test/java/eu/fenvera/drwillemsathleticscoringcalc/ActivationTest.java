/*
 * Robolectric tests of the activation gate in front of the calculator, driven through MainActivity
 * and ActivationActivity. A plain launch leaves the controls disabled and shows an "Activation
 * required!" dialog whose buttons either open the activation screen or close the app. That screen
 * posts its form over HTTPS to the local ActivationServer, which refuses every request, so the
 * tests check the posted fields and the refusal messages. An intent carrying a successful result
 * is stored so later plain launches stay activated. A fresh server is started before and stopped
 * after every test, since each binds the same port.
 */
package eu.fenvera.drwillemsathleticscoringcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ActivationServer;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    /**
     * lastPath stays null until a request arrives, so a null after a short sleep shows the app
     * sent nothing.
     */
    private ActivationServer server;

    @Before
    public void startServer() throws Exception {
        // The key store file must exist under target before the tests run; if it cannot be read
        // the constructor throws and every test fails in setup.
        server = new ActivationServer("target/stub-keystore.p12", "changeit".toCharArray());
    }

    @After
    public void stopServer() {
        // Stopping frees port 443 so the next test's server can bind it.
        server.stop();
    }

    static MainActivity startMain(Intent intent) {
        // setup runs create, start and resume, so the activation check and any dialog it shows
        // have happened before the caller looks.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static Intent launcher() {
        // The intent the home screen uses, with no extras, so MainActivity has only what it saved
        // before.
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The intent that ActivationActivity sends after a successful activation. */
    static Intent activated() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("activationResult", true).putExtra("activationCode", "4711").putExtra("email", "runner@mail.example");
    }

    static AlertDialog latestDialog() {
        // The latest dialog is global to the test, so this is whichever activity showed one last.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs whatever the click posted, such as finishing the activity or
        // starting the next one, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void plainStartIsNotActivated() {
        MainActivity main = startMain(launcher());
        assertFalse(main.findViewById(R.id.btnCalculate).isEnabled());
        assertFalse(main.findViewById(R.id.cmbDisciplines).isEnabled());
        assertEquals("Activation required!", shadowOf(latestDialog()).getTitle());

        // Activate starts ActivationActivity and finishes the main screen.
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(ActivationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        // A second launch tests the other button, because the first activity is already finishing;
        // Close finishes without starting anything.
        MainActivity closed = startMain(launcher());
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(closed.isFinishing());
        assertEquals(null, shadowOf(closed).getNextStartedActivity());
    }

    /** Plain start, Activate in the dialog, then the activation screen from the intent that it sends. */
    private static ActivationActivity openActivation() {
        MainActivity main = startMain(launcher());
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        return Robolectric.buildActivity(ActivationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String message(ActivationActivity activation) {
        return ((TextView) activation.findViewById(R.id.textView)).getText().toString();
    }

    private static String awaitReply(ActivationActivity activation) throws InterruptedException {
        String asked = message(activation);
        // Polls up to 200 times with 50 ms sleeps, about ten seconds, idling the main looper each
        // time so the background request's result can reach the TextView; after the limit it
        // returns the text even if unchanged, and the caller's assert then fails.
        for (int i = 0; i < 200 && message(activation).equals(asked); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return message(activation);
    }

    private static void type(ActivationActivity activation, String email, String code) {
        ((EditText) activation.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) activation.findViewById(R.id.txtCode)).setText(code);
    }

    @Test
    public void requestACodeIsRefused() throws Exception {
        ActivationActivity activation = openActivation();
        Button send = activation.findViewById(R.id.button);

        // This address is refused with a toast before any network use; the sleep gives a wrongly
        // started request time to arrive, so a null lastPath proves none was sent.
        type(activation, "runner.example", "");
        send.performClick();
        assertEquals("Please enter a valid email!", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertNull(server.lastPath);

        type(activation, "runner@mail.example", "");
        // With an empty code the button reads Send, which requests a new code from aa_sender.php;
        // the stub's reply "false" becomes the error message.
        assertEquals("Send", send.getText().toString());
        send.performClick();
        assertEquals("error requesting new code", awaitReply(activation));
        assertEquals("/aa/aa_sender.php", server.lastPath);
        assertEquals("runner@mail.example", server.lastForm.get("email"));
        assertEquals("1.0", server.lastForm.get("appVersion"));
        // phoneID carries the generated phone string, which ends with the app name followed by the
        // activator's APPSTRING.
        assertEquals(MainActivity.PhoneGenString, server.lastForm.get("phoneID"));
        assertTrue(server.lastForm.get("phoneID").endsWith(MainActivity.APP_NAME + AppActivator.APPSTRING));
    }

    @Test
    public void activateWithACodeIsRefused() throws Exception {
        ActivationActivity activation = openActivation();
        type(activation, "runner@mail.example", "4711");
        // Once a code is typed the same button reads Activate and checks the pair against aa.php
        // instead.
        assertEquals("Activate", ((Button) activation.findViewById(R.id.button)).getText().toString());

        ((EditText) activation.findViewById(R.id.txtCode)).onEditorAction(EditorInfo.IME_ACTION_GO);
        // The GO action on the code field starts the same check as the button; the stub's reply 4
        // is shown as the not-found message.
        assertEquals("Combination of Email and Activation Code not found,\nplease try again or request a new Activation Code!",
                awaitReply(activation));
        assertEquals("/aa/aa.php", server.lastPath);
        assertEquals("4711", server.lastForm.get("code"));
    }

    @Test
    public void noNetworkIsReported() throws Exception {
        ActivationActivity activation = openActivation();
        ConnectivityManager connectivity = (ConnectivityManager) activation.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network ConnectionDetector returns false, so the screen shows the
        // connection message and sends nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        type(activation, "runner@mail.example", "4711");
        activation.findViewById(R.id.button).performClick();
        assertTrue(message(activation).startsWith("Valid internet connection required!"));
        Thread.sleep(200);
        assertNull(server.lastPath);
    }

    @Test
    public void activationResultsAreSavedBehindTheCheck() {
        MainActivity first = startMain(activated());
        // The first start with a full result saves it and finishes, restarting MainActivity
        // through the intent it sends.
        assertTrue(first.isFinishing());
        MainActivity restarted = startMain(shadowOf(first).getNextStartedActivity());
        assertTrue(restarted.findViewById(R.id.btnCalculate).isEnabled());
        assertNull(ShadowAlertDialog.getLatestDialog());

        // A later plain launch is still activated, which shows the result was stored, not just
        // read from the intent.
        MainActivity later = startMain(launcher());
        assertTrue(later.findViewById(R.id.btnCalculate).isEnabled());
        assertNull(ShadowAlertDialog.getLatestDialog());

        // A result without code and e-mail does not activate; MainActivity asks for the code
        // instead and keeps the controls disabled.
        MainActivity requested = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("activationResult", true));
        assertEquals("Activation Code is requested!", shadowOf(latestDialog()).getTitle());
        assertFalse(requested.findViewById(R.id.btnCalculate).isEnabled());
    }
}

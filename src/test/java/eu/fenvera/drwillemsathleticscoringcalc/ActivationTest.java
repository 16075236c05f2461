package eu.fenvera.drwillemsathleticscoringcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    static MainActivity startMain(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void plainStartIsNotActivated() {
        MainActivity main = startMain(launcher());
        assertFalse(main.findViewById(R.id.btnCalculate).isEnabled());
        assertFalse(main.findViewById(R.id.cmbDisciplines).isEnabled());
        assertEquals("Activation required!", shadowOf(latestDialog()).getTitle());

        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(ActivationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        MainActivity closed = startMain(launcher());
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(closed.isFinishing());
        assertEquals(null, shadowOf(closed).getNextStartedActivity());
    }
}

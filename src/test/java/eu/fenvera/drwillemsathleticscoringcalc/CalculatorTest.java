/*
 * Robolectric tests of the scoring calculator on an activated MainActivity. Each check picks
 * discipline, age and gender on the spinners and radio buttons, types a performance or a points
 * value depending on the mode radio button, presses Calculate and reads back the computed value,
 * the age coefficient and the age-graded performance, or the toast when the input is refused. The
 * contest check box decides whether five or six disciplines are offered, and the index constants
 * follow that list in order. Two tests call calculateResult and setTimeTextFormat directly.
 */
package eu.fenvera.drwillemsathleticscoringcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    private MainActivity main;

    /**
     * A full successful result first finishes MainActivity and restarts it, so the calculator is
     * the second activity built.
     */
    static MainActivity startActivated() {
        MainActivity first = ActivationTest.startMain(ActivationTest.activated());
        return ActivationTest.startMain(shadowOf(first).getNextStartedActivity());
    }

    /**
     * On start the activity asks for both storage permissions; this grants them, drains the
     * permission screen from the started-activity queue so later checks see only what the test
     * triggers, and replays the grant to the activity.
     */
    static MainActivity startCalculator() {
        MainActivity main = startActivated();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        shadowOf(main).getNextStartedActivity(); // the system's permission dialog
        // The request code comes from the shadow so the grant matches the request;
        // pointsFromAPerformance pins it as 69.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, storage,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String hint(int id) {
        return ((TextView) main.findViewById(id)).getHint().toString();
    }

    private Spinner spinner(int id) {
        return (Spinner) main.findViewById(id);
    }

    private void select(int discipline, int age, boolean female) {
        spinner(R.id.cmbDisciplines).setSelection(discipline);
        // The age position is age minus 30, so 30 selects the first entry "<31", 50 selects
        // position 20 and 95 the last at position 65.
        spinner(R.id.cmbAge).setSelection(age - 30);
        // The selection listeners run on the main looper; idling lets them refresh labels and
        // hints before the gender click.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(female ? R.id.rbFemale : R.id.rbMale).performClick();
    }

    /** Types the value in the field of the chosen mode, presses Calculate and returns its three results. */
    private String calculate(int discipline, int age, boolean female, String value) {
        select(discipline, age, female);
        // Reset so message reads only a toast from this calculation, and null when none was shown.
        ShadowToast.reset();
        // When rbTime is checked the typed value is points and the performance is computed,
        // otherwise the other way round; the field typed into is the one not read back.
        boolean points = ((RadioButton) main.findViewById(R.id.rbTime)).isChecked();
        ((TextView) main.findViewById(points ? R.id.txtPoints : R.id.txtTimeDist)).setText(value);
        main.findViewById(R.id.btnCalculate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Joins the computed field, the age coefficient and the graded performance with spaces,
        // e.g. "0866 0.9 00:00:11.07".
        return text(points ? R.id.txtTimeDist : R.id.txtPoints) + " " + text(R.id.txtAgeCof) + " " + text(R.id.txtTimeDistReal);
    }

    /** Calculates and returns the message that it shows. */
    private String message(int discipline, int age, boolean female, String value) {
        calculate(discipline, age, female, value);
        return ShadowToast.getTextOfLatestToast();
    }

    private void untickContest() {
        // The contest box starts ticked, so the first click shows six disciplines and the second
        // goes back to five.
        main.findViewById(R.id.cbContest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Spinner positions; HURDLES is the last of the five contest entries and STANDING_JUMP exists
     * only with the box unticked.
     */
    private static final int M100 = 0, ROAD10K = 1, LONG_JUMP = 2, SHOT_PUT = 3, HURDLES = 4, STANDING_JUMP = 5;

    @Test
    public void pointsFromAPerformance() {
        main = startActivated();
        assertEquals(69, shadowOf(main).getLastRequestedPermission().requestCode);
        main = startCalculator();
        assertEquals(5, spinner(R.id.cmbDisciplines).getCount());
        assertEquals("100 m", spinner(R.id.cmbDisciplines).getItemAtPosition(0));
        assertEquals("<31", spinner(R.id.cmbAge).getItemAtPosition(0));
        assertEquals("95", spinner(R.id.cmbAge).getItemAtPosition(65));

        // 12.30 s x 0.9 = 11.07 s; (11.07 - 10) / (18 - 10) x 0.4 = 0.0535, nearest Flat entry 866 (0.0536)
        assertEquals("0866 0.9 00:00:11.07", calculate(M100, 50, false, "12.3"));
        // 5.20 m x 1.195 = 6.214 m; (7 - 6.214) / (7 - 1.8) x 0.5 = 0.07558, nearest Jump entry 849 (0.0755)
        assertEquals("0849 1.195 0006.21", calculate(LONG_JUMP, 45, true, "5.2"));
    }

    @Test
    public void performanceFromPoints() {
        main = startCalculator();
        main.findViewById(R.id.rbTime).performClick();
        // Flat 900 = 0.04: (10 + 8 x 0.04 / 0.4) / 0.9 = 12.00 s, graded 12.00 x 0.9 = 10.80 s
        assertEquals("00:00:12.00 0.9 00:00:10.80", calculate(M100, 50, false, "900"));
        // The mode radio button's text follows the discipline: time for a race, distance for a
        // jump.
        assertEquals("Calculate Time", text(R.id.rbTime));
        // (100 / 200 + 8) / 1.165 = 7.30 m, graded 8.50 m
        assertEquals("0007.30 1.165 0008.50", calculate(LONG_JUMP, 45, false, "1100"));
        assertEquals("Calculate Distance", text(R.id.rbTime));

        // An empty field, 0 and 3000 are all refused, so accepted points lie strictly between 0
        // and 3000.
        assertEquals("Value out of range, Points should be between 0 & 3000", message(LONG_JUMP, 45, false, ""));
        assertEquals("Value out of range, Points should be > 0", message(LONG_JUMP, 45, false, "0"));
        assertEquals("Value out of range, Points should be < 3000", message(LONG_JUMP, 45, false, "3000"));
    }

    @Test
    public void contestFilter() {
        main = startCalculator();
        untickContest();
        assertEquals(6, spinner(R.id.cmbDisciplines).getCount());
        select(STANDING_JUMP, 40, false);
        // Distance disciplines label both fields in metres and hint 00000.00, while the road race
        // hints whole seconds and the sprint hundredths.
        assertEquals("Distance (m)", text(R.id.lblTimeDist));
        assertEquals("Distance (m)", text(R.id.lblTimeDistReal));
        assertEquals("00000.00", hint(R.id.txtTimeDist));
        select(ROAD10K, 40, false);
        assertEquals("Time", text(R.id.lblTimeDist));
        assertEquals("HH:mm:ss", hint(R.id.txtTimeDist));

        untickContest();
        assertEquals(5, spinner(R.id.cmbDisciplines).getCount());
        select(M100, 40, false);
        assertEquals("HH:mm:ss.SS", hint(R.id.txtTimeDist));
    }

    @Test
    public void clearResetsTheForm() {
        main = startCalculator();
        untickContest();
        main.findViewById(R.id.rbTime).performClick();
        calculate(M100, 50, true, "900");
        // Clear is reached as the second child of the Calculate button's parent, so this depends
        // on their order in the layout.
        View clear = ((ViewGroup) main.findViewById(R.id.btnCalculate).getParent()).getChildAt(1);
        assertEquals("Clear", ((TextView) clear).getText());
        clear.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Clear empties inputs and results, resets the graded time to zeros, and restores male,
        // points mode, contest ticked and the first age.
        assertEquals("", text(R.id.txtPoints) + text(R.id.txtTimeDist) + text(R.id.txtAgeCof));
        assertEquals("00:00:00.00", text(R.id.txtTimeDistReal));
        assertTrue(((RadioButton) main.findViewById(R.id.rbMale)).isChecked());
        assertTrue(((RadioButton) main.findViewById(R.id.rbPoints)).isChecked());
        assertTrue(((CheckBox) main.findViewById(R.id.cbContest)).isChecked());
        assertEquals(0, spinner(R.id.cmbAge).getSelectedItemPosition());
        assertEquals(5, spinner(R.id.cmbDisciplines).getCount());
        // The same input as in pointsFromAPerformance gives the same result after clearing, so
        // nothing stale survives.
        assertEquals("0866 0.9 00:00:11.07", calculate(M100, 50, false, "12.3"));
    }

    @Test
    public void expiredVersionStillOpens() {
        main = startCalculator();
        // Starting the calculator shows the outdated-version toast, yet the controls stay enabled.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This Version is outdated!"));
        assertTrue(main.findViewById(R.id.btnCalculate).isEnabled());
        assertEquals(5, spinner(R.id.cmbDisciplines).getCount());
    }

    @Test
    public void scoringBranches() {
        main = startCalculator();
        // 0 decimals: 3723 s x 0.82 = 3053 s; (3053 - 1650) / 2850 x 0.4 = 0.1969, nearest 508 (0.1968)
        assertEquals("0508 0.82 00:50:53", calculate(ROAD10K, 60, false, "1:02:03"));
        // beyond 1000 points: 125 x (10 - 9.5) + 1000 and (8.5 - 8) x 200 + 1000
        assertEquals("1063 1.0 00:00:09.50", calculate(M100, 30, false, "9.5"));
        assertEquals("1100 1.0 0008.50", calculate(LONG_JUMP, 30, false, "8.5"));
        untickContest();
        // "Key-Point-Table" 1 for a distance divides: (3.7 - 3.5) / 0.002 + 1000
        assertEquals("1100 1.0 0003.70", calculate(STANDING_JUMP, 30, false, "3.7"));
    }

    @Test
    public void splitAgesAreRevaluedAtAge30() {
        main = startCalculator();
        // 10 m x 1.12 = 11.2 m on the 50-95 row: (18 - 11.2) / 14.5 x 0.6 = 0.2814 = Throw 531,
        // which is 21 - 0.2814 x 17 / 0.6 = 13.03 m on the age-30 row
        assertEquals("0531 1.12 0013.03", calculate(SHOT_PUT, 60, false, "10"));
        main.findViewById(R.id.rbTime).performClick();
        // Typing the points back gives the original 10.00 m and the same age-30 value, so both
        // directions agree.
        assertEquals("0010.00 1.12 0013.03", calculate(SHOT_PUT, 60, false, "531"));
        // (70 / 70 + 18) / 1.12 = 16.96 m, and 70 / 60 + 21 = 22.17 m on the age-30 row
        assertEquals("0016.96 1.12 0022.17", calculate(SHOT_PUT, 60, false, "1070"));
    }

    @Test
    public void inputErrors() {
        main = startCalculator();
        assertEquals("Wrong input Format, should be HH:mm:ss.SS", message(M100, 40, false, "12,3"));
        assertEquals("Wrong input Format, should be 00000.00", message(LONG_JUMP, 40, false, "6.123"));
        // 1:05.2 is read as 65.2 s, outside the 100 m range; the message shows it in the full time
        // format.
        assertEquals("Time out of range: 00:01:05.20", message(M100, 40, false, "1:05.2"));
        assertEquals("Distance out of range: 1.5", message(LONG_JUMP, 30, false, "1.5"));
        // Hurdles refuse women before any range check; the standing jump for women at 40 is
        // refused as a combination and the points field stays empty.
        assertEquals("Discipline not possible for Women", message(HURDLES, 40, true, "15"));
        untickContest();
        assertEquals("Combination Discipline/Gender/Age is invalid", message(STANDING_JUMP, 40, true, "2.5"));
        assertEquals("", text(R.id.txtPoints));
    }

    @Test
    public void calculationRejectsIncompleteOrOutOfRangeInput() {
        main = startCalculator();
        // Each call changes one argument from the baseline (40, 1, 1, "10"): a points string of
        // "3000" gives 3, while no value, age 96, a second argument of 3 or a third argument of 0
        // gives 1.
        assertEquals(3, main.calculateResult(new InputDiscipline(40, 1, 1, null, "3000", null)).getOFm());
        assertEquals(1, main.calculateResult(new InputDiscipline(40, 1, 1, null, null, null)).getOFm());
        assertEquals(1, main.calculateResult(new InputDiscipline(96, 1, 1, "10", null, null)).getOFm());
        assertEquals(1, main.calculateResult(new InputDiscipline(40, 3, 1, "10", null, null)).getOFm());
        assertEquals(1, main.calculateResult(new InputDiscipline(40, 1, 0, "10", null, null)).getOFm());
    }

    @Test
    public void timesAreWrittenAsHoursMinutesSeconds() {
        WillemsUtils utils = WillemsUtils.getWillemsUtils();
        // Seconds are padded to HH:mm:ss with the given number of decimals, with minutes and hours
        // filled in front; with four parts, as the last case pins, the first is dropped and the
        // last is not padded.
        assertEquals("00:00:12.30", utils.setTimeTextFormat("12.3", 2));
        assertEquals("00:00:05.00", utils.setTimeTextFormat("5", 2));
        assertEquals("00:01:05.20", utils.setTimeTextFormat("1:05.2", 2));
        assertEquals("01:02:03", utils.setTimeTextFormat("1:02:03", 0));
        assertEquals("00:00:07", utils.setTimeTextFormat("7", 0));
        assertEquals("02:03:4", utils.setTimeTextFormat("1:2:3:4", 0));
    }
}

/*
 * Robolectric tests of the option menus on MainActivity and WebViewerActivity, the bundled help
 * pages they open, the theme switch and the crash report. Menus are built by hand and an item is
 * selected directly; the intent that selection starts is then used to build the next viewer, so
 * each step follows the app's own navigation. Page names end in D under the dark theme and lack it
 * under the light one, and every loaded page is checked to exist in the assets.
 */
package eu.fenvera.drwillemsathleticscoringcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.PopupMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private static final String PAGE = MainActivity.EXTRA_MESSAGE;

    @After
    public void dropHandler() {
        // MainActivity installs ExceptionHandler as the default handler, as crashIsReported shows;
        // clearing it keeps an exception in a later test from being reported through an activity
        // of a finished test.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static Menu menu(Activity activity) {
        // Any Menu serves as a target; running both callbacks gives the items plus whatever state
        // the activity sets in either.
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    /** Selects the menu item and returns the activity that it starts. */
    private static Intent choose(Activity activity, int item) {
        activity.onOptionsItemSelected(menu(activity).findItem(item));
        // Null when the item started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static WebViewerActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewerActivity.class, intent).setup().get();
    }

    /** The page that the viewer loaded, after checking that the app ships it. */
    private static String page(WebViewerActivity viewer) throws Exception {
        String url = shadowOf((WebView) viewer.findViewById(R.id.webView1)).getLastLoadedUrl();
        // Opening the asset throws if the app does not ship the file, failing the test.
        viewer.getAssets().open(url.substring("file:///android_asset/".length())).close();
        // Only the file name is returned, e.g. "CalcInfoD.htm".
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private static int background(WebViewerActivity viewer) {
        return shadowOf((WebView) viewer.findViewById(R.id.webView1)).getBackgroundColor();
    }

    @Test
    public void menusOpenThePages() throws Exception {
        MainActivity main = CalculatorTest.startCalculator();
        assertTrue(menu(main).findItem(R.id.item1).isEnabled());
        assertEquals("CalcInfoD.htm", page(open(choose(main, R.id.item1))));
        assertEquals("UserManualFD.htm", page(open(choose(main, R.id.item2))));
        assertEquals("InformationD.htm", page(open(choose(main, R.id.item3))));
        // The About intent carries the data and app versions as extras for the viewer.
        Intent about = choose(main, R.id.item4);
        assertEquals("2026.1 (invented)", about.getStringExtra(MainActivity.EXTRA_DATAVERSION));
        assertEquals("1.0", about.getStringExtra(MainActivity.EXTRA_APPVERSION));
        WebViewerActivity viewer = open(about);
        assertEquals("AboutD.htm", page(viewer));
        assertEquals("About", viewer.getTitle());

        WebViewerActivity website = open(choose(main, R.id.item5));
        // The website item opens a viewer that hands the address on to another activity and
        // finishes itself.
        assertEquals("http://www.scoring.example", shadowOf(website).getNextStartedActivity().getDataString());
        assertTrue(website.isFinishing());

        Intent info = choose(viewer, R.id.item1);
        // Choosing a page from a viewer finishes that viewer.
        assertTrue(viewer.isFinishing());
        viewer = open(info);
        assertEquals("CalcInfoD.htm", page(viewer));
        Intent viewerAbout = choose(viewer, R.id.item4);
        assertEquals("2026.1 (invented)", viewerAbout.getStringExtra(MainActivity.EXTRA_DATAVERSION));
        viewer = open(viewerAbout);
        assertEquals("AboutD.htm", page(viewer));
        assertEquals("UserManualFD.htm", page(open(choose(viewer, R.id.item2))));
        viewer = open(choose(viewer, R.id.item3));
        // item6 starts nothing and finishes the viewer.
        assertNull(choose(viewer, R.id.item6));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionsWhenStorageIsDenied() {
        MainActivity main = CalculatorTest.startActivated();
        // Denying storage under the request code the activity used still leaves both versions in
        // the About intent of either menu.
        main.onRequestPermissionsResult(69, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        WebViewerActivity viewer = open(choose(main, R.id.item1));
        assertEquals("2026.1 (invented)", choose(viewer, R.id.item4).getStringExtra(MainActivity.EXTRA_DATAVERSION));
        assertEquals("1.0", choose(main, R.id.item4).getStringExtra(MainActivity.EXTRA_APPVERSION));
    }

    @Test
    public void notActivatedMenuIsDisabled() {
        MainActivity main = ActivationTest.startMain(ActivationTest.launcher());
        assertFalse(menu(main).findItem(R.id.item1).isEnabled());
        assertFalse(menu(main).findItem(R.id.item7).isEnabled());
    }

    @Test
    public void themeSwitchesBothWays() throws Exception {
        MainActivity main = CalculatorTest.startCalculator();
        // The dark AppTheme is the default, and its viewer background is opaque black.
        assertEquals(R.style.AppTheme, main.getThemeResId());
        assertEquals(0xff000000, background(open(choose(main, R.id.item1))));

        // item7 yields an intent that restarts MainActivity in the other theme; the light viewer
        // loads the pages without D on white.
        MainActivity light = ActivationTest.startMain(choose(main, R.id.item7));
        assertEquals(R.style.AppThemeLight, light.getThemeResId());
        WebViewerActivity viewer = open(choose(light, R.id.item1));
        assertEquals("CalcInfo.htm", page(viewer));
        assertEquals(0xffffffff, background(viewer));
        assertEquals("UserManualF.htm", page(open(choose(viewer, R.id.item2))));

        MainActivity dark = ActivationTest.startMain(choose(light, R.id.item7));
        assertEquals(R.style.AppTheme, dark.getThemeResId());
        viewer = open(choose(dark, R.id.item3));
        assertEquals("InformationD.htm", page(viewer));
        assertEquals(0xff000000, background(viewer));
    }

    @Test
    public void crashIsReported() throws Exception {
        MainActivity main = ActivationTest.startMain(ActivationTest.launcher());
        // Nothing catches this on the worker thread, so it reaches the default handler that
        // MainActivity installed.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("scoring failed");
        });
        worker.start();
        worker.join();

        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(SendLogActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("logs").contains("IllegalStateException: scoring failed"));
        // Under Robolectric the kill is only recorded, so the test goes on.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        SendLogActivity log = Robolectric.buildActivity(SendLogActivity.class, report).setup().get();
        AlertDialog dialog = ActivationTest.latestDialog();
        assertEquals("Report Error!", shadowOf(dialog).getTitle());
        // Report sends the stack trace as the text of an ACTION_SEND intent; the negative button
        // only dismisses the dialog.
        ActivationTest.press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent mail = shadowOf(log).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("scoring failed"));

        ActivationTest.press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
    }
}

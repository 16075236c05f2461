/*
 * Shows a page chosen by the title string passed in the launching intent: one of four pages held
 * as dark and light HTML assets in a WebView, or, for "Website", an external browser. The page
 * variant and the WebView background follow the theme number stored in shared preferences, and any
 * value other than 1 is treated as dark. The options menu relaunches this same activity with the
 * chosen item's title as the new message and finishes the current one, so menu navigation replaces
 * the screen instead of stacking. One menu item also reads data and app version strings through
 * the database helper and passes them along.
 */
package eu.fenvera.drwillemsathleticscoringcalc;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import eu.fenvera.drwillemsathleticscoringcalc.dm.DataBaseHelper;

import java.io.IOException;

public class WebViewerActivity extends AppCompatActivity {

    private String dataVersion;
    private String appVersion;
	/**
	 * Values stored under the theme preference key: 0 selects the dark pages, 1 the light ones.
	 */
	public static final int THEME_BLACK = 0;
	public static final int THEME_HOLO_LIGHT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_viewer);
		// The fragment is added only on first creation; after a recreation the framework restores
		// the one already added, and adding again would put a second copy on top.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(android.R.id.content, new PlaceholderFragment())
					.commit();
		}
		// set the title
		Bundle extras = getIntent().getExtras();
		// The message serves both as the window title and as the key for which page loads below;
		// every comparison is an exact, case-sensitive string match.
		final String message = extras
				.getString(MainActivity.EXTRA_MESSAGE);
        dataVersion = extras.getString(MainActivity.EXTRA_DATAVERSION);
        appVersion = extras.getString(MainActivity.EXTRA_APPVERSION);
		setTitle(message);

        final WebView myWebView = (WebView) findViewById(R.id.webView1);
        final WebSettings setings = myWebView.getSettings();
        setings.setLoadsImagesAutomatically(true);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // in this case, we simply start website and finish webviewer and go back

		if (message.equals("Website")) {
			// For "Website" the page opens in another app and this activity finishes, but finish
			// does not return, so onCreate still runs to its end, where none of the page names
			// match.
			Uri uriUrl = Uri.parse("http://www.scoring.example");
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			startActivity(launchBrowser);
			finish();
		}

		// setting theme
		// importing themeSwitch-sharedpreference
		int PrefThemeValue = -1;
		// Starts as dark, so a missing preference (-1) or any unknown number falls back to the
		// black theme.
		int CurrentThemeValue = THEME_BLACK;
		final String PREFS_NAME = "eu.fenvera.drwillemsathleticscoringcalc";
		final String PREFS_THEMESWITCHSETTING = "eu.fenvera.drwillemsathleticscoringcalc.themeSwitch";

		// opening the shared preferences and storing the
		// setting stored under PREFS_THEMESWITCHSETTING in
		// the integer called PrefThemeValue
		SharedPreferences settings = getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		PrefThemeValue = settings.getInt(PREFS_THEMESWITCHSETTING, -1);

		if (PrefThemeValue == THEME_BLACK) {
			CurrentThemeValue = THEME_BLACK;
        }
		if (PrefThemeValue == THEME_HOLO_LIGHT) {
			CurrentThemeValue = THEME_HOLO_LIGHT;
        }
		if (CurrentThemeValue == THEME_BLACK) {
			// Opaque black or white background (alpha ff), matching the page variant loaded below.
			myWebView.setBackgroundColor(0xff000000);
		} else {
			myWebView.setBackgroundColor(0xffffffff);
		}
		// Loading the webview-files delending on prior selected theme
		if (message.equals("Calculator Info")) {
			// Each title maps to a pair of assets, and the dark one carries a trailing D in its
			// file name.
			if (CurrentThemeValue == THEME_BLACK) {
				myWebView.loadUrl("file:///android_asset/CalcInfoD.htm");
			} else {
				myWebView.loadUrl("file:///android_asset/CalcInfo.htm");
			}
		}
		if (message.equals("User Manual")) {
			if (CurrentThemeValue == THEME_BLACK) {
				myWebView.loadUrl("file:///android_asset/UserManualFD.htm");
			} else {
				myWebView.loadUrl("file:///android_asset/UserManualF.htm");
			}

		}
		if (message.equals("Information")) {
			if (CurrentThemeValue == THEME_BLACK) {
				myWebView.loadUrl("file:///android_asset/InformationD.htm");
			} else {
				myWebView.loadUrl("file:///android_asset/Information.htm");
			}

		}
		if (message.equals("About")) {

			if (CurrentThemeValue == THEME_BLACK) {
				myWebView.loadUrl("file:///android_asset/AboutD.htm");
			} else {
				myWebView.loadUrl("file:///android_asset/About.htm");
			}
		}

	}

	// WebView - onCreateOptionsMenu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.web_viewer, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every branch except item6 relaunches this activity with a new message and finishes the
		// current instance.
		Intent main = new Intent(this, WebViewerActivity.class);
		Bundle b = new Bundle();
		final WebView myWebView = (WebView) findViewById(R.id.webView1);
		// behaviour according to item selected

		switch (item.getItemId()) {

		// item4 first makes sure the bundled database has been copied into place before reading
		// version strings from it; a copy failure surfaces as an Error and is not recovered.
		case R.id.item4:
			DataBaseHelper myDbHelper = new DataBaseHelper(this);
			try {
				myDbHelper.createDataBase();
			} catch (IOException ioe) {
				throw new Error("Unable to create database");
			}
			b.putString(MainActivity.EXTRA_DATAVERSION, myDbHelper.getDataVersion());
			b.putString(MainActivity.EXTRA_APPVERSION, myDbHelper.getAppVersion());
			// The item's title, as text, becomes the next page selector, so menu titles must match
			// the strings tested in onCreate.
			b.putString(MainActivity.EXTRA_MESSAGE, item.toString());
			main.putExtras(b);
			startActivity(main);
			finish();
			break;
		case R.id.item6:
			// simply going back one screen
			finish();
			break;
		default:
			b.putString(MainActivity.EXTRA_MESSAGE, item.toString());
			main.putExtras(b);
			startActivity(main);
			finish();
		}
		// Returning true marks every item, unknown ids included, as handled.
		return true;
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_web_viewer,
					container, false);
			return rootView;
		}
	}
}

/*
 * Computes age-graded athletics scores on Android: from a discipline, gender, age and either a
 * performance or a points value, it derives the points or the performance, plus an age-adjusted
 * performance. On create, the activity applies the stored theme, disables the whole UI and checks
 * activation; only when activated does it enable the views and run initialize, which loads
 * disciplines from the SQLite database into the spinners and wires the listeners. A button or
 * keyboard action runs the UI calculateResult, which validates the text input and packs it into an
 * InputDiscipline. It then hands that to the overloaded calculateResult, which reads coefficient
 * rows and returns an OutputDiscipline whose error code the UI turns into fields or a dialog.
 * Shared state lives in fields: the open database, the two discipline lists, and flags for contest
 * mode, input direction and time versus distance.
 */
package eu.fenvera.drwillemsathleticscoringcalc;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import eu.fenvera.drwillemsathleticscoringcalc.dm.DataBaseHelper;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * Holds both the screen logic and the scoring math. The handle db is opened by getDisciplineList
 * and reused by every query on the scoring path, so that method must have run before any
 * calculation.
 */
public class MainActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
	/**
	 * Compared with the current time in checkExpiration; once it has passed, a toast asks the user
	 * to update, but the app keeps working.
	 */
	private static final String VERSIONEXPIRATIONDATE = "2021-01-01 09:00:00";
	private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
	/**
	 * Installation identifier filled lazily by id(); it is static, so it is shared by every
	 * instance of this activity in the same process.
	 */
	private static String uniqueID = null;

	public static String PhoneGenString;

	/**
	 * Values stored under the themeSwitch preference key; onCreate picks the style from it and the
	 * theme menu item toggles between the two.
	 */
	public static final int THEME_BLACK = 0;
	public static final int THEME_HOLO_LIGHT = 1;

	/**
	 * Bundle keys passed to WebViewerActivity: the menu item title and, for the version item, the
	 * data and app versions read from the database helper.
	 */
	public static final String EXTRA_MESSAGE = "eu.fenvera.drwillemsathleticscoringcalculator.MESSAGE";
	public static final String EXTRA_DATAVERSION = "eu.fenvera.drwillemsathleticscoringcalculator.DATAVERSION";
	public static final String EXTRA_APPVERSION = "eu.fenvera.drwillemsathleticscoringcalculator.APPVERSION";


	AppActivator appactivator;

	public static final String APP_NAME = "DrWillemsAthleticScoringCalculator";

	/**
	 * True while the discipline spinner shows only contest disciplines. It decides whether a
	 * spinner position indexes ContestList or cmbList, so it must always match what the adapter
	 * holds.
	 */
	private boolean ContestFlag = true;
	/**
	 * Contest-flagged subset of cmbList, in database order, appended to by
	 * buildDisciplineComboList.
	 */
	private ArrayList ContestList = new ArrayList();


	/**
	 * Set by contestChanged when the list to show is empty; labels are then left as they were and
	 * the spinner gets an empty adapter.
	 */
	private boolean EmptyArList = false;
	/**
	 * Readable database taken from myDbHelper; getDisciplineList reassigns it, and calculateResult
	 * reopens it after an SQLException.
	 */
	private SQLiteDatabase db;


	private Spinner sAge;
	private Spinner sDiscipline;

	private RadioButton rbFemale;
	private RadioButton rbMale;
	private RadioButton rbResult;
	private RadioButton rbPoints;
	private CheckBox cbContest;

	private EditText txtResult;
	private EditText txtRealValue;
	private EditText txtPoints;

	private TextView txtAgeCof;

	private TextView lblResult;
	private TextView lblRealValue;

	/**
	 * Created anew on every getDisciplineList call and closed in onDestroy and finalize; the
	 * version menu item also reads the data and app versions from it.
	 */
	private DataBaseHelper myDbHelper;
	private Cursor c;

    private InputMethodManager imm;
	private String version = "";

	/**
	 * Set by startupActivationCheck; onCreate enables the UI and calls initialize only when it is
	 * true.
	 */
	private boolean activated = false;
	private boolean isDarkTheme = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so that the inflated
        // views use it. A missing preference yields -1 and falls to the dark default.
        SharedPreferences preferences = this.getSharedPreferences("eu.fenvera.drwillemsathleticscoringcalc", Context.MODE_PRIVATE);
        int activeTheme = preferences.getInt("eu.fenvera.drwillemsathleticscoringcalc.themeSwitch",-1);
		switch (activeTheme) {
			case THEME_BLACK: {
				setTheme(R.style.AppTheme);
				break;
			}
			case THEME_HOLO_LIGHT: {
				setTheme(android.R.style.Theme_Holo_Light);
				setTheme(R.style.AppThemeLight);
				break;
			}
			default : {
				setTheme(R.style.AppTheme);
			}
		}
		super.onCreate(savedInstanceState);
		// Installs ExceptionHandler, built with this activity, as the default handler for uncaught
		// exceptions on every thread.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// Everything starts disabled, including the menu through enableMenu, so nothing can be
		// used until activation succeeds.
		changeUIState(findViewById(R.id.parentLayoutid), false);
		startupActivationCheck();

		if(!activated){
			Toast.makeText(this, "APP not activated!!", Toast.LENGTH_LONG);
		}else {

			// Enabling also sets enableMenu to true, and invalidateOptionsMenu makes
			// onPrepareOptionsMenu run again so the menu items follow.
			changeUIState(findViewById(R.id.parentLayoutid), true);
			invalidateOptionsMenu();
			setupUI(findViewById(R.id.parentLayoutid));

			if (getResources().getBoolean(R.bool.portrait_only)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			// Replaces the default title with a centred custom title view on a black bar; the icon
			// is shown, but the home button is not enabled.
			android.support.v7.app.ActionBar actionBar = getSupportActionBar();
			actionBar.setBackgroundDrawable(
					new ColorDrawable(Color.parseColor("#000000"))
			);


			LayoutInflater mInflater = getLayoutInflater();
			View mCustomView = mInflater.inflate(R.layout.actionbar_titletext_layout, null);
			TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.actionbar_textview);

			android.support.v7.app.ActionBar.LayoutParams layout = new android.support.v7.app.ActionBar.LayoutParams(
					ActionBar.LayoutParams.WRAP_CONTENT,
					ActionBar.LayoutParams.MATCH_PARENT,
					Gravity.CENTER);
			mTitleTextView.setText("Dr Willems Athletic Scoring Calculator");
			actionBar.setCustomView(mCustomView, layout);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);


			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setIcon(R.drawable.ic_action_name);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setHomeButtonEnabled(false);


			// Must come last: it looks up the views and may return early to wait for the answer to
			// a storage permission request.
			initialize();
		}
	}

	/**
	 * Request code that ties the storage permission request in buildDisciplineComboList to the
	 * callback below.
	 */
	private static final int REQUEST_EXTSTORAGE = 69;
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	   super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only the first grant result is checked. On a grant, initialize runs again from the
		// start, so the spinner filling and listener wiring it skipped are done now; a denial
		// leaves the screen without disciplines.
		if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED && requestCode == REQUEST_EXTSTORAGE){
			Log.v("LOG","Permission: "+permissions[0]+ "was "+grantResults[0]);
			initialize();
		}


	}

	/**
	 * All disciplines from the database, in Key order; its positions match the spinner only while
	 * ContestFlag is false.
	 */
	private ArrayList cmbList = new ArrayList();

	/**
	 * On API 23 and above, if write or read storage access is missing, it asks for the permissions
	 * and returns false, so initialize stops and waits for onRequestPermissionsResult. Otherwise
	 * it loads every discipline, copies the contest ones into ContestList and fills the spinner
	 * with their names only, which matches the initial ContestFlag of true.
	 */
	private boolean buildDisciplineComboList(){

		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED ) {
				Log.v("LOG","Permission is revoked");
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_EXTSTORAGE);
				return false;
			}
			if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED){
				Log.v("LOG","Permission is revoked");
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_EXTSTORAGE);
				return false;
			}
			else {
				Log.v("LOG","Permission is granted");
			}
		}
		else {
			Log.v("LOG","Permission is granted");
		}



		cmbList = getDisciplineList(0);
		ArrayList spinnerArray = new ArrayList();
		Discipline tempDIS;

		for(int index = 0; index < cmbList.size(); index++) {
			tempDIS = (Discipline) cmbList.get(index);
			if (tempDIS.isContest()) {
				ContestList.add(tempDIS);
				spinnerArray.add(tempDIS.getName());
			}
		}

		sDiscipline = (Spinner) findViewById(R.id.cmbDisciplines);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, spinnerArray);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sDiscipline.setAdapter(spinnerArrayAdapter);
		return true;
	}

	/**
	 * True means the user types a performance and points are computed; false means points are
	 * typed and the performance is computed. The radio group listener and clearClicked set it.
	 */
	private boolean ResultFlag = true;
	/**
	 * 1 when the selected discipline is timed, 0 for a distance; the UI calculateResult uses it to
	 * choose which output text to show.
	 */
	private int TimeDistFlag = 0;
	private boolean alFlag = true;

	boolean Gesetzt = false;
	private String LabelResult = "";

	/**
	 * Formats seconds as HH:MM:SS with decis fraction digits. For example, 3725.5 seconds with
	 * decis 2 gives hours 1, minutes 2 and seconds 5.5, padded to 01:02:05.50. With decis 0 the
	 * seconds are truncated to whole numbers and padded to two digits, so 65 gives 00:01:05. Hours
	 * are not capped, so 100 hours prints three digits.
	 */
	public String SecondsToTime(double Time, double multiplies, int decis){
		String HH = ""+SecondsToHH(Time);
		String MM = ""+SecondsToMM(Time);
		String SS;

		if(HH.length()==1)
			HH="0" + HH;	
		if(MM.length()==1)
			MM="0"+ MM;
		
		if(decis==0) {
			SS = "" + (int) SecondsToSS(Time, multiplies);
			while (SS.length() < decis + 2) {
				SS = "0" + SS;
			}
		}else{
			// Rounding half-up first keeps the digit count at decis; formatSeconds then pads the
			// string to a width of decis plus three.
			SS = formatSeconds(round(SecondsToSS(Time, multiplies), decis),decis);
		}
		return HH+":"+MM+":"+SS;
	}
	/**
	 * The cast applies before the division, so the fraction is dropped first; 3725.5 gives 3725 /
	 * 3600 = 1.
	 */
	public int SecondsToHH(double Time){
		return (int)Time/3600;
	}
	
	/**
	 * Minutes left after whole hours are removed: 3725 mod 3600 is 125, and 125 / 60 gives 2.
	 */
	public int SecondsToMM(double Time){
		return ((int)Time%3600)/60;
	}
	
	/**
	 * Seconds within the current minute, with the fraction kept: 3725.5 contains 62 whole minutes,
	 * leaving 5.5.
	 */
	public double SecondsToSS(double Time, double multiplies){
		int MM = (int)(Time/60);
		return Time-(MM*60);
	}
	
	/**
	 * Inverse of the split above: 1 hour, 2 minutes and 5.5 seconds give 3725.5.
	 */
	public double TimeToSeconds(int HH, int MM, double SS){
		return HH*3600.0 + MM * 60 + SS * 1.0;
	}
	
	/**
	 * Rounds half-up at the given number of places, working from the decimal string of the double,
	 * so 2.345 rounds to 2.35 instead of being affected by its binary value.
	 */
	private double round(double value, int places) {
		BigDecimal bd = new BigDecimal(Double.toString(value));
		bd = bd.setScale(places, BigDecimal.ROUND_HALF_UP);
		return bd.doubleValue();
	}
	
	public double roundc(double value, int places) {
		BigDecimal bd = new BigDecimal(Double.toString(value));
		bd = bd.setScale(places, BigDecimal.ROUND_HALF_UP);
		return bd.doubleValue();
	}
	
	/**
	 * Left-pads the points to four digits, so 85 becomes 0085; values with four or more digits
	 * pass unchanged.
	 */
	private String PointsFormat(int PTS){
		String Points = ""+PTS;
		while(Points.length()<4){
			Points = "0"+Points;
		}
		return Points;
	}
	/**
	 * Closes the database and the helper if this object is collected; onDestroy closes the helper
	 * as well.
	 */
	protected void finalize() throws Throwable {
	     if(db != null)
	    	 db.close(); 
	     if(myDbHelper != null)
	    	 myDbHelper.close();
	     super.finalize();
	}
	private void checkExpiration(){
		Timestamp now = new Timestamp(new Date().getTime());
		Timestamp expiration = Timestamp.valueOf(VERSIONEXPIRATIONDATE);

		if(now.getTime()>expiration.getTime()){
			Toast.makeText(this, "This Version is outdated! \nPlease use the 'check for updates' item from the menu!", Toast.LENGTH_LONG).show();
		}
	}
	
	private String currentMask = "";

	/**
	 * Prepares the database through a fresh helper; a creation failure becomes an Error that stops
	 * the app, and SQL errors propagate to the caller.
	 */
	private void loadDB(){
		DataBaseHelper helper = new DataBaseHelper(this);
		try {
			helper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		try{
			helper.openDataBase();
		}
		catch(SQLException sqle){
			throw sqle;
		}

		db = myDbHelper.getReadableDatabase();
	}

	/**
	 * Delegates to the WillemsUtils singleton, passing the duration through unchanged.
	 */
	private void showDialog(String dialogText, int duration){
		WillemsUtils will = WillemsUtils.getWillemsUtils();
		will.showMessageDialog(dialogText,this, duration);
	}

    /**
     * Returns true when ConnectionDetector reports connectivity; otherwise it shows a one-button
     * alert and returns false.
     */
    private boolean testInternet(){
        if(ConnectionDetector.isConnectingToInternet(getApplicationContext())){
            return true;
        }
        else {
            showAlertDialog(MainActivity.this,"No Internet Connection",
                    "You don't have internet connection.\nPlease enable internet connectivity and try again!", false);
            return false;
        }
    }

    private boolean strun = false;
    private String sttest = "";
    private boolean testDialog = true;
	
	private String textfieldMask = "";
	
	/**
	 * Widens the decimal string of Seconds to decimals plus three characters. It appends zeros
	 * while the fraction is shorter than decimals and otherwise prepends zeros, so 5.5 with 2
	 * decimals becomes 5.50 and then 05.50. A string that is already wide enough is returned
	 * unchanged.
	 */
	private String formatSeconds(double Seconds, int decimals){
		String srueckgabe = ""+Seconds;
		while(srueckgabe.length() < decimals+3){
			if(decimals > srueckgabe.substring(srueckgabe.indexOf(".")+1).length()){
				srueckgabe = srueckgabe + "0";
			}
			else{
				srueckgabe = "0" + srueckgabe;
			}
		}
		return srueckgabe;
	}
	
	/**
	 * Pads to decimals plus five characters in the same way: 12.5 with 2 decimals becomes 0012.50.
	 * With 0 decimals the value is truncated to an integer first. Having no dot, indexOf gives -1,
	 * so the whole string counts as the fraction and only leading zeros are added: 12 becomes
	 * 00012.
	 */
	private String formatDistance(double Distance, int decimals){
		String srueckgabe = ""+Distance;
		if(decimals==0)
			srueckgabe = ""+(int)Distance;
		while(srueckgabe.length() < decimals+5){
			if(decimals > srueckgabe.substring(srueckgabe.indexOf(".")+1).length()){
				srueckgabe = srueckgabe + "0";
			}
			else{
				srueckgabe = "0" + srueckgabe;
			}
		}
		return srueckgabe;
	}
	/**
	 * Fills the age spinner with <31 followed by 31 to 95, so position 0 stands for every age
	 * below 31 and is scored as 30 in calculateResult.
	 */
	public void addItemsOnSAge() {

		sAge = (Spinner) findViewById(R.id.cmbAge);
		ArrayList spinnerArray = new ArrayList();
		spinnerArray.add("<31");
		for(int i= 31; i < 96; i++) {
			spinnerArray.add("" + i);
		}

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, spinnerArray);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sAge.setAdapter(spinnerArrayAdapter);
	}

	/**
	 * Each new discipline selection reapplies labels, masks and hints through formatFields; a
	 * ParseException only shows a dialog.
	 */
	public void addListenerOnSDisciplineItemSelection(){
		sDiscipline = (Spinner) findViewById(R.id.cmbDisciplines);
		sDiscipline.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parentView,
			                           View selectedItemView, int position, long id) {
				try {
					formatFields();
				} catch (ParseException e) {
					e.printStackTrace();
					showDialog("Error formatting fields", 150);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Button handler named in the layout; it sets a flag around the calculation and clears it
	 * afterwards.
	 */
	public void calculateClicked(View view){
		rbchangeCode = true;
		calculateResult();
		rbchangeCode = false;
	}

	/**
	 * Prepares the database through a fresh helper and, as side effects, stores the helper in
	 * myDbHelper and the readable handle in db. It returns one Discipline per row of disciplines,
	 * ordered by Key. Only a Contest value of exactly 1 marks a contest discipline, and an empty
	 * table gives an empty list. An IOException becomes an Error; an SQLException closes db and is
	 * rethrown.
	 */
	public ArrayList getDisciplineList(int sortierung){

		myDbHelper = new DataBaseHelper(this);
		
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		try{
			myDbHelper.openDataBase();
		
			db = myDbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("Select * from disciplines ORDER BY Key ASC", null);
			
			Discipline tempDis;
			
			ArrayList IDList = new ArrayList();						
			if (cursor.moveToFirst()) {
			    do {
			    	tempDis = new Discipline();
			    	tempDis.setKey(cursor.getInt(cursor.getColumnIndexOrThrow("Key")));
			    	tempDis.setName(cursor.getString(cursor.getColumnIndexOrThrow("Description")));
			    	tempDis.setTime(cursor.getInt(cursor.getColumnIndexOrThrow("Time")));
			    	tempDis.setDecimals(cursor.getInt(cursor.getColumnIndexOrThrow("Decimals")));
			    	if(cursor.getInt(cursor.getColumnIndexOrThrow("Contest"))==1)
			    		tempDis.setContest(true);
			    	else
			    		tempDis.setContest(false);

			    	IDList.add(tempDis);			    	
			    } while (cursor.moveToNext());
			}
			cursor.close();
			return IDList;
		}
		catch(SQLException sqle){
			db.close();
			throw sqle;
		}
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (myDbHelper != null)
			myDbHelper.close();
		super.onDestroy();
	}
    /**
     * Builds a one-button alert on this activity; OK just lets the dialog dismiss.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
 
        alertDialog.setTitle(title);
 
        alertDialog.setMessage(message);
 
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	
            }
        });
 
        alertDialog.show();
        
    }
	
	/**
	 * Order matters. The age spinner is filled first, then the discipline list; a false return
	 * leaves the view fields unassigned until the permission callback calls initialize again. The
	 * rest binds the views, starts with points as the output, wires the keyboard action keys to
	 * the calculation and ties the radio group to which field can be edited.
	 */
	public void initialize(){
		checkExpiration();
		addItemsOnSAge();

		if(!buildDisciplineComboList())
			return;


		rbMale = (RadioButton) findViewById(R.id.rbMale);
		rbPoints = (RadioButton) findViewById(R.id.rbPoints);


		rbFemale = (RadioButton) findViewById(R.id.rbFemale);
		rbResult = (RadioButton) findViewById(R.id.rbTime);
		cbContest =  (CheckBox) findViewById(R.id.cbContest);
		txtAgeCof = (TextView) findViewById(R.id.txtAgeCof);
		txtRealValue = (EditText) findViewById(R.id.txtTimeDistReal);
		lblRealValue = (TextView) findViewById(R.id.lblTimeDistReal);
		lblResult = (TextView) findViewById(R.id.lblTimeDist);
		txtPoints = (EditText) findViewById(R.id.txtPoints);
		txtResult = (EditText) findViewById(R.id.txtTimeDist);

		// Points start as output, so this field cannot take focus until the time radio button is
		// chosen.
		txtPoints.setFocusable(false);
		txtPoints.setFocusableInTouchMode(false);
		txtPoints.setClickable(false);
		// The action key on either field runs the calculation directly, whatever action id
		// arrives.
		txtResult.setImeActionLabel("Calculate", EditorInfo.IME_ACTION_GO);
		txtResult.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				calculateResult();
				return true;
			}
		});
		txtResult.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					txtResult.selectAll();
				}
			}
		});
		txtPoints.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						txtPoints.selectAll();
					}
				}
			});
		txtPoints.setImeActionLabel("Calculate", EditorInfo.IME_ACTION_GO);
		txtPoints.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				calculateResult();
				return true;
			}
		});
		// rbTime switches to entering points (ResultFlag false), and rbPoints switches back to
		// entering a performance. In each case the input field gets focus and the soft keyboard,
		// and the output field becomes non-focusable.
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rgResult);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				switch(checkedId){
					case R.id.rbTime:{
						txtPoints.setFocusable(true);
						txtPoints.setFocusableInTouchMode(true);
						txtPoints.setClickable(true);
						txtResult.setFocusable(false);
						txtResult.setFocusableInTouchMode(false);
						txtResult.setClickable(false);
						txtPoints.selectAll();
						txtPoints.requestFocus();
						imm.showSoftInput(txtPoints,InputMethodManager.SHOW_IMPLICIT);
						ResultFlag = false;
						break;
					}
					case R.id.rbPoints:{
						txtPoints.setFocusable(false);
						txtPoints.setFocusableInTouchMode(false);
						txtPoints.setClickable(false);
						txtResult.setFocusable(true);
						txtResult.setFocusableInTouchMode(true);
						txtResult.setClickable(true);
						txtResult.selectAll();
						txtResult.requestFocus();
						imm.showSoftInput(txtResult,InputMethodManager.SHOW_IMPLICIT);
						ResultFlag = true;
						break;
					}
				}

			}
		});

		// Four characters hold the 1 to 2999 point range; eleven fit a time written like
		// 00:00:00.00.
		txtPoints.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(4)
		});

		txtPoints.setHint("0000");
		txtResult.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(11)
		});

		addListenerOnSDisciplineItemSelection();


		// Toggling contest mode first swaps the spinner contents and then reformats the fields for
		// the new first item. The calculate button then takes focus, so no text field keeps it.
		cbContest.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
				try {
					contestChanged(isChecked);


					formatFields();
					Button b = (Button) findViewById(R.id.btnCalculate);
					b.requestFocus();
					rbchangeCode = false;

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fills the spinner with either all discipline names or only the contest ones and sets
	 * ContestFlag to match, so later position lookups read the same list. When that list is not
	 * empty, the labels, radio text, TimeDistFlag and hint are set from its first item, which the
	 * new adapter selects. When it is empty, EmptyArList stays true and only the empty adapter is
	 * set.
	 */
	private void contestChanged(boolean isChecked){

		alFlag = false;
		EmptyArList = false;
		ArrayList spinnerArray = new ArrayList();
		Discipline tempDis;



		if(!isChecked){

			ContestFlag = false;
			if(cmbList.size() > 0) {

				for (int index = 0; index < cmbList.size(); index++) {
					tempDis = (Discipline) cmbList.get(index);

					spinnerArray.add(tempDis.getName());


				}
			}
			else{
				EmptyArList = true;
			}


		}
		else{

			ContestFlag = true;

			if(ContestList.size() > 0) {

				for (int index = 0; index < ContestList.size(); index++) {
					tempDis = (Discipline) ContestList.get(index);

					spinnerArray.add(tempDis.getName());


				}
			}
			else {
				EmptyArList = true;
			}
		}

		if(!EmptyArList) {
			alFlag = true;
			// The assignment inside the condition takes the first item of whichever list is now
			// shown.
			if ((tempDis = (ContestFlag) ? (Discipline) ContestList.get(0) : (Discipline) cmbList.get(0)).isTiDiFlag()) {

				lblResult.setText("Time");
				lblRealValue.setText("Time");
				LabelResult = "Time";

				rbResult.setText("Calculate " + LabelResult);
				TimeDistFlag = 1;
				txtResult.setHint("00:00:00.00");
			}
			else {
				lblResult.setText("Distance (m)");
				lblRealValue.setText("Distance (m)");
				LabelResult = "Distance (m)";
				rbResult.setText("Calculate " + LabelResult);
				TimeDistFlag = 0;
				txtResult.setHint("0000");
			}
		}
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, spinnerArray);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sDiscipline.setAdapter(spinnerArrayAdapter);


	}



	/**
	 * Reads the selected position, falls back to 0 on a runtime error, and indexes ContestList or
	 * cmbList according to ContestFlag. For timed disciplines, currentMask holds a time pattern
	 * with one S per decimal and textfieldMask a zero template of the same shape. For distances,
	 * both hold five integer zeros plus the decimals. Decimal counts outside 0 to 3 are treated as
	 * 0. currentMask becomes the hint and appears in format error dialogs.
	 */
	public void formatFields() throws ParseException{

		Discipline tempDis;
		
		int actualztIndex = 0;
		
		try{
			actualztIndex = sDiscipline.getSelectedItemPosition();		
		}
		catch(RuntimeException rte){
			actualztIndex = 0;
		}
		
		
		if(ContestFlag){
			tempDis = (Discipline) ContestList.get(actualztIndex);
		}else{
			tempDis = (Discipline) cmbList.get(actualztIndex);
		}
		
		if (tempDis.isTiDiFlag()) {

			lblResult.setText("Time");
			lblRealValue.setText("Time");
			LabelResult = "Time";

			rbResult.setText("Calculate " + LabelResult);
			TimeDistFlag = 1;
			
			switch(tempDis.getDecimals()){
			case 0:{
				currentMask = "HH:mm:ss";
				textfieldMask = "00:00:00";
				break;
			}
			case 1:{
				currentMask = "HH:mm:ss.S";
				textfieldMask = "00:00:00.0";
				break;
			}
			case 2:{
				currentMask = "HH:mm:ss.SS";
				textfieldMask = "00:00:00.00";
				break;
			}
			case 3:{
				currentMask = "HH:mm:ss.SSS";
				textfieldMask = "00:00:00.000";
				break;
			}
			default:{
				currentMask = "HH:mm:ss";
				textfieldMask = "00:00:00";
			}
			}
		} 
		else {
			
			lblResult.setText("Distance (m)");
			lblRealValue.setText("Distance (m)");
			LabelResult = "Distance";
			TimeDistFlag = 0;
			rbResult.setText("Calculate " + LabelResult);
			
			switch(tempDis.getDecimals()){
			case 0:{
				currentMask = "00000";
				break;
			}
			case 1:{
				currentMask = "00000.0";
				break;
			}
			case 2:{
				currentMask = "00000.00";
				break;
			}
			case 3:{
				currentMask = "00000.000";
				break;
			}
			default:{
				currentMask = "00000";
			}
			}
			textfieldMask = currentMask;
		}
		
		txtResult.setHint(currentMask);
		// The zero template is written into the age-adjusted value field as a placeholder until a
		// calculation fills it.
		txtRealValue.setText(textfieldMask);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    Intent intent = new Intent(MainActivity.this, WebViewerActivity.class);
	    Bundle bundle = new Bundle();
		switch (item.getItemId()) {
		case R.id.item4:
			// The helper is created by getDisciplineList; calling it here means the versions can
			// be read even if initialize stopped early.
			if (myDbHelper == null)
				getDisciplineList(0);
			bundle.putString(EXTRA_DATAVERSION, myDbHelper.getDataVersion());
			bundle.putString(EXTRA_APPVERSION, myDbHelper.getAppVersion());
			bundle.putString(EXTRA_MESSAGE, item.toString());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.item7:


			Intent intentmain = new Intent(MainActivity.this, MainActivity.class);
			intentmain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentmain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A stored value below THEME_HOLO_LIGHT, including the -1 default, switches to the
			// light theme; anything else switches back to black. The newly started instance reads
			// the preference in onCreate, and the position extra carries the same value.
			SharedPreferences preferences = this.getSharedPreferences("eu.fenvera.drwillemsathleticscoringcalc", Context.MODE_PRIVATE);
			if(preferences.getInt("eu.fenvera.drwillemsathleticscoringcalc.themeSwitch",-1) < THEME_HOLO_LIGHT){
				preferences.edit().putInt("eu.fenvera.drwillemsathleticscoringcalc.themeSwitch", THEME_HOLO_LIGHT).apply();
				intentmain.putExtra("position", THEME_HOLO_LIGHT);
			}else{
				preferences.edit().putInt("eu.fenvera.drwillemsathleticscoringcalc.themeSwitch", THEME_BLACK).apply();
				intentmain.putExtra("position", THEME_BLACK);
			}

			startActivity(intentmain);
			break;

		default:
			// Every other item opens WebViewerActivity with only the item title.
			bundle.putString(EXTRA_MESSAGE, item.toString());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
		return true;
	}


	/**
	 * Unchecking and then checking the contest box fires its listener twice, which rebuilds the
	 * spinner in contest mode and reformats the fields, so the order of these two calls matters.
	 * Gender, the radio choice and all fields are then reset, and the age spinner returns to <31.
	 */
	public void clearClicked(View view) {
		ResultFlag = true;
		cbContest.setChecked(false);
		cbContest.setChecked(true);
		rbMale.setChecked(true);
		rbPoints.setChecked(true);
		txtPoints.setText("");
		txtAgeCof.setText("");
		txtRealValue.setText("");
		txtResult.setText("");
		sAge.setSelection(0);
	}
	/**
	 * Set by the coefficient-table searches in calculateResult: plausiMM1000 tells whether any
	 * table row lies below the target, and plausiMM0 whether any lies above it.
	 */
	boolean plausiMM1000;
	boolean plausiMM0;
	/**
	 * Cleared by any input check that fails in the UI calculateResult and set back to true at the
	 * end of that same call, so each press starts as valid.
	 */
	private boolean plausi = true;

	protected boolean rbchangeCode = true;


	/**
	 * Reads the selected discipline from the list that matches ContestFlag, turns the age item
	 * into an integer and validates the typed value according to ResultFlag. Points must lie
	 * between 1 and 2999, and a performance must match a regular expression built for the
	 * discipline's decimals; times are then normalised by setTimeTextFormat. Only when every check
	 * passes is the scoring overload called, and its OFm code chooses between filling the fields
	 * and a dialog.
	 */
	private void calculateResult(){


		String disName = (String) sDiscipline.getSelectedItem();


		Discipline selectedDIS;
		int position = sDiscipline.getSelectedItemPosition();

		if(ContestFlag){
			selectedDIS = (Discipline) ContestList.get(position);
		}else{
			selectedDIS = (Discipline) cmbList.get(position);
		}


		Object itemAge = sAge.getSelectedItem();
		String selectedAge = itemAge.toString();
		// The <31 item is scored as age 30; every other item is already a number from 31 to 95.
		int iAge = Integer.parseInt((selectedAge == "<31"? "30" : selectedAge));
		int iKey = selectedDIS.getKey();
		int iGender;
		int iPoints = 0;
		String iResult;

		if(rbMale.isChecked())
			iGender = 1;
		else
			iGender = 2;


		if(!ResultFlag){


			// An empty field returns at once, without touching plausi, the outputs or the focus.
			if(txtPoints.getText().toString().equals("")){
				showDialog("Value out of range, Points should be between 0 & 3000", 300);
				return;
			}
			else{
				iPoints = Integer.parseInt(txtPoints.getText().toString());
				// Out-of-range points clear plausi, so nothing is calculated and plausi is reset
				// at the end of this call.
				if(iPoints < 1){
					plausi = false;
					showDialog("Value out of range, Points should be > 0", 300);
					iResult = "";
				}
				else if(iPoints <= 2999){
					iResult = "" + iPoints;
				}
				else{
					plausi = false;
					showDialog("Value out of range, Points should be < 3000", 300);
					iResult = "";
				}
			}
		}
		else{

			iResult = txtResult.getText().toString();
			int decis = selectedDIS.getDecimals();

			if(selectedDIS.isTiDiFlag()){

				// Accepts ss, m:ss or mm:ss, and h:mm:ss or hh:mm:ss; a leading [0-5] digit keeps
				// minutes and seconds that follow a colon within 00 to 59. For decis above 0, an
				// optional fraction follows in which only the last digit is optional, so with
				// decis 2 both 1:05.4 and 1:05.42 match but 1:05.423 does not.
				String regexStr = "((([0-9])?([0-9]\\:))?([0-5])?[0-9]\\:)?([0-5])?[0-9]";
				if(decis > 0) {
					regexStr += "(\\.";
				}
				for(int i = 0; i < decis; i++)
					regexStr += "[0-9]";
				if(decis > 0) {
					regexStr += "?)?";
				}
				if(!iResult.matches(regexStr)){

					plausi = false;
					showDialog("Wrong input Format, should be " + currentMask, 300);

				}
				else {
					WillemsUtils will = WillemsUtils.getWillemsUtils();
					iResult = will.setTimeTextFormat(iResult,decis);
				}
			}
			else {
				// Digits only, with an optional fraction built the same way as for times, so with
				// decis 2 both 12.5 and 12.50 match, while a leading dot or a sign does not.
				String regexStr = "[0-9]+";
				if(decis > 0) {
					regexStr += "(\\.";
				}
				for(int i = 0; i < decis; i++)
					regexStr += "[0-9]";
				if(decis > 0) {
					regexStr += "?)?";
				}
				if(!iResult.matches(regexStr)){

					plausi = false;
					showDialog("Wrong input Format, should be " + currentMask, 300);
				}
			}
		}

		if(plausi){

			InputDiscipline ipdis = new InputDiscipline();


			ipdis.setIAge(iAge);
			ipdis.setIGender(iGender);
			ipdis.setIKey(iKey);

			// Only one of the three inputs is set; the scoring overload checks distance first,
			// then time, then points.
			if(!ResultFlag)
				ipdis.setIResultPoints(iResult);
			else if(selectedDIS.isTiDiFlag())
				ipdis.setIResultTime(iResult);
			else
				ipdis.setIResultDistance(iResult);

			OutputDiscipline ouDis = calculateResult(ipdis);

			// Code 0 means success. When a performance was entered, the points and the
			// age-adjusted value are shown; when points were entered, the computed performance and
			// its age-adjusted value fill the fields. Codes 1 to 7 map to dialogs, and any other
			// code fills every field.
			switch (ouDis.getOFm()){

				case 0:{
					if(ResultFlag){
						txtPoints.setText(ouDis.getOResPoints());
						if(TimeDistFlag == 1)
							txtRealValue.setText(ouDis.getORevaTime());
						else
							txtRealValue.setText(ouDis.getORevaDistance());
					}
					else{

						if(TimeDistFlag == 1){
							txtResult.setText(ouDis.getOResTime());
							txtRealValue.setText(ouDis.getORevaTime());

						}
						else{
							txtResult.setText(ouDis.getOResDistance());
							txtRealValue.setText(ouDis.getORevaDistance());
						}
					}
					txtAgeCof.setText((""+ouDis.getOAgeCof()));
					break;
				}
				case 1:{
					showDialog("Missing InputField: "+ disName, 300);
					break;
				}
				case 2:{
					showDialog("Combination Discipline/Gender/Age is invalid", 300);
					break;
				}
				case 3:{
					showDialog("Points out of range: "+iPoints, 300);
					break;
				}
				case 4:{
					showDialog("Distance out of range: "+iResult, 300);
					break;
				}
				case 5:{
					showDialog("Time out of range: "+iResult, 300);
					System.out.println("after message dialog");
					break;
				}
				case 6:{
					showDialog("Database error, please contact administrator", 300);
					break;
				}
				case 7:{
					showDialog("Discipline not possible for " + (ipdis.getIGender() == 1 ? "Men" : "Women"), 300);
					break;
				}
				default:{
					txtPoints.setText(ouDis.getOResPoints());
					txtResult.setText(ouDis.getOResTime());
					txtAgeCof.setText((""+ouDis.getOAgeCof()));
					txtRealValue.setText(ouDis.getORevaDistance());
					break;
				}
			}

		}
		else {
			plausi = true;
		}
		// rbResult checked means points are the input, so focus goes back to the points field;
		// otherwise it goes to the performance field.
		if(rbResult.isChecked()){
			txtPoints.requestFocus();
		}
		else{
			txtResult.requestFocus();
		}
	    hideSoftKeyboard();

	}
	boolean Plausi;
	boolean RealValue = true;
	
	// RealValue turns false when the discipline has no 30-95 coefficient row;
	// the revaluated value is then derived from the age-30 row instead.
	public OutputDiscipline calculateResult(InputDiscipline ipdis){
		
		// Reset for every call; both flags are fields, so they keep this call's outcome until the
		// next call.
		RealValue = true;

		OutputDiscipline ouDis = new OutputDiscipline();
		InputDiscipline iDis = ipdis;
		Plausi = true;
		
		
		int iKey;
		int iAge;
		String iResult = "";
		int iResultType = 0;
		
		// A key of 0 or below stops the calculation with code 1. The output text fields then name
		// the missing input, as KEY, GENDER, AGE or RESULT do in the checks that follow.
		if(iDis.getIKey()>0){
			iKey = iDis.getIKey();		
			if(iKey < 1){
				ouDis.setOFm(1);
				ouDis.setORevaDistance("KEY");
				ouDis.setORevaTime("KEY");
				Plausi = false;
			}
		}
		else{
			iKey = 0;
			ouDis.setOFm(1);
			ouDis.setORevaDistance("KEY");
			ouDis.setORevaTime("KEY");
			Plausi = false;
		}
		
		String sGender = "";
		// Gender 1 maps to m and 2 to w, the values compared with the GENDER column of the
		// coefficient table; anything else gives code 1.
		if(iDis.getIGender()>0){
			if(iDis.getIGender()==1){
				sGender = "m"; 
			}
			else if(iDis.getIGender()==2){
				sGender = "w";
			}
			else{
				ouDis.setOFm(1);
				ouDis.setORevaDistance("GENDER");
				ouDis.setORevaTime("GENDER");
				Plausi = false;
			}
		}
		else{
			ouDis.setOFm(1);
			ouDis.setORevaDistance("GENDER");
			ouDis.setORevaTime("GENDER");
			Plausi = false;
		}
		
		// The age must lie within 30 to 95, the range of the age columns that the queries below
		// select by name.
		if(iDis.getIAge()>0){
			iAge = iDis.getIAge();		
			if(iAge < 30 || iAge > 95){
				ouDis.setOFm(1);
				ouDis.setORevaDistance("AGE");
				ouDis.setORevaTime("AGE");
				Plausi = false;
			}
		}
		else{
			iAge = 0;
			ouDis.setOFm(1);
			ouDis.setORevaDistance("AGE");
			ouDis.setORevaTime("AGE");
			Plausi = false;
		}
		
		// Distance wins over time, and time over points, when more than one is set. Points of 0 or
		// below, or of 3000 or above, give code 3, with the padded points in the distance text.
		if(Plausi){
			if(iDis.getIResultDistance()!= null){
				iResult = iDis.getIResultDistance();
				iResultType = 1;
			}
			else if(iDis.getIResultTime()!= null){
				iResult = iDis.getIResultTime();
				iResultType = 2;
			}
			else if(iDis.getIResultPoints()!= null){
				int stemppts = Integer.parseInt(iDis.getIResultPoints());
				if(stemppts >= 3000 || stemppts <= 0){
					ouDis.setOFm(3);
					ouDis.setORevaDistance(PointsFormat(stemppts));
					Plausi = false;
				}
				else{
					iResult = "" + stemppts;
					iResultType = 3;
				}	
			}
			else{
				ouDis.setOFm(1);
				ouDis.setORevaDistance("RESULT");
				ouDis.setORevaTime("RESULT");
				Plausi = false;
			}
		}
		
		
		if(Plausi){
			String query = "";
			Cursor cursor;
			double Points0 = 0;
			double Points1000 = 0;
			double coeff = 0;
			double agecof = 0;
			int KeyTab = 0;
			double coeff30 = 0;
			double Points0Age30 = 0;
			double Points1000Age30 = 0;
			double agecof30 = 0;
			
			// The age is used as a column name, so age 45 reads the column named 45 as its age
			// coefficient. This first query accepts only a row spanning ages 30 to 95; if several
			// rows match, the last one read wins.
			try{
				query = "SELECT COEFF, coefficient.'0p', coefficient.'1000p', coefficient.'Key-Point-Table',  coefficient.'"
					+ iAge +"' FROM coefficient WHERE KEY = " + iKey + " AND GENDER = '"+ sGender +"' AND MINAGE <= "
					+ iAge + " AND MAXAGE >= " + iAge
					+" AND (MINAGE = 30 AND MAXAGE = 95)";
					
				cursor = db.rawQuery(query, null);

				if(cursor.moveToFirst()){
					do{
						coeff = cursor.getDouble(0);
						Points0 = cursor.getDouble(1);
						Points1000 = cursor.getDouble(2);
						KeyTab = cursor.getInt(3);
						agecof = cursor.getDouble(4);
						ouDis.setOAgeCof(agecof);
					}while(cursor.moveToNext());
					cursor.close();
				}
				else {
					// No full-span row: RealValue becomes false, and any row covering the age
					// supplies the coefficients. A third query then reads the reference values of
					// the MINAGE 30 row and its age-30 coefficient, which are used later to derive
					// the age-adjusted value.
					RealValue = false;
					cursor.close();
					query = "SELECT COEFF, coefficient.'0p', coefficient.'1000p', coefficient.'Key-Point-Table',  coefficient.'"
							+ iAge +"' FROM coefficient WHERE KEY = " + iKey + " AND GENDER = '"+ sGender +"' AND MINAGE <= "
							+ iAge + " AND MAXAGE >= " + iAge;
					try{
						cursor = db.rawQuery(query, null);

						if(cursor.moveToFirst()){
							coeff = cursor.getDouble(0);
							Points0 = cursor.getDouble(1);
							Points1000 = cursor.getDouble(2);
							KeyTab = cursor.getInt(3);
							agecof = cursor.getDouble(4);
							ouDis.setOAgeCof(agecof);
							cursor.close();

							query = "SELECT COEFF, coefficient.'0p', coefficient.'1000p',  coefficient.'30' FROM coefficient WHERE KEY = "
									+ iKey + " AND GENDER = '" + sGender + "' AND MINAGE = 30";
							cursor = db.rawQuery(query, null);
							cursor.moveToFirst();
							coeff30 = cursor.getDouble(0);
							Points0Age30 = cursor.getDouble(1);
							Points1000Age30 = cursor.getDouble(2);
							agecof30 = cursor.getDouble(3);
							cursor.close();
						}
						else {
							// No row for this key, gender and age gives code 2, or code 7 for keys
							// 44 to 65, which the UI reports as the discipline not being possible
							// for that gender.
							ouDis.setOFm(2);
							if(iKey > 43 && iKey < 66)
								ouDis.setOFm(7);
							Plausi = false;
							cursor.close();
						}
					}catch(SQLException sqle){
						ouDis.setOFm(2);
						if(iKey > 43 && iKey < 66)
							ouDis.setOFm(7);
						cursor.close();
						Plausi = false;
					}
				}

				// Time tells whether the result of the discipline is a time (1) or a distance (0),
				// and it only steers the points branch. multiplies is fixed at 1000, so
				// 1/multiplies later shifts values by 0.001.
				query = "SELECT Time, Decimals FROM disciplines WHERE Key = " + iKey;

				cursor = db.rawQuery(query,null);
				int disMustBeRun = 0;
				int decis;
				double multiplies;
				try{
					cursor.moveToFirst();
					disMustBeRun= cursor.getInt(0);
					decis=cursor.getInt(1);
					multiplies = 1000;
				}catch(SQLException sqle){
					sqle.printStackTrace();
					ouDis.setOFm(6);
					Plausi = false;
					cursor.close();
					multiplies = 0;
					decis = 0;
				}
				cursor.close();

				if(!Plausi){
					return ouDis;
				}

				// Distances are scaled by the age coefficient before scoring, and anything above
				// twice Points1000 or below Points0 gives code 4. For example, with Points0 2 and
				// Points1000 8, an adjusted 5 m is scored below 1000 through the coefficient
				// table, while 9 m is scored above 1000 by the linear rule.
				if(iResultType == 1){
					double distan = Double.parseDouble(iResult);
					double distance = agecof * distan;
					int MinPoint = 0;

					if(distance > 2*Points1000 || distance < Points0){
						ouDis.setOFm(4);
						ouDis.setORevaDistance(iResult);
						Plausi = false;
					}
					if(!Plausi){
						return ouDis;
					}
					if(distance < Points1000){
						String column = LoaddKeypt(KeyTab);
						double cof0p = LoaddCoeff0P(column);
						// The shortfall from the 1000-point mark relative to the span down to the
						// 0-point mark, scaled by the table's 0-point coefficient. With Points0 2,
						// Points1000 8, distance 5 and a 0-point coefficient of 100, the target is
						// 3 / 6 * 100 = 50.
						double targetCoeff = ((Points1000 - distance) / (Points1000 - Points0) )* cof0p;
						int minpt1000 = 0;
						int minptLess1000 = 0;
						double time = 0;
						double mrtime = 0;

						// Rows under the target give the smallest Points and the largest
						// coefficient on that side; the next query gives the largest Points and
						// the smallest coefficient above it. A NULL aggregate means that side has
						// no rows.
						query = "SELECT MIN(Points), MAX("+column+") FROM coeffaard WHERE " + column + " < "+ targetCoeff;
						cursor = db.rawQuery(query, null);
						try{
							cursor.moveToFirst();
							if( cursor.getString(0) == null || cursor.getString(1) == null){
								plausiMM1000 = false;
							}else{
								minpt1000 = cursor.getInt(0);
								time = cursor.getDouble(1);
								plausiMM1000 = true;
							}
						}catch(SQLException sqle){
							cursor.close();
							sqle.printStackTrace();
							Plausi = false;
						}
						cursor.close();

						if(plausiMM1000){
							query = "SELECT MAX(Points), MIN("+column+") FROM coeffaard WHERE " + column + " > "+ targetCoeff;
							cursor = db.rawQuery(query, null);
							try{
								cursor.moveToFirst();
								if( cursor.getString(0) == null || cursor.getString(1) == null){
									plausiMM0 = false;
								}else{
									minptLess1000 = cursor.getInt(0);
									mrtime = cursor.getDouble(1);
									plausiMM0 = true;
								}
							}catch(SQLException sqle){
								cursor.close();
								sqle.printStackTrace();
								Plausi = false;
							}
							cursor.close();
						}

						if(Plausi){
							// pick the table entry closest to the target coefficient
							if(!plausiMM1000)
								MinPoint = 1000;
							else if(!plausiMM0)
								MinPoint = 0;
							else if(mrtime - targetCoeff < targetCoeff - time)
								MinPoint = minptLess1000;
							else
								MinPoint = minpt1000;

							// With RealValue false, the age-adjusted distance is rebuilt from the
							// age-30 reference values using the chosen row's coefficient. A
							// rounded value still above Points1000 is lowered by 0.001, so a score
							// below 1000 never shows a 1000-point distance.
							double coeffaard = LoaddCoeffLow(column, MinPoint);
							if(!RealValue)
								distance = Points1000Age30 - coeffaard * (Points1000Age30 - Points0Age30) / cof0p;
							if(round(distance, decis) > Points1000){
								distance = round(distance, decis) - 1/multiplies;
							}
						}
						else{
							ouDis.setOFm(6);
							distance = 0;
						}
					}
					else if (distance >= Points1000){
						// Above the 1000-point mark, points grow linearly: for KeyTab 1 the excess
						// is divided by coeff, otherwise it is multiplied by it. With Points1000
						// 8, distance 9 and coeff 0.01 under KeyTab 1, that gives 1 / 0.01 + 1000
						// = 1100.
						if(KeyTab == 1)
							MinPoint = (int) Math.round(( distance - Points1000) / coeff + 1000);
						else
							MinPoint = (int) Math.round(( distance - Points1000) * coeff + 1000);
						if(!RealValue)
							distance = distan * agecof30;
					}
					else{
						distance = 0;
					}

					// The output keeps the entered distance as the result and the rounded, padded
					// age-adjusted value as the revaluated distance.
					distance = round(distance, decis);
					ouDis.setOResPoints(PointsFormat(MinPoint));
					ouDis.setORevaDistance(formatDistance(distance,decis));
					ouDis.setOResDistance(iDis.getIResultDistance());
					return ouDis;
				}
				else if(iResultType == 2){
					// Expects the fixed HH:MM:SS layout: hours at characters 0 and 1, minutes at 3
					// and 4, and seconds with their fraction from 6 on. A number or index failure
					// sets code 1, and the method returns before the computed totals are used.
					String timeInputString = iResult;
					int HH = 0;
					int MM = 0;
					double SS = 0;	
					try{
						HH = Integer.parseInt(timeInputString.substring(0,2));
						MM = Integer.parseInt(timeInputString.substring(3,5));
						SS = Double.parseDouble(timeInputString.substring(6));
					}catch(NumberFormatException nfe){
						nfe.printStackTrace();
						Plausi = false;
						ouDis.setOFm(1);
						ouDis.setORevaDistance(timeInputString);
						ouDis.setORevaTime(timeInputString);
					}catch(StringIndexOutOfBoundsException sioobe){
						sioobe.printStackTrace();
						Plausi = false;
						ouDis.setOFm(1);
						ouDis.setORevaDistance(timeInputString);
						ouDis.setORevaTime(timeInputString);
					}
					double secondsTime = TimeToSeconds(HH, MM, SS);
					double distance = secondsTime * agecof;
					double roundDistance = round(distance, decis);
					int MinPoint = 0;

					if(!Plausi){
						return ouDis;
					}
					// For times, a larger value is worse, so Points0 is the slow limit; a time
					// slower than Points0 or faster than half of Points1000 gives code 5.
					if(roundDistance > Points0 || roundDistance < Points1000/2){
						ouDis.setOFm(5);
						ouDis.setORevaDistance(iResult);
						Plausi = false;
					}
					if(!Plausi){
						return ouDis;
					}
					if(roundDistance > Points1000){
						String column = LoaddKeypt(KeyTab);
						// Mirrors the distance case: the excess over the 1000-point time, relative
						// to the span up to the 0-point time, scaled by the 0-point coefficient.
						double targetCoeff = ((roundDistance - Points1000) / (Points0 - Points1000) )* LoaddCoeff0P(column);
						int minpt1000 = 0;
						int minptLess1000 = 0;
						double time = 0;
						double mrtime = 0;

						query = "SELECT MIN(Points), MAX("+column+") FROM coeffaard WHERE " + column + " < "+ targetCoeff;
						cursor = db.rawQuery(query, null);
						try{
							cursor.moveToFirst();
							if( cursor.getString(0) == null || cursor.getString(1) == null){
								plausiMM1000 = false;
							}else{
								minpt1000 = cursor.getInt(0);
								time = cursor.getDouble(1);
								plausiMM1000 = true;
							}
						}catch(SQLException sqle){
							cursor.close();
							sqle.printStackTrace();
							Plausi = false;
						}
						cursor.close();

						if(plausiMM1000){
							query = "SELECT MAX(Points), MIN("+column+") FROM coeffaard WHERE " + column + " > "+ targetCoeff;
							cursor = db.rawQuery(query, null);
							try{
								cursor.moveToFirst();
								if( cursor.getString(0) == null || cursor.getString(1) == null){
									plausiMM0 = false;
								}else{
									minptLess1000 = cursor.getInt(0);
									mrtime = cursor.getDouble(1);
									plausiMM0 = true;
								}
							}catch(SQLException sqle){
								cursor.close();
								sqle.printStackTrace();
								Plausi = false;
							}
							cursor.close();
						}

						if(!Plausi){
							ouDis.setOFm(6);
							distance = 0;
							MinPoint = 0;
						}else{
							// pick the table entry closest to the target coefficient
							if(!plausiMM1000)
								MinPoint = 1000;
							else if(!plausiMM0)
								MinPoint = 0;
							else if(mrtime - targetCoeff < targetCoeff - time)
								MinPoint = minptLess1000;
							else
								MinPoint = minpt1000;

							if(!RealValue){
								double cof0p = LoaddCoeff0P(column);
								distance = Points1000Age30 + LoaddCoeffLow(column, MinPoint) * (Points0Age30 - Points1000Age30) / cof0p;
							}
							// A rounded time that is still faster than Points1000 is raised by
							// 0.001, so a score below 1000 never shows a 1000-point time.
							if(round(distance, decis) < Points1000)
								distance = round(distance, decis) + 1 / multiplies;
						}
					}
					else if(roundDistance <= Points1000){
						// At or under the 1000-point time, points rise linearly: with Points1000
						// 60, an adjusted 58 and coeff 10, that gives 10 * 2 + 1000 = 1020.
						MinPoint = (int) Math.round(coeff * (Points1000 - distance) + 1000);
						if(!RealValue){
							if(MinPoint < 1000){
								String column = LoaddKeypt(KeyTab);
								double cof0p = LoaddCoeff0P(column);
								distance = Points1000Age30 + LoaddCoeffLow(column, MinPoint) * (Points0Age30 - Points1000Age30) / cof0p;
							}
							else{
								// Inverse of the linear rule on the age-30 reference: 1020 points
								// with coeff30 10 and Points1000Age30 60 give 60 - 2 = 58.
								distance = Points1000Age30 - (MinPoint - 1000) / coeff30;
							}
						}
					}
					else{
						distance = 0;
						MinPoint = 0;
					}

					// With no decimals, the value is truncated to whole seconds before formatting;
					// the raw time is reformatted from the parsed seconds.
					double revaTime = round(distance, decis);
					if(decis == 0)
						revaTime = (int) revaTime;
					ouDis.setOResPoints(PointsFormat(MinPoint));
					ouDis.setORevaTime(SecondsToTime(revaTime, multiplies, decis));
					ouDis.setOResTime(SecondsToTime(secondsTime, multiplies, decis));
					return ouDis;
				}
				else if(iResultType == 3){
					// The points were already checked to lie between 1 and 2999. The discipline's
					// Time value chooses between computing a distance (0) and a time (1); any
					// other value reaches the final return with no outputs set.
					int iPoints = Integer.parseInt(iResult);

					if(disMustBeRun == 0){
						double TestDist;
						double distance;
						if(iPoints<1000){
							String column = LoaddKeypt(KeyTab);
							double cof0p = LoaddCoeff0P(column);
							double coeffaard = LoaddCoeffLow(column, iPoints);

							// Inverse of the distance rule below 1000: with Points1000 8, Points0
							// 2, a table coefficient of 50, a 0-point coefficient of 100 and an
							// age coefficient of 1.25, (8 - 6 * 0.5) / 1.25 gives a raw 4 m, which
							// scales back to an adjusted 5 m.
							double resDist = (Points1000 - (Points1000 - Points0) * coeffaard / cof0p) / agecof;
							if(round(resDist, decis) > Points1000)
								TestDist = round(resDist, decis) - 1 / multiplies;
							else
								TestDist = resDist;

							if(RealValue)
								distance = agecof * TestDist;
							else
								distance = (Points1000Age30 - coeffaard * (Points1000Age30 - Points0Age30) / cof0p) / agecof30;

							if(round(distance, decis) > Points1000)
								distance = round(distance, decis) - 1 / multiplies;
						}
						else{
							if(KeyTab == 1){
								// Inverse of the linear rule: 1100 points with coeff 0.01,
								// Points1000 8 and age coefficient 1 give 0.01 * 100 + 8 = 9 m.
								// TestDist is the raw performance and distance the age-adjusted
								// one.
								TestDist = (coeff * (iPoints - 1000) + Points1000) / agecof;
								if(!RealValue)
									distance = (iPoints - 1000) * coeff30 + Points1000Age30;
								else
									distance = TestDist * agecof;
							}
							else{
								TestDist = ((iPoints - 1000) / coeff + Points1000) / agecof;
								if(!RealValue)
									distance = (iPoints - 1000) / coeff30 + Points1000Age30;
								else
									distance = TestDist * agecof;
							}
						}

						TestDist = round(TestDist, decis);
						distance = round(distance, decis);
						ouDis.setOResDistance(formatDistance(TestDist,decis));
						ouDis.setORevaDistance(formatDistance(distance,decis));
						ouDis.setOResPoints(PointsFormat(iPoints));
						return ouDis;
					}
					else if(disMustBeRun == 1){
						double TestTime;
						double distance;
						if(iPoints < 1000){
							String column = LoaddKeypt(KeyTab);
							double cof0p = LoaddCoeff0P(column);
							double coeffaard = LoaddCoeffLow(column, iPoints);

							if(!Plausi){
								ouDis.setOFm(6);
								TestTime = 0;
								distance = 0;
							}else{
								double resTime = (Points1000 + (Points0 - Points1000) * coeffaard / cof0p) / agecof;
								if(round(resTime, decis) < Points1000)
									TestTime = round(resTime, decis) + 1 / multiplies;
								else
									TestTime = resTime;

								if(RealValue)
									distance = agecof * TestTime;
								else
									distance = (Points1000Age30 + coeffaard * (Points0Age30 - Points1000Age30) / cof0p) / agecof30;

								if(round(distance, decis) < Points1000)
									distance = round(distance, decis) + 1 / multiplies;
							}
						}
						else{
							// Inverse for times at 1000 points or more: 1020 points with coeff 10
							// and Points1000 60 give an adjusted 58 seconds, which is divided by
							// the age coefficient to get the raw time.
							TestTime = (Points1000 - (iPoints - 1000) / coeff) / agecof;
							if(RealValue)
								distance = TestTime * agecof;
							else
								distance = (Points1000Age30 - (iPoints - 1000) / coeff30) / agecof30;
						}

						double roundTime = round(TestTime, decis);
						double roundDistance = round(distance, decis);
						// With no decimals, both times are cut to whole seconds so that the
						// formatted output shows no fraction.
						if(decis == 0){
							roundTime = (int) roundTime;
							roundDistance = (int) roundDistance;
						}
						ouDis.setOResTime(SecondsToTime(roundTime, multiplies, decis));
						ouDis.setORevaTime(SecondsToTime(roundDistance, multiplies, decis));
						ouDis.setOResPoints(PointsFormat(iPoints));
						return ouDis;
					}
				}
			}catch(NumberFormatException num){
				num.printStackTrace();
				ouDis.setOFm(6);
				ouDis.setORevaDistance(num.getMessage());
				return ouDis;
			}catch(SQLException sqle){
				db.close();
				db = myDbHelper.getReadableDatabase();
				sqle.printStackTrace();
				ouDis.setOFm(6);
				ouDis.setORevaTime(query);        
				ouDis.setORevaDistance(sqle.getMessage());
				ouDis.setORevaTime(sqle.getMessage());
				return ouDis;
			}catch (InstantiationException e) {
				e.printStackTrace();
				ouDis.setOFm(6);
				ouDis.setORevaDistance(e.getMessage());
				ouDis.setORevaTime(e.getMessage());
				return ouDis;
		
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				ouDis.setOFm(6);
				ouDis.setORevaDistance(e.getMessage());
				ouDis.setORevaTime(e.getMessage());
				return ouDis;
		
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				ouDis.setOFm(6);
				ouDis.setORevaDistance(e.getMessage());
				ouDis.setORevaTime(e.getMessage());
				return ouDis;
		
			} 
		}
		return ouDis;
	}
	/**
	 * Coefficient of the given column at the 0-point row, the divisor that turns table
	 * coefficients into fractions of the 0-to-1000 span; it returns 0.0 when no such row exists,
	 * and the last row wins if there are several.
	 */
	private double LoaddCoeff0P(String column) throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException {
		String query = "SELECT " + column + " FROM coeffaard WHERE Points = 0";
		Cursor cursor2 = db.rawQuery(query, null);
		double cof0p = 0.0;
		if (cursor2.moveToFirst()) {
			do {
				cof0p = cursor2.getDouble(cursor2.getColumnIndexOrThrow(column));
			} while (cursor2.moveToNext());
		}
		cursor2.close();
		return cof0p;
	}


	/**
	 * Coefficient of the given column at an exact Points value; the last matching row wins, and
	 * 0.0 is returned when there is none.
	 */
	private double LoaddCoeffLow(String column,int minPt) throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException {
		double coeffaard;
		String query = "SELECT " + column + " FROM coeffaard WHERE Points = " + minPt;
		Cursor cursor2 = db.rawQuery(query, null);
		coeffaard = 0.0;
		if (cursor2.moveToFirst()) {
			do {
				coeffaard = cursor2.getDouble(cursor2.getColumnIndexOrThrow(column));
			} while (cursor2.moveToNext());
		}
		cursor2.close();
		return coeffaard;
	}
	/**
	 * Walks the view tree recursively and gives every view except text inputs a touch listener
	 * that hides the keyboard. Returning false lets the touch continue to the view's normal
	 * handling.
	 */
	public void setupUI(View view) {
		if(!(view instanceof EditText) && view != null) {
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard();
					return false;
				}
			});
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}
	
	/**
	 * The window token comes from the focused view, so nothing happens when no view has focus.
	 */
	public void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if(imm != null && getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
	}

	private boolean enableMenu = false;

	/**
	 * Enables or disables the items at indexes 0 to 4 and 6 according to enableMenu; the item at
	 * index 5 is not touched here.
	 */
	@Override
	public boolean onPrepareOptionsMenu (Menu menu) {
		menu.getItem(0).setEnabled(enableMenu);
		menu.getItem(1).setEnabled(enableMenu);
		menu.getItem(2).setEnabled(enableMenu);
		menu.getItem(3).setEnabled(enableMenu);
		menu.getItem(4).setEnabled(enableMenu);
		menu.getItem(6).setEnabled(enableMenu);

		return true;
	}

	/**
	 * Sets enableMenu and the enabled state of the view and of all its descendants, recursively;
	 * the menu only follows after onPrepareOptionsMenu runs again.
	 */
	public void changeUIState(View view, boolean state){
		enableMenu = state;
		if(view != null)
			view.setEnabled(state);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				changeUIState(innerView, state);
			}
		}
	}

	/**
	 * Reads the app version and then follows one of three paths, depending on the launch intent. A
	 * returned activation result either asks for a code by email or stores the code and restarts.
	 * A code passed in directly is stored and marks the app activated. Otherwise the stored
	 * activation is checked through AppActivator, and the activation dialog is shown when that
	 * check fails.
	 */
	private void startupActivationCheck(){

		try {
			version = this.getPackageManager().getPackageInfo(getPackageName(),0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Intent intent = getIntent();
		String activationCodeString = null;
		Bundle extras = intent.getExtras();

		if(extras!=null && extras.getBoolean("activationResult",false)){

			// An empty code means one was requested by email, so the dialog says so; otherwise the
			// code and email are saved and a new instance of this activity replaces this one.
			if(extras.getString("activationCode", "").equals("")) {
				Toast.makeText(this, "Activation successful! \\n We will send your code via email!", Toast.LENGTH_LONG);
				showActivationDialog(1);
			}else{
				Toast.makeText(this, "Activation successful! \\n Restarting the App!", Toast.LENGTH_LONG);
				appactivator = new AppActivator(this.getPreferences(MODE_PRIVATE), id(this), version, APP_NAME);
				appactivator.activationCode = extras.getString("activationCode");
				appactivator.email = extras.getString("email");
				appactivator.saveSetings();
				Intent intentActivity = new Intent(MainActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentActivity);
				finish();
			}
		} else {

			if (!(extras==null)) {
				// Extras without activationResult can still carry a code, which is stored and
				// trusted as activation for this launch.
				activationCodeString = extras.getString("activationCode");
			}
			if (!(activationCodeString == null)) {
				String emailString = extras.getString("email");
				appactivator = new AppActivator(this.getPreferences(MODE_PRIVATE), id(this), version, APP_NAME);
				appactivator.activationCode = activationCodeString;
				appactivator.email = emailString;
				appactivator.saveSetings();
				activated = true;
			}else {
				// The stored activation is checked against this installation's identifier from
				// id(); the dialog blocks use until the user activates or closes.
				if(id(this)!=null) {
					appactivator = new AppActivator(this.getPreferences(MODE_PRIVATE), id(this), version, APP_NAME);
					if (appactivator.checkActivationStatus()) {
						activated = true;
					} else {
						showActivationDialog(0);
					}
				}
			}
		}

	}

	/**
	 * Returns the identifier cached in memory, otherwise the one saved in preferences, otherwise a
	 * new random UUID. A new UUID is committed at once so that later launches see the same value;
	 * the method is synchronized, so concurrent first calls create only one.
	 */
	public synchronized static String id(Context context) {
		if (uniqueID == null) {
			SharedPreferences sharedPrefs = context.getSharedPreferences(
					PREF_UNIQUE_ID, Context.MODE_PRIVATE);
			uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
			if (uniqueID == null) {
				uniqueID = UUID.randomUUID().toString();
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString(PREF_UNIQUE_ID, uniqueID);
				editor.commit();
			}
		}
		return uniqueID;
	}

	/**
	 * Non-cancellable dialog: code 1 reports that an activation code was requested, and any other
	 * code asks for activation. Activate opens ActivationActivity and finishes this one.
	 */
	private void showActivationDialog(int code){

		final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.dialog_activate, null);
		builder.setView(v);
		builder.setCancelable(false);

		if(code == 1){
			builder.setTitle("Activation Code is requested!");
			TextView dialogtext = (TextView) v.findViewById(R.id.txtDialog);
			dialogtext.setText("Activation Code requested! \nWe will send your code via email!");

		} else {
			builder.setTitle("Activation required!");
		}
			builder.setPositiveButton("Activate", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent(MainActivity.this, ActivationActivity.class);
					startActivity(intent);
					finish();
				}
			});
			builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Runs the inherited back-press behaviour, which closes this screen.
					MainActivity.super.onBackPressed();
				}
			});
		builder.show();
	}

	/**
	 * Maps the KeyTab value of a coefficient row to the coeffaard column holding its table;
	 * Time-Run is quoted because SQL needs a hyphenated identifier in quotes.
	 */
	private String LoaddKeypt(int number){
		switch(number){
			case 5: return "'Time-Run'";
			case 4: return "Throw";
			case 3: return "Jump";
			case 1: return "Flat";
			case 2: return "HST";
			default: return "";
		}
	}
}

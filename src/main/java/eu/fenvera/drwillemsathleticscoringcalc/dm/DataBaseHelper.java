package eu.fenvera.drwillemsathleticscoringcalc.dm;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves a prebuilt SQLite file shipped in assets and copied once to the database directory.
 * onCreate and onUpgrade do nothing, so the schema comes only from that file.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	// The application's database folder, taken from the context in the constructor.
	private static String DB_PATH = "/data/data/eu.fenvera.drwillemsathleticscoringcalc/databases/";
	/**
	 * The same name is used for the asset and the device file.
	 */
	private static String DB_NAME = "willemsDBNEW.db";
	private static final int DATABASE_VERSION = 1;

	private SQLiteDatabase myDataBase;

	private final Context myContext;
	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 */
	public DataBaseHelper(Context context) {

		// With version 1 and an empty onUpgrade, a changed asset is never recopied while the old
		// file exists.
		super(context, DB_NAME, null, DATABASE_VERSION);
		this.myContext = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 */
	public void createDataBase() throws IOException {

		// Any failure to open the file counts as missing and triggers a copy.
		boolean dbExist = checkDataBase();

		if (dbExist) {
			// do nothing - database already exist
		} else {

			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.
			this.getReadableDatabase();
			this.close();

			// The getReadableDatabase call above creates the databases directory and an empty
			// file, so the FileOutputStream has somewhere to write. The helper's handle on that
			// file is closed first, so it does not keep serving the empty database.
			try {

				copyDataBase();

			} catch (IOException e) {
				// The IOException becomes an Error, which catch (Exception) blocks do not
				// intercept.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {

			// database doesn't exist yet.
		}

		if (checkDB != null) {

			checkDB.close();

		}

		// checkDB is non-null only when the open succeeded.
		return checkDB != null ? true : false;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the input file to the output file
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, and the loop also stops on 0.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	public void openDataBase() throws SQLException {

		// Open the database
		String myPath = DB_PATH + DB_NAME;
		// This is a separate read-only handle, released by close() along with the helper's own.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READONLY);
	}

	@Override
	public synchronized void close() {

		// The check is needed because openDataBase may never have been called.
		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

    /**
     * Returns DataVersion from the first row of appversion, or "" when the table is empty. With no
     * ORDER BY, the first row is whichever one SQLite returns.
     */
    public String getDataVersion(){
      
      String result = "";

        SQLiteDatabase sqlDB = this.getReadableDatabase();
        
        SQLiteQueryBuilder qB = new SQLiteQueryBuilder();
        String[] data = {"DataVersion"};

 	qB.setTables("appversion");
       
        Cursor c = qB.query(sqlDB, data, null,null, null, null, null);

        // On an empty cursor moveToFirst leaves it after the last row, and the check below handles
        // that.
        c.moveToFirst();

        if (!c.isAfterLast()) {
            result = c.getString(0);
        }
        c.close();
        
      return result;
    }
    
    /**
     * Same as getDataVersion, but for the AppVersion column.
     */
    public String getAppVersion(){
      
      String result = "";

        SQLiteDatabase sqlDB = this.getReadableDatabase();
        
        SQLiteQueryBuilder qB = new SQLiteQueryBuilder();
        String[] data = {"AppVersion"};

	qB.setTables("appversion");
             
        Cursor c = qB.query(sqlDB, data, null,null, null, null, null);
        
        
        c.moveToFirst();

        if (!c.isAfterLast()) {
            result = c.getString(0);
        }
        c.close();
        
      return result;
    }
    
	
}

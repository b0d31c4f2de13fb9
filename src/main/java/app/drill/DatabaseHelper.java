/*
 * Makes a prebuilt SQLite file, shipped as an app asset, available in the app's databases
 * directory. The constructor stores that directory in the static dbPath, and copyDatabase and
 * openDatabase both build their file paths from it. openDatabase probes the file read-only and
 * copies the asset over a freshly created file only when that open fails. The schema comes from
 * the copied file, so the create and upgrade hooks are empty.
 */
package app.drill;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DatabaseHelper extends SQLiteOpenHelper implements AutoCloseable {
	
	public static String dbPath;
	public SQLiteDatabase database; 
	public final Activity activity;

	public DatabaseHelper(Activity activity) {

		super(activity, "dataen-v1-N5.db", null, 1);		// name of the database and version of database
		
		this.activity = activity;
		
		dbPath = activity.getApplicationInfo().dataDir + "/databases/";		
		Log.d("DataBaseHelper", "Jelly Bean et sup DB_PATH = " +dbPath);
	}

	public final void copyDatabase() throws IOException {
		Log.d("copyDataBase()", "trying to copy db");		
	    final InputStream mInput = activity.getAssets().open("dataen-v1-N5.db");
	    
	    String outFileName = dbPath + "dataen-v1-N5.db";
		Log.d("copyDataBase suite", "outFileName = " +outFileName);			
	    final OutputStream mOutput = new FileOutputStream(outFileName);
		
	    long  counter = 0;
	    final byte[] mBuffer = new byte[1024];
	    int mLength;	    
	    // read returns -1 at end of stream, which ends the loop; counter only feeds the log line.
	    while((mLength = mInput.read(mBuffer))>0) {
	      counter = counter + mLength;	    
	      mOutput.write(mBuffer, 0, mLength);	      
	    }
	    Log.d("COPYINFO", "Bytes Copied = " +String.valueOf(counter)+" to "+outFileName);
	    mOutput.flush();
	    mOutput.close();
	    mInput.close();
	    
	    Log.d("copyDataBase()", "end of method");		
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	public final void openDatabase() throws IOException {
		try {
			final String mPath = dbPath + "dataen-v1-N5.db";
			database = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			Log.d("SQLiteException", "database does't exist yet");			
		}
		if (database != null)
			database.close();
		// Copying happens only when the read-only open failed, so an existing file is kept as is.
		if (database == null) {
			// copy the bundled database on first use
			this.getReadableDatabase();
			close();
			try {
				copyDatabase();
				close();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}

	@Override
	public final synchronized void close() {		
		if (database != null)
			database.close();
		super.close();
	}
}

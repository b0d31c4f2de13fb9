package androidx.appcompat.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.drill.DrillDatabaseHelper;

/** Adapter over the app's database, dataen-v1-N5.db. */
public class n0_2 {

	public final Context b;
	/** The open database (a SQLiteDatabase) between Z() and a(). */
	public Object c;

	public n0_2(Context context) {
		this.b = context;
	}

	/** Opens the database for reading and writing. */
	public n0_2 Z() {
		c = new DrillDatabaseHelper(b, "dataen-v1-N5.db", null, 1).getWritableDatabase();
		return this;
	}

	/** Closes the database; a second call does nothing. */
	public void a() {
		if (c != null) {
			((SQLiteDatabase) c).close();
		}
	}
}

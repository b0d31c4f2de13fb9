/*
 * Thin SQLiteOpenHelper subclass that forwards context, file name, cursor factory and version to
 * the superclass. Its create and upgrade callbacks have empty bodies, so neither changes the
 * database.
 */
package app.drill;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DrillDatabaseHelper extends SQLiteOpenHelper {

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    public DrillDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

}

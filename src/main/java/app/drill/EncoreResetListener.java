/*
 * Handles the two buttons of an encore reset dialog. Mode 0 clears the penc flag in the cards
 * table and sets the encore text to its zero message. Any other mode only shows a toast saying the
 * reset was cancelled.
 */
package app.drill;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.R;
import util.TextFormatter;

public final class EncoreResetListener
	implements DialogInterface.OnClickListener {
public final int mode;
public final SettingsClickListener screen;
public EncoreResetListener(SettingsClickListener parent, int mode) {
	this.mode =
	mode;
	this.screen =
	parent; }
@Override
public final void onClick(DialogInterface dialog, int which) {
switch (this.mode) {
case 0:
androidx.appcompat.app.DrillDb dbHelper = screen.activity.dbHelper;
ContentValues values = TextFormatter.newValues(dbHelper);
values.put("penc", 0);
SQLiteDatabase db = (SQLiteDatabase) dbHelper.db;
// The where clause limits the update to rows whose penc is 1. Rows already at 0 are left alone,
// and if no row matches, nothing changes.
db.update("cards", values, "penc=1", null);
screen.activity.encoreText.setText(R.string.zero_encorep);
Toast.makeText(screen.activity,
R.string.done, Toast.LENGTH_SHORT).show();
break;
default:
Toast.makeText(screen.activity,
R.string.reset_cancelled, Toast.LENGTH_SHORT).show();
break; }}}

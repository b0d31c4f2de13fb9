package util;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.TextView;

import androidx.appcompat.app.DrillDb;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/** Small string, text view, preference and ContentValues helpers that the screens share. */
public final class TextFormatter {

	/** Adds prefix + the formatted date to the log. */
	public static void addDateLine(DateFormat format, Date date, StringBuilder prefix, ArrayList<String> log) {
		log.add(prefix.append(format.format(date)).toString());
	}

	/** Adds prefix + text + suffix to the log. */
	public static void addWithText(StringBuilder prefix, String text, String suffix, ArrayList<String> log) {
		log.add(prefix.append(text).append(suffix).toString());
	}

	/** Adds prefix + number + suffix to the log. */
	public static void addScoreLine(StringBuilder prefix, int number, String suffix, ArrayList<String> log) {
		log.add(prefix.append(number).append(suffix).toString());
	}

	/** Shows prefix + number + suffix. */
	public static void setScoreText(int number, StringBuilder prefix, String suffix, TextView view) {
		view.setText(prefix.append(number).append(suffix).toString());
	}

	/** Shows prefix + number. */
	public static void setCountText(StringBuilder prefix, int number, TextView view) {
		view.setText(prefix.append(number).toString());
	}

	/** Shows prefix + text + suffix; callers pass null as the last argument, which is not used. */
	public static void setJoinedText(StringBuilder prefix, String text, String suffix, TextView view, Object unused) {
		view.setText(prefix.append(text).append(suffix).toString());
	}

	/** Returns prefix + the column's value in the cursor's current row. */
	public static String appendColumn(Cursor cursor, int column, StringBuilder prefix) {
		return prefix.append(cursor.getString(column)).toString();
	}

	/** Returns text + number, e.g. "jlpt=12". */
	public static String whereClause(String text, int number) {
		return text + number;
	}

	/** Returns new, empty ContentValues; the helper is not used. */
	public static ContentValues newValues(DrillDb helper) {
		return new ContentValues();
	}

	public static void putInt(SharedPreferences prefs, String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}
}

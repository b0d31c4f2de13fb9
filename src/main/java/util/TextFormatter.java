package util;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.TextView;

import androidx.appcompat.app.DrillDb;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.UnaryOperator;

/**
 * Small string, text view, preference, ContentValues and stroke-path helpers that the screens
 * share.
 */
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

	/**
	 * Whether a row of cursor, among its first count rows and other than exclude, holds in column a
	 * text that, as read gives it, is none of taken. A distractor loop that skips taken texts ends
	 * only when this is true. Leaves the cursor on the last row read.
	 */
	public static boolean hasOtherText(Cursor cursor, int count, int exclude, int column, UnaryOperator<String> read,
			String... taken) {
		for (int row = 0; row < count; row++) {
			if (row != exclude) {
				cursor.moveToPosition(row);
				if (!Arrays.asList(taken).contains(read.apply(cursor.getString(column)))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * First control point of the relative s at command k of a stroke, relative to the current
	 * point: the second control point of the command before it reflected through that point. After
	 * c or C that is its end less its second control point, after s or S its second pair less its
	 * first, and (0, 0) after any other command or at k 0. After c 1,2,3,4,5,6 it is (2, 2).
	 */
	public static float[] smoothStart(List<?> commands, List<?> numbers, int k) {
		float[] start = new float[2];
		if (k > 0) {
			char previous = String.valueOf(commands.get(k - 1)).charAt(0);
			List<?> group = (List<?>) numbers.get(k - 1);
			int control = previous == 'c' || previous == 'C' ? 2 : previous == 's' || previous == 'S' ? 0 : -1;
			if (control >= 0) {
				start[0] = ((Number) group.get(control + 2)).floatValue() - ((Number) group.get(control)).floatValue();
				start[1] = ((Number) group.get(control + 3)).floatValue() - ((Number) group.get(control + 1)).floatValue();
			}
		}
		return start;
	}
}

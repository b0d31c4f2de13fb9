package util;

import android.content.SharedPreferences;

/** Small string and preference helpers that the screens share. */
public final class TextFormatter {

	public static void setInt(SharedPreferences prefs, String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}
}

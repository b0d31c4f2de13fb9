/*
 * Answers the dialog that zeroes encore marks on the cards table. Flag 0 sets denc to 0 on every
 * row where denc=1, updates encoreText and shows a done toast. Any other flag only shows a cancel
 * toast. This matches SettingsResetListener except for the column and the view it updates.
 */
package app.drill;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import androidx.appcompat.app.DrillDb;

import com.zalvito.asahikanji.jlpt.R;

import util.TextFormatter;

public final class SettingsZeroEncoreListener implements
		DialogInterface.OnClickListener {
	public final SettingsClickListener2 clickListener;
	public final int flag;

	public SettingsZeroEncoreListener(SettingsClickListener2 listener, int __flag) {
		this.clickListener = listener;
		this.flag = __flag;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (flag == 0) {
			DrillDb dbHelper = clickListener.settings.dbHelper;
			final ContentValues cv = TextFormatter.newValues(dbHelper);
			cv.put("denc", Integer.valueOf(0));
			final String s = "denc=1";
			final SQLiteDatabase database2 = (SQLiteDatabase)dbHelper.db;
			final String s2 = "cards";
			String[] array = null;
			// The selection has no placeholders, so whereArgs is null; the update touches only
			// rows whose denc is 1.
			database2.update(s2, cv, s, array);
			clickListener.settings.encoreText
					.setText(R.string.zero_encorew);
			Toast.makeText(clickListener.settings, R.string.done,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(clickListener.settings, R.string.reset_cancelled,
					Toast.LENGTH_SHORT).show();
		}
	}
}

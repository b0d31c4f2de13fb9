/*
 * Answers a settings reset dialog. Flag 0 sets dknown to 0 on every cards row where dknown=1,
 * updates the title text and shows a done toast. Any other flag only shows a cancel toast. The
 * database helper and views are reached through the settings activity held by the
 * SettingsClickListener2.
 */
package app.drill;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import androidx.appcompat.app.DrillDb;

import com.zalvito.asahikanji.jlpt.R;

import util.TextFormatter;

public final class SettingsResetListener implements DialogInterface.OnClickListener {
	public final SettingsClickListener2 clickListener;
	public final int flag;

	public SettingsResetListener(SettingsClickListener2 listener, int __flag) {
		this.clickListener = listener;
		this.flag = __flag;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (flag == 0) {
			DrillDb dbHelper = clickListener.settings.dbHelper;

						final ContentValues cv = TextFormatter.newValues(dbHelper);
			cv.put("dknown", 0);

			final String s = "dknown=1";
			final SQLiteDatabase database2 = (SQLiteDatabase)dbHelper.db;
			final String s2 = "cards";
			String[] array = null;
			// The selection has no placeholders, so whereArgs is null; rows with dknown already 0
			// are left as they are.
			database2.update(s2, cv, s, array);
			clickListener.settings.titleText.setText(clickListener.settings
					.getString(R.string.settingsw_exp1));
			Toast.makeText(clickListener.settings, R.string.done,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(clickListener.settings, R.string.reset_cancelled,
					Toast.LENGTH_SHORT).show();
		}
	}

}

/*
 * Answers the encore reset dialog. Action 0 sets enc to 0 on every radicals row where enc=1,
 * empties app.encoreIds, sets cardTotal to 0, greys the panel, redraws and shows the no-cards
 * title. Any other action only shows a cancel toast; the pressed button index is ignored.
 */
package app.drill;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.RadEncore;

import util.TextFormatter;

public final class RadEncoreResetListener implements DialogInterface.OnClickListener {
	public final RadEncoreClickListener encoreListener;
	public final int action;

	public RadEncoreResetListener(RadEncoreClickListener enc, int action) {
		this.encoreListener = enc;
		this.action = action;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (action == 0) {
			RadEncore encore = encoreListener.encore;

						final ContentValues cv = TextFormatter.newValues(encore.dbHelper);
			cv.put("enc", 0);
			final SQLiteDatabase database2 = (SQLiteDatabase)encore.dbHelper.db;
			final String s2 = "radicals";

			final String s = "enc=1";
			String[] array = null;
			// whereArgs is null because the selection has no placeholders; rows with enc already 0
			// are not touched.
			database2.update(s2, cv, s, array);
			// The list and count are cleared along with the table, so stepping through encore
			// cards afterwards has no ids left.
			encore.app.encoreIds.clear();
			encore.cardTotal = 0;
			encore.kanjiPanel
					.setBackgroundColor(-3355444);
			encore.showCurrentCard();
			encore.headerText.setText(R.string.nocardstitle);
			Toast.makeText(encore, R.string.done,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(encoreListener.encore, R.string.reset_cancelled,
					Toast.LENGTH_SHORT).show();
		}
	}
}

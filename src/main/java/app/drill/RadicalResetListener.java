/*
 * Answers the radical progress reset dialog. Action 0 clears the known flag on every radicals row,
 * resets the done marks for four radical quiz types and zeroes their correct and answered counters
 * on the app. It also zeroes the drill scores for radCardRowId and restores the settings text
 * before a done toast. Any other action shows only a cancelled toast.
 */
package app.drill;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.RadSettings;

import util.TextFormatter;

public final class RadicalResetListener implements DialogInterface.OnClickListener {
	public final RadSettingsClickListener parent;
	public final int action;
	

	public RadicalResetListener(RadSettingsClickListener parent, int action) {
		this.parent = parent;
		this.action = action;
		}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (action) {
			case 0: 
				RadSettings settings = parent.settings; 
		        ContentValues values = TextFormatter.newValues(settings.dbHelper);
			    values.put("known", 0);
			    ((SQLiteDatabase) settings.dbHelper.db).update("radicals", values, "known=1", null);
				// Each quiz type is reset the same way, database marks first and then its two
				// in-memory counters, so the stored and shown scores both start from zero.
				settings.dbHelper.resetRadMnOneDone();
	            settings.app.radMn1Correct = 0;
	            settings.app.radMn1Answered = 0;
	            settings.dbHelper.resetRadMnTwoDone();
	            settings.app.radMn2Correct = 0;
	            settings.app.radMn2Answered = 0;
	            settings.dbHelper.resetMnRadOneDone();
                settings.app.mnRad1Correct = 0;
	            settings.app.mnRad1Answered = 0;
	            settings.dbHelper.resetMnRadTwoDone();
                settings.app.mnRad2Correct = 0;
	            settings.app.mnRad2Answered = 0;
                settings.dbHelper.zeroRadicalDrillScores(settings.app.radCardRowId);
                settings.settingsText1.setText(settings.getString(R.string.settings_rad1));
                Toast.makeText(settings, R.string.done, Toast.LENGTH_SHORT).show();
                break;
		
		default: Toast.makeText(parent.settings, R.string.reset_cancelled, Toast.LENGTH_SHORT).show();
	}
      
	}
}

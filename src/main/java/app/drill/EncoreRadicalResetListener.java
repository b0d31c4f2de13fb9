/*
 * Handles the two buttons of the radical encore reset dialog. Action 0 sets enc to 0 on every
 * radicals row where it is 1, empties the app's encore id list, updates the settings text and
 * shows a done toast. Any other action only shows a cancelled toast. Both branches reach the
 * RadSettings screen through the parent listener.
 */
package app.drill;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.RadSettings;

import util.TextFormatter;

public final class EncoreRadicalResetListener implements DialogInterface.OnClickListener {
	public final RadSettingsClickListener parent;
	public final int action;
	

	public EncoreRadicalResetListener(RadSettingsClickListener parent, int action) {
		this.parent = parent;
		this.action = action;
		}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (action) {
			
		case 0:
	            RadSettings settings = parent.settings;
		        ContentValues values = TextFormatter.newValues(settings.dbHelper);
			    values.put("enc", 0);
			    ((SQLiteDatabase) settings.dbHelper.db).update("radicals", values, "enc=1", null);
			    settings.app.encoreIds.clear();
                settings.settingsText2.setText(R.string.zero_encorerad);
                Toast.makeText(settings, R.string.done, Toast.LENGTH_SHORT).show();
                break;
		
		default: Toast.makeText(parent.settings, R.string.reset_cancelled, Toast.LENGTH_SHORT).show();
	}
	}
}

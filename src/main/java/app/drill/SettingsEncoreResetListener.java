/*
 * Confirms or cancels clearing the encore marks from the settings screen. Action 0 sets enc to 0
 * on every cards row where it is 1, empties the app's encoreCards list and updates the settings
 * text. Any other action only shows a cancelled toast.
 */
package app.drill;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import androidx.appcompat.app.DrillDb;

import com.zalvito.asahikanji.jlpt.R;
import util.TextFormatter;

public final class SettingsEncoreResetListener implements DialogInterface.OnClickListener {

    public final int action;
    public final SettingsClickListener3 owner;

    public SettingsEncoreResetListener(SettingsClickListener3 listener, int action) {
        this.action = action;
        this.owner = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {

            case 0:
                DrillDb dbh = owner.settings.dbHelper;
                // Only enc is put into the values, so the update leaves other columns as they are,
                // and the where clause limits it to rows currently marked.
                ContentValues v = TextFormatter.newValues(dbh);
                v.put("enc", 0);
                ((SQLiteDatabase) dbh.db).update("cards", v, "enc=1", null);
                // encoreCards is cleared along with the table, so the in-memory list matches the
                // zeroed column.
                owner.settings.app.encoreCards.clear();
                owner.settings.encoreText.setText(R.string.zero_encore);
                Toast.makeText(owner.settings, R.string.done, Toast.LENGTH_SHORT).show();
                break;

            default:
                Toast.makeText(owner.settings, R.string.reset_cancelled,
                   Toast.LENGTH_SHORT).show();
                break;
                
            }
	}
 
}

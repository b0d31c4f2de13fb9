/*
 * Confirms or cancels the full progress reset from the settings screen. Action 0 clears known on
 * the cards, clears each drill and puzzle done flag, zeroes the kanji drill scores in the database
 * and in AsaApp, and restores the settings title text. Any other action only shows a cancelled
 * toast.
 */
package app.drill;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import androidx.appcompat.app.DrillDb;

import com.zalvito.asahikanji.jlpt.AsaApp;
import com.zalvito.asahikanji.jlpt.R;
import util.TextFormatter;

public final class SettingsResetDialogListener implements DialogInterface.OnClickListener {

    public final int action;
    public final SettingsClickListener3 owner;

    public SettingsResetDialogListener(SettingsClickListener3 listener, int action) {
        this.action = action;
        this.owner = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {

            case 0:
                DrillDb dbh = owner.settings.dbHelper;
                ContentValues values = TextFormatter.newValues(dbh);
                // Only rows with known=1 are rewritten, and only their known column changes.
                values.put("known", 0);
                ((SQLiteDatabase) dbh.db).update("cards", values, "known=1", null);
                // The six drill done flags are cleared one by one: meanings, kun and on, each in
                // its one and two form.
                dbh.resetMeaningsOneDone();
                dbh.resetMeaningsTwoDone();
                dbh.resetKunOneDone();
                dbh.resetKunTwoDone();
                dbh.resetOnOneDone();
                dbh.resetOnTwoDone();
                // Scores are zeroed in the database and in the app object, so the app's cached
                // totals match the stored ones.
                dbh.zeroKanjiDrillScores();
                AsaApp app = owner.settings.app;
                app.resetKanjiDrillScores();
                // The puzzle and repeat-puzzle done flags are cleared as well, so the reset covers
                // every drill listed here.
                dbh.resetPuzzleDone();
                dbh.resetRepeatPuzzleDone();
                owner.settings.titleText.setText(owner.settings.getString(R.string.settings_exp1));
                Toast.makeText(owner.settings, R.string.done, Toast.LENGTH_SHORT).show();
                break;

            default:
                Toast.makeText(owner.settings, R.string.reset_cancelled,
                   Toast.LENGTH_SHORT).show();
                break;
                
            }
	}

}

/*
 * Handles the yes and no buttons of the settings screen's reset dialog. Yes zeroes the app's
 * puzzle counters, sets pknown back to 0 in the cards table, resets the puzzle done flags and
 * score, and updates the title text. No only shows a cancelled toast.
 */
package app.drill;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import androidx.appcompat.app.DrillDb;

import com.zalvito.asahikanji.jlpt.R;

import util.TextFormatter;

public final class ResetProgressListener implements DialogInterface.OnClickListener {
    public final SettingsClickListener host;
    public final int action;

    public ResetProgressListener(SettingsClickListener host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        switch (action) {
        case 0:
            host.activity.app.puzzleCorrect = 0;
            host.activity.app.puzzleAnswered = 0;
            DrillDb helper = host.activity.dbHelper;
            ContentValues values = TextFormatter.newValues(helper);
            // Only rows with pknown=1 change, and the where clause leaves out the row whose _id is
            // 2142.
            values.put("pknown", 0);
            ((SQLiteDatabase) helper.db).update("cards", values, "pknown=1 AND _id!=2142", null);
            host.activity.dbHelper.resetPuzzleDone();
            host.activity.dbHelper.zeroPuzzleScore();
            host.activity.titleText.setText(host.activity.getString(R.string.settingsp_exp1));
            Toast.makeText(host.activity, R.string.done, Toast.LENGTH_SHORT).show();
            break;
        default:
            Toast.makeText(host.activity, R.string.reset_cancelled, Toast.LENGTH_SHORT).show();
            break;
        }
    }
}

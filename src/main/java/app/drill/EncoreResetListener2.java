/*
 * Answers the reset confirmation built in case 3 of EncoreClickListener. Action 0 sets enc to 0 on
 * every cards row where it is 1, empties the app's encore card list, sets cardCount to 0, greys
 * the known panel, redraws the current card and shows the no-cards title. Any other action shows
 * only a cancelled toast.
 */
package app.drill;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.Encore;
import com.zalvito.asahikanji.jlpt.R;

import util.TextFormatter;

public final class EncoreResetListener2 implements DialogInterface.OnClickListener {
	public final EncoreClickListener parent;
	public final int action;
	

	public EncoreResetListener2(EncoreClickListener parent, int action) {
		this.parent = parent;
		this.action = action;
		}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (action) {
			
		case 0: Encore screen = this.parent.screen;
		        ContentValues values = TextFormatter.newValues(screen.cardDb);
			    values.put("enc", 0);
			    ((SQLiteDatabase) screen.cardDb.db).update("cards", values, "enc=1", null);
			    screen.app.encoreCards.clear();
			    // cardCount is set to 0 before showCurrentCard runs, so the count matches the list
			    // that was just emptied.
			    screen.cardCount = 0;
				screen.fkPanel.setBackgroundColor(0xffcccccc);  // grey 
				screen.showCurrentCard();
                screen.titleView.setText(R.string.nocardstitle);
                Toast.makeText(screen, R.string.done, Toast.LENGTH_SHORT).show();
                break;
		
		default: Toast.makeText(this.parent.screen, R.string.reset_cancelled, Toast.LENGTH_SHORT).show();
	}
	}
}

/*
 * Answers the buttons of the reset-known confirmation opened by FlashcardsClickListener action 8.
 * Action 0 sets known to 0 on every cards row where it is 1, runs the six reset calls and
 * zeroKanjiDrillScores on mDbHelper, clears the app's counters, and shows the current card as not
 * known; any other action only shows a cancelled toast.
 */
package app.drill;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Color;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.AsaApp;
import com.zalvito.asahikanji.jlpt.R;

// Handles the dialog button presses for "Reset known"
public final class ResetKnownDialogListener implements DialogInterface.OnClickListener  {
	
	public final int action;
	public final FlashcardsClickListener parent;
	
	public ResetKnownDialogListener(FlashcardsClickListener parent, int action) {
		this.action = action;
		this.parent = parent;
	}
    
	 @Override
	 public final void onClick(DialogInterface dialog, int look) {
		   switch (action) {
		   // The update uses "known=1" with no arguments, so every row with known 1 becomes 0
		   // whatever card is showing.
		   case 0: ContentValues values = new ContentValues();
		   		   values.put("known", 0);
		   		   ((SQLiteDatabase) parent.flashcards.mDbHelper.db).update("cards", values, "known=1", null);
		   		   parent.flashcards.mDbHelper.resetMeaningsOneDone();
		   		   parent.flashcards.mDbHelper.resetMeaningsTwoDone();
		   		   parent.flashcards.mDbHelper.resetKunOneDone();
		   		   parent.flashcards.mDbHelper.resetKunTwoDone();
		   		   parent.flashcards.mDbHelper.resetOnOneDone();
		   		   parent.flashcards.mDbHelper.resetOnTwoDone();
		   		   parent.flashcards.mDbHelper.zeroKanjiDrillScores();
	       		   // clear the app's known counters
	       		   AsaApp app = parent.flashcards.app;
	               app.resetKanjiDrillScores();
	               // The current card gets the same transparent label and light grey background
	               // that action 9 uses for a card that is not known.
	               parent.flashcards.knownView.setTextColor(Color.TRANSPARENT);
	               parent.flashcards.fkp.setBackgroundColor(Color.LTGRAY);
	               parent.flashcards.fkp.invalidate();	
	   	   		   Toast resetDoneToast = Toast.makeText(parent.flashcards, R.string.done, Toast.LENGTH_SHORT);
	    		   resetDoneToast.show();
	       		   break;
		   default: Toast resetKoToast = Toast.makeText(parent.flashcards, R.string.reset_cancelled, Toast.LENGTH_SHORT);
	    		   resetKoToast.show();
		   }
	   }
 }

/*
 * Handles the two buttons of a radical-reset confirmation dialog built from a
 * RadFlashcardsClickListener. Action 0 clears all radical progress: it sets known to 0 on every
 * radicals row that has known=1, resets four drill-done flags, and zeroes the radical drill scores
 * in both the database and the app object. It then clears the flashcard's known indicator and
 * panel colour and shows a toast. Any other action only shows a cancel toast.
 */
package app.drill;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.R;

public final class RadResetDialogListener implements DialogInterface.OnClickListener {
   public final int action;
   public final RadFlashcardsClickListener owner;

   public RadResetDialogListener(RadFlashcardsClickListener owner, int action) {
		this.action = action;
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) { 
		switch(action) {
   		case 0:
				androidx.appcompat.app.DrillDb dbHelper = owner.flashcards.dbHelper;
   			ContentValues values = util.TextFormatter.newValues(dbHelper);
				// The update touches only rows where known=1; the where clause takes no arguments.
				values.put("known",0);
				((SQLiteDatabase) dbHelper.db).update("radicals",values,"known=1",null);
				owner.flashcards.dbHelper.resetRadMnOneDone();
				owner.flashcards.dbHelper.resetRadMnTwoDone();
				owner.flashcards.dbHelper.resetMnRadOneDone();
				owner.flashcards.dbHelper.resetMnRadTwoDone();
				owner.flashcards.dbHelper.zeroRadicalDrillScores(owner.flashcards.app.radCardRowId);
				owner.flashcards.app.resetRadicalDrillScores();
				// Transparent text keeps the known label's layout space while hiding it.
				owner.flashcards.knownText.setTextColor(Color.TRANSPARENT);
				owner.flashcards.kanjiPanel.setBackgroundColor(Color.LTGRAY);
				owner.flashcards.kanjiPanel.invalidate();
				Toast toast = Toast.makeText(owner.flashcards, R.string.done, Toast.LENGTH_SHORT);
		  		toast.show();
		   	return;
      	  
		   // Every non-zero action counts as a cancel.
		   default:		  		
		  		Toast toast2 = Toast.makeText(owner.flashcards, R.string.reset_cancelled, Toast.LENGTH_SHORT);
	        toast2.show();	
		   	return;
		}
	}
}

/*
 * Handles clicks for an OnDrillTwo activity, with one listener instance per control, told apart by
 * the action code given to the constructor. The answer choices are codes 0, 1, 2 and any unlisted
 * code: each marks a panel and grades the row at the matching optionOrder slot through
 * OnDrillTwo.handleAnswer. Codes 8 and 10 advance only after checking readyForNext. Codes 3, 5, 6
 * and 7 swap which of the three panels is visible, and 3 also fills panelTwo from the cursor row
 * at spareIndex. Code 9 asks before restarting and code 4 closes the activity. Every branch reads
 * and writes the owner's public fields directly, so the owner must have them set up before any
 * click.
 */
package app.drill;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.zalvito.asahikanji.jlpt.OnDrillTwo;
import com.zalvito.asahikanji.jlpt.R;

import util.TextFormatter;

/**
 * Holds no state beyond its two final fields, so one instance can stay attached to a view and
 * serve every click.
 */
public final class DrillClickListener3 implements android.view.View.OnClickListener {
	
	@Override
	public final void onClick(View paramView) {
		// Codes 0 to 10 each have a case; any other value, negative ones included, falls to
		// default and acts as the first answer choice.
		switch(action) {
			case 10:
				// Advancing needs readyForNext; otherwise the prompt is recoloured to -65536 and
				// shows pleaseanswer when answerRecorded is false, else findrightanswer.
				if(drill.readyForNext) {
				    drill.showNextQuestion();
				    // The prompt is hidden by colour rather than cleared, so its text is still
				    // there when a later branch recolours it.
				    drill.nextOnText.setTextColor(Color.TRANSPARENT);
				    return;
				} else {
					drill.nextOnText.setTextColor(-65536);
					if(!drill.answerRecorded)
						drill.nextOnText.setText(R.string.pleaseanswer);
					else
						drill.nextOnText.setText(R.string.findrightanswer);
					return;
				}

			case 9:
				// The dialog uses the drill activity as context; the positive button gets a
				// RestartDrillClickListener built with code 0 and the negative one with code 1,
				// both given this listener.
				AlertDialog.Builder alertBox = new AlertDialog.Builder(drill);
				alertBox.setTitle("Asahi Kanji");
				alertBox.setMessage(R.string.restartdrill);
				alertBox.setIcon(R.drawable.icon);
				alertBox.setPositiveButton(R.string.yes, new RestartDrillClickListener
						(this, 0));
				alertBox.setNegativeButton(R.string.no, new RestartDrillClickListener
						(this, 1));
				alertBox.show();
				return;
				
			case 8:
				// Unlike case 10, nothing happens outside a question. After advancing, the prompt
				// reads next only while answeredCount is below totalCount; when the counts meet,
				// e.g. 20 of 20, the prompt text is emptied.
				if(drill.inQuestion)
				{
 					if(drill.readyForNext)
					{
 					   drill.showNextQuestion();
 					   if(drill.answeredCount < drill.totalCount)
 					   {
 						  drill.nextOnText.setText(R.string.next);
 						  drill.nextOnText.setTextColor(-16776961);
 					   }
 					   else
 						  drill.nextOnText.setText("");
 					}
 					else
 					{
 					   drill.nextOnText.setTextColor(-65536);
 					   drill.nextOnText.setText(R.string.pleaseanswer);
 					}
				}
				return;
				
			case 7:
				// Cases 7 and 6 return to panelOne from panelThree or panelTwo, and case 5 opens
				// panelThree over both; each touches only the panels it names.
				drill.panelOne.setVisibility(View.VISIBLE);
				drill.panelThree.setVisibility(View.GONE);
				return;
				
			case 6:
				drill.panelOne.setVisibility(View.VISIBLE);
				drill.panelTwo.setVisibility(View.GONE);
				return;
				
			case 5:
				drill.panelOne.setVisibility(View.GONE);
				drill.panelTwo.setVisibility(View.GONE);
				drill.panelThree.setVisibility(View.VISIBLE);
				return;
			
			case 4:
				Intent intent = new Intent();
				// -1 is Activity.RESULT_OK; the empty Intent carries no extras back to the caller.
				drill.setResult(-1, intent);
				drill.finish();
				return;
				
			case 3:
				// The row shown is the one at spareIndex, which the answer cases below set, so
				// this detail view follows the option most recently chosen.
				drill.cursor.moveToPosition(drill.spareIndex);
				// orderMode 1 takes the heading value from column 17 with the JLPT suffix; any
				// other mode takes column 2 with the Jōyō suffix. The value is also kept in
				// unansweredFlag.
				if(drill.app.orderMode == 1) {
					drill.unansweredFlag = drill.cursor.getString(17);
					TextFormatter.setJoinedText(new StringBuilder("kanji  "), drill.unansweredFlag, " (JLPT)", drill.kanjiInfoView, null);
				}
				else {
					drill.unansweredFlag = drill.cursor.getString(2);
					TextFormatter.setJoinedText(new StringBuilder("kanji  "), drill.unansweredFlag, " (Jōyō)", drill.kanjiInfoView, null);
				}
				drill.fkPanelLabel.setText(drill.decryptString(drill.cursor.getString(3)));
				drill.previousKanji = drill.decryptString(drill.cursor.getString(4));
				drill.hintText = drill.decryptString(drill.cursor.getString(5));
				drill.optionText = drill.decryptString(drill.cursor.getString(6));
				// displayText starts as previousKanji and gains one line per column that is not
				// "x": with hintText A and optionText "x" it becomes previousKanji, a newline,
				// then A.
				drill.displayText = drill.previousKanji;
			    if(!drill.hintText.equals("x"))
			        drill.displayText = drill.previousKanji + "\n" + drill.hintText;
			    if(!drill.optionText.equals("x"))
			        drill.displayText = drill.displayText + "\n" + drill.optionText;
			    
			    drill.mnPanelLabel.setText(drill.displayText);
				// Columns 7 and 8 are used as stored, without decryptString. "x" in column 7 shows
				// the noonyomi string instead, and "x" in column 8 drops the second reading.
				if(!drill.cursor.getString(7).equals("x")) {
				    drill.displayText = TextFormatter.appendColumn(drill.cursor, 7, new StringBuilder("On-yomi:       "));
				    drill.readingText = drill.cursor.getString(8);
				    if(!drill.readingText.equals("x"))
				        drill.displayText = drill.displayText + ",   " + drill.readingText;
				}
				else
				    drill.displayText = drill.getString(R.string.noonyomi);
				
				drill.onPanelLabel.setText(drill.displayText);
				// Column 9 is decrypted once for the "x" test and again for the label. Column 10
				// goes to a second, indented label, which is emptied when absent so text from a
				// previous row does not stay on screen.
				drill.displayText = drill.decryptString(drill.cursor.getString(9));
				if(!drill.displayText.equals("x")) {
					drill.displayText = "Kun-yomi:      " + drill.decryptString(drill.cursor.getString(9));
				    drill.kunPanelLabel.setText(drill.displayText);
				    drill.lastReading = drill.decryptString(drill.cursor.getString(10));
				    if(!drill.lastReading.equals("x")) {
				       drill.displayText = "                         " + drill.lastReading;
				       drill.kunPanelLabel2.setText(drill.displayText);
				    }
				    else
				       drill.kunPanelLabel2.setText("");
				}
				else {
					drill.displayText = drill.getString(R.string.nokunyomi);
				    drill.kunPanelLabel.setText(drill.displayText);
				    drill.kunPanelLabel2.setText("");
				}
				// The first example pairs columns 11 and 14 and is always shown. The pairs 12/15
				// and 13/16 appear only when column 12 or 13 decrypts to something other than "x";
				// otherwise their label is emptied.
				drill.displayText = drill.decryptString(drill.cursor.getString(11)) + "\n" + drill.decryptString(drill.cursor.getString(14));
				drill.exPanelLabel1.setText(drill.displayText);
				if(!drill.decryptString(drill.cursor.getString(12)).equals("x")) {
					drill.displayText = drill.decryptString(drill.cursor.getString(12)) + "\n" + drill.decryptString(drill.cursor.getString(15));
				    drill.exPanelLabel2.setText(drill.displayText);
				}
				else
				    drill.exPanelLabel2.setText("");
				if(!drill.decryptString(drill.cursor.getString(13)).equals("x")) {
					drill.displayText = drill.decryptString(drill.cursor.getString(13)) + "\n" + drill.decryptString(drill.cursor.getString(16));
				    drill.exPanelLabel3.setText(drill.displayText);
				}
				else
				    drill.exPanelLabel3.setText("");
				drill.panelOne.setVisibility(View.GONE);
				drill.panelTwo.setVisibility(View.VISIBLE);
				return;
				
			case 0:
				// Each answer case points spareIndex and the cursor at one optionOrder slot (case
				// 0 uses slot 1, case 1 slot 2, case 2 slot 3, default slot 0). The cursor is
				// already on that row when handleAnswer runs, and its result becomes the panel's
				// circleMode before invalidate redraws the panel.
				drill.panel2.showMarker = true;
				drill.spareIndex = drill.optionOrder[1];
				drill.cursor.moveToPosition(drill.spareIndex);
				drill.panel2.circleMode = OnDrillTwo.handleAnswer(drill, drill.spareIndex);
				drill.panel2.invalidate();
				return;
				
			case 1:
				drill.panel3.showMarker = true;
				drill.spareIndex = drill.optionOrder[2];
				drill.cursor.moveToPosition(drill.spareIndex);
				drill.panel3.circleMode = OnDrillTwo.handleAnswer(drill, drill.spareIndex);
				drill.panel3.invalidate();
				return;
				
			case 2:
				drill.panel4.showMarker = true;
				drill.spareIndex = drill.optionOrder[3];
				drill.cursor.moveToPosition(drill.spareIndex);
				drill.panel4.circleMode = OnDrillTwo.handleAnswer(drill, drill.spareIndex);
				drill.panel4.invalidate();
				return;
				
			default:
				drill.panel1.showMarker = true;
				drill.spareIndex = drill.optionOrder[0];
				drill.cursor.moveToPosition(drill.spareIndex);
				drill.panel1.circleMode = OnDrillTwo.handleAnswer(drill, drill.spareIndex);
				drill.panel1.invalidate();
				return;
		}
	}
	/**
	 * Fixed at construction; selects the branch onClick runs.
	 */
	public final int action;
	/**
	 * The activity whose fields every branch reads or updates.
	 */
	public final OnDrillTwo drill;
	
    public DrillClickListener3(OnDrillTwo owner, int order) {
		action = order;
		drill = owner;
    }
}

/*
 * One listener class serves every button of the kun-yomi drill screen, and the int given to the
 * constructor picks the branch of onClick. Actions 0 to 2 and the default branch each judge one
 * answer slot: they store the chosen cursor row in spareCount, mark the panel and let
 * KunDrillOne.handleAnswer set how it is drawn. Action 3 reads the row held in spareCount, so it
 * shows the entry picked by the latest choice click. Other actions switch panels, finish the
 * activity, move to the next question or open a restart dialog answered by
 * KunRestartDialogListener.
 */
package app.drill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.zalvito.asahikanji.jlpt.KunDrillOne;
import com.zalvito.asahikanji.jlpt.R;

	public final class KunDrillClickListener implements View.OnClickListener {
		public final KunDrillOne drill;
		/**
		 * action 0, 1 and 2 are the second to fourth answer slots and 3 to 10 are screen buttons;
		 * any other value, negatives included, falls to default and acts as the first slot.
		 */
		public final int action;
		public KunDrillClickListener(KunDrillOne d, int a) {
			this.drill = d;
			this.action = a;
		}
		@Override
		public final void onClick(View v) {
			switch (action) {
			case 0:
				drill.choicePanel2.showMarker = true;
				// choiceIndices maps an on-screen slot to a cursor row, with index 1 being the
				// second panel; spareCount keeps that row for the detail view of action 3.
				drill.spareCount = drill.choiceIndices[1];
				drill.drillCursor.moveToPosition(drill.spareCount);
				// handleAnswer receives the drill and the chosen row, and its int result becomes
				// the panel's circleMode, which invalidate then redraws together with the marker.
				drill.choicePanel2.circleMode = KunDrillOne.handleAnswer(drill, drill.spareCount);
				drill.choicePanel2.invalidate();
				break;
			case 1:
				drill.choicePanel3.showMarker = true;
				drill.spareCount = drill.choiceIndices[2];
				drill.drillCursor.moveToPosition(drill.spareCount);
				drill.choicePanel3.circleMode = KunDrillOne.handleAnswer(drill, drill.spareCount);
				drill.choicePanel3.invalidate();
				break;
			case 2:
				drill.choicePanel4.showMarker = true;
				drill.spareCount = drill.choiceIndices[3];
				drill.drillCursor.moveToPosition(drill.spareCount);
				drill.choicePanel4.circleMode = KunDrillOne.handleAnswer(drill, drill.spareCount);
				drill.choicePanel4.invalidate();
				break;
			case 3:
				// Puts the cursor back on the row stored by the latest choice click, so every
				// column read below belongs to that entry.
				drill.drillCursor.moveToPosition(drill.spareCount);
					// orderMode 1 labels the entry with column 17, and any other value uses column
					// 2.
					if (drill.app.orderMode == 1) { // show JLPT level
						drill.initialFlag = drill.drillCursor.getString(17);
						drill.infoTextView.setText("kanji  " + drill.initialFlag + " (JLPT)", null);
					} else { // show Joyo grade
						drill.initialFlag = drill.drillCursor.getString(2);
						drill.infoTextView.setText("kanji  " + drill.initialFlag + " (Jōyō)", null);
					}
					drill.fkPanelView.setText(drill.decrypt(drill.drillCursor.getString(3)));
					drill.shown = drill.decrypt(drill.drillCursor.getString(4));
					drill.extraText = drill.decrypt(drill.drillCursor.getString(5));
					drill.spareText = drill.decrypt(drill.drillCursor.getString(6));
					// Columns 4 to 6 are joined line by line, and a column holding "x" is skipped;
					// for example "A", "x", "C" gives "A\nC".
					drill.questionText = drill.shown;
					if (!drill.extraText.equals("x")) drill.questionText = drill.shown + "\n" + drill.extraText;
					if (!drill.spareText.equals("x")) drill.questionText = drill.questionText + "\n" + drill.spareText;
					drill.mnPanelView.setText(drill.questionText);
					// questionText is reused as scratch for each panel in turn, so each block
					// replaces what the previous one left. Columns 7 and 8 are read without
					// decrypt, unlike the kun-yomi columns.
					drill.questionText = drill.drillCursor.getString(7); // On-yomi
					if (!drill.questionText.equals("x")) {
						drill.questionText = "On-yomi:       " + drill.drillCursor.getString(7);
						drill.spareText2 = drill.drillCursor.getString(8);
						if (!drill.spareText2.equals("x")) drill.questionText += "," + "   " + drill.spareText2;
					} else drill.questionText = drill.getString(R.string.noonyomi);
					drill.onPanelView.setText(drill.questionText);
					drill.questionText = drill.decrypt(drill.drillCursor.getString(9)); // Kun-yomi
					if (!drill.questionText.equals("x")) {
						drill.questionText = "Kun-yomi:      " + drill.decrypt(drill.drillCursor.getString(9));
						drill.kunPanelView.setText(drill.questionText);
						// Column 10 is a second kun-yomi line for kunPanelView2; when it is "x",
						// or column 9 is "x", that panel is cleared so text from the previous
						// entry does not stay on screen.
						drill.secondKunText = drill.decrypt(drill.drillCursor.getString(10));
						if (!drill.secondKunText.equals("x")) {
							drill.questionText = "                         " + drill.secondKunText;
							drill.kunPanelView2.setText(drill.questionText);
						} else drill.kunPanelView2.setText("");
					} else {
						drill.questionText = drill.getString(R.string.nokunyomi);
						drill.kunPanelView.setText(drill.questionText);
						drill.kunPanelView2.setText("");
					}
					// Example panels pair columns 11/14, 12/15 and 13/16 as two lines each; the
					// first pair is shown without an "x" check, while the other two clear their
					// panel when their first column is "x".
					drill.questionText = drill.decrypt(drill.drillCursor.getString(11)) + "\n" + drill.decrypt(drill.drillCursor.getString(14));
					drill.exPanelView1.setText(drill.questionText);
					if (!drill.decrypt(drill.drillCursor.getString(12)).equals("x")) {
						drill.questionText = drill.decrypt(drill.drillCursor.getString(12)) + "\n" + drill.decrypt(drill.drillCursor.getString(15));
						drill.exPanelView2.setText(drill.questionText);
					} else drill.exPanelView2.setText("");
					if (!drill.decrypt(drill.drillCursor.getString(13)).equals("x")) {
						drill.questionText = drill.decrypt(drill.drillCursor.getString(13)) + "\n" + drill.decrypt(drill.drillCursor.getString(16));
						drill.exPanelView3.setText(drill.questionText);
					} else drill.exPanelView3.setText("");
					// The menu panel is hidden while detailPanelOne is shown; action 6 restores
					// the menu.
					drill.menuPanel.setVisibility(View.GONE);
					drill.detailPanelOne.setVisibility(View.VISIBLE);
				break;
			case 4:
				Intent drillIntent = new Intent();
				// Hands RESULT_OK with an empty Intent back to the calling activity before closing
				// the drill.
				drill.setResult(Activity.RESULT_OK, drillIntent);
				drill.finish(); // exit Kun-yomi Drill
				break;
			case 5:
				// Action 5 opens detailPanelTwo from the menu, and action 7 returns from it.
				drill.menuPanel.setVisibility(View.GONE);
				drill.detailPanelOne.setVisibility(View.GONE);
				drill.detailPanelTwo.setVisibility(View.VISIBLE);
				break;
			case 6:
				drill.menuPanel.setVisibility(View.VISIBLE);
				drill.detailPanelOne.setVisibility(View.GONE);
				break;
			case 7:
				drill.menuPanel.setVisibility(View.VISIBLE);
				drill.detailPanelTwo.setVisibility(View.GONE);
				break;
			case 8:
				// Nothing happens unless showingResult is set; if readyForQuestion is false, the
				// label turns into a red request for an answer instead of advancing.
				if (drill.showingResult) {
					if (drill.readyForQuestion) {
						drill.showNextQuestion();
						// After advancing, the label is blanked once answeredCount is no longer
						// below totalDrills, for example 10 of 10 answered; otherwise it shows the
						// next text in blue.
						if (!(drill.answeredCount < drill.totalDrills)) {
							drill.nextKunView.setText("");
						} else {
							drill.nextKunView.setText(R.string.next);
							drill.nextKunView.setTextColor(Color.BLUE);
						}
					} else {
						drill.nextKunView.setTextColor(Color.RED);
						drill.nextKunView.setText(R.string.pleaseanswer);
					}
				}
				break;
			case 9:
				// The yes and no buttons get listeners that hold this listener as parent, with
				// action 0 restarting the drill and 1 cancelling.
				AlertDialog.Builder builder = new AlertDialog.Builder(drill);
				builder.setTitle("Asahi Kanji");
				builder.setMessage(R.string.restartdrill);
				builder.setIcon(R.drawable.icon);
				builder.setPositiveButton(R.string.yes, new KunRestartDialogListener(this, 0));
				builder.setNegativeButton(R.string.no, new KunRestartDialogListener(this, 1));
				builder.show();
				break;
			case 10:
				// Unlike action 8 this does not check showingResult, and after advancing it hides
				// the label by making its text transparent.
				if (drill.readyForQuestion) {
					drill.showNextQuestion();
					drill.nextKunView.setTextColor(Color.TRANSPARENT);
				} else {
					drill.nextKunView.setTextColor(Color.RED);
					// The red message depends on answered: with no answer yet it asks for one, and
					// after an answer while readyForQuestion is still false it asks for the right
					// answer.
					if (!drill.answered) drill.nextKunView.setText(R.string.pleaseanswer);
					else drill.nextKunView.setText(R.string.findrightanswer);
				}
				break;
			default:
				drill.choicePanel1.showMarker = true;
				drill.spareCount = drill.choiceIndices[0];
				drill.drillCursor.moveToPosition(drill.spareCount);
				drill.choicePanel1.circleMode = KunDrillOne.handleAnswer(drill, drill.spareCount);
				drill.choicePanel1.invalidate();
				break;
			}
		}
	}

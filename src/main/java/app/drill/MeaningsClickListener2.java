/*
 * Drives each control of a MeaningsOneRepeat drill screen: repeatClickFlag, fixed at construction,
 * picks the action onClick runs. Flags 0 to 2 and the default case mark the second, third, fourth
 * and first answer choice. Flag 3 fills the detail panel from the card cursor. The other flags
 * finish the activity, switch panels, advance to the next question, drop a card from the repeat
 * list, or ask whether to restart through a RestartDrillListener. All state lives in fields of the
 * shared repeat activity, and questionText is reused as scratch for several views in turn.
 */
package app.drill;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.MeaningsOneRepeat;
import com.zalvito.asahikanji.jlpt.R;

import util.TextFormatter;

public final class MeaningsClickListener2 implements View.OnClickListener {
	public final MeaningsOneRepeat repeat;
	/**
	 * Selects the branch in onClick; any value outside 0 to 10 falls to the default case and acts
	 * as a tap on the first choice.
	 */
	public final int repeatClickFlag;

	public MeaningsClickListener2(MeaningsOneRepeat mrep, int mClick) {
		this.repeat = mrep;
		this.repeatClickFlag = mClick;
	}

	@Override
	public final void onClick(View v) {
		switch (repeatClickFlag) {
		case 0: {
			useOptionTwo();
			return;
		}
		case 1: {
			useOptionThree();

			return;
		}
		case 2: {
			useOptionFour();

			return;
		}
		case 3: {
			// show the full details of the selected card
			repeat.cardCursor.moveToPosition(repeat.unusedCounter);
			// The cursor sits on row unusedCounter, which the choice handlers set to the last
			// tapped choice, so the details describe that choice. In orderMode 1 the header takes
			// column 17 with a JLPT tag; otherwise it takes column 2 with a Jōyō tag.
			if (repeat.app.orderMode == 1) {
				repeat.pendingStatus = repeat.cardCursor.getString(17);
				TextView titleView = repeat.infoView;
				TextFormatter.setJoinedText(new StringBuilder("kanji  "), repeat.pendingStatus, " (JLPT)", titleView, null);
			} else {
				repeat.pendingStatus = repeat.cardCursor.getString(2);
				TextView titleView = repeat.infoView;
				TextFormatter.setJoinedText(new StringBuilder("kanji  "), repeat.pendingStatus, " (J\u014dy\u014d)", titleView, null);
			}
			String kanji = repeat.decryptText(repeat.cardCursor.getString(3));
			repeat.kanjiView.setText(kanji);
			repeat.meaningText = repeat.decryptText(repeat.cardCursor.getString(4));
			repeat.onText = repeat.decryptText(repeat.cardCursor.getString(5));
			repeat.kunText = repeat.decryptText(repeat.cardCursor.getString(6));
			// The string "x" marks an empty field, so the on and kun lines are appended only when
			// present. For example, meaning "water", on "x" and kun "mizu" give "water\nmizu".
			repeat.questionText = repeat.meaningText;
			if (!repeat.onText.equals("x")) {
				repeat.questionText = repeat.meaningText + "\n" + repeat.onText;
			}
			if (!repeat.kunText.equals("x")) {
				repeat.questionText = repeat.questionText + "\n" + repeat.kunText;
			}
			repeat.meaningView.setText(repeat.questionText);
			// questionText is reused here. Column 7 is tested raw for "x", and when present its
			// text goes after the On-yomi label, with column 8 added after a comma if it is not
			// "x".
			repeat.questionText = repeat.cardCursor.getString(7);
			if (!repeat.questionText.equals("x")) {
				StringBuilder onyomiBuilder = new StringBuilder("On-yomi:       ");
				repeat.questionText = TextFormatter.appendColumn(repeat.cardCursor, 7, onyomiBuilder);
				repeat.spareText1 = repeat.cardCursor.getString(8);
				if (!repeat.spareText1.equals("x")) {
					repeat.questionText = repeat.questionText + ",   " + repeat.spareText1;
				}
			} else {
				repeat.questionText = repeat.getString(R.string.noonyomi);
			}
			repeat.onReadingView.setText(repeat.questionText);
			// Kun readings from columns 9 and 10 fill two views. The second view is set to empty
			// when absent, so text from an earlier card does not linger.
			repeat.questionText = repeat.decryptText(repeat.cardCursor.getString(9));
			if (!repeat.questionText.equals("x")) {
				repeat.questionText = "Kun-yomi:      " + repeat.decryptText(repeat.cardCursor.getString(9));
				repeat.kunReadingView1.setText(repeat.questionText);
				repeat.spareText2 = repeat.decryptText(repeat.cardCursor.getString(10));
				if (!repeat.spareText2.equals("x")) {
					repeat.questionText = "                         " + repeat.spareText2;
					repeat.kunReadingView2.setText(repeat.questionText);
				} else {
					repeat.kunReadingView2.setText("");
				}
			} else {
				repeat.questionText = repeat.getString(R.string.nokunyomi);
				repeat.kunReadingView1.setText(repeat.questionText);
				repeat.kunReadingView2.setText("");
			}
			// The first example pair (columns 11 and 14) is always shown. Pairs 12/15 and 13/16
			// appear only when their first column is not "x"; otherwise their views are cleared.
			repeat.questionText = repeat.decryptText(repeat.cardCursor.getString(11)) + "\n"
					+ repeat.decryptText(repeat.cardCursor.getString(14));
			repeat.exampleView1.setText(repeat.questionText);
			if (!repeat.decryptText(repeat.cardCursor.getString(12)).equals("x")) {
				repeat.questionText = repeat.decryptText(repeat.cardCursor.getString(12)) + "\n"
						+ repeat.decryptText(repeat.cardCursor.getString(15));
				repeat.exampleView2.setText(repeat.questionText);
			} else {
				repeat.exampleView2.setText("");
			}
			if (!repeat.decryptText(repeat.cardCursor.getString(13)).equals("x")) {
				repeat.questionText = repeat.decryptText(repeat.cardCursor.getString(13)) + "\n"
						+ repeat.decryptText(repeat.cardCursor.getString(16));
				repeat.exampleView3.setText(repeat.questionText);
			} else {
				repeat.exampleView3.setText("");
			}
			// Hiding the main panel and showing the answer panel; case 5 reverses this.
			repeat.mainPanel.setVisibility(View.GONE);
			repeat.answerPanel.setVisibility(View.VISIBLE);
			return;
		}
		case 4: {
			final Intent backBtnIntent = new Intent();
			// -1 is Activity.RESULT_OK, sent back with an empty intent before closing.
			repeat.setResult(-1, backBtnIntent);
			repeat.finish();
			return;
		}
		case 5: {
			repeat.answerPanel.setVisibility(View.GONE);
			repeat.mainPanel.setVisibility(View.VISIBLE);
			return;
		}
		case 6:
			repeat.helpPanel.setVisibility(View.GONE);
			repeat.mainPanel.setVisibility(View.VISIBLE);
			return;
		case 7: {
			// While promptEnabled is false the click does nothing.
			if (repeat.promptEnabled == false)
				;
			else {
				if (repeat.readyForNext == true) {
					// After advancing, the prompt reads "next" in opaque blue while answeredCount
					// is below totalCount and goes blank once all are answered. Without an answer
					// it turns red and asks for one.
					repeat.showNextQuestion();

					if (repeat.answeredCount < repeat.totalCount) {
					repeat.nextPromptView.setText(R.string.next);
					repeat.nextPromptView.setTextColor(-16776961);
					} else {
						repeat.nextPromptView.setText("");
					}

				} else {
					repeat.nextPromptView.setTextColor(-65536);
					repeat.nextPromptView.setText(R.string.pleaseanswer);

				}
			}
			return;
		}
		case 8: {
			// resumePending is set before the card is removed. cardLevel must parse as an int, or
			// parseInt throws and no toast appears.
			repeat.resumePending = true;

			repeat.database.removeFromRepeatList(Integer.parseInt(repeat.cardLevel), repeat.app.orderMode);

			Toast toastRemoveInfo = Toast.makeText(repeat,
					"The tested kanji (" + repeat.kanjiText + ")\nhas been removed",
					Toast.LENGTH_SHORT);
			// 17 is Gravity.CENTER.
			toastRemoveInfo.setGravity(17, 0, 0);
			toastRemoveInfo.show();
			return;
		}
		case 9: {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(repeat);

			alertDialog.setTitle("Asahi Kanji");
			alertDialog.setMessage(R.string.restartdrill);
			alertDialog.setIcon(R.drawable.icon);

			final MeaningsClickListener2 meaningsListener2 = this;
			// Action 0 restarts the session when Yes is pressed; action 1 only reports the cancel.
			final RestartDrillListener restartDrillListener1 = new RestartDrillListener(meaningsListener2, 0);
			final RestartDrillListener restartDrillListener2 = new RestartDrillListener(meaningsListener2, 1);

			alertDialog.setPositiveButton(R.string.yes, restartDrillListener1);
			alertDialog.setNegativeButton(R.string.no, restartDrillListener2);

			alertDialog.show();
			return;
		}
		case 10:
			// Unlike case 7, this case has no promptEnabled check. On advance the prompt colour is
			// set to 0, which is fully transparent. When not ready, the message depends on
			// answerLocked.
			if (repeat.readyForNext == true) {
				repeat.showNextQuestion();

				repeat.nextPromptView.setTextColor(0);

			} else {
				repeat.nextPromptView.setTextColor(-65536);

				if (repeat.answerLocked == false)
					repeat.nextPromptView.setText(R.string.pleaseanswer);
				else
					repeat.nextPromptView.setText(R.string.findrightanswer);
			}

			return;
		default:
			useOptionOne();

			return;
		}

	}

	/**
	 * Each choice handler follows the same steps: set the marker, store that choice's cursor row
	 * in unusedCounter, move the cursor there, set circleMode from answerListener0 for that row,
	 * and invalidate so the choice view redraws. Choice three reads choiceIndexes[2].
	 */
	private void useOptionThree() {
		repeat.choiceThree.showMarker = true;

		repeat.unusedCounter = (repeat.choiceIndexes[2]);
		repeat.cardCursor.moveToPosition(repeat.unusedCounter);
		repeat.choiceThree.circleMode = (MeaningsOneRepeat
				.answerListener0(repeat, repeat.unusedCounter));

		repeat.choiceThree.invalidate();
	}

	private void useOptionFour() {
		repeat.choiceFour.showMarker = true;

		// Same steps as the other choices, using choiceIndexes[3].
		repeat.unusedCounter = (repeat.choiceIndexes[3]);
		repeat.cardCursor.moveToPosition(repeat.unusedCounter);
		repeat.choiceFour.circleMode = (MeaningsOneRepeat
				.answerListener0(repeat, repeat.unusedCounter));

		repeat.choiceFour.invalidate();
	}
	private void useOptionTwo() {
		// Same steps as the other choices, using choiceIndexes[1].
		repeat.choiceTwo.showMarker = true;
		repeat.unusedCounter = (repeat.choiceIndexes[1]);

		repeat.cardCursor.moveToPosition(repeat.unusedCounter);
		repeat.choiceTwo.circleMode = (MeaningsOneRepeat
				.answerListener0(repeat, repeat.unusedCounter));
		repeat.choiceTwo.invalidate();
	}
	private void useOptionOne() {
		// Used by the default case, with choiceIndexes[0].
		repeat.choiceOne.showMarker = true;

		repeat.unusedCounter = (repeat.choiceIndexes[0]);
		repeat.cardCursor.moveToPosition(repeat.unusedCounter);
		repeat.choiceOne.circleMode = (MeaningsOneRepeat
				.answerListener0(repeat, repeat.unusedCounter));
		repeat.choiceOne.invalidate();
	}
}

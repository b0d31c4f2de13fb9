package app.drill;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.MeaningsOneRepeat;
import com.zalvito.asahikanji.jlpt.R;

import helpers.Outlines;

/**
 * One listener class for every control of the repeat drill. Flags 0, 1 and 2 answer with choices
 * two, three and four, and any flag outside 0-10 answers with choice one.
 */
public final class MeaningsClickListener2 implements View.OnClickListener {
	public final MeaningsOneRepeat repeat;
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
			// A kanjiListType of 1 takes the index from column 17; any other value takes it from
			// column 2.
			if (repeat.app.kanjiListType == 1) {
				repeat.kanjiIndex = repeat.cardCursor.getString(17);
				TextView titleView = repeat.titleView;
				Outlines.appendAndShow(new StringBuilder("kanji  "), repeat.kanjiIndex, " (JLPT)", titleView, null);
			} else {
				repeat.kanjiIndex = repeat.cardCursor.getString(2);
				TextView titleView = repeat.titleView;
				Outlines.appendAndShow(new StringBuilder("kanji  "), repeat.kanjiIndex, " (J\u014dy\u014d)", titleView, null);
			}
			String kanji = repeat.formatField(repeat.cardCursor.getString(3));
			repeat.kanjiView.setText(kanji);
			repeat.meaning1 = repeat.formatField(repeat.cardCursor.getString(4));
			repeat.meaning2 = repeat.formatField(repeat.cardCursor.getString(5));
			repeat.meaning3 = repeat.formatField(repeat.cardCursor.getString(6));
			repeat.displayText = repeat.meaning1;
			// "x" marks an empty field, so an extra meaning is added only when it is not "x".
			// Meanings "a", "x", "c" give "a\nc".
			if (!repeat.meaning2.equals("x")) {
				repeat.displayText = repeat.meaning1 + "\n" + repeat.meaning2;
			}
			if (!repeat.meaning3.equals("x")) {
				repeat.displayText = repeat.displayText + "\n" + repeat.meaning3;
			}
			repeat.meaningView.setText(repeat.displayText);
			repeat.displayText = repeat.cardCursor.getString(7);
			if (!repeat.displayText.equals("x")) {
				// Column 7 decides whether there is any on-yomi line; column 8 is only appended as
				// a second reading.
				StringBuilder onyomiBuilder = new StringBuilder("On-yomi:       ");
				repeat.displayText = Outlines.appendColumn(repeat.cardCursor, 7, onyomiBuilder);
				repeat.onyomi2 = repeat.cardCursor.getString(8);
				if (!repeat.onyomi2.equals("x")) {
					repeat.displayText = repeat.displayText + ",   " + repeat.onyomi2;
				}
			} else {
				repeat.displayText = repeat.getString(R.string.noonyomi);
			}
			repeat.onyomiView.setText(repeat.displayText);
			repeat.displayText = repeat.formatField(repeat.cardCursor.getString(9));
			if (!repeat.displayText.equals("x")) {
				repeat.displayText = "Kun-yomi:      " + repeat.formatField(repeat.cardCursor.getString(9));
				repeat.kunyomiView.setText(repeat.displayText);
				repeat.kunyomi2 = repeat.formatField(repeat.cardCursor.getString(10));
				if (!repeat.kunyomi2.equals("x")) {
					// The leading spaces line the second kun-yomi up under the value of the first.
					repeat.displayText = "                         " + repeat.kunyomi2;
					repeat.kunyomi2View.setText(repeat.displayText);
				} else {
					repeat.kunyomi2View.setText("");
				}
			} else {
				repeat.displayText = repeat.getString(R.string.nokunyomi);
				repeat.kunyomiView.setText(repeat.displayText);
				repeat.kunyomi2View.setText("");
			}
			repeat.displayText = repeat.formatField(repeat.cardCursor.getString(11)) + "\n"
					+ repeat.formatField(repeat.cardCursor.getString(14));
			repeat.example1View.setText(repeat.displayText);
			// Example 1 is always shown. Examples 2 and 3 pair columns 12/15 and 13/16, and each
			// is blanked when the first column of its pair is "x".
			if (!repeat.formatField(repeat.cardCursor.getString(12)).equals("x")) {
				repeat.displayText = repeat.formatField(repeat.cardCursor.getString(12)) + "\n"
						+ repeat.formatField(repeat.cardCursor.getString(15));
				repeat.example2View.setText(repeat.displayText);
			} else {
				repeat.example2View.setText("");
			}
			if (!repeat.formatField(repeat.cardCursor.getString(13)).equals("x")) {
				repeat.displayText = repeat.formatField(repeat.cardCursor.getString(13)) + "\n"
						+ repeat.formatField(repeat.cardCursor.getString(16));
				repeat.example3View.setText(repeat.displayText);
			} else {
				repeat.example3View.setText("");
			}
			repeat.mainPanel.setVisibility(8);
			repeat.answerPanel.setVisibility(View.VISIBLE);
			return;
		}
		case 4: {
			final Intent backBtnIntent = new Intent();
			repeat.setResult(-1, backBtnIntent);
			repeat.finish();
			return;
		}
		case 5: {
			repeat.answerPanel.setVisibility(8);
			repeat.mainPanel.setVisibility(View.VISIBLE);
			return;
		}
		case 6:
			repeat.helpPanel.setVisibility(8);
			repeat.mainPanel.setVisibility(View.VISIBLE);
			return;
		case 7: {
			// With prompts off, the tap does nothing. Once answered, it moves on and shows "next"
			// in blue until answeredCount reaches totalCount; if not yet answered, it asks in red
			// for an answer.
			if (repeat.promptEnabled == false)
				;
			else {
				if (repeat.readyForNext == true) {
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
			repeat.resumePending = true;

			// resumePending is set before the removal. cardLevel is a string, so a non-numeric
			// value makes parseInt throw before d0 runs.
			repeat.database.d0(Integer.parseInt(repeat.cardLevel), repeat.app.kanjiListType);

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
			final RestartDrillListener restartDrillListener1 = new RestartDrillListener(meaningsListener2, 0);
			final RestartDrillListener restartDrillListener2 = new RestartDrillListener(meaningsListener2, 1);

			alertDialog.setPositiveButton(R.string.yes, restartDrillListener1);
			alertDialog.setNegativeButton(R.string.no, restartDrillListener2);

			alertDialog.show();
			return;
		}
		case 10:
			if (repeat.readyForNext == true) {
				repeat.showNextQuestion();

				// A transparent text colour hides the prompt but keeps its space.
				repeat.nextPromptView.setTextColor(0);

			} else {
				repeat.nextPromptView.setTextColor(-65536);

				// The red prompt asks for an answer until answerLocked is set, and for the right
				// answer after that.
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
	 * Each useOption method marks its choice as tapped, moves the cursor to that choice's row from
	 * choiceIndexes, stores the result of handleAnswer on the view and redraws it. The cursor is
	 * left on that row for the detail view of flag 3.
	 */
	private void useOptionThree() {
		repeat.choiceThree.tapped = true;

		repeat.unusedCounter = (repeat.choiceIndexes[2]);
		repeat.cardCursor.moveToPosition(repeat.unusedCounter);
		repeat.choiceThree.answerResult = (MeaningsOneRepeat
				.handleAnswer(repeat, repeat.unusedCounter));

		repeat.choiceThree.invalidate();
	}

	private void useOptionFour() {
		repeat.choiceFour.tapped = true;

		repeat.unusedCounter = (repeat.choiceIndexes[3]);
		repeat.cardCursor.moveToPosition(repeat.unusedCounter);
		repeat.choiceFour.answerResult = (MeaningsOneRepeat
				.handleAnswer(repeat, repeat.unusedCounter));

		repeat.choiceFour.invalidate();
	}
	private void useOptionTwo() {
		repeat.choiceTwo.tapped = true;
		repeat.unusedCounter = (repeat.choiceIndexes[1]);

		repeat.cardCursor.moveToPosition(repeat.unusedCounter);
		repeat.choiceTwo.answerResult = (MeaningsOneRepeat
				.handleAnswer(repeat, repeat.unusedCounter));
		repeat.choiceTwo.invalidate();
	}
	private void useOptionOne() {
		repeat.choiceOne.tapped = true;

		repeat.unusedCounter = (repeat.choiceIndexes[0]);
		repeat.cardCursor.moveToPosition(repeat.unusedCounter);
		repeat.choiceOne.answerResult = (MeaningsOneRepeat
				.handleAnswer(repeat, repeat.unusedCounter));
		repeat.choiceOne.invalidate();
	}
}

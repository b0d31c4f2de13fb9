/*
 * One listener class handles every button of the radical drill screen, and the constructor's int
 * selects the branch of onClick. Actions 0 to 2 and the default branch judge the second to fourth
 * and the first choice with RadDrillMnRad1.checkAnswer, storing the chosen row in puzzle; action 3
 * reads that row back to fill the info panel. Actions 5 to 7 switch between mainPanel, infoPanel
 * and hintPanel, 4 finishes the activity, 8 and 10 move to the next question, and 9 opens a
 * restart dialog answered by RadRestartDialogListener.
 */
package app.drill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.RadDrillMnRad1;

	public final class RadDrillClickListener3 implements View.OnClickListener {
		public final RadDrillMnRad1 drill;
		/**
		 * Any value outside 0 to 10 falls to default and acts as a tap on the first choice.
		 */
		public final int action;
		public RadDrillClickListener3(RadDrillMnRad1 d, int a) {
			this.drill = d;
			this.action = a;
		}
		@Override
		public final void onClick(View v) {
			switch (action) {
			case 0:
				drill.tkChoice2.showMarker = true;
				// puzzle keeps the chosen row so that action 3 shows the details of that same
				// entry.
				drill.puzzle = drill.opt_order[1];
				drill.cursor.moveToPosition(drill.puzzle);
				// checkAnswer's int result sets the circleMode that the choice panel draws with
				// once invalidate redraws it.
				drill.tkChoice2.circleMode = RadDrillMnRad1.checkAnswer(drill, drill.puzzle);
				drill.tkChoice2.invalidate();
				break;
			case 1:
				drill.tkChoice3.showMarker = true;
				// opt_order maps an on-screen slot to a cursor row; index 2 belongs to the third
				// panel, tkChoice3.
				drill.puzzle = drill.opt_order[2];
				drill.cursor.moveToPosition(drill.puzzle);
				drill.tkChoice3.circleMode = RadDrillMnRad1.checkAnswer(drill, drill.puzzle);
				drill.tkChoice3.invalidate();
				break;
			case 2:
				drill.tkChoice4.showMarker = true;
				drill.puzzle = drill.opt_order[3];
				drill.cursor.moveToPosition(drill.puzzle);
				drill.tkChoice4.circleMode = RadDrillMnRad1.checkAnswer(drill, drill.puzzle);
				drill.tkChoice4.invalidate();
				break;
			case 3:
				drill.cursor.moveToPosition(drill.puzzle);
				// Column 0 follows the radorelem text in the header, column 1 is the kanji and
				// column 2 the meaning; columns 7 to 10 go through decryptString.
				drill.knownFlag = drill.cursor.getString(0);
				drill.infoText.setText(drill.getString(R.string.radorelem) + drill.knownFlag, null);
				String kanji = drill.cursor.getString(1);
				drill.kanjiText.setText(kanji);
				String variant = drill.decryptString(drill.cursor.getString(7));
				// A variant of "x" means there is none: the novariant text is then shown small and
				// gray, 24sp on tablet or 18sp otherwise, instead of the variant at 120sp or 84sp
				// in black.
				if (!variant.equals("x")) {
					drill.variantsText.setTextColor(Color.BLACK); // black
					// Only the exact deviceType "tablet" gets the tablet size; any other value
					// takes the phone size.
					if (drill.deviceType.equals("tablet")) drill.variantsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 120); // tablet
					else drill.variantsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 84); // phone
					drill.variantsText.setText(variant);
				} else {
					drill.variantsText.setTextColor(0xFFBBBBBB); // gray
					if (drill.deviceType.equals("tablet")) drill.variantsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24); // tablet
					else drill.variantsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18); // phone
					drill.variantsText.setText(drill.getString(R.string.novariant));
				}
				String meaning = drill.cursor.getString(2);
				drill.meaningText.setText(meaning);
				// Columns 8 and 9 are kept on the drill and also shown together as two lines in
				// nameText.
				drill.unusedText = drill.decryptString(drill.cursor.getString(8));
				drill.unusedLabel = drill.decryptString(drill.cursor.getString(9));
				drill.nameText.setText(drill.unusedText + "\n" + drill.unusedLabel);
				drill.exampleText.setText(drill.decryptString(drill.cursor.getString(10)));
				drill.mainPanel.setVisibility(View.GONE);
				drill.infoPanel.setVisibility(View.VISIBLE);
				break;
			case 4:
				Intent drillIntent = new Intent();
				drill.setResult(Activity.RESULT_OK, drillIntent);
				drill.finish(); // exit drill
				break;
			case 5:
				drill.mainPanel.setVisibility(View.GONE);
				drill.infoPanel.setVisibility(View.GONE);
				drill.hintPanel.setVisibility(View.VISIBLE);
				break;
			case 6:
				drill.mainPanel.setVisibility(View.VISIBLE);
				drill.infoPanel.setVisibility(View.GONE);
				break;
			case 7:
				drill.mainPanel.setVisibility(View.VISIBLE);
				drill.hintPanel.setVisibility(View.GONE);
				break;
			case 8:
				// Nothing happens unless sessionOpen is set; when readyForInput is false, the
				// label turns into a red request for an answer instead of advancing.
				if (drill.sessionOpen) {
					if (drill.readyForInput) {
						drill.showNextQuestion();
						// After advancing, the label is blanked when questionCount is 0 or less;
						// otherwise it shows the next text in blue.
						if (!(drill.questionCount > 0)) {
							drill.nextRadText.setText("");
						} else {
							drill.nextRadText.setText(R.string.next);
							drill.nextRadText.setTextColor(Color.BLUE);
						}
					} else {
						drill.nextRadText.setTextColor(Color.RED);
						drill.nextRadText.setText(R.string.pleaseanswer);
					}
				}
				break;
			case 9:
				AlertDialog.Builder builder = new AlertDialog.Builder(drill);
				// The yes button builds RadRestartDialogListener with action 0 to restart, and the
				// no button uses action 1 to cancel.
				builder.setTitle(R.string.radmenu);
				builder.setMessage(R.string.restartdrill);
				builder.setIcon(R.drawable.icon);
				builder.setPositiveButton(R.string.yes, new RadRestartDialogListener(this, 0));
				builder.setNegativeButton(R.string.no, new RadRestartDialogListener(this, 1));
				builder.show();
				break;
			case 10:
				if (drill.readyForInput) {
					// Unlike action 8 this does not check sessionOpen, and after advancing it
					// hides the label with a transparent text color.
					drill.showNextQuestion();
					drill.nextRadText.setTextColor(Color.TRANSPARENT);
				} else {
					drill.nextRadText.setTextColor(Color.RED);
					// With no answer yet it asks for one; after an answer while readyForInput is
					// still false it asks for the right answer.
					if (!drill.answered) drill.nextRadText.setText(R.string.pleaseanswer);
					else drill.nextRadText.setText(R.string.findrightanswer);
				}
				break;
			default:
				drill.tkChoice1.showMarker = true;
				drill.puzzle = drill.opt_order[0];
				drill.cursor.moveToPosition(drill.puzzle);
				drill.tkChoice1.circleMode = RadDrillMnRad1.checkAnswer(drill, drill.puzzle);
				drill.tkChoice1.invalidate();
				break;
			}
		}
	}

/*
 * Handles the RadFlashcards controls, chosen by a per-instance flag. Flag 0 finishes with
 * RESULT_OK. Flags 1 and 2 step currentId down or up within firstIdValue and lastIdValue without
 * wrapping, and flag 3 opens a reset dialog answered by RadResetDialogListener. Flag 4 toggles the
 * current radical's known flag, 5 shows the info view and any other value shows the main view.
 * currentId is both the radical id loaded and the number shown in the header.
 */
package app.drill;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.RadFlashcards;

public final class RadFlashcardsClickListener implements View.OnClickListener {
	public final RadFlashcards flashcards;
	public final int flashcardClickFlag;

	public RadFlashcardsClickListener(RadFlashcards fcards, int cardClick) {
		this.flashcards = fcards;
		this.flashcardClickFlag = cardClick;
	}

	@Override
	public final void onClick(View v) {
		RadFlashcards fcards;
		switch (flashcardClickFlag) {
		case 0: {
			final Intent backBtnIntent = new Intent();
			flashcards.setResult(-1, backBtnIntent);
			flashcards.finish();
			return;
		}
		case 1: {
			fcards = flashcards;
			int curN = fcards.currentId;

			// Bounds example: with firstIdValue 1 and currentId 1 nothing loads. The header reads
			// "First card  [firstId-lastId]" and the previous button is hidden.
			if (curN > flashcards.firstIdValue) {
				fcards.currentId--;
				fcards.loadCard();

				fcards.showCurrentCard();
				// The card cursor is closed only after loadCard and showCurrentCard have run.
				fcards.cardCursor.close();

				fcards.variantPanel.invalidate();
				fcards.meaningPanel.invalidate();
				fcards.namePanel.invalidate();

				fcards.examplePanel.invalidate();
				fcards.prevButton.setVisibility(View.VISIBLE);
				// Both buttons are shown because stepping back always leaves a later card, which
				// restores a next button hidden at the end.
				fcards.nextButton.setVisibility(View.VISIBLE);

				String headRad = Integer
						.toString(fcards.currentId)
						+ "  ["
						+ fcards.firstId
						+ "-" + fcards.lastId + "]";

				fcards.headerText.setText(headRad);
			} else {
				String headRad = "First card" + "  [" + fcards.firstId + "-"
						+ fcards.lastId + "]";
				fcards.headerText.setText(headRad);

				fcards.examplePanel.setText(R.string.firstradcard);

				Toast firstCardToast = Toast
						.makeText(
								fcards,
								"You can use the Radical scrolling list to jump to any card in the set",
								Toast.LENGTH_SHORT);
				// 17 is Gravity.CENTER. The first-card toast is short and the last-card toast is
				// long.
				firstCardToast.setGravity(17, 0, 0);
				firstCardToast.show();

				fcards.prevButton.setVisibility(View.INVISIBLE);
			}
			return;
		}
		case 2: {
			fcards = flashcards;
			int curN = fcards.currentId;

			// Bounds example: with lastIdValue 80 and currentId 80 nothing loads, the header reads
			// "Last card", and the next button is hidden.
			if (curN < flashcards.lastIdValue) {
				fcards.currentId++;
				fcards.loadCard();
				fcards.showCurrentCard();

				fcards.cardCursor.close();

				fcards.variantPanel.invalidate();
				fcards.meaningPanel.invalidate();
				fcards.namePanel.invalidate();
				fcards.examplePanel.invalidate();
				fcards.prevButton.setVisibility(View.VISIBLE);

				String headRad = Integer
						.toString(fcards.currentId)
						+ "  ["
						+ fcards.firstId
						+ "-"
						+ fcards.lastId + "]";
				fcards.headerText.setText(headRad);

			} else {
				String headRad = "Last card" + "  [" + fcards.firstId + "-"
						+ fcards.lastId + "]";
				fcards.headerText.setText(headRad);

				fcards.examplePanel.setText(R.string.lastradcard);

				Toast lastCardToast = Toast
						.makeText(
								fcards,
								"You can use the Radical scrolling list to jump to any card in the set",
								Toast.LENGTH_LONG);
				lastCardToast.setGravity(17, 0, 0);
				lastCardToast.show();

				fcards.nextButton.setVisibility(View.INVISIBLE);
			}
			return;
		}
		case 3: {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(flashcards);

			alertDialog.setTitle(R.string.radmenu);
			alertDialog.setMessage(R.string.reset_unknownrad);
			alertDialog.setIcon(R.drawable.icon);

			final RadFlashcardsClickListener cardListener = this;
			// Action 0 carries out the reset for Yes; action 1 handles No.
			final RadResetDialogListener radicalCardResetListener = new RadResetDialogListener(cardListener, 0);
			final RadResetDialogListener radicalCardCancelListener = new RadResetDialogListener(cardListener, 1);
			
			alertDialog.setPositiveButton(R.string.yes, radicalCardResetListener);
			alertDialog.setNegativeButton(R.string.no, radicalCardCancelListener);

			alertDialog.show();
			return;
		}
		case 4:
			fcards = flashcards;
			fcards.sessionFlag = 1;
			// This is the same toggle as the encore screen, keyed by currentId: column 1 "0" marks
			// the radical known, and anything else marks it not known.
			fcards.rangeCursor = fcards.dbHelper.radicalKnown(fcards.currentId);

			if (fcards.rangeCursor.getString(1).equals("0")) {
				fcards.dbHelper.markRadicalKnown(fcards.currentId);

				fcards.knownText.setTextColor(-16777216);
				fcards.kanjiPanel.setBackgroundColor(-2033166);
				fcards.kanjiPanel.invalidate();
			} else {
				fcards.dbHelper.markRadicalNotKnown(fcards.currentId);

				fcards.knownText.setTextColor(0);
				fcards.kanjiPanel.setBackgroundColor(-3355444);
				fcards.kanjiPanel.invalidate();
			}
			fcards.rangeCursor.close();
			return;
		case 5:
			fcards = flashcards;
			fcards.mainView.setVisibility(View.GONE);
			fcards.infoView.setVisibility(View.VISIBLE);
			return;
		default:
			fcards = flashcards;
			fcards.mainView.setVisibility(View.VISIBLE);
			fcards.infoView.setVisibility(View.GONE);
			return;
		}
	}

}

/*
 * Handles the controls of the RadEncore screen, with the action fixed per instance. Action 0
 * finishes with RESULT_OK, 1 and 2 swap the main and info views, and 3 and 4 step backward and
 * forward through app.encoreIds, wrapping at both ends. Action 5 opens a reset dialog answered by
 * RadEncoreResetListener, and any other value toggles the known flag of the current radical.
 * spareCounter is an index into encoreIds and cardPosition is the radical id parsed from that
 * entry, so the two are always updated together.
 */
package app.drill;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.RadEncore;

public final class RadEncoreClickListener implements View.OnClickListener {
	public final RadEncore encore;
	public final int action;

	public RadEncoreClickListener(RadEncore enc, int action) {
		this.encore = enc;
		this.action = action;
	}

	@Override
	public final void onClick(View view) {
		switch (action) {
		case 0:
		{
			final Intent backBtnIntent = new Intent();
			encore.setResult(-1, backBtnIntent);
			encore.finish();
			return;
		}
		case 1:
		{
			encore.mainView.setVisibility(View.GONE);
			encore.infoView.setVisibility(View.VISIBLE);
			return;
		}
		case 2:
		{
			encore.mainView.setVisibility(View.VISIBLE);
			encore.infoView.setVisibility(View.GONE);
			return;
		}
		case 3:
		{
           int counterTracker;
           // Moves back while the index is above 0; at index 0 it wraps to cardTotal - 1. For
           // example, with cardTotal 5 and spareCounter 0, the index becomes 4 and the id is read
           // from encoreIds.get(4).
           if ((encore.spareCounter - 1) >= 0) {
       			selectNextSarCounter();
				selectNextSarCid();
               // A fresh cursor is opened for each card, and populateCard reads it before it is
               // closed.
               encore.cardCursor = encore.dbHelper.radicalCard(encore.cardPosition);
               encore.populateCard();
               encore.cardCursor.close();
           } else {
               // wrap around to the last card
               counterTracker = (encore.cardTotal - 1);
               encore.spareCounter = counterTracker;
               counterTracker = Integer.parseInt((String) encore.app.encoreIds.get(counterTracker));
               encore.cardPosition = counterTracker;
               encore.cardCursor = encore.dbHelper.radicalCard(counterTracker);
               encore.populateCard();
               encore.cardCursor.close();
           }
	

			return;
		}
		case 4:
		{
           int counterTracker;
           // Moves forward while a next index exists; at the last index it wraps to 0. For
           // example, with cardTotal 5 and spareCounter 4, the index becomes 0.
           if ((encore.spareCounter + 1) < encore.cardTotal) {
       			selectNextScounter();
				selectNextScid();
               encore.cardCursor = encore.dbHelper.radicalCard(encore.cardPosition);
               encore.populateCard();
               encore.cardCursor.close();

           } else {
               // wrap around to the first card
               encore.spareCounter = 0;
               counterTracker = Integer.parseInt((String) encore.app.encoreIds.get(0));
               encore.cardPosition = counterTracker;
               encore.cardCursor = encore.dbHelper.radicalCard(counterTracker);
               encore.populateCard();
               encore.cardCursor.close();
           }

			return;
		}
		case 5:
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(encore);

			alertDialog.setTitle(R.string.radmenu);
			alertDialog.setMessage(R.string.reset_encorerad);
			alertDialog.setIcon(R.drawable.icon);

			final RadEncoreResetListener resetHandler = new RadEncoreResetListener(this,0);
			final RadEncoreResetListener cancelHandler = new RadEncoreResetListener(this,1);

			alertDialog.setPositiveButton(R.string.yes, resetHandler);
			alertDialog.setNegativeButton(R.string.no, cancelHandler);

			alertDialog.show();

			return;
		}
		default:
		{
			// Column 1 equal to "0" makes the radical known and applies black text with the
			// highlighted panel colour. Any other value makes it not known, with transparent text
			// and a light gray panel.
			encore.sessionFlag = 1;
			encore.extraCursor = encore.dbHelper
					.radicalKnown(encore.cardPosition);
			if (encore.extraCursor.getString(1).equals("0")) {
				encore.dbHelper
						.markRadicalKnown(encore.cardPosition);

				knownToUnknownSetting();
			} else {
				encore.dbHelper
						.markRadicalNotKnown(encore.cardPosition);

				unknownToKnownSetting();
			}
			encore.extraCursor.close();
			return;
		}
		}
	}
	
	private void knownToUnknownSetting() {
		encore.knownText.setTextColor(-16777216);
		encore.kanjiPanel.setBackgroundColor(-2033166);
		encore.kanjiPanel.invalidate();
	}

	private void unknownToKnownSetting() {
		encore.knownText.setTextColor(0);
		encore.kanjiPanel.setBackgroundColor(-3355444);
		encore.kanjiPanel.invalidate();
	}
	
	/**
	 * The index must change before the id is read, because the id helpers read encoreIds at the
	 * new spareCounter.
	 */
	private void selectNextSarCounter() {
		encore.spareCounter--;
	}
	
	private void selectNextSarCid() {
		encore.cardPosition = Integer.parseInt((String) encore.app.encoreIds.get(encore.spareCounter));
	}

	private void selectNextScounter() {
		encore.spareCounter++;
	}

	private void selectNextScid() {
		encore.cardPosition = Integer.parseInt((String) encore.app.encoreIds.get(encore.spareCounter));
	}
	
}

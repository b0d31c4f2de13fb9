/*
 * Turns taps on the KunOneRepeat screen into changes of that screen's public fields, its shared
 * cursor store and its panels. Each instance carries one action, fixed at construction. The choice
 * actions store the tapped row in si, move store there and redraw the panel with checkAnswer's
 * result. The details action then reads row si back. Navigation, removal and restart read ok, ok3,
 * a1, r, nc and dcard, and call showNext, finish or db.
 */
package app.drill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.KunOneRepeat;
import com.zalvito.asahikanji.jlpt.R;

import util.TextFormatter;

/**
 * Every control of KunOneRepeat: actions 0-2 and the default answer with choices two to four and
 * one, 3-10 handle details, navigation, removal from the Repeat set and restart.
 */
public final class DrillHost implements View.OnClickListener {
	/**
	 * The activity whose fields every branch reads and writes in place; besides action, the host
	 * keeps no state of its own.
	 */
	public final KunOneRepeat screen;
	/**
	 * Picks the branch; any value other than 0 to 10 falls to default, which handles the first
	 * choice panel.
	 */
	public final int action;

	public DrillHost(KunOneRepeat screen, int action) {
		this.screen = screen;
		this.action = action;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
		case 0:
			// Panel tpanelN shows row necho[N-1], so tpanel2 here uses necho[1]. showMarker and
			// circleMode are set before invalidate so that the redraw picks them up.
			screen.tpanel2.showMarker = true;
			// si keeps the tapped row for the details of action 3.
			screen.si = screen.necho[1];
			screen.store.moveToPosition(screen.si);
			// checkAnswer gets the screen and the row, with the cursor already moved onto that
			// row.
			screen.tpanel2.circleMode = KunOneRepeat.checkAnswer(screen, screen.si);
			screen.tpanel2.invalidate();
			break;
		case 1:
			screen.tpanel3.showMarker = true;
			screen.si = screen.necho[2];
			screen.store.moveToPosition(screen.si);
			screen.tpanel3.circleMode = KunOneRepeat.checkAnswer(screen, screen.si);
			screen.tpanel3.invalidate();
			break;
		case 2:
			screen.tpanel4.showMarker = true;
			screen.si = screen.necho[3];
			screen.store.moveToPosition(screen.si);
			screen.tpanel4.circleMode = KunOneRepeat.checkAnswer(screen, screen.si);
			screen.tpanel4.invalidate();
			break;
		case 3:
			// Puts the shared cursor back on si before any column is read, because other code may
			// have moved it since the tap.
			screen.store.moveToPosition(screen.si);
			// orderMode 1 takes the number from column 17 and labels it JLPT; any other value
			// takes column 2 labelled Jōyō. q2 keeps the number shown.
			if (screen.a0.orderMode == 1) {
				screen.q2 = screen.store.getString(17);
				TextFormatter.setJoinedText(new StringBuilder("kanji  "), screen.q2, " (JLPT)", screen.info_tx, null);
			} else {
				screen.q2 = screen.store.getString(2);
				TextFormatter.setJoinedText(new StringBuilder("kanji  "), screen.q2, " (J\u014dy\u014d)", screen.info_tx, null);
			}
			screen.fk1.setText(screen.xorMessage(screen.store.getString(3)));
			screen.ans = screen.xorMessage(screen.store.getString(4));
			screen.ans2 = screen.xorMessage(screen.store.getString(5));
			screen.ans3 = screen.xorMessage(screen.store.getString(6));
			// "x" marks an empty field: "a", "x", "c" gives "a\nc".
			screen.n = screen.ans;
			if (!screen.ans2.equals("x")) screen.n = screen.ans + "\n" + screen.ans2;
			if (!screen.ans3.equals("x")) screen.n = screen.n + "\n" + screen.ans3;
			screen.mn1.setText(screen.n);
			// On-yomi columns 7 and 8 are plain text, kun-yomi columns 9 and 10 are encoded.
			screen.n = screen.store.getString(7);
			if (!screen.n.equals("x")) {
				// Column 7 is read once for the "x" test and again through appendColumn, giving
				// "On-yomi:       A,   B" when column 8 holds B.
				screen.n = TextFormatter.appendColumn(screen.store, 7, new StringBuilder("On-yomi:       "));
				screen.ans2 = screen.store.getString(8);
				if (!screen.ans2.equals("x")) screen.n = screen.n + ",   " + screen.ans2;
			} else {
				// With no first on-yomi, column 8 is not looked at.
				screen.n = screen.getString(R.string.noonyomi);
			}
			screen.on1.setText(screen.n);
			screen.n = screen.xorMessage(screen.store.getString(9));
			if (!screen.n.equals("x")) {
				// The spaces line kun2's reading up under kun1's. Setting kun2 to "" otherwise
				// keeps the previous card's second reading from staying on screen.
				screen.kun1.setText("Kun-yomi:      " + screen.n);
				screen.ans2 = screen.xorMessage(screen.store.getString(10));
				if (!screen.ans2.equals("x")) {
					screen.kun2.setText("                         " + screen.ans2);
				} else {
					screen.kun2.setText("");
				}
			} else {
				screen.kun1.setText(R.string.nokunyomi);
				screen.kun2.setText("");
			}
			// Examples pair columns 11-13 with 14-16; the first is always shown.
			screen.ex1.setText(screen.xorMessage(screen.store.getString(11)) + "\n" + screen.xorMessage(screen.store.getString(14)));
			// Columns 12 and 13 go through xorMessage twice, once for the "x" test and once for
			// the text. Empty examples clear their view for the same reason as kun2.
			if (!screen.xorMessage(screen.store.getString(12)).equals("x")) {
				screen.ex2.setText(screen.xorMessage(screen.store.getString(12)) + "\n" + screen.xorMessage(screen.store.getString(15)));
			} else {
				screen.ex2.setText("");
			}
			if (!screen.xorMessage(screen.store.getString(13)).equals("x")) {
				screen.ex3.setText(screen.xorMessage(screen.store.getString(13)) + "\n" + screen.xorMessage(screen.store.getString(16)));
			} else {
				screen.ex3.setText("");
			}
			// Swaps to the details panel; action 5 swaps back.
			screen.p0.setVisibility(View.GONE);
			screen.p1.setVisibility(View.VISIBLE);
			break;
		case 4:
			screen.setResult(Activity.RESULT_OK, new Intent());
			screen.finish();
			break;
		case 5:
			screen.p1.setVisibility(View.GONE);
			screen.p0.setVisibility(View.VISIBLE);
			break;
		case 6:
			screen.p2.setVisibility(View.GONE);
			screen.p0.setVisibility(View.VISIBLE);
			break;
		case 7:
			// Acts only while the session runs; moves on once the right card has been tapped.
			if (screen.ok3) {
				if (screen.ok) {
					screen.showNext();
					// After showNext, a blue Next prompt shows while r is below nc; once r reaches
					// nc, e.g. 4 of 4, the prompt is emptied.
					if (screen.r < screen.nc) {
						screen.tp.setText(R.string.next);
						screen.tp.setTextColor(Color.BLUE);
					} else {
						screen.tp.setText("");
					}
				} else {
					screen.tp.setTextColor(Color.RED);
					screen.tp.setText(R.string.pleaseanswer);
				}
			}
			break;
		case 8:
			// The drill restarts on the next resume, without the removed card.
			screen.ok6 = true;
			// dcard must hold a decimal integer, or parseInt throws NumberFormatException.
			screen.db.removeFromRepeatList(Integer.parseInt(screen.dcard), screen.a0.orderMode);
			Toast toast = Toast.makeText(screen, "The tested kanji (" + screen.simp + ")\nhas been removed", Toast.LENGTH_SHORT);
			toast.setGravity(17, 0, 0);
			toast.show();
			break;
		case 9:
			AlertDialog.Builder builder = new AlertDialog.Builder(screen);
			builder.setTitle("Asahi Kanji");
			builder.setMessage(R.string.restartdrill);
			builder.setIcon(R.drawable.icon);
			// The dialog only asks. Yes and no each get a RestartConfirmListener on this host,
			// with 0 for yes and 1 for no.
			builder.setPositiveButton(R.string.yes, new RestartConfirmListener(this, 0));
			builder.setNegativeButton(R.string.no, new RestartConfirmListener(this, 1));
			builder.show();
			break;
		case 10:
			// Like action 7 but without the ok3 gate. It hides the prompt by making its colour
			// transparent, and a1 picks the red message: pleaseanswer when false, findrightanswer
			// when true.
			if (screen.ok) {
				screen.showNext();
				screen.tp.setTextColor(Color.TRANSPARENT);
			} else {
				screen.tp.setTextColor(Color.RED);
				if (!screen.a1) screen.tp.setText(R.string.pleaseanswer);
				else screen.tp.setText(R.string.findrightanswer);
			}
			break;
		default:
			// The first choice panel, tpanel1 with necho[0], goes through the same steps as
			// actions 0 to 2.
			screen.tpanel1.showMarker = true;
			screen.si = screen.necho[0];
			screen.store.moveToPosition(screen.si);
			screen.tpanel1.circleMode = KunOneRepeat.checkAnswer(screen, screen.si);
			screen.tpanel1.invalidate();
			break;
		}
	}
}

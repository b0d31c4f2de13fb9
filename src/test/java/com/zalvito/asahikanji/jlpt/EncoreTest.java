/*
 * Robolectric tests of the Encore screen, reached as row 2 of menu 1 after StartTest.listWrong has
 * put cards in the repeat list (enc=1). The first test walks the list with Next, checks an example
 * panel's colour and the stroke groups, then empties the list through the reset dialog and reopens
 * the screen. The second checks the title number in both orders.
 */
package com.zalvito.asahikanji.jlpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.database.Cursor;
import android.graphics.Color;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EncoreTest {

	@Test
	public void showsTheRepeatListAndResetEmptiesIt() {
		Set<Integer> listed = new HashSet<Integer>();
		StartTest.listWrong(3);
		for (String korder : StartTest.ids("SELECT korder FROM cards WHERE enc=1")) {
			listed.add(Integer.valueOf(korder)); // the screen numbers its cards by korder
		}
		ListActivity menu = StartTest.menu(1);
		Encore encore = (Encore) StartTest.tapRow(menu, 2);
		Set<Integer> shown = new HashSet<Integer>();
		// Exactly listed.size() taps are made, so the sets can be equal only if each tap shows a
		// different listed card, e.g. 3 cards in 3 taps with no repeat.
		for (int i = 0; i < listed.size(); i++) {
			encore.findViewById(R.id.button_e_n).performClick();
			shown.add(encore.currentNumber);
		}
		assertEquals(listed, shown);
		encore.exPanel1.performClick();
		assertEquals(Color.BLACK, encore.exPanel1.getCurrentTextColor());
		encore.findViewById(R.id.anim).performClick();
		// Runs the global-layout listeners by hand so that animPanel's groups exist before
		// groupCount is read.
		encore.animPanel.getViewTreeObserver().dispatchOnGlobalLayout();
		assertTrue(encore.animPanel.groupCount > 0);

		encore.findViewById(R.id.button_e_r).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets posted main-thread work finish before the table is queried.
		ShadowLooper.idleMainLooper();
		Cursor c = StartTest.db().rawQuery("SELECT _id FROM cards WHERE enc=1", null);
		assertEquals(0, c.getCount());
		c.close();
		Encore empty = (Encore) StartTest.tapRow(menu, 2);
		assertEquals(encore.getString(R.string.nocards), empty.titleView.getText().toString());
	}

	/** The title numbers the card in the order that it names, on opening and after Next and Previous. */
	@Test
	public void titleNumbersTheCardInTheOrderItNames() {
		StartTest.listWrong(2);
		ListActivity menu = StartTest.menu(1);
		AsaApp app = (AsaApp) RuntimeEnvironment.getApplication();
		// orderMode 1 first, then 0, each on a newly opened screen.
		for (int order = 1; order >= 0; order--) {
			app.orderMode = order;
			Encore encore = (Encore) StartTest.tapRow(menu, 2);
			// 0 stands for no click, so the title is also checked as the screen opens.
			for (int button : new int[] {0, R.id.button_e_n, R.id.button_e_p}) {
				if (button != 0) {
					encore.findViewById(button).performClick();
				}
				// Maps the shown korder to the number in the active order: jlpt when order is 1,
				// korder itself when 0. So in order 0 the card with korder 5 expects "kanji 5".
				String number = StartTest.value("SELECT " + (order == 1 ? "jlpt" : "korder") + " FROM cards WHERE korder=?",
						String.valueOf(encore.currentNumber));
				assertTrue(encore.titleView.getText().toString().contains("kanji " + number + "  [" + encore.modeLabel + "]"));
			}
		}
	}
}

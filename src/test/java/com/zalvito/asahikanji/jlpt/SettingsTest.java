/*
 * Checks that the kanji Settings screen reports the known and repeat-list counts and that each
 * reset clears only its own mark after confirmation. answer is shared with ReportTest: it taps a
 * button, answers its dialog, and idles the main looper.
 */
package com.zalvito.asahikanji.jlpt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Taps a button that asks first and answers its dialog. */
	static void answer(Activity activity, int button, int which) {
		activity.findViewById(button).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void resetsAskFirstThenClearKnownMarksAndTheRepeatList() {
		// Filled before the launcher starts so the repeat list already has cards when Settings
		// counts.
		int listed = StartTest.listWrong(3).size();
		AsahiKanjiRootActivity root = StartTest.start();
		StartTest.db().execSQL("UPDATE cards SET known=1 WHERE _id=5");
		Settings settings = (Settings) StartTest.tapRow((ListActivity) StartTest.tapRow(root, 1), 9);
		assertEquals("There is 1 kanji marked as known.", settings.titleText.getText().toString());
		assertEquals("The repeat list holds " + listed + " kanji.", settings.encoreText.getText().toString());

		answer(settings, R.id.button_r_r, AlertDialog.BUTTON_NEGATIVE);
		answer(settings, R.id.button_r_r2, AlertDialog.BUTTON_NEGATIVE);
		// Declining both dialogs leaves every known and enc mark as it was.
		assertEquals("1 " + listed, StartTest.value("SELECT sum(known)||' '||sum(enc) FROM cards"));

		answer(settings, R.id.button_r_r, AlertDialog.BUTTON_POSITIVE);
		// Resetting known marks leaves the repeat list untouched.
		assertEquals("0 " + listed, StartTest.value("SELECT sum(known)||' '||sum(enc) FROM cards"));
		answer(settings, R.id.button_r_r2, AlertDialog.BUTTON_POSITIVE);
		assertEquals("0 0", StartTest.value("SELECT sum(known)||' '||sum(enc) FROM cards"));
		// The reset also empties the in-memory list in AsaApp, not only the enc column.
		assertEquals(0, settings.app.encoreCards.size());
	}
}

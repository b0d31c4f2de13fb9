/*
 * Drives the radical screens under Robolectric, reaching each one from launcher row 3 through
 * StartTest.open or StartTest.tapRow, then checks both what the screen shows and what lands in the
 * radicals table. All tests read and write the same app database through StartTest.db and
 * StartTest.value. listWrong fills the radical repeat list (enc=1) by answering in a drill, so the
 * encore and settings tests call it before opening their screen. Resets that ask first are
 * confirmed with answerDialog, which idles the main looper so the reset has run before any count
 * is read.
 */
package com.zalvito.asahikanji.jlpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** RadPresentation, RadList, RadFlashcards, RadEncore and RadSettings, started from the radicals menu. */
@RunWith(RobolectricTestRunner.class)
public class RadicalsTest {

	private static int count(String where) {
		// The condition is pasted straight after WHERE, and StartTest.value returns the count as
		// text, which is parsed back to an int.
		return Integer.parseInt(StartTest.value("SELECT count(*) FROM radicals WHERE " + where));
	}

	/** Fills the radical repeat list as a user does: n wrong answers in the radical drill 1. */
	static List<String> listWrong(int n) {
		RadDrillRadMn1 d = (RadDrillRadMn1) StartTest.tapRow(StartTest.menu(3), 3);
		TKpanel[] p = {d.panel1, d.panel2, d.panel3, d.panel4};
		for (int i = 0; i < n; i++) {
			// StartTest.answer taps the first panel whose option position does or does not equal
			// correctPos; the wrong tap comes first in each round because the wrong answer is what
			// puts radicals on the repeat list.
			StartTest.answer(p, d.optionPositions, d.correctPos, false);
			StartTest.answer(p, d.optionPositions, d.correctPos, true);
			// Tapping the question panel after the right answer moves the drill on to the next
			// question for the next round.
			d.questionPanel.performClick();
		}
		// The list is read back from the table rather than counted from the taps, so callers
		// compare against what was actually stored.
		return StartTest.ids("SELECT _id FROM radicals WHERE enc=1");
	}

	private static void answerDialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs the work the button posted, so the dialog's action is finished before the caller
		// checks the database.
		ShadowLooper.idleMainLooper();
	}

	private static void tap(View panel) {
		long t = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, at (1,1) with equal down and event times; the encore test
		// relies on the panel reacting to the down event alone.
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	@Test
	public void presentationShowsItsPageAndGoesBack() {
		RadPresentation page = StartTest.open(3, RadPresentation.class, 0).get();
		WebView web = page.findViewById(R.id.webview);
		// The presentation is a bundled asset page loaded into the WebView, not a page built at
		// run time.
		assertEquals("file:///android_asset/infoRadPresentation.html", shadowOf(web).getLastLoadedUrl());
		page.findViewById(R.id.bk_info_button).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void listRowOpensThatRadicalsCard() {
		RadList list = StartTest.open(3, RadList.class, 1).get();
		ListView rows = list.findViewById(android.R.id.list);
		// One list row for each of the 214 radicals.
		assertEquals(214, rows.getAdapter().getCount());
		// Position 8 is the card for 人; it has the variant 亻, and because it is not the first card
		// the Previous button is shown.
		rows.performItemClick(null, 8, rows.getItemIdAtPosition(8));
		Intent sent = shadowOf(list).getNextStartedActivity();
		assertEquals(RadFlashcards.class.getName(), sent.getComponent().getClassName());
		RadFlashcards card = Robolectric.buildActivity(RadFlashcards.class, sent).setup().get();
		assertEquals("人", card.kanjiPanel.text);
		assertEquals("亻", card.variantPanel.variantLabel);
		assertEquals(View.VISIBLE, card.prevButton.getVisibility());
	}

	@Test
	public void flashcardsStepMarkKnownKeepPositionAndReset() {
		ActivityController<RadFlashcards> controller = StartTest.open(3, RadFlashcards.class, 2);
		RadFlashcards cards = controller.get();
		assertEquals("一", cards.kanjiPanel.text);
		// On the first card there is nothing to step back to, so Previous stays hidden.
		assertEquals(View.INVISIBLE, cards.prevButton.getVisibility());
		cards.nextButton.performClick();
		assertEquals("丨", cards.kanjiPanel.text);
		assertEquals("line", cards.meaningPanel.frontText);
		assertEquals("ぼう\nbō", cards.namePanel.frontText);
		assertEquals("中 串", cards.examplePanel.answerText);
		// One Next from 一 reaches 丨, whose _id is 2, so marking it known sets known on row 2 only.
		cards.findViewById(R.id.mark_f).performClick();
		assertEquals(1, count("_id=2 AND known=1"));
		controller.pause();
		// Pausing stores the current card number as text in the romaji column of row 248, which is
		// how the position is kept for the next visit.
		assertEquals(1, count("_id=248 AND romaji='2'"));
		cards.findViewById(R.id.button_f_r).performClick();
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		// After confirming, the reset clears every known mark, not just the one made here.
		assertEquals(0, count("known=1"));
	}

	@Test
	public void encoreShowsListedRadicalsAndEmptiesTheList() {
		List<String> listed = listWrong(3);
		RadEncore encore = StartTest.open(3, RadEncore.class, 7).get();
		// Compared as sets because the encore screen's order need not match the order the database
		// returns.
		assertEquals(new HashSet<String>(listed), new HashSet<String>(encore.app.encoreIds));
		tap(encore.variantPanel);
		Map<Integer, String> variants = new HashMap<Integer, String>();
		for (int n = 0; n < listed.size(); n++) {
			encore.nextButton.performClick();
			// Keyed by cardPosition, so three Next clicks over three listed radicals give a map of
			// size 3 only if each click lands on a different card.
			variants.put(encore.cardPosition, encore.variantPanel.variantLabel);
		}
		assertEquals(listed.size(), variants.size());
		assertFalse(variants.containsValue(null));
		encore.findViewById(R.id.button_e_r).performClick();
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, count("enc=1"));
		// With the list emptied, the position line shows the no-cards text and Next is hidden.
		assertEquals(encore.getString(R.string.nocards), encore.positionText.getText().toString());
		assertEquals(View.INVISIBLE, encore.nextButton.getVisibility());
	}

	@Test
	public void settingsCountAndResetBoth() {
		int listed = listWrong(3).size();
		// Set after listWrong so exactly one radical is known when the settings screen counts.
		StartTest.db().execSQL("UPDATE radicals SET known=1 WHERE _id=5");
		RadSettings settings = StartTest.open(3, RadSettings.class, 8).get();
		assertEquals("There is 1 radical marked known.", settings.settingsText1.getText().toString());
		assertEquals("The repeat list holds " + listed + " radicals.", settings.settingsText2.getText().toString());
		settings.findViewById(R.id.button_r_r).performClick();
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, count("known=1"));
		settings.findViewById(R.id.button_r_r2).performClick();
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, count("enc=1"));
		// Once the repeat list is reset, the second line switches to its zero-list text rather
		// than reading zero.
		assertEquals(settings.getString(R.string.zero_encorerad), settings.settingsText2.getText().toString());
	}
}

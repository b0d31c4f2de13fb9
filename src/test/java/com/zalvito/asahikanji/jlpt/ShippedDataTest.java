/*
 * Checks the shipped data against the screens: Flashcards can step through each offered range in
 * both orders without repeating a kanji, radical drill 2 runs to its end leaving nothing out, and
 * a fresh database shows the empty-list texts on every repeat and settings screen.
 */
package com.zalvito.asahikanji.jlpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.ListActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shipped data fills every range that the screens offer, and a new install starts clean. */
@RunWith(RobolectricTestRunner.class)
public class ShippedDataTest {

	/** Steps Flashcards through a range in an order (1 JLPT, 0 Jouyou); returns the kanji shown. */
	private static List<String> flashcards(ListActivity menu, int order, int start, int end) {
		AsaApp app = (AsaApp) RuntimeEnvironment.getApplication();
		// The range is written into AsaApp before Flashcards opens, because the screen reads it on
		// start; currentKanji is set to the start so the first card is the range's first.
		app.orderMode = order;
		app.rangeStart = app.currentKanji = String.valueOf(start);
		app.rangeEnd = String.valueOf(end);
		Flashcards fc = (Flashcards) StartTest.tapRow(menu, 1);
		List<String> shown = new ArrayList<String>();
		shown.add(fc.fkp.text);
		// end - start clicks after the first card give end - start + 1 cards, for example 1 to 60
		// gives 59 clicks and 60 kanji.
		for (int n = start; n < end; n++) {
			fc.findViewById(R.id.button_f_n).performClick();
			shown.add(fc.fkp.text);
		}
		// All cards must be distinct, so a missing or repeated card in the range fails here.
		assertEquals(end - start + 1, new HashSet<String>(shown).size());
		return shown;
	}

	@Test
	public void flashcardsStepThroughEveryRangeInBothOrders() {
		ListActivity menu = StartTest.menu(1);
		List<String> jlpt = flashcards(menu, 1, 1, 60);
		List<String> jouyou = flashcards(menu, 0, 1, 60);
		// The two orders over the same range must give different sequences.
		assertNotEquals(jlpt, jouyou);
		for (int order = 0; order < 2; order++) {
			flashcards(menu, order, 61, 120);
			flashcards(menu, order, 1, 120);
		}
	}

	@Test
	public void radicalDrillTwoEndsWithNothingLeftOut() {
		RadDrillRadMn2 d = (RadDrillRadMn2) StartTest.tapRow(StartTest.menu(3), 4);
		TKpanel[] p = {d.choicePanel1, d.choicePanel2, d.choicePanel3, d.choicePanel4};
		String over = d.getString(R.string.over);
		// Each round answers right and moves on until the question text starts with the drill's
		// end string.
		while (!d.questionPanel.getText().toString().startsWith(over)) {
			StartTest.answer(p, d.choiceOrder, d.correctPos, true);
			d.questionPanel.performClick();
		}
		// The drill reports 123 questions answered at its end.
		assertEquals(123, d.answeredCount);
		assertFalse(d.questionPanel.getText().toString().contains("left out"));
	}

	@Test
	public void aNewInstallHasEmptyRepeatLists() {
		ListActivity kanji = StartTest.menu(1);
		assertEquals(kanji.getString(R.string.nocards), ((Encore) StartTest.tapRow(kanji, 2)).titleView.getText().toString());
		// Strings are fetched through the kanji menu only because any context resolves them.
		assertEquals(kanji.getString(R.string.zero_encore), ((Settings) StartTest.tapRow(kanji, 9)).encoreText.getText().toString());
		ListActivity radicals = StartTest.menu(3);
		assertEquals(kanji.getString(R.string.nocards), ((RadEncore) StartTest.tapRow(radicals, 7)).positionText.getText().toString());
		assertEquals(kanji.getString(R.string.zero_encorerad), ((RadSettings) StartTest.tapRow(radicals, 8)).settingsText2.getText().toString());
		ListActivity writing = StartTest.menu(5);
		assertEquals(kanji.getString(R.string.zero_encorew), ((SettingsW) StartTest.tapRow(writing, 4)).encoreText.getText().toString());
		assertEquals(kanji.getString(R.string.zero_encorep), ((SettingsP) StartTest.tapRow(writing, 5)).encoreText.getText().toString());
	}
}

/*
 * Each test opens a drill from menu 1 by row: 7 KunDrillOne, 10 KunDrillTwo, 8 KunOneRepeat, 11
 * KunTwoRepeat. It answers through StartTest.answer with the four panels, the drill's choice array
 * and its correct index, where true gives a right answer and false a wrong one. It then reads card
 * columns and state row 2142 through StartTest.card. The repeat tests first fill the repeat list
 * (enc=1), either by listWrong or by SQL.
 */
package com.zalvito.asahikanji.jlpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The Kun drills and their repeat drills, started from their rows of the kanji drills menu. */
@RunWith(RobolectricTestRunner.class)
public class KunDrillsTest {

	@Test
	public void kunDrillOneScoresListsAndSavesItsOwnPair() {
		ActivityController<KunDrillOne> controller = StartTest.open(1, KunDrillOne.class, 7);
		KunDrillOne drill = controller.get();
		// Clears every enc flag so that the check below sees only this drill's wrong answer.
		StartTest.db().execSQL("UPDATE cards SET enc=0");
		TKpanel[] panels = {drill.choicePanel1, drill.choicePanel2, drill.choicePanel3, drill.choicePanel4};
		String asked = drill.currentKanjiId;
		StartTest.answer(panels, drill.choiceIndices, drill.correctRow, false);
		assertEquals(1, StartTest.card("enc", asked));
		StartTest.answer(panels, drill.choiceIndices, drill.correctRow, true);
		drill.questionPanel.performClick();
		asked = drill.currentKanjiId;
		StartTest.answer(panels, drill.choiceIndices, drill.correctRow, true);
		// Question one answered wrong then right, question two right, gives 1 correct of 2
		// answered. A question counts once, and a retried one scores nothing.
		assertEquals(1, StartTest.card("d3", asked));
		assertEquals(1, drill.app.kunOneCorrect);
		assertEquals(2, drill.app.kunOneAnswered);
		controller.pause();
		// Pause saves the pair into on1 and m2 of row 2142; d3 there, the Kun two correct column,
		// stays 0.
		assertEquals(1, StartTest.card("on1", "2142"));
		assertEquals(2, StartTest.card("m2", "2142"));
		assertEquals(0, StartTest.card("d3", "2142"));
	}

	@Test
	public void kunDrillTwoEndsLogsAndRestarts() {
		ActivityController<KunDrillTwo> controller = StartTest.open(1, KunDrillTwo.class, 10);
		KunDrillTwo drill = controller.get();
		TKpanel[] panels = {drill.choiceOne, drill.choiceTwo, drill.choiceThree, drill.choiceFour};
		// Eight right answers, each followed by a tap on the question panel, reach the end
		// message.
		for (int n = 0; n < 8; n++) {
			StartTest.answer(panels, drill.choiceOrder, drill.correctIndex, true);
			drill.questionPanel.performClick();
		}
		assertEquals("Drill completed!", drill.questionPanel.getText().toString());
		assertTrue(drill.app.htmlLog.toString().contains("Kanji >> kun-yomi drill:  kanji 1 - 60  (JLPT order)"));
		// Restarts through the dialog; idleMainLooper runs the posted work before the next answer.
		drill.findViewById(R.id.button_kun_r).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		String asked = drill.currentLevel;
		StartTest.answer(panels, drill.choiceOrder, drill.correctIndex, true);
		controller.pause();
		assertEquals(1, StartTest.card("d4", asked));
		// After the restart, row 2142 shows 1 of 1 for Kun two, so the eight earlier answers are
		// not in the saved pair. Kun one's on1 stays 0.
		assertEquals(1, StartTest.card("d3", "2142"));
		assertEquals(1, StartTest.card("ex3", "2142"));
		assertEquals(0, StartTest.card("on1", "2142"));
	}

	@Test
	public void kunOneRepeatAsksListedCardsLogsAndRemovesOne() {
		int listed = StartTest.listWrong(4).size();
		ActivityController<KunOneRepeat> controller = StartTest.open(1, KunOneRepeat.class, 8);
		KunOneRepeat drill = controller.get();
		assertEquals(listed, drill.nc);
		TKpanel[] panels = {drill.tpanel1, drill.tpanel2, drill.tpanel3, drill.tpanel4};
		String asked = null;
		for (int n = 0; n < listed; n++) {
			asked = drill.dcard;
			assertEquals(1, StartTest.card("enc", asked));
			// Only the last card is answered wrong: with 4 listed that is right, right, right,
			// wrong, so s ends at 3, which is listed - 1.
			StartTest.answer(panels, drill.necho, drill.cur, n < listed - 1);
			// d9 is set on the asked card whether the answer was right or wrong.
			assertEquals(1, StartTest.card("d9", asked));
			drill.qp.performClick();
		}
		assertEquals(listed - 1, drill.s);
		assertEquals(drill.getString(R.string.overrepeat), drill.qp.getText().toString());
		assertTrue(drill.a0.textLog.contains("\nKun-yomi >> kanji drill (Repeat)\n"));
		// The remove button clears enc of the last asked card at once. The drill drops it only on
		// resume, where nc falls by one and its d9 is back to 0.
		drill.markb.performClick();
		assertEquals(0, StartTest.card("enc", asked));
		controller.pause().resume();
		assertEquals(listed - 1, drill.nc);
		assertEquals(0, StartTest.card("d9", asked));
	}

	/** A repeat list of four cards, two of them with the kun reading of 一, is asked with three readings. */
	@Test
	public void kunRepeatsAskAListWithASharedReading() {
		StartTest.start();
		// In SQLite "_id IN (...)" yields 1 or 0, so exactly these four rows get enc=1 and all
		// others get 0.
		StartTest.db().execSQL("UPDATE cards SET enc=(_id IN (1, 10, 19, 81))");
		KunOneRepeat one = StartTest.open(1, KunOneRepeat.class, 8).get();
		String asked = one.dcard;
		StartTest.answer(new TKpanel[] {one.tpanel1, one.tpanel2, one.tpanel3, one.tpanel4}, one.necho, one.cur, true);
		assertEquals(1, StartTest.card("d9", asked));
		KunTwoRepeat two = StartTest.open(1, KunTwoRepeat.class, 11).get();
		StartTest.answer(new TKpanel[] {two.guessPanel1, two.guessPanel2, two.guessPanel3, two.guessPanel4}, two.qmcpos, two.newQpos, true);
		assertEquals(1, two.correct);
	}

	@Test
	public void kunTwoRepeatScoresAndShowsNext() {
		StartTest.listWrong(4);
		KunTwoRepeat drill = StartTest.open(1, KunTwoRepeat.class, 11).get();
		TKpanel[] panels = {drill.guessPanel1, drill.guessPanel2, drill.guessPanel3, drill.guessPanel4};
		String asked = drill.dPref;
		assertEquals(1, StartTest.card("enc", asked));
		// Wrong then right on the first card and right on the second gives correct 1 of 2
		// answered, as checked at the end.
		StartTest.answer(panels, drill.qmcpos, drill.newQpos, false);
		StartTest.answer(panels, drill.qmcpos, drill.newQpos, true);
		assertEquals(1, StartTest.card("d10", asked));
		// Next shows the next prompt and moves dPref to a different card.
		drill.nextButton.performClick();
		assertEquals(drill.getString(R.string.next), drill.promptText.getText().toString());
		assertNotEquals(asked, drill.dPref);
		StartTest.answer(panels, drill.qmcpos, drill.newQpos, true);
		assertEquals(1, drill.correct);
		assertEquals(2, drill.answered);
	}

	/**
	 * On 61-120 the kun drills and their repeat drills leave out the six kanji without a kun
	 * reading (電 73 and 校 75 among them), and the end message says so.
	 */
	@Test
	public void kunDrillsLeaveOutKanjiWithoutAKunReading() {
		ListActivity menu = StartTest.menu(1);
		AsaApp app = (AsaApp) RuntimeEnvironment.getApplication();
		app.rangeStart = "61";
		app.rangeEnd = "120";
		app.drillSize = 60;
		String over = menu.getString(R.string.over);
		KunDrillOne one = (KunDrillOne) StartTest.tapRow(menu, 7);
		TKpanel[] panels = {one.choicePanel1, one.choicePanel2, one.choicePanel3, one.choicePanel4};
		// Loops until the question panel starts with the over text; every card asked must have a
		// kun reading other than "x".
		while (!one.questionPanel.getText().toString().startsWith(over)) {
			assertNotEquals("x", one.kunReading);
			StartTest.answer(panels, one.choiceIndices, one.correctRow, true);
			one.questionPanel.performClick();
		}
		// The end message counts the 6 kanji left out of the 60.
		assertEquals(over + "\n( 6" + one.getString(R.string.over_kun_missing), one.questionPanel.getText().toString());
		KunDrillTwo two = (KunDrillTwo) StartTest.tapRow(menu, 10);
		panels = new TKpanel[] {two.choiceOne, two.choiceTwo, two.choiceThree, two.choiceFour};
		while (!two.questionPanel.getText().toString().startsWith(over)) {
			for (TKpanel panel : panels) {
				assertFalse(panel.getText().toString().startsWith("x"));
			}
			StartTest.answer(panels, two.choiceOrder, two.correctIndex, true);
			two.questionPanel.performClick();
		}
		// The 60 kanji of 61-120 less the six without a kun reading leave 54 questions.
		assertEquals(54, two.questionCount);
		app.rangeStart = "73";
		app.rangeEnd = "82";
		app.drillSize = 10;
		// 73-82 gives 10 listed cards, but the repeat drills take only 8, because 73 and 75 have
		// no kun reading.
		assertEquals(10, StartTest.listWrong(menu, 10).size());
		assertEquals(8, ((KunOneRepeat) StartTest.tapRow(menu, 8)).nc);
		assertEquals(8, ((KunTwoRepeat) StartTest.tapRow(menu, 11)).totalCards);
	}

	@Test
	public void kunRepeatDrillsWithAnEmptyListShowTheirMessage() {
		StartTest.start();
		// With enc 0 on every card, both repeat drills show stackisempty instead of a question.
		StartTest.db().execSQL("UPDATE cards SET enc=0");
		KunOneRepeat one = StartTest.open(1, KunOneRepeat.class, 8).get();
		assertEquals(one.getString(R.string.stackisempty), one.qp.getText().toString());
		KunTwoRepeat two = StartTest.open(1, KunTwoRepeat.class, 11).get();
		assertEquals(two.getString(R.string.stackisempty), two.qPanel.getText().toString());
	}
}

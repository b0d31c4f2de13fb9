/*
 * Drives the on-reading drills and their two repeat drills, each opened through StartTest.open
 * with menu 1 and its activity class. Tests answer through StartTest.answer and read back the
 * drill done flags d4, d5, d6, d11 and d12, the repeat flag enc, and the counters kept on AsaApp.
 * They also check end messages, report lines in htmlLog, and the saved pair on the card keyed
 * "2142". A pause, through the ActivityController or StartTest.leave, is what makes a drill write
 * its state, so reopening tests rely on it.
 */
package com.zalvito.asahikanji.jlpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The On drills and their repeat drills, started from their rows of the kanji drills menu. */
@RunWith(RobolectricTestRunner.class)
public class OnDrillsTest {

	@Test
	public void onDrillOneScoresRightAndListsWrong() {
		// enc is cleared after the drill opens, so the wrong answer below is the only thing that
		// can list a card.
		OnDrillOne drill = StartTest.open(1, OnDrillOne.class, 12).get();
		StartTest.db().execSQL("UPDATE cards SET enc=0");
		TKpanel[] panels = {drill.choicePanel1, drill.choicePanel2, drill.choicePanel3, drill.choicePanel4};
		String asked = drill.answerId;
		StartTest.answer(panels, drill.matrixRandom, drill.questionRow, false);
		assertEquals(1, StartTest.card("enc", asked));
		// A right answer after the wrong one, then a tap on the question moves on.
		StartTest.answer(panels, drill.matrixRandom, drill.questionRow, true);
		drill.questionPanel.performClick();
		asked = drill.answerId;
		StartTest.answer(panels, drill.matrixRandom, drill.questionRow, true);
		// The second question, right on its first try, gets d5 set.
		assertEquals(1, StartTest.card("d5", asked));
		AsaApp app = drill.asaApp;
		// The counters live on AsaApp: the first question missed before it was answered right, so
		// the result is 1 right of 2 answered.
		assertEquals(1, app.onOneCorrect);
		assertEquals(2, app.onOneAnswered);
	}

	/** The end message counts the cards marked known, which the drill leaves out. */
	@Test
	public void onDrillOneEndNamesTheKnownKanji() {
		AsaApp app = (AsaApp) StartTest.start().getApplication();
		// Marks known only the card whose jlpt equals the application's rangeStart.
		StartTest.db().execSQL("UPDATE cards SET known=1 WHERE jlpt=?", new Object[] {app.rangeStart});
		OnDrillOne drill = StartTest.open(1, OnDrillOne.class, 12).get();
		TKpanel[] panels = {drill.choicePanel1, drill.choicePanel2, drill.choicePanel3, drill.choicePanel4};
		// Answers until the drill is no longer ready, capped at 500 rounds so a drill that never
		// ends fails instead of hanging.
		for (int n = 0; drill.gameReady && n < 500; n++) {
			StartTest.answer(panels, drill.matrixRandom, drill.questionRow, true);
			drill.questionPanel.performClick();
		}
		assertTrue(drill.questionPanel.getText().toString().endsWith("\n( 1 kanji marked known was left out )"));
	}

	/** A two-line reading leaves its panel level with the one beside it. */
	@Test
	public void choicePanelsOfARowStayLevel() {
		OnDrillTwo drill = StartTest.open(1, OnDrillTwo.class, 14).get();
		// A two-line reading in one panel and a one-line reading in its neighbour.
		drill.panel1.setText("ichi\nitsu");
		drill.panel2.setText("ni");
		View row = (View) drill.panel1.getParent();
		// Measured at an exact width of 480 with unspecified height, then laid out at its measured
		// size so that child tops are real.
		row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
		assertEquals(drill.panel2.getTop(), drill.panel1.getTop());
	}

	@Test
	public void onDrillTwoEndsLogsAndRestarts() {
		// The controller is kept so that the drill can be paused later, which is when it saves.
		ActivityController<OnDrillTwo> controller = StartTest.open(1, OnDrillTwo.class, 14);
		OnDrillTwo drill = controller.get();
		TKpanel[] panels = {drill.panel1, drill.panel2, drill.panel3, drill.panel4};
		// Eight right answers, each followed by a tap on the question, reach the end of the drill.
		for (int n = 0; n < 8; n++) {
			StartTest.answer(panels, drill.optionOrder, drill.correctIndex, true);
			drill.questionPanel.performClick();
		}
		assertEquals("Drill completed!", drill.questionPanel.getText().toString());
		// The report header names the drill and its kanji range.
		assertTrue(drill.app.htmlLog.toString().contains("Kanji >> on-yomi drill:  kanji 1 - 60  (JLPT order)"));
		drill.findViewById(R.id.button_on_r).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		String asked = drill.currentCardId;
		StartTest.answer(panels, drill.optionOrder, drill.correctIndex, true);
		// Pausing saves: d6 is set on the card just answered, and the card keyed "2142" holds 1
		// right in d4 and 1 answered in ex1.
		controller.pause();
		assertEquals(1, StartTest.card("d6", asked));
		assertEquals(1, StartTest.card("d4", "2142"));
		assertEquals(1, StartTest.card("ex1", "2142"));
	}

	/** Left after the last answer and opened again, the drill logs the score it had. */
	@Test
	public void onDrillTwoOpenedAfterTheLastAnswerLogsItsScore() {
		OnDrillTwo drill = StartTest.open(1, OnDrillTwo.class, 14).get();
		TKpanel[] panels = {drill.panel1, drill.panel2, drill.panel3, drill.panel4};
		for (int n = 0; n < 8; n++) {
			// The tap comes before each answer except the first, so the loop stops right after the
			// last answer without moving on.
			if (n > 0) {
				drill.questionPanel.performClick();
			}
			StartTest.answer(panels, drill.optionOrder, drill.correctIndex, true);
		}
		StartTest.leave(drill);
		drill = StartTest.open(1, OnDrillTwo.class, 14).get();
		assertEquals("Drill completed!", drill.questionPanel.getText().toString());
		// Opening again after that last answer finishes the session, with eight of eight right
		// logged as 100 %.
		assertTrue(drill.app.htmlLog.toString().contains("Score: 100  %"));
	}

	@Test
	public void onOneRepeatAsksListedCardsAndRemovesOne() {
		// The list size is what the repeat drill must report as its total.
		int listed = StartTest.listWrong(4).size();
		ActivityController<OnOneRepeat> controller = StartTest.open(1, OnOneRepeat.class, 13);
		OnOneRepeat drill = controller.get();
		assertEquals(listed, drill.totalCount);
		String asked = drill.setIndexText;
		// The first question is a listed card.
		assertEquals(1, StartTest.card("enc", asked));
		TKpanel[] panels = {drill.optionPanel1, drill.optionPanel2, drill.optionPanel3, drill.optionPanel4};
		StartTest.answer(panels, drill.optionOrder, drill.currentIndex, true);
		assertEquals(1, StartTest.card("d11", asked));
		assertEquals(1, drill.correctCount);
		// Marking removes the card from the list by clearing enc.
		drill.markButton.performClick();
		assertEquals(0, StartTest.card("enc", asked));
		// Pause and resume reload the list, which now holds one card fewer, and the removed card's
		// d11 reads 0.
		controller.pause().resume();
		assertEquals(listed - 1, drill.totalCount);
		assertEquals(0, StartTest.card("d11", asked));
	}

	/** A repeat list of four cards, two of them read カ, is asked with only three readings to offer. */
	@Test
	public void onRepeatsAskAListWithASharedReading() {
		StartTest.start();
		// The comparison gives 1 for the four named ids and 0 for all other cards, so exactly
		// these four are listed.
		StartTest.db().execSQL("UPDATE cards SET enc=(_id IN (1, 10, 19, 81))");
		OnOneRepeat one = StartTest.open(1, OnOneRepeat.class, 13).get();
		StartTest.answer(new TKpanel[] {one.optionPanel1, one.optionPanel2, one.optionPanel3, one.optionPanel4}, one.optionOrder, one.currentIndex, true);
		assertEquals(1, one.correctCount);
		OnTwoRepeat two = StartTest.open(1, OnTwoRepeat.class, 15).get();
		StartTest.answer(new TKpanel[] {two.choicePanel1, two.choicePanel2, two.choicePanel3, two.choicePanel4}, two.choiceOrder, two.currentIndex, true);
		// Both repeat drills still score a right answer when the list has fewer distinct readings
		// than panels.
		assertEquals(1, two.correctCount);
	}

	@Test
	public void onTwoRepeatScoresAndShowsNext() {
		StartTest.listWrong(4);
		OnTwoRepeat drill = StartTest.open(1, OnTwoRepeat.class, 15).get();
		TKpanel[] panels = {drill.choicePanel1, drill.choicePanel2, drill.choicePanel3, drill.choicePanel4};
		String asked = drill.currentBox;
		assertEquals(1, StartTest.card("enc", asked));
		// Wrong then right on the first question sets d12 on it.
		StartTest.answer(panels, drill.choiceOrder, drill.currentIndex, false);
		StartTest.answer(panels, drill.choiceOrder, drill.currentIndex, true);
		assertEquals(1, StartTest.card("d12", asked));
		drill.nextButton.performClick();
		// After Next the prompt shows the next text and the card is different.
		assertEquals(drill.getString(R.string.next), drill.promptView.getText().toString());
		assertNotEquals(asked, drill.currentBox);
		StartTest.answer(panels, drill.choiceOrder, drill.currentIndex, true);
		assertEquals(1, drill.correctCount);
		// Only the second question counts as right, so the score is 1 of 2.
		assertEquals(2, drill.answeredCount);
	}

	@Test
	public void repeatDrillsWithNothingLeftShowTheirMessage() {
		StartTest.listWrong(4);
		// With every card's repeat done flags set, both repeat drills find nothing left to ask.
		StartTest.db().execSQL("UPDATE cards SET d11=1, d12=1");
		OnOneRepeat one = StartTest.open(1, OnOneRepeat.class, 13).get();
		assertEquals(one.getString(R.string.overrepeat), one.questionPanel.getText().toString());
		OnTwoRepeat two = StartTest.open(1, OnTwoRepeat.class, 15).get();
		assertEquals(two.getString(R.string.overrepeat), two.questionPanel.getText().toString());
		// With no card listed at all, the message is stackisempty and Next is hidden.
		StartTest.db().execSQL("UPDATE cards SET enc=0");
		two = StartTest.open(1, OnTwoRepeat.class, 15).get();
		assertEquals(two.getString(R.string.stackisempty), two.questionPanel.getText().toString());
		assertEquals(View.INVISIBLE, two.nextButton.getVisibility());
	}
}

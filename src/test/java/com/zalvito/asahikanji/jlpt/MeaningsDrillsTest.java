/*
 * Drives the four meanings drills through their rows of the first menu under Robolectric. Each
 * test checks how answers change the drill's own fields and the cards table. A drill is opened
 * with StartTest.menu and tapRow and answered with StartTest.answer, which takes the drill's four
 * panels, its option order and its correct position. Card columns are then read back by id with
 * StartTest.card. Several tests set enc to 0 on every card between answers, so a later enc of 1
 * can only come from the answer that follows. Leaving tests read the saved counts from the card
 * keyed "2142" and reopen the same row to see them resumed.
 */
package com.zalvito.asahikanji.jlpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The four meanings drills, each started from its row of the kanji drills menu. */
@RunWith(RobolectricTestRunner.class)
public class MeaningsDrillsTest {

	/**
	 * One right answer counts on the drill and sets d1 on its card, and a wrong one lists its card
	 * through enc. Leaving stores the session pair, which reopening resumes.
	 */
	@Test
	public void meaningsOneScoresListsSavesAndResumes() {
		ListActivity menu = StartTest.menu(1);
		MeaningsOne one = (MeaningsOne) StartTest.tapRow(menu, 3);
		TKpanel[] panels = {one.choice1, one.choice2, one.choice3, one.choice4};
		String asked = one.answerId;
		// The panels go in the drill's field order, and choiceOrder with currentPos tells
		// StartTest.answer which of them is right.
		StartTest.answer(panels, one.choiceOrder, one.currentPos, true);
		assertEquals(1, one.correctCount);
		assertEquals(1, StartTest.card("d1", asked));
		one.nextButton.performClick();
		// With enc cleared on every card, the enc checks below can only reflect the wrong answer
		// that comes next.
		StartTest.db().execSQL("UPDATE cards SET enc=0");
		asked = one.answerId;
		StartTest.answer(panels, one.choiceOrder, one.currentPos, false);
		assertEquals(1, StartTest.card("enc", asked));
		// Every enc was just cleared, so this holds only while the card on screen is the missed
		// one, meaning a wrong answer does not move on.
		assertEquals(1, StartTest.card("enc", one.answerId));
		StartTest.leave(one);
		// Leaving writes the session as one right in d1 and two answered in exjp1 on the card
		// keyed "2142".
		assertEquals(1, StartTest.card("d1", "2142"));
		assertEquals(2, StartTest.card("exjp1", "2142"));
		// The same row opens a new MeaningsOne that takes its answered count of 2 from the saved
		// pair.
		assertEquals(2, ((MeaningsOne) StartTest.tapRow(menu, 3)).answeredCount);
	}

	/** A finished drill that is restarted keeps the new session's counts when it is left. */
	@Test
	public void meaningsOneRestartAfterTheEndKeepsTheNewCounts() {
		// The drill size is read from the application so the loop can run exactly to the end of
		// the session.
		AsaApp app = (AsaApp) RuntimeEnvironment.getApplication();
		MeaningsOne one = (MeaningsOne) StartTest.tapRow(StartTest.menu(1), 3);
		TKpanel[] panels = {one.choice1, one.choice2, one.choice3, one.choice4};
		int logLines = app.htmlLog.size();
		// Each pass answers right and moves on, so after drillSize passes every card has been
		// asked.
		for (int i = 0; i < app.drillSize; i++) {
			StartTest.answer(panels, one.choiceOrder, one.currentPos, true);
			one.nextButton.performClick();
		}
		assertEquals(one.getString(R.string.over), one.questionPanel.getText().toString()); // no card left out
		// Reaching the end appends three report lines to htmlLog.
		assertEquals(logLines + 3, app.htmlLog.size());
		one.findViewById(R.id.button_m1_r).performClick();
		// Yes on the restart dialog; idling the main looper runs the work that its click handler
		// posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		StartTest.answer(panels, one.choiceOrder, one.currentPos, true);
		StartTest.leave(one);
		// One answer in the new session leaves exjp1 at 1, so the finished session's answered
		// count is not what gets saved.
		assertEquals(1, StartTest.card("exjp1", "2142"));
	}

	/**
	 * Same flow as MeaningsOne, with d2 marking a right card and exjp2 holding the saved answered
	 * count.
	 */
	@Test
	public void meaningsTwoScoresListsAndResumes() {
		ListActivity menu = StartTest.menu(1);
		MeaningsTwo two = (MeaningsTwo) StartTest.tapRow(menu, 5);
		TKpanel[] panels = {two.tkPanel1, two.tkPanel2, two.tkPanel3, two.tkPanel4};
		String asked = two.currentId;
		StartTest.answer(panels, two.arr, two.currentRow, true);
		assertEquals(1, two.correctCount);
		assertEquals(1, StartTest.card("d2", asked));
		two.nextButton.performClick();
		StartTest.db().execSQL("UPDATE cards SET enc=0");
		asked = two.currentId;
		StartTest.answer(panels, two.arr, two.currentRow, false);
		assertEquals(1, StartTest.card("enc", asked));
		StartTest.leave(two);
		assertEquals(2, StartTest.card("exjp2", "2142"));
		// attemptCount comes back as 2 from the pair saved on leaving.
		assertEquals(2, ((MeaningsTwo) StartTest.tapRow(menu, 5)).attemptCount);
	}

	/** Show asks first: No keeps the drill running, Yes ends it with its report lines and message. */
	@Test
	public void meaningsTwoShowEndsTheDrillAfterYes() {
		MeaningsTwo two = (MeaningsTwo) StartTest.tapRow(StartTest.menu(1), 5);
		TKpanel[] panels = {two.tkPanel1, two.tkPanel2, two.tkPanel3, two.tkPanel4};
		// A wrong answer and then a right one on the same question, which the 0 % score below
		// shows is scored by its first try.
		StartTest.answer(panels, two.arr, two.currentRow, false);
		StartTest.answer(panels, two.arr, two.currentRow, true);
		// Taken before the drill ends so that the three report lines it adds can be indexed from
		// here.
		int logLines = two.asaApp.htmlLog.size();
		two.showButton.performClick();
		// No dismisses the dialog and the drill keeps running.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(two.finished);
		two.showButton.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(two.finished);
		assertTrue(two.questionPanel.getText().toString().startsWith(two.getString(R.string.over)));
		// The third new line is the score: one question, first try wrong, gives 0 %.
		assertEquals("Score: 0  %<BR><BR>", two.asaApp.htmlLog.get(logLines + 2));
		assertEquals(logLines + 3, two.asaApp.htmlLog.size());
		assertEquals(two.getString(R.string.end_session), ShadowToast.getTextOfLatestToast());
		// An answer after the end leaves Show hidden, so the drill cannot be ended a second time.
		StartTest.answer(panels, two.arr, two.currentRow, true);
		assertEquals(View.INVISIBLE, two.showButton.getVisibility()); // no second end
		two.findViewById(R.id.button_m2_r).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// After a confirmed restart, a right answer and Next must move to another row.
		int asked = two.currentRow;
		StartTest.answer(panels, two.arr, two.currentRow, true);
		two.nextButton.performClick();
		assertNotEquals(asked, two.currentRow);
	}

	/** Info and Back show their panel on screen, the Back key returns; Reload shows the instructions. */
	@Test
	public void meaningsTwoPanelsShowOnScreen() {
		MeaningsTwo two = (MeaningsTwo) StartTest.tapRow(StartTest.menu(1), 5);
		// One Rect is reused for both visibility checks.
		Rect onScreen = new Rect();
		two.findViewById(R.id.button_m2_i).performClick();
		ShadowLooper.idleMainLooper();
		// A true result with top 0 means the help panel is laid out on screen from the top edge.
		assertTrue(two.helpPanel.getGlobalVisibleRect(onScreen));
		assertEquals(0, onScreen.top);
		// Back with the help panel up returns to the main panel instead of leaving the activity.
		two.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(two.mainPanel.isShown());
		two.findViewById(R.id.button_m2_d).performClick();
		// The button_m2_d button puts the instructions text in the question panel.
		assertEquals(two.getString(R.string.instruccions), two.questionPanel.getText().toString());
		two.findViewById(R.id.button_m2_b).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(two.infoPanel.getGlobalVisibleRect(onScreen));
		assertEquals(0, onScreen.top);
		two.findViewById(R.id.button_m2_bk).performClick();
		// The button_m2_bk button finishes the activity.
		assertTrue(two.isFinishing());
	}

	@Test
	public void meaningsTwoQuestionTapSkipsWithoutScoring() {
		// Tapping the question moves to another row without adding an attempt.
		MeaningsTwo two = (MeaningsTwo) StartTest.tapRow(StartTest.menu(1), 5);
		int asked = two.currentRow, answered = two.attemptCount;
		two.questionPanel.performClick();
		assertNotEquals(asked, two.currentRow);
		assertEquals(answered, two.attemptCount);
	}

	@Test
	public void meaningsOneRepeatAsksListedCardsAndRemovesOne() {
		// listWrong returns the ids it placed on the wrong list, so the repeat drill's questions
		// can be checked against them.
		List<String> listed = StartTest.listWrong(4);
		MeaningsOneRepeat rep = (MeaningsOneRepeat) StartTest.tapRow(StartTest.menu(1), 4);
		// The repeat drill's total equals the number of listed cards.
		assertEquals(listed.size(), rep.totalCount);
		String asked = rep.cardLevel;
		assertTrue(listed.contains(asked));
		StartTest.answer(new TKpanel[] {rep.choiceOne, rep.choiceTwo, rep.choiceThree, rep.choiceFour},
				rep.choiceIndexes, rep.answerIndex, true);
		assertEquals(1, rep.correctCount);
		// A right answer in this repeat drill sets d7 on the card.
		assertEquals(1, StartTest.card("d7", asked));
		// The mark button takes the card off the list by clearing its enc.
		rep.markButton.performClick();
		assertEquals(0, StartTest.card("enc", asked));
	}

	@Test
	public void meaningsTwoRepeatScoresRemovesAndShowsAnEmptyList() {
		// Same repeat flow with the second drill, which sets d8, followed by the empty-list case.
		StartTest.listWrong(4);
		ListActivity menu = StartTest.menu(1);
		MeaningsTwoRepeat rep = (MeaningsTwoRepeat) StartTest.tapRow(menu, 6);
		String asked = rep.id;
		StartTest.answer(new TKpanel[] {rep.choicePanel1, rep.choicePanel2, rep.choicePanel3, rep.choicePanel4},
				rep.choices, rep.currentPos, true);
		assertEquals(1, rep.sc);
		assertEquals(1, StartTest.card("d8", asked));
		rep.markButton.performClick();
		assertEquals(0, StartTest.card("enc", asked));
		// With no card listed, reopening row 6 shows the stackisempty message instead of a
		// question.
		StartTest.db().execSQL("UPDATE cards SET enc=0");
		rep = (MeaningsTwoRepeat) StartTest.tapRow(menu, 6);
		assertEquals(rep.getString(R.string.stackisempty), rep.questionPanel.getText().toString());
	}
}

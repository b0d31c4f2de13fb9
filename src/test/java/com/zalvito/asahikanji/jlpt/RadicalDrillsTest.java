/*
 * Tests the four radical drills, opened from rows 3 to 6 of the third menu, each through the same
 * steps. Each test clears enc on every radical but the state row and answers one question wrong
 * then right, which lists it. It then skips, answers the next question right so that the drill's
 * done flag is set, and leaves. Each drill then has 1 right and 2 answered saved in its own pair
 * of columns on the row AsaApp.radCardRowId. Reopening must resume that count with the done
 * radicals left out, and a confirmed restart must zero it. setAll skips the state row so the saved
 * pairs are never overwritten by test setup.
 */
package com.zalvito.asahikanji.jlpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The four radical drills, each started from its row of the radicals menu: a wrong answer lists
 * the radical, a right one scores and sets the drill's done flag, leaving saves the drill's pair
 * in the radicals state row, reopening resumes it without asking the done radicals, restart clears.
 */
@RunWith(RobolectricTestRunner.class)
public class RadicalDrillsTest {

	private static int radical(String col, Object id) {
		// Reads an int column of one radicals row by id.
		return Integer.parseInt(StartTest.value("SELECT " + col + " FROM radicals WHERE _id=?", String.valueOf(id)));
	}

	private static void setAll(String col, int value) {
		ContentValues v = new ContentValues();
		v.put(col, value);
		// The "_id<>?" clause leaves the state row out, so its saved pairs keep their values.
		StartTest.db().update("radicals", v, "_id<>?", new String[] {String.valueOf(AsaApp.radCardRowId)});
	}

	/** Leaves the drill; its pair is in the state row, and no other drill's pair on AsaApp moved. */
	private static void leaveAndCheckSaved(Activity drill, String correctCol, String answeredCol) {
		StartTest.leave(drill);
		// The state row stores the pair as 1 right and 2 answered.
		assertEquals(1, radical(correctCol, AsaApp.radCardRowId));
		assertEquals(2, radical(answeredCol, AsaApp.radCardRowId));
		AsaApp app = (AsaApp) RuntimeEnvironment.getApplication();
		// The left drill's pair adds 1 + 2 = 3, so this sum holds only if every other drill's pair
		// on AsaApp is still 0.
		assertEquals(3, app.radMn1Correct + app.radMn1Answered + app.radMn2Correct + app.radMn2Answered
				+ app.mnRad1Correct + app.mnRad1Answered + app.mnRad2Correct + app.mnRad2Answered);
	}

	private static void confirmRestart(Activity drill) {
		// All four radical drills use the button_on_r id for restart.
		drill.findViewById(R.id.button_on_r).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void radicalToMeaningOne() {
		ListActivity menu = StartTest.menu(3);
		RadDrillRadMn1 d = (RadDrillRadMn1) StartTest.tapRow(menu, 3);
		TKpanel[] p = {d.panel1, d.panel2, d.panel3, d.panel4};
		// enc is cleared after the drill opens, so only the answers below can list a radical.
		setAll("enc", 0);
		String asked = d.currentId;
		StartTest.answer(p, d.optionPositions, d.correctPos, false);
		StartTest.answer(p, d.optionPositions, d.correctPos, true);
		assertEquals(1, radical("enc", asked));
		d.questionPanel.performClick();
		asked = d.currentId;
		StartTest.answer(p, d.optionPositions, d.correctPos, true);
		assertEquals(1, radical("d1", asked));
		leaveAndCheckSaved(d, "d1", "variant");
		// After a restart one radical is out with nothing answered, so the three missing here are
		// that one and the two asked.
		d = (RadDrillRadMn1) StartTest.tapRow(menu, 3);
		assertEquals(2, d.answeredCount);
		assertEquals(d.radicalCount - 3, d.remainingList.size());
		confirmRestart(d);
		assertEquals(0, d.answeredCount);
		assertEquals(d.radicalCount - 1, d.remainingList.size());
		// Restart also zeroes the saved answered count on the state row.
		assertEquals(0, radical("variant", AsaApp.radCardRowId));
	}

	@Test
	public void radicalToMeaningTwo() {
		ListActivity menu = StartTest.menu(3);
		RadDrillRadMn2 d = (RadDrillRadMn2) StartTest.tapRow(menu, 4);
		TKpanel[] p = {d.choicePanel1, d.choicePanel2, d.choicePanel3, d.choicePanel4};
		setAll("enc", 0);
		String asked = d.currentRadId;
		StartTest.answer(p, d.choiceOrder, d.correctPos, false);
		StartTest.answer(p, d.choiceOrder, d.correctPos, true);
		assertEquals(1, radical("enc", asked));
		d.questionPanel.performClick();
		asked = d.currentRadId;
		StartTest.answer(p, d.choiceOrder, d.correctPos, true);
		assertEquals(1, radical("d2", asked));
		leaveAndCheckSaved(d, "d2", "jpname");
		// The state row then becomes the only source for the resumed count.
		d.app.resetRadicalDrillScores(); // the app starts again: the pairs come from the state row
		d = (RadDrillRadMn2) StartTest.tapRow(StartTest.menu(3), 4);
		assertEquals(2, d.answeredCount);
		assertEquals(d.totalCount - 3, d.pendingIndexes.size());
		confirmRestart(d);
		assertEquals(0, d.answeredCount);
		assertEquals(d.totalCount - 1, d.pendingIndexes.size());
		assertEquals(0, radical("jpname", AsaApp.radCardRowId));
	}

	@Test
	public void meaningToRadicalOne() {
		ListActivity menu = StartTest.menu(3);
		RadDrillMnRad1 d = (RadDrillMnRad1) StartTest.tapRow(menu, 5);
		TKpanel[] p = {d.tkChoice1, d.tkChoice2, d.tkChoice3, d.tkChoice4};
		setAll("enc", 0);
		String asked = d.currentRadicalId;
		StartTest.answer(p, d.opt_order, d.CorrectIndex, false);
		StartTest.answer(p, d.opt_order, d.CorrectIndex, true);
		assertEquals(1, radical("enc", asked));
		d.questionPanel.performClick();
		asked = d.currentRadicalId;
		StartTest.answer(p, d.opt_order, d.CorrectIndex, true);
		assertEquals(1, radical("d3", asked));
		leaveAndCheckSaved(d, "d3", "enradmn");
		d = (RadDrillMnRad1) StartTest.tapRow(menu, 5);
		assertEquals(2, d.answeredCount);
		assertEquals(d.totalQuestions - 3, d.remaining.size());
		confirmRestart(d);
		assertEquals(0, d.answeredCount);
		assertEquals(d.totalQuestions - 1, d.remaining.size());
		assertEquals(0, radical("enradmn", AsaApp.radCardRowId));
	}

	@Test
	public void meaningToRadicalTwo() {
		ListActivity menu = StartTest.menu(3);
		RadDrillMnRad2 d = (RadDrillMnRad2) StartTest.tapRow(menu, 6);
		TKpanel[] p = {d.choicePanelOne, d.choicePanelTwo, d.choicePanelThree, d.choicePanelFour};
		setAll("enc", 0);
		String asked = d.currentId;
		StartTest.answer(p, d.choiceOrder, d.correctIndex, false);
		StartTest.answer(p, d.choiceOrder, d.correctIndex, true);
		assertEquals(1, radical("enc", asked));
		d.questionPanel.performClick();
		asked = d.currentId;
		StartTest.answer(p, d.choiceOrder, d.correctIndex, true);
		assertEquals(1, radical("d4", asked));
		leaveAndCheckSaved(d, "d4", "exkanji");
		d.app.resetRadicalDrillScores();
		d = (RadDrillMnRad2) StartTest.tapRow(StartTest.menu(3), 6);
		assertEquals(2, d.answeredCount);
		assertEquals(d.totalCount - 3, d.unansweredIndices.size());
		confirmRestart(d);
		assertEquals(0, d.answeredCount);
		assertEquals(d.totalCount - 1, d.unansweredIndices.size());
		assertEquals(0, radical("exkanji", AsaApp.radCardRowId));
	}

	/** Leaving a drill on its last question keeps the done flags of the others. */
	@Test
	public void leavingOnTheLastQuestionKeepsTheProgress() {
		ListActivity menu = StartTest.menu(3);
		String[] done = {"d1", "d2", "d3", "d4"};
		for (int k = 0; k < done.length; k++) {
			int last = k % 2 == 0 ? 7 : 130; // drills 1 ask radicals 1-124, drills 2 ask 125-247
			setAll(done[k], 1);
			// Every radical is marked done except one, so the drill opens on its last question.
			StartTest.db().execSQL("UPDATE radicals SET " + done[k] + "=0 WHERE _id=?", new Object[] {last});
			StartTest.leave(StartTest.tapRow(menu, 3 + k));
			// After leaving, a radical that was already done keeps its flag.
			assertEquals(done[k], 1, radical(done[k], last + 1));
		}
	}

	/** The last question ends the drill: its message, and one report entry (date, range, score). */
	@Test
	public void lastAnswerEndsTheDrillAndAddsAReportLine() {
		ListActivity menu = StartTest.menu(3);
		setAll("d1", 1);
		// Only radical 7 is not done, so a single right answer ends the drill.
		StartTest.db().execSQL("UPDATE radicals SET d1=0 WHERE _id=?", new Object[] {7});
		RadDrillRadMn1 d = (RadDrillRadMn1) StartTest.tapRow(menu, 3);
		AsaApp app = d.asaApp;
		int lines = app.htmlLog.size();
		StartTest.answer(new TKpanel[] {d.panel1, d.panel2, d.panel3, d.panel4}, d.optionPositions, d.correctPos, true);
		assertTrue(d.questionPanel.getText().toString().startsWith(d.getString(R.string.over)));
		// Ending appends three lines, and the second names the drill and its range.
		assertEquals(lines + 3, app.htmlLog.size());
		assertEquals("<BR>Radical >> Meaning  1 - 124 <BR>", app.htmlLog.get(lines + 1));
	}
}

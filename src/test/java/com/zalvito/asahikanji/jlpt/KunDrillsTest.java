package com.zalvito.asahikanji.jlpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.n0_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The Kun drills and their repeat drills, started from their rows of the kanji drills menu. */
@RunWith(RobolectricTestRunner.class)
public class KunDrillsTest {

	private static <T extends Activity> ActivityController<T> open(Class<T> screen, int row) {
		ListActivity drills = (ListActivity) StartTest.tapRow(StartTest.start(), 1);
		drills.getListView().performItemClick(null, row, row);
		Intent sent = shadowOf(drills).getNextStartedActivity();
		assertEquals(screen.getName(), sent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, sent).setup();
	}

	private static SQLiteDatabase db() {
		return (SQLiteDatabase) new n0_2(RuntimeEnvironment.getApplication()).Z().c;
	}

	/** Column col of card id (_id = jlpt in the shipped data). */
	private static int flag(String col, String id) {
		Cursor c = db().rawQuery("SELECT " + col + " FROM cards WHERE _id=?", new String[] {id});
		c.moveToFirst();
		return c.getInt(0);
	}

	/** The panel (0..3) whose row is, or is not, the answer row. */
	private static int slot(int[] rows, int answer, boolean right) {
		for (int k = 0; ; k++) {
			if ((rows[k] == answer) == right) {
				return k;
			}
		}
	}

	@Test
	public void kunDrillOneScoresListsAndSavesItsOwnPair() {
		ActivityController<KunDrillOne> controller = open(KunDrillOne.class, 7);
		KunDrillOne drill = controller.get();
		db().execSQL("UPDATE cards SET enc=0");
		TKpanel[] panels = {drill.choicePanel1, drill.choicePanel2, drill.choicePanel3, drill.choicePanel4};
		String asked = drill.currentKanjiId;
		panels[slot(drill.choiceIndices, drill.correctRow, false)].performClick();
		assertEquals(1, flag("enc", asked));
		panels[slot(drill.choiceIndices, drill.correctRow, true)].performClick();
		drill.questionPanel.performClick();
		asked = drill.currentKanjiId;
		panels[slot(drill.choiceIndices, drill.correctRow, true)].performClick();
		assertEquals(1, flag("d3", asked));
		assertEquals(1, drill.app.kunOneCorrect);
		assertEquals(2, drill.app.kunOneAnswered);
		controller.pause();
		assertEquals(1, flag("on1", "2142"));
		assertEquals(2, flag("m2", "2142"));
		assertEquals(0, flag("d3", "2142"));
	}

	@Test
	public void kunDrillTwoEndsLogsAndRestarts() {
		ActivityController<KunDrillTwo> controller = open(KunDrillTwo.class, 10);
		KunDrillTwo drill = controller.get();
		TKpanel[] panels = {drill.choiceOne, drill.choiceTwo, drill.choiceThree, drill.choiceFour};
		for (int n = 0; n < 8; n++) {
			panels[slot(drill.choiceOrder, drill.correctIndex, true)].performClick();
			drill.questionPanel.performClick();
		}
		assertEquals("Drill completed!", drill.questionPanel.getText().toString());
		assertTrue(drill.app.htmlLog.toString().contains("Kanji >> kun-yomi drill:  kanji 1 - 24  (JLPT order)"));
		drill.findViewById(R.id.button_kun_r).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		String asked = drill.currentLevel;
		panels[slot(drill.choiceOrder, drill.correctIndex, true)].performClick();
		controller.pause();
		assertEquals(1, flag("d4", asked));
		assertEquals(1, flag("d3", "2142"));
		assertEquals(1, flag("ex3", "2142"));
		assertEquals(0, flag("on1", "2142"));
	}

	@Test
	public void kunOneRepeatAsksListedCardsLogsAndRemovesOne() {
		ActivityController<KunOneRepeat> controller = open(KunOneRepeat.class, 8);
		KunOneRepeat drill = controller.get();
		assertEquals(5, drill.nc);
		TKpanel[] panels = {drill.tpanel1, drill.tpanel2, drill.tpanel3, drill.tpanel4};
		String asked = null;
		for (int n = 0; n < 5; n++) {
			asked = drill.dcard;
			assertEquals(1, flag("enc", asked));
			panels[slot(drill.necho, drill.cur, n < 4)].performClick();
			assertEquals(1, flag("d9", asked));
			drill.qp.performClick();
		}
		assertEquals(4, drill.s);
		assertEquals(drill.getString(R.string.overrepeat), drill.qp.getText().toString());
		assertTrue(drill.a0.textLog.contains("\nKun-yomi >> kanji drill (Repeat)\n"));
		drill.markb.performClick();
		assertEquals(0, flag("enc", asked));
		controller.pause().resume();
		assertEquals(4, drill.nc);
		assertEquals(0, flag("d9", asked));
	}

	@Test
	public void kunTwoRepeatScoresAndShowsNext() {
		KunTwoRepeat drill = open(KunTwoRepeat.class, 11).get();
		TKpanel[] panels = {drill.guessPanel1, drill.guessPanel2, drill.guessPanel3, drill.guessPanel4};
		String asked = drill.dPref;
		assertEquals(1, flag("enc", asked));
		panels[slot(drill.qmcpos, drill.newQpos, false)].performClick();
		panels[slot(drill.qmcpos, drill.newQpos, true)].performClick();
		assertEquals(1, flag("d10", asked));
		drill.nextButton.performClick();
		assertEquals(drill.getString(R.string.next), drill.promptText.getText().toString());
		assertNotEquals(asked, drill.dPref);
		panels[slot(drill.qmcpos, drill.newQpos, true)].performClick();
		assertEquals(1, drill.correct);
		assertEquals(2, drill.answered);
	}

	@Test
	public void kunRepeatDrillsWithAnEmptyListShowTheirMessage() {
		StartTest.start();
		db().execSQL("UPDATE cards SET enc=0");
		KunOneRepeat one = open(KunOneRepeat.class, 8).get();
		assertEquals(one.getString(R.string.stackisempty), one.qp.getText().toString());
		KunTwoRepeat two = open(KunTwoRepeat.class, 11).get();
		assertEquals(two.getString(R.string.stackisempty), two.qPanel.getText().toString());
	}
}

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
import android.view.View;

import androidx.appcompat.app.n0_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The On drills and their repeat drills, started from their rows of the kanji drills menu. */
@RunWith(RobolectricTestRunner.class)
public class OnDrillsTest {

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
	public void onDrillOneScoresRightAndListsWrong() {
		OnDrillOne drill = open(OnDrillOne.class, 12).get();
		db().execSQL("UPDATE cards SET enc=0");
		TKpanel[] panels = {drill.choicePanel1, drill.choicePanel2, drill.choicePanel3, drill.choicePanel4};
		String asked = drill.answerId;
		panels[slot(drill.matrixRandom, drill.questionRow, false)].performClick();
		assertEquals(1, flag("enc", asked));
		panels[slot(drill.matrixRandom, drill.questionRow, true)].performClick();
		drill.questionPanel.performClick();
		asked = drill.answerId;
		panels[slot(drill.matrixRandom, drill.questionRow, true)].performClick();
		assertEquals(1, flag("d5", asked));
		AsaApp app = drill.asaApp;
		assertEquals(1, app.onOneCorrect);
		assertEquals(2, app.onOneAnswered);
	}

	@Test
	public void onDrillTwoEndsLogsAndRestarts() {
		ActivityController<OnDrillTwo> controller = open(OnDrillTwo.class, 14);
		OnDrillTwo drill = controller.get();
		TKpanel[] panels = {drill.panel1, drill.panel2, drill.panel3, drill.panel4};
		for (int n = 0; n < 8; n++) {
			panels[slot(drill.optionOrder, drill.correctIndex, true)].performClick();
			drill.questionPanel.performClick();
		}
		assertEquals("Drill completed!", drill.questionPanel.getText().toString());
		assertTrue(drill.app.htmlLog.toString().contains("Kanji >> on-yomi drill:  kanji 1 - 24  (JLPT order)"));
		drill.findViewById(R.id.button_on_r).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		String asked = drill.currentCardId;
		panels[slot(drill.optionOrder, drill.correctIndex, true)].performClick();
		controller.pause();
		assertEquals(1, flag("d6", asked));
		assertEquals(1, flag("d4", "2142"));
		assertEquals(1, flag("ex1", "2142"));
	}

	@Test
	public void onOneRepeatAsksListedCardsAndRemovesOne() {
		ActivityController<OnOneRepeat> controller = open(OnOneRepeat.class, 13);
		OnOneRepeat drill = controller.get();
		assertEquals(5, drill.totalCount);
		String asked = drill.setIndexText;
		assertEquals(1, flag("enc", asked));
		TKpanel[] panels = {drill.optionPanel1, drill.optionPanel2, drill.optionPanel3, drill.optionPanel4};
		panels[slot(drill.optionOrder, drill.currentIndex, true)].performClick();
		assertEquals(1, flag("d11", asked));
		assertEquals(1, drill.correctCount);
		drill.markButton.performClick();
		assertEquals(0, flag("enc", asked));
		controller.pause().resume();
		assertEquals(4, drill.totalCount);
		assertEquals(0, flag("d11", asked));
	}

	@Test
	public void onTwoRepeatScoresAndShowsNext() {
		OnTwoRepeat drill = open(OnTwoRepeat.class, 15).get();
		TKpanel[] panels = {drill.choicePanel1, drill.choicePanel2, drill.choicePanel3, drill.choicePanel4};
		String asked = drill.currentBox;
		assertEquals(1, flag("enc", asked));
		panels[slot(drill.choiceOrder, drill.currentIndex, false)].performClick();
		panels[slot(drill.choiceOrder, drill.currentIndex, true)].performClick();
		assertEquals(1, flag("d12", asked));
		drill.nextButton.performClick();
		assertEquals(drill.getString(R.string.next), drill.promptView.getText().toString());
		assertNotEquals(asked, drill.currentBox);
		panels[slot(drill.choiceOrder, drill.currentIndex, true)].performClick();
		assertEquals(1, drill.correctCount);
		assertEquals(2, drill.answeredCount);
	}

	@Test
	public void repeatDrillsWithNothingLeftShowTheirMessage() {
		StartTest.start();
		db().execSQL("UPDATE cards SET d11=1, d12=1");
		OnOneRepeat one = open(OnOneRepeat.class, 13).get();
		assertEquals(one.getString(R.string.overrepeat), one.questionPanel.getText().toString());
		OnTwoRepeat two = open(OnTwoRepeat.class, 15).get();
		assertEquals(two.getString(R.string.overrepeat), two.questionPanel.getText().toString());
		db().execSQL("UPDATE cards SET enc=0");
		two = open(OnTwoRepeat.class, 15).get();
		assertEquals(two.getString(R.string.stackisempty), two.questionPanel.getText().toString());
		assertEquals(View.INVISIBLE, two.nextButton.getVisibility());
	}
}

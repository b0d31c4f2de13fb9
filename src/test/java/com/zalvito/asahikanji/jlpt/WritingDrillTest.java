/*
 * Robolectric tests that open the writing screens by tapping rows of menu 5, press their buttons
 * as a user would, and check both the views and the cards table. Helpers open a screen and idle
 * the main looper, count or update card rows through StartTest's database, fill the repeat list,
 * confirm the latest dialog, and scan rendered bitmaps for a colour. State carries across screens
 * within a test through the database and the application object, so the order of opens, leaves and
 * pauses matters.
 */
package com.zalvito.asahikanji.jlpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** WritingDrill, RepeatWritingDrill and SettingsW from their rows of the writing menu; AdjustAnimSpeed from the drill's menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WritingDrillTest {

	/** Opens a screen of the writing menu and runs its first layout pass. */
	private static Activity open(ListActivity menu, int row) {
		Activity screen = StartTest.tapRow(menu, row);
		// Pending main-looper work runs here so views have real sizes; a pad of width zero would
		// make Bitmap.createBitmap throw in the hints test.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static int count(String where) {
		// The condition is pasted into SQL as written, so callers pass fixed literal conditions;
		// the single value comes back as text and is parsed, failing with NumberFormatException if
		// it is not numeric.
		return Integer.parseInt(StartTest.value("SELECT count(*) FROM cards WHERE " + where));
	}

	private static void set(String column, int value, String where) {
		ContentValues v = new ContentValues();
		v.put(column, value);
		// Null where-arguments mean the condition must carry its values inline; rows that do not
		// match are left alone, and matching none changes nothing.
		StartTest.db().update("cards", v, where, null);
	}

	/** Puts n kanji on the writing repeat list as a user does: the Repeat button of the writing drill. */
	private static Set<String> listByRepeat(int n) {
		WritingDrill drill = (WritingDrill) open(StartTest.menu(5), 0);
		Set<String> listed = new HashSet<String>();
		for (int i = 0; i < n; i++) {
			// The label is taken before the answer is shown, so the set holds the asked kanji; a
			// kanji asked twice collapses, leaving fewer than n entries.
			listed.add(drill.kanjiLabel);
			drill.answerButton.performClick();
			drill.encButton.performClick();
			drill.nextButton.performClick();
		}
		return listed;
	}

	private static void yes() {
		// Pressing the positive button of the newest dialog confirms it, and the idle lets the
		// confirmed action finish before the test reads results.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean holds(Bitmap image, int color) {
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				// Only an exact ARGB match counts, so blended edge pixels of a stroke never
				// satisfy the check; a fully painted pixel must exist.
				if (image.getPixel(x, y) == color) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void answerMarksKnownAddsToRepeatAndEndsAtTheCount() {
		ListActivity menu = StartTest.menu(5);
		set("dknown", 1, "_id IN (23, 24)");
		WritingDrill drill = (WritingDrill) open(menu, 0);
		// 8 is the answer panel's step when no speed has been stored.
		assertEquals(8f, drill.answerPanel.animationStep, 0f); // no speed stored yet: the panel's own
		String asked = drill.kanjiLabel;
		drill.answerButton.performClick();
		assertEquals(View.VISIBLE, drill.answerview_layout.getVisibility());
		// The jlpt column is matched against the shown label, so showing the answer has set dd1 on
		// exactly that card.
		assertEquals(1, count("dd1=1 AND jlpt=" + asked));
		drill.makButton.performClick();
		drill.encButton.performClick();
		assertEquals(1, count("dknown=1 AND denc=1 AND jlpt=" + asked));
		// The first card plus seven more gives eight answered cards; the eighth Next press then
		// shows the end message instead of a ninth card.
		for (int i = 1; i < 8; i++) {
			drill.nextButton.performClick();
			drill.answerButton.performClick();
		}
		drill.nextButton.performClick();
		assertEquals(View.VISIBLE, drill.endMsg.getVisibility());
		assertEquals(drill.getString(R.string.overw) + "\n\n( 2" + drill.getString(R.string.over_knownw),
				drill.endMsg.getText().toString());
	}

	@Test
	public void treeOfTheCardDraws() {
		ListActivity menu = StartTest.menu(5);
		AsaApp app = (AsaApp) RuntimeEnvironment.getApplication();
		// Narrowing the range to one value before opening makes the drill start on that card.
		app.rangeStart = "3"; // 三: two parts
		app.rangeEnd = "3";
		WritingDrill drill = (WritingDrill) open(menu, 0);
		drill.answerButton.performClick();
		drill.treeButton.performClick();
		assertEquals(2, drill.rootNode.children.size());
		// No assertion follows: the test passes if drawing the tree into a 300 by 300 bitmap
		// completes without throwing.
		drill.treePanel.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void repeatDrillAsksTheListedCardsAndRemoves() {
		Set<String> listed = listByRepeat(5);
		RepeatWritingDrill drill = (RepeatWritingDrill) open(StartTest.menu(5), 2);
		Set<String> asked = new HashSet<String>();
		for (int i = 0; i < 5; i++) {
			// Each kanji is recorded before any removal, so the set can be compared with the
			// listed kanji afterwards.
			asked.add(drill.kanjiGrade);
			drill.getAnswerButton.performClick();
			if (i == 0) {
				drill.removeButton.performClick();
				assertEquals(0, count("denc=1 AND jlpt=" + drill.kanjiGrade));
				// The drill object stays in use after leaving, and the loop goes on with it.
				StartTest.leave(drill);
				assertEquals(1, count("_id=2142 AND d6=1")); // progress stored when the drill is left
			}
			drill.nextButton.performClick();
		}
		assertEquals(listed, asked);
		// After the five listed cards are asked, the list is exhausted and the end text is shown.
		assertEquals(drill.getString(R.string.overw), drill.noCardsMsgAp.getText().toString());
	}

	@Test
	public void settingsResetKnownAndEmptyTheRepeatList() {
		ListActivity menu = StartTest.menu(5);
		set("dknown", 1, "_id=1");
		SettingsW settings = (SettingsW) open(menu, 4);
		// The title counts known kanji, so the single row marked known shows up as a 1.
		assertTrue(settings.titleText.getText().toString().contains("1"));
		settings.resetButton.performClick();
		yes();
		settings.emptyRepeatButton.performClick();
		yes();
		assertEquals(0, count("dknown=1"));
		assertEquals(0, count("denc=1"));
	}

	@Test
	public void speedSetOnTheBarIsReadByTheDrill() {
		ListActivity menu = StartTest.menu(5);
		WritingDrill drill = (WritingDrill) open(menu, 0);
		shadowOf(drill).clickMenuItem(R.id.adjustspeed);
		Intent sent = shadowOf(drill).getNextStartedActivity();
		ActivityController<AdjustAnimSpeed> controller = Robolectric.buildActivity(AdjustAnimSpeed.class, sent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		AdjustAnimSpeed speed = controller.get();
		speed.speedSeekBar.setProgress(60);
		// The listener is called by hand because setProgress alone does not run the stop-tracking
		// callback.
		shadowOf(speed.speedSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(speed.speedSeekBar);
		controller.pause();
		// Progress 60 on the bar must reach a newly opened drill as a step of 12, against the
		// default 8.
		assertEquals(12f, ((WritingDrill) open(menu, 0)).answerPanel.animationStep, 0f);
	}

	@Test
	public void hintsAndGuideShowOverThePadWhichTakesTheFinger() {
		WritingDrill drill = (WritingDrill) open(StartTest.menu(5), 0);
		drill.hint1Button.performClick();
		// The pad is the draw panel's parent, so drawing it renders the hint and guide layers
		// together with the panel.
		View pad = (View) drill.drawPanel.getParent();
		Bitmap image = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
		pad.draw(new Canvas(image));
		assertTrue(holds(image, drill.drawHints.strokePaint.getColor()));
		assertTrue(holds(image, drill.drawGuide.guidePaint.getColor()));
		// A down at (40, 40) and an up at (60, 60) sent to the pad must end up as one stored path
		// in the draw panel, showing that the overlays do not take the touch.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 60, 0));
		assertEquals(1, drill.drawPanel.paths.size());
	}

	@Test
	public void sessionsRestartedAfterTheEndKeepTheirProgress() {
		ListActivity menu = StartTest.menu(5);
		WritingDrill drill = (WritingDrill) open(menu, 0);
		// Ending the session this way also puts every asked card on the repeat list, which the
		// second half needs.
		while (drill.endMsg.getVisibility() != View.VISIBLE) {
			drill.answerButton.performClick();
			drill.encButton.performClick(); // fills the repeat list for the second drill
			drill.nextButton.performClick();
		}
		drill.restartButton.performClick();
		yes();
		for (int i = 0; i < 2; i++) {
			drill.answerButton.performClick();
			drill.nextButton.performClick();
		}
		StartTest.leave(drill);
		// After restarting and answering two cards, the reopened drill must show 2 as its progress
		// count.
		String two = drill.getString(R.string.progress) + "    2  /";
		assertTrue(((WritingDrill) open(menu, 0)).progressText.getText().toString().startsWith(two));

		RepeatWritingDrill repeat = (RepeatWritingDrill) open(menu, 2);
		// The repeat drill is run to its end, restarted and answered twice, and must likewise
		// reopen at 2.
		while (repeat.noCardsMsgAp.getVisibility() != View.VISIBLE) {
			repeat.getAnswerButton.performClick();
			repeat.nextButton.performClick();
		}
		repeat.restartButton.performClick();
		yes();
		for (int i = 0; i < 2; i++) {
			repeat.getAnswerButton.performClick();
			repeat.nextButton.performClick();
		}
		StartTest.leave(repeat);
		assertTrue(((RepeatWritingDrill) open(menu, 2)).progressText.getText().toString().startsWith(two));
	}

	@Test
	public void aChangedListRestartsTheSessionOnce() {
		ActivityController<WritingDrill> controller = StartTest.open(5, WritingDrill.class, 0);
		shadowOf(Looper.getMainLooper()).idle();
		WritingDrill drill = controller.get();
		drill.answerButton.performClick();
		drill.makButton.performClick();
		drill.nextButton.performClick();
		// Marking a card known changed the list, so this resume restarts the count at 0.
		controller.pause().resume(); // the list changed: the session starts again
		assertEquals(0, drill.doneToday);
		drill.answerButton.performClick();
		drill.nextButton.performClick();
		// Nothing changed the list this time, so the answered card stays counted and the count
		// stays at 1.
		controller.pause().resume();
		assertEquals(1, drill.doneToday);
	}

	@Test
	public void settingsTextsKeepASpaceBetweenNumberAndWord() {
		ListActivity menu = StartTest.menu(5);
		SettingsW settings = (SettingsW) open(menu, 4);
		// Both counts are cleared first, so only the cards marked in this test are counted.
		settings.resetButton.performClick();
		yes();
		settings.emptyRepeatButton.performClick();
		yes();
		WritingDrill drill = (WritingDrill) open(menu, 0);
		drill.answerButton.performClick();
		drill.makButton.performClick();
		drill.encButton.performClick();
		drill.nextButton.performClick();
		drill.answerButton.performClick();
		drill.makButton.performClick();
		settings = (SettingsW) open(menu, 4);
		// Two Mak presses give 2 known and one Enc press gives 1 listed, and each text must keep a
		// space between the number and the word.
		assertEquals("There are 2 kanji marked known in the writing drill.", settings.titleText.getText().toString());
		assertEquals("The writing repeat list holds 1 kanji.", settings.encoreText.getText().toString());
	}

	@Test
	public void blackThemeProgressTextsStandOut() {
		ListActivity menu = StartTest.menu(5);
		WritingDrill drill = (WritingDrill) open(menu, 0);
		shadowOf(drill).clickMenuItem(R.id.black_theme);
		// The theme is chosen in the writing drill, and the repeat drill opened later must pick it
		// up.
		RepeatWritingDrill repeat = (RepeatWritingDrill) open(menu, 2); // opened in the stored black theme
		for (TextView text : new TextView[] {drill.progressText, drill.progressTextAv, repeat.progressText, repeat.progressTextAv}) {
			int background = ((ColorDrawable) ((View) text.getParent()).getBackground()).getColor();
			assertEquals(Color.BLACK, background);
			// Luminance above 0.5 means the text colour is light against the black background.
			assertTrue(Color.luminance(text.getCurrentTextColor()) > 0.5f); // light on black
		}
	}
}

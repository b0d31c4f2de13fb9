/*
 * Drives the puzzle drill, the puzzle repeat drill and the puzzle settings, all opened from the
 * fifth menu. Native graphics mode makes Path bounds, drawing and colours real. The helpers open a
 * row and idle the main looper so layout listeners run, read integer query results, and solve a
 * puzzle by moving every piece's paths onto its target. They also fill the repeat list through the
 * drill's own Repeat button. Tests then check the columns pd, pknown, penc and pdr, the counters
 * on AsaApp, the end and empty messages, the settings texts and the black theme colours.
 */
package com.zalvito.asahikanji.jlpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The puzzle drill, the puzzle repeat drill and the puzzle settings, from the writing and puzzle menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleDrillTest {

	/** Opens a row of the writing and puzzle menu and lets the drill's layout listener run. */
	private static Activity open(int row) {
		Activity screen = StartTest.tapRow(StartTest.menu(5), row);
		// Idling runs the layout listener, which the piece and panel sizes checked by the tests
		// depend on.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static int sql(String query, String... args) {
		// Reads the query's value as an int, so the query must yield a number.
		return Integer.parseInt(StartTest.value(query, args));
	}

	/** Drags every piece onto its place, as a release near it does. */
	private static void solve(DragPanel panel) {
		// Each piece moves by its target minus its start: a start at (10, 20) with target (50, 60)
		// shifts by (40, 40).
		for (int i = 0; i < panel.strokeCount; i++) {
			PointF start = panel.strokeStart(i);
			PointF target = (PointF) panel.targets.get(i);
			((Path) panel.paths.get(i)).offset(target.x - start.x, target.y - start.y);
			// The stroke paths get the same shift so that they stay with their piece; the casts
			// are needed because the panel's lists are untyped.
			for (Object stroke : (ArrayList) panel.strokePaths.get(i)) {
				((Path) stroke).offset(target.x - start.x, target.y - start.y);
			}
		}
	}

	/** Puts n kanji on the puzzle repeat list as a user does: the Repeat button of the puzzle drill. */
	private static List<String> listByRepeat(int n) {
		// Each pass records the shown kanji, reveals the answer, adds it to the repeat list and
		// goes to the next, listing n kanji in asking order.
		PuzzleDrill drill = (PuzzleDrill) open(1);
		List<String> listed = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			listed.add(drill.kanjiNumber);
			drill.getAnswerButton.performClick();
			drill.encButton.performClick();
			drill.nextButton.performClick();
		}
		return listed;
	}

	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void puzzleScoresMarksAndEnds() {
		PuzzleDrill drill = (PuzzleDrill) open(1);
		DragPanel panel = drill.dragPanel;
		assertTrue(panel.strokeCount > 0);
		RectF box = new RectF();
		// Each piece's bounds, shifted by the panel's offset, must lie inside the view, so every
		// piece starts reachable.
		for (int i = 0; i < panel.strokeCount; i++) {
			((Path) panel.paths.get(i)).computeBounds(box, true);
			box.offset(panel.offsetX, panel.offsetY);
			assertTrue(box.toString(), box.left >= 0 && box.top >= 0 && box.right <= panel.viewWidth && box.bottom <= panel.viewHeight);
		}
		String first = drill.kanjiNumber;
		// A solved puzzle is judged correct and sets pd on its card.
		solve(panel);
		drill.getAnswerButton.performClick();
		assertEquals(getString(R.string.correct), drill.knownText.getText().toString());
		assertEquals(1, sql("SELECT pd FROM cards WHERE jlpt=?", first));
		drill.makButton.performClick();
		drill.encButton.performClick();
		assertEquals(1, sql("SELECT pknown FROM cards WHERE jlpt=?", first));
		assertEquals(1, sql("SELECT penc FROM cards WHERE jlpt=?", first));
		// Opening the tree and drawing its panel on a 320 by 320 bitmap exercises the tree drawing
		// code.
		drill.showTreeButton.performClick();
		assertEquals(View.VISIBLE, drill.treeView.getVisibility());
		drill.treePanel.layout(0, 0, 320, 320);
		drill.treePanel.draw(new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
		// Back is sent with a null event, so the key handler must not need the event.
		drill.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		drill.seeCardButton.performClick();
		assertEquals(first, drill.kanjiNumber);
		assertEquals(drill.kanji, drill.fkPanel.getText().toString());
		drill.onKeyDown(KeyEvent.KEYCODE_BACK, null);

		// The next question is answered unsolved: the panel is left moving and the counters read 1
		// right of 2.
		drill.nextButton.performClick();
		drill.getAnswerButton.performClick();
		assertTrue(panel.moving);
		assertEquals(1, drill.asaApp.puzzleCorrect);
		assertEquals(2, drill.asaApp.puzzleAnswered);
		drill.nextButton.performClick();
		// Reveals and moves on until the end message shows.
		while (drill.messageText.getVisibility() != View.VISIBLE) {
			drill.getAnswerButton.performClick();
			drill.nextButton.performClick();
		}
		assertEquals(8, drill.answeredCount);
		assertTrue(drill.messageText.getText().toString().startsWith(getString(R.string.overw)));
		// One right of eight answered is 12.5 %, so the last report line begins with "Score: 12".
		assertTrue(drill.asaApp.htmlLog.get(drill.asaApp.htmlLog.size() - 1).startsWith("Score: 12"));

		// A confirmed restart zeroes the answered count and clears pd on every card.
		drill.restartButton.performClick();
		confirm();
		assertEquals(0, drill.answeredCount);
		assertEquals(0, sql("SELECT count(*) FROM cards WHERE pd=1"));
		assertEquals(View.VISIBLE, panel.getVisibility());
	}

	@Test
	public void repeatPuzzleAsksTheListAndRemoves() {
		StartTest.start();
		// pd on _id 1 is set first, and the repeat drill must leave it untouched.
		StartTest.db().execSQL("UPDATE cards SET pd=1 WHERE _id=1");
		List<String> listed = listByRepeat(5);
		RepeatPuzzleDrill drill = (RepeatPuzzleDrill) open(3);
		assertEquals(1, drill.prefs.getInt("colors", -1));
		String removed = drill.kanjiIndex;
		// Removing the shown kanji clears its penc.
		drill.removeButton.performClick();
		assertEquals(0, sql("SELECT penc FROM cards WHERE jlpt=?", removed));
		// Five questions are solved, and each is on the list and gets pdr set.
		for (int asked = 1; asked <= 5; asked++) {
			assertTrue(drill.kanjiIndex, listed.contains(drill.kanjiIndex));
			solve(drill.svgPanel);
			drill.answerButton.performClick();
			assertEquals(1, sql("SELECT pdr FROM cards WHERE jlpt=?", drill.kanjiIndex));
			drill.nextButton.performClick();
		}
		assertEquals(5, drill.drillApp.repeatPuzzleCorrect);
		assertEquals(View.VISIBLE, drill.messageText.getVisibility());
		// After the five answers, four kanji are still on the repeat list.
		assertEquals(4, sql("SELECT count(*) FROM cards WHERE penc=1"));
		assertEquals(1, sql("SELECT pd FROM cards WHERE _id=1"));

		// With the list emptied, reopening shows the nocardsrp message.
		StartTest.db().execSQL("UPDATE cards SET penc=0");
		drill = (RepeatPuzzleDrill) open(3);
		assertEquals(getString(R.string.nocardsrp), drill.messageText.getText().toString());
	}

	@Test
	public void settingsResetKnownAndRepeatList() {
		listByRepeat(5);
		// Two known kanji in the drill plus five on the repeat list, to be named by the settings
		// texts.
		StartTest.db().execSQL("UPDATE cards SET pknown=1 WHERE _id IN (5, 6)");
		SettingsP settings = (SettingsP) open(5);
		assertTrue(settings.titleText.getText().toString().contains("2"));
		assertTrue(settings.encoreText.getText().toString().contains("5"));
		settings.resetButton.performClick();
		confirm();
		assertEquals(0, sql("SELECT count(*) FROM cards WHERE pknown=1"));
		settings.emptyRepeatButton.performClick();
		// The empty-list button asks with the reset_encorep message before clearing.
		assertEquals(getString(R.string.reset_encorep), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		assertEquals(0, sql("SELECT count(*) FROM cards WHERE penc=1"));
		assertEquals(getString(R.string.zero_encorep), settings.encoreText.getText().toString());
		// Emptying the list changes only its own text, not the reset button's label.
		assertFalse(getString(R.string.zero_encorep).equals(settings.resetButton.getText().toString()));
	}

	@Test
	public void strokesReachTheLastStrokeOnANewInstall() {
		PuzzleDrill drill = (PuzzleDrill) open(1);
		DragPanel panel = drill.dragPanel;
		drill.animButton.performClick();
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
		// Draws frames until the animation stops, capped at 1000 so the test cannot hang.
		for (int frame = 0; frame < 1000 && panel.animating; frame++) {
			panel.draw(canvas);
		}
		assertFalse(panel.animating);
		// The animation stops at the last stroke group.
		assertEquals(panel.strokeCounts.size() - 1, panel.animGroup);
	}

	/** With every kanji that is not a radical known, the message names both reasons. */
	@Test
	public void treeHiddenWhenNothingIsLeftToPuzzle() {
		StartTest.start();
		// An empty repeat list hides the tree button in the repeat drill.
		StartTest.db().execSQL("UPDATE cards SET penc=0");
		assertEquals(View.INVISIBLE, ((RepeatPuzzleDrill) open(3)).showTreeButton.getVisibility());
		// Every non-radical kanji except the card keyed "2142" is marked known.
		StartTest.db().execSQL("UPDATE cards SET pknown=1 WHERE bushu=0 AND _id!=2142");
		PuzzleDrill drill = (PuzzleDrill) open(1);
		assertEquals(View.INVISIBLE, drill.showTreeButton.getVisibility());
		String message = drill.messageText.getText().toString();
		assertTrue(message.contains("known") && message.contains("radical"));
	}

	@Test
	public void endReadsAndARestartKeepsItsProgress() {
		PuzzleDrill drill = (PuzzleDrill) open(1);
		drill.getAnswerButton.performClick();
		drill.makButton.performClick(); // one kanji known, so the end counts it
		// Reopening starts from the stored state with that kanji counted as known.
		drill = (PuzzleDrill) open(1);
		while (drill.messageText.getVisibility() != View.VISIBLE) {
			drill.getAnswerButton.performClick();
			drill.nextButton.performClick();
		}
		String end = drill.messageText.getText().toString();
		// The end message closes with the count of known or radical kanji held in doneCount.
		assertTrue(end, end.endsWith("\n" + drill.doneCount + " kanji of this range are marked known or are a radical themselves."));
		drill.restartButton.performClick();
		confirm();
		// Two answers after the restart, then leaving saves them, and the reopened drill shows 2
		// in its progress text.
		for (int i = 0; i < 2; i++) {
			drill.getAnswerButton.performClick();
			drill.nextButton.performClick();
		}
		StartTest.leave(drill);
		String progress = ((PuzzleDrill) open(1)).progressText.getText().toString();
		assertTrue(progress, progress.startsWith(getString(R.string.progress) + "    2  /"));
	}

	@Test
	public void settingsTextsKeepASpaceBetweenNumberAndWord() {
		SettingsP settings = (SettingsP) open(5);
		// Both resets run first so that the counts below start from zero.
		settings.resetButton.performClick();
		confirm();
		settings.emptyRepeatButton.performClick();
		confirm();
		PuzzleDrill drill = (PuzzleDrill) open(1);
		drill.getAnswerButton.performClick();
		drill.makButton.performClick();
		drill.encButton.performClick();
		drill.nextButton.performClick();
		drill.getAnswerButton.performClick();
		drill.makButton.performClick();
		settings = (SettingsP) open(5);
		// Two kanji marked known and one listed give these exact texts, with a space between each
		// number and its word.
		assertEquals("There are 2 kanji marked known in the puzzle drill.", settings.titleText.getText().toString());
		assertEquals("The puzzle repeat list holds 1 kanji.", settings.encoreText.getText().toString());
	}

	@Test
	public void blackThemeScoreAndProgressStandOut() {
		PuzzleDrill drill = (PuzzleDrill) open(1);
		// Choosing the black theme stores it, so the repeat drill opened next uses it too.
		shadowOf(drill).clickMenuItem(R.id.black_theme);
		RepeatPuzzleDrill repeat = (RepeatPuzzleDrill) open(3); // opened in the stored black theme
		for (TextView text : new TextView[] {drill.scoreText, drill.progressText, repeat.scoreLabel, repeat.progressLabel}) {
			// Each label's parent must have a black background, and its text a luminance above 0.5
			// so it reads light.
			int background = ((ColorDrawable) ((View) text.getParent()).getBackground()).getColor();
			assertEquals(Color.BLACK, background);
			assertTrue(Color.luminance(text.getCurrentTextColor()) > 0.5f); // light on black
		}
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}

package com.zalvito.asahikanji.jlpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.DrillDb;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Starts the launcher on the shipped data. */
	static AsahiKanjiRootActivity start() {
		return Robolectric.buildActivity(AsahiKanjiRootActivity.class).setup().get();
	}

	/** Taps a row of a menu and starts the screen that it sends. */
	static Activity tapRow(ListActivity menu, int row) {
		ListView list = menu.getListView();
		list.performItemClick(null, row, row);
		Intent sent = shadowOf(menu).getNextStartedActivity();
		assertNotNull("row " + row + " starts nothing", sent);
		return (Activity) Robolectric.buildActivity(classOf(sent), sent).setup().get();
	}

	/** Opens the menu of a row of the launcher. */
	static ListActivity menu(int row) {
		return (ListActivity) tapRow(start(), row);
	}

	/** Opens the screen of a row of the menu of a launcher row, which must send that screen. */
	static <T extends Activity> ActivityController<T> open(int menuRow, Class<T> screen, int row) {
		ListActivity menu = menu(menuRow);
		menu.getListView().performItemClick(null, row, row);
		Intent sent = shadowOf(menu).getNextStartedActivity();
		assertEquals(screen.getName(), sent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, sent).setup();
	}

	/** Taps the panel whose row is (right) or is not (wrong) the answer row. */
	static void answer(TKpanel[] panels, int[] rows, int answerRow, boolean right) {
		for (int k = 0; ; k++) {
			if ((rows[k] == answerRow) == right) {
				panels[k].performClick();
				return;
			}
		}
	}

	/**
	 * Fills the repeat list as a user does: n wrong answers in the On drill 1, each of which lists
	 * the card asked and the card chosen. Returns the ids listed.
	 */
	static List<String> listWrong(int n) {
		return listWrong(menu(1), n);
	}

	/** As listWrong(n), from a kanji drills menu that is already open, on the range set now. */
	static List<String> listWrong(ListActivity menu, int n) {
		OnDrillOne drill = (OnDrillOne) tapRow(menu, 12);
		TKpanel[] panels = {drill.choicePanel1, drill.choicePanel2, drill.choicePanel3, drill.choicePanel4};
		for (int i = 0; i < n; i++) {
			answer(panels, drill.matrixRandom, drill.questionRow, false);
			answer(panels, drill.matrixRandom, drill.questionRow, true);
			drill.questionPanel.performClick();
		}
		return ids("SELECT _id FROM cards WHERE enc=1");
	}

	static List<String> ids(String sql) {
		List<String> ids = new ArrayList<String>();
		Cursor c = db().rawQuery(sql, null);
		while (c.moveToNext()) {
			ids.add(c.getString(0));
		}
		c.close();
		return ids;
	}

	/** Leaves a screen: its onPause runs, as when the user goes back or away. */
	static void leave(Activity screen) {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
	}

	static SQLiteDatabase db() {
		return (SQLiteDatabase) new DrillDb(RuntimeEnvironment.getApplication()).open().db;
	}

	/** First column of the first row of a query on the app's database. */
	static String value(String sql, String... args) {
		DrillDb db = new DrillDb(RuntimeEnvironment.getApplication()).open();
		Cursor c = ((SQLiteDatabase) db.db).rawQuery(sql, args);
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		db.close();
		return value;
	}

	/** Column col of card id (_id = jlpt in the shipped data). */
	static int card(String col, String id) {
		return Integer.parseInt(value("SELECT " + col + " FROM cards WHERE _id=?", id));
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void startShowsRowsAndLoadsTheStateRow() {
		AsahiKanjiRootActivity root = start();
		for (int row = 0; row < root.getListAdapter().getCount(); row++) {
			System.out.println("start screen row " + row + ": " + root.getListAdapter().getItem(row));
		}
		assertEquals(8, root.getListAdapter().getCount());
		assertEquals("Kanji drills", root.getListAdapter().getItem(1));
		AsaApp app = (AsaApp) RuntimeEnvironment.getApplication();
		assertEquals(1, app.orderMode);
		assertEquals("1", app.rangeStart);
		assertEquals("60", app.rangeEnd);
		assertEquals(8, app.drillSize);
		assertEquals("1", app.currentRadCard);
		start(); // started again, as after a rotation: still one heading
		assertEquals(1, app.htmlLog.size());
		assertEquals(1, app.textLog.size());
	}

	@Test
	public void newInVersionDialogOnlyOnTheFirstRun() {
		start();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		ShadowAlertDialog.reset();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void menuRowsOpenTheMenus() {
		AsahiKanjiRootActivity root = start();
		ListActivity drills = (ListActivity) tapRow(root, 1);
		assertEquals(KanjiDrillsMenu.class, drills.getClass());
		assertEquals(17, drills.getListAdapter().getCount());
		ListActivity radicals = (ListActivity) tapRow(root, 3);
		assertEquals(RadicalsMenu.class, radicals.getClass());
		assertEquals(10, radicals.getListAdapter().getCount());
		assertEquals(6, ((ListActivity) tapRow(root, 5)).getListAdapter().getCount());
	}

	/** Each repeat screen's Up arrow is handled and leads to the kanji drills menu. */
	@Test
	public void repeatScreensGoUpToTheKanjiDrillsMenu() {
		for (int row : new int[] {4, 6, 8, 11, 13, 15}) {
			Activity repeat = tapRow(menu(1), row);
			assertTrue(shadowOf(repeat).clickMenuItem(android.R.id.home));
			assertEquals(KanjiDrillsMenu.class.getName(), repeat.getParentActivityIntent().getComponent().getClassName());
		}
	}
}

package com.zalvito.asahikanji.jlpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.appcompat.app.n0_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlashcardsTest {

	private static String column(Flashcards fc, String sql) {
		n0_2 db = new n0_2(fc).Z();
		Cursor c = ((SQLiteDatabase) db.c).rawQuery(sql, null);
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		db.a();
		return value;
	}

	@Test
	public void nextCardMarkKnownTreeAndStrokes() {
		KanjiDrillsMenu menu = (KanjiDrillsMenu) StartTest.tapRow(StartTest.start(), 1);
		Flashcards fc = (Flashcards) StartTest.tapRow(menu, 1);
		assertEquals("一", fc.fkp.text);
		fc.findViewById(R.id.button_f_n).performClick();
		assertEquals("二", fc.fkp.text);
		assertEquals("two", fc.mnp.label);
		fc.findViewById(R.id.mark_f).performClick();
		assertEquals("1", column(fc, "SELECT known FROM cards WHERE jlpt=2"));
		fc.onPause();
		assertEquals("2", column(fc, "SELECT kun1 FROM cards WHERE _id=2142"));

		// 三: a tree of 一 and 二, and strokes in two pieces (the first one encoded)
		fc.findViewById(R.id.button_f_n).performClick();
		fc.findViewById(R.id.showtree).performClick();
		assertEquals(2, fc.treepanel.rootNode.children.size());
		assertEquals("two", fc.dialogHolder.v().get(2).label);
		fc.findViewById(R.id.anim).performClick();
		assertEquals(View.VISIBLE, fc.pa_anim.getVisibility());
		fc.animpanel2.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(2, fc.animpanel2.groupCount);
		assertTrue(fc.animpanel2.animating);
	}
}

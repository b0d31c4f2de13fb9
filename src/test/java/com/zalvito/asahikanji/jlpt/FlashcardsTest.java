/*
 * Robolectric test of the flashcards screen, row 1 of menu 1. It steps from 一 to 二 and 三, marks a
 * card known, saves the position on pause, and shows the tree and the stroke animation of 三.
 */
package com.zalvito.asahikanji.jlpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlashcardsTest {

	@Test
	public void nextCardMarkKnownTreeAndStrokes() {
		Flashcards fc = (Flashcards) StartTest.tapRow(StartTest.menu(1), 1);
		assertEquals("一", fc.fkp.text);
		fc.findViewById(R.id.button_f_n).performClick();
		assertEquals("二", fc.fkp.text);
		assertEquals("two", fc.mnp.label);
		fc.findViewById(R.id.mark_f).performClick();
		// The mark lands on the card shown, 二, whose jlpt is 2.
		assertEquals("1", StartTest.value("SELECT known FROM cards WHERE jlpt=2"));
		fc.onPause();
		// onPause writes the position into column kun1 of state row 2142.
		assertEquals("2", StartTest.value("SELECT kun1 FROM cards WHERE _id=2142"));

		// 三: a tree of 一 and 二, and strokes in two pieces (the first one encoded)
		fc.findViewById(R.id.button_f_n).performClick();
		fc.findViewById(R.id.showtree).performClick();
		assertEquals(2, fc.treepanel.rootNode.children.size());
		assertEquals("two", fc.dialogHolder.v().get(2).label);
		fc.findViewById(R.id.anim).performClick();
		assertEquals(View.VISIBLE, fc.pa_anim.getVisibility());
		// Dispatches the layout by hand so that animpanel2 loads its two stroke groups and starts.
		fc.animpanel2.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(2, fc.animpanel2.groupCount);
		assertTrue(fc.animpanel2.animating);
	}
}

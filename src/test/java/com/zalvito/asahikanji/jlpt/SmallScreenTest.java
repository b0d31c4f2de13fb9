/*
 * Lays out the drill screens at 320 by 470 dp and checks that nothing is cut off.
 * assertButtonsWhole walks the view tree from the window's decor view and, for each button that is
 * shown, requires a one-line label and a visible rectangle equal to the button's full size, so a
 * button clipped by the screen or by its parent fails. assertTallEnough requires a panel's text
 * layout to fit in the panel's height. Repeat lists are filled first so the repeat screens show a
 * card and their full set of buttons.
 */
package com.zalvito.asahikanji.jlpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The drill screens on a small phone: 320 x 470 dp. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class SmallScreenTest {

	/** Every button shown lies whole on the screen, its label on one line. */
	private static void assertButtonsWhole(String screen, View view) {
		// Containers are only walked; only Buttons are checked, and a hidden button is skipped.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				assertButtonsWhole(screen, ((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof Button && view.isShown()) {
			Button button = (Button) view;
			String label = screen + " " + button.getText();
			assertEquals(label, 1, button.getLayout().getLineCount());
			Rect onScreen = new Rect();
			assertTrue(label, button.getGlobalVisibleRect(onScreen));
			// A clipped button has a visible rectangle smaller than its size; the screen name and
			// label in the message show which one.
			assertEquals(label, button.getHeight(), onScreen.height());
			assertEquals(label, button.getWidth(), onScreen.width());
		}
	}

	/** The text of a card's panel has the panel's height. */
	private static void assertTallEnough(TextView panel) {
		// The text's laid-out height must not exceed the view's height, or the text would be cut
		// off.
		assertTrue(panel.getText().toString(), panel.getLayout().getHeight() <= panel.getHeight());
	}

	@Test
	public void drillButtonsShowWholeOnOneLine() {
		StartTest.listWrong(4);
		// Each pair is a launcher row and then a row of that menu.
		int[][] rows = {{1, 3}, {1, 4}, {1, 5}, {1, 6}, {1, 7}, {1, 8}, {1, 10}, {1, 11}, {1, 12}, {1, 13}, {1, 14},
				{1, 15}, {3, 3}, {3, 4}, {3, 5}, {3, 6}, {5, 0}, {5, 1}, {5, 2}, {5, 3}};
		for (int[] row : rows) {
			Activity drill = StartTest.tapRow(StartTest.menu(row[0]), row[1]);
			// Lets posted layout work finish before the buttons are measured.
			ShadowLooper.idleMainLooper();
			assertButtonsWhole(drill.getClass().getSimpleName(), drill.getWindow().getDecorView());
		}
	}

	@Test
	public void radicalCardsHaveRoomForVariantNameAndRomaji() {
		RadFlashcards cards = (RadFlashcards) StartTest.tapRow(StartTest.menu(3), 2);
		// Each card is checked before Next is tapped, so all 247 cards are covered.
		for (int card = 1; card <= 247; card++) {
			ShadowLooper.idleMainLooper();
			assertTallEnough(cards.variantPanel);
			assertTallEnough(cards.namePanel);
			cards.findViewById(R.id.button_f_n).performClick();
		}
		// The radical repeat list needs cards, or the encore screen would have no card to check.
		RadicalsTest.listWrong(4);
		RadEncore repeat = (RadEncore) StartTest.tapRow(StartTest.menu(3), 7);
		ShadowLooper.idleMainLooper();
		assertTallEnough(repeat.variantPanel);
		assertTallEnough(repeat.namePanel);
	}
}

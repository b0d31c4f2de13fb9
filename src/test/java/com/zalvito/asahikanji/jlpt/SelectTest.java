/*
 * Drags Select's right JLPT wheel one item with synthetic touch events, then checks that pausing
 * the screen writes the chosen range into cards row 2142, clears d1 marks, and that the next
 * launcher start reads the range back into AsaApp.
 */
package com.zalvito.asahikanji.jlpt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SelectTest {

	@Test
	public void turningAWheelSavesTheRangeForTheNextStart() {
		ActivityController<Select> controller = StartTest.open(1, Select.class, 0);
		Select select = controller.get();
		// the state row orders by JLPT: drag the right JLPT wheel up one item, from 60 to 120
		WheelViewAsahi wheel = select.rightJlptWheel;
		// y is the wheel's centre and h one item's height, so moving the finger up by h scrolls
		// exactly one item.
		int y = wheel.getHeight() / 2, h = wheel.getItemHeight();
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, y - h, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, y - h, 0));
		// Lets the wheel's scroll settle and its change listener update endText.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("120", select.endText.getText().toString());

		select.findViewById(R.id.button_a_b).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(select).getNextStartedActivity().getAction());

		((SQLiteDatabase) select.dbHelper.db).execSQL("UPDATE cards SET d1=1 WHERE _id=3");
		controller.pause();
		// Row 2142 holds the saved range in its kanji, kun2, ex2 and d5 columns.
		assertEquals("1 120 1 120", StartTest.value("SELECT kanji||' '||kun2||' '||ex2||' '||d5 FROM cards WHERE _id=2142"));
		assertEquals("0", StartTest.value("SELECT count(*) FROM cards WHERE d1=1"));

		AsaApp app = (AsaApp) RuntimeEnvironment.getApplication();
		// Overwritten first so the assertion below shows the value was reloaded from the database
		// on start, not left in memory.
		app.rangeEnd = "0";
		StartTest.start();
		assertEquals("120", app.rangeEnd);
		assertEquals("1", app.wheelEnd);
	}
}

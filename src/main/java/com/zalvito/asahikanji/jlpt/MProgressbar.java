/*
 * A text view that draws a progress line over its text. A thin white track spans the full width at
 * half height, and a thicker blue segment covers progress percent of that width.
 */
package com.zalvito.asahikanji.jlpt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MProgressbar extends AppCompatTextView
{
	public Paint paint;
	public int viewWidth = 200;
	public int viewHeight = 50;
	public int progress = 0;
	public int fillWidth = 3;

	public MProgressbar(Context context, AttributeSet iAttrs)
	{
		super(context, iAttrs);
	}


	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		// paint exists only once the view has been inflated from a layout, and onDraw needs it.
		paint = new Paint();
		paint.setAntiAlias(true);
	}


	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}


	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		viewWidth = getWidth();
		viewHeight = getHeight();
		paint.setColor(0xFFFFFFFF);
		paint.setStrokeWidth(4); 
		canvas.drawLine(0, (int) (viewHeight / 2), viewWidth, (int) (viewHeight / 2), paint);
		
		// Multiplying before dividing keeps integer precision: progress 40 on a 200-pixel view
		// gives 8000 / 100 = 80, whereas dividing 40 / 100 first would give 0. progress is not
		// clamped, so values above 100 run past the width.
		fillWidth = progress * viewWidth / 100;
		paint.setColor(0xFF0000FF);
		paint.setStrokeWidth(6); 
		canvas.drawLine(0, (int) (viewHeight / 2), fillWidth, (int) (viewHeight / 2), paint);
	
		requestLayout();
	}

	

}

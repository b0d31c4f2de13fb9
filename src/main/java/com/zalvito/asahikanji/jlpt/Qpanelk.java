/*
 * Draws a fixed kanji on a light grey background, centred horizontally with its glyph height
 * centred vertically, plus up to three reading lines and a Next label near the bottom.
 * onFinishInflate builds the paints and a reference glyph height. onMeasure sizes the view from
 * the kanji's text metrics and computes every draw position, and onDraw only paints at those
 * positions, so a measure pass must come before drawing.
 */
package com.zalvito.asahikanji.jlpt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class Qpanelk extends View
{
	public final String kanji = "木";
	public final String reading1 = "x";
	public final String reading2 = "x";
	public final String reading3 = "x";
	public final String nextLabel = "(Next)";
	/**
	 * These sizes go to Paint.setTextSize, which takes raw pixels, so the text does not scale with
	 * screen density.
	 */
	public final int kanjiTextSize = 72;
	public final int readingTextSize = 18;
	public int measuredWidth = 320;
	public int measuredHeight = 135;
	public final int textMargin = 20;
	public int kanjiX;
	public int kanjiY;
	public int reading1Y;
	public int reading2Y;
	public int reading3Y;
	public int nextX;
	public int nextY;
	/**
	 * Counts how often the Next label has been drawn; onDraw stops drawing it after two.
	 */
	public int nextDrawCount = 0;
	public Paint kanjiPaint;
	public Paint readingPaint;
	public int textHeight;
	
	public Qpanelk(Context context, AttributeSet iAttrs) 
	{
		super(context, iAttrs);
		
	}
	
	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		
		kanjiPaint = new Paint();
		kanjiPaint.setAntiAlias(true);
		kanjiPaint.setTextSize(kanjiTextSize);
		kanjiPaint.setColor(0xFF000000);

		// With zero padding, the padding terms in onMeasure's desired size add nothing unless
		// padding is set again later.
		this.setPadding(0, 0, 0, 0);
		
		Rect r = new Rect();
		// The bounds of one reference glyph at the kanji size give textHeight, which onMeasure
		// uses to centre the kanji vertically.
		kanjiPaint.getTextBounds("田", 0, 1, r);
		textHeight = r.height();
		
		readingPaint = new Paint();
		readingPaint.setAntiAlias(true);
		readingPaint.setTextSize(readingTextSize);
		readingPaint.setColor(0xFF000000); 
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int width;
		int height;

		
		// EXACTLY takes the given width. Otherwise the desired width is the kanji's text width
		// plus padding, capped by the limit under AT_MOST and used as is under UNSPECIFIED.
		if (widthMode == MeasureSpec.EXACTLY) 
		{
			width = widthSize;
		} 
		else 
		{
			int desired = getPaddingLeft() + (int) kanjiPaint.measureText(kanji)
					+ getPaddingRight();
			if (widthMode == MeasureSpec.AT_MOST)
			{
				width = Math.min(desired, widthSize);
			} 
			else 
			{
				width = desired;
			}
			
		}
		
		measuredWidth = width;
		
		
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int ascent = (int) kanjiPaint.ascent();
		
		if (heightMode == MeasureSpec.EXACTLY) 
		{
			height = heightSize;
		} 
		else 
		{
			// ascent is negative, so descent minus ascent is the full line height of the kanji
			// paint.
			int desired = getPaddingTop() + (int) (kanjiPaint.descent() + -ascent) + getPaddingBottom();
			
			if (heightMode == MeasureSpec.AT_MOST)
			{
				height = Math.min(desired, heightSize);
			} 
			else
			{
				height =  desired;
			}
		}
		
		measuredHeight = height;
		this.setMeasuredDimension(width, height);
		int bottom = measuredHeight;
		// Readings sit at quarter heights by integer division: a height of 135 puts them at 33, 66
		// and 99, and the Next baseline at 130.
		reading1Y = bottom / 4;
		reading2Y = reading1Y * 2;
		reading3Y = reading1Y * 3;
		nextY = bottom - 5;
		// The baseline is placed so that a glyph textHeight tall is centred: a height of 135 and a
		// textHeight of 60 give 135 - 37 = 98.
		kanjiY = bottom - (bottom - textHeight) / 2;
		int kanjiWidth = (int) kanjiPaint.measureText(kanji);
		// This goes negative when an AT_MOST limit is narrower than the kanji, which starts the
		// text left of the view.
		kanjiX =  (measuredWidth - kanjiWidth) / 2;
		
		int nxtWidth = (int) readingPaint.measureText(nextLabel);
		nextX =  (measuredWidth - nxtWidth) / 2;
		
		
	}
	
	@Override
	public void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		canvas.drawColor(0xFFE2E2E2);
		
		canvas.drawText(kanji, kanjiX, kanjiY, kanjiPaint);
		int margin = textMargin;
		
		// A reading equal to "x" counts as empty and is not drawn.
		if(!reading1.equals("x"))
		{	
			canvas.drawText(reading1, margin, reading1Y, readingPaint);
		}
		
		if(!reading2.equals("x"))
			canvas.drawText(reading2, margin, reading2Y, readingPaint);
		
		if(!reading3.equals("x"))
			canvas.drawText(reading3, margin, reading3Y, readingPaint);
		
		// Only the first two draws show Next; later redraws leave it out.
		if (nextDrawCount < 2)
		{
			canvas.drawText(nextLabel, nextX, nextY, readingPaint);
			nextDrawCount++;
		}

	}

	
}

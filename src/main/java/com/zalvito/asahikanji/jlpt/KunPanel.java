/*
 * A text view header for the kun-yomi section. Each touch-down swaps between its label in black
 * and the show string in blue, and expanded records which one is showing.
 */
package com.zalvito.asahikanji.jlpt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class KunPanel extends AppCompatTextView implements View.OnClickListener 
{
	public String kunLabel = "Kun-yomi";
	public boolean expanded = true;
	
	public KunPanel(Context context, AttributeSet iAttrs) 
	{
		super(context, iAttrs);
	}

	
	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
	}
	
	@Override
	public void onClick(View view) 
	{}
	
	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		// Returning true without calling super consumes every touch, so only ACTION_DOWN toggles
		// and TextView's own click handling never runs.
		if(e.getAction() != MotionEvent.ACTION_DOWN)
			return true;
		
		if(expanded)
		{
			expanded = false;
			setTextColor(0xFF0000FF);
			setText(R.string.show);
		}
		else
		{
			expanded = true;
			setTextColor(0xFF000000);
			setText(kunLabel);
		}
		
		return true;
	}
	
}

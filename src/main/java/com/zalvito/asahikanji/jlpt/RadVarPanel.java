/*
 * A text view that flips between a variant label and a hide-state prompt each time it is pressed.
 * Callers set variantLabel, sizeClass and highlighted. sizeClass "tablet" selects the larger text
 * sizes, and highlighted decides whether the restored label is large and black or small and grey.
 */
package com.zalvito.asahikanji.jlpt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class RadVarPanel extends AppCompatTextView implements View.OnClickListener {
	
	public String variantLabel = "Variant:";
	public String sizeClass = "";
    /**
     * True while variantLabel is displayed; each press flips it.
     */
    public boolean showingLabel = true;
	public boolean highlighted = false;

	public RadVarPanel(Context c, AttributeSet attributeSet) {
		super (c, attributeSet);
	} 
	
	@Override
	public final void onFinishInflate () {
		super.onFinishInflate ();
	}
	
	// called by setText, invalidate, requestLayout, etc. etc.
	@Override
	public final void onDraw (Canvas canvas) {
		super.onDraw (canvas); 
	}
	
	// implements View.OnClickListener
	@Override
	public final void onClick(View clickedView) {
		return;
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		
		// Only ACTION_DOWN toggles, so one tap changes the state once; move and up events are
		// ignored.
		if (event.getAction () == android.view.MotionEvent.ACTION_DOWN) {
			//if the label is shown then hide it
			if (showingLabel)  {
				showingLabel = false;
				setTextColor(Color.BLUE);
				if (sizeClass.equals ("tablet"))
					setTextSize (TypedValue.COMPLEX_UNIT_SP, 24);
				else
					setTextSize (TypedValue.COMPLEX_UNIT_SP, 18);

				setText (R.string.mshow);
			}
			else {
				//else we know that the label was hidden, so show it
				showingLabel = true;
				if (highlighted) {
					setTextColor(Color.BLACK);
					if (sizeClass.equals ("tablet"))
						setTextSize (TypedValue.COMPLEX_UNIT_SP, 120);
					else
						setTextSize (TypedValue.COMPLEX_UNIT_SP, 84);
				}
				else {
					setTextColor(0xFFBBBBBB);
					setTextSize (TypedValue.COMPLEX_UNIT_SP, 18);
				}
				setText (variantLabel);

			}
		}
		// Returning true without calling super consumes every touch, so the view's default click
		// handling is skipped.
		return true;

	}
	
}

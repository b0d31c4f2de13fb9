/*
 * Text view that toggles on each touch-down between the stored text in large black type and the
 * kshow prompt in small blue type. showingAlternate starts true, so the first tap switches to the
 * prompt; callers set text and screenSizeQualifier beforehand.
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

public class FKpanel extends AppCompatTextView implements View.OnClickListener {
    public String text;
    public boolean showingAlternate;
    public String screenSizeQualifier;

    public FKpanel(Context context, AttributeSet attr) {
        super(context, attr);
        text = "";
        showingAlternate = true;
        screenSizeQualifier = "";
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (showingAlternate) {
                showingAlternate = false; // Toggle
                setText(R.string.kshow);
                setTextColor(Color.BLUE);
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else {
                showingAlternate = true;
                setText(text);
                setTextColor(Color.BLACK);
                // Only these three qualifier values get 130 sp; any other value, including the
                // default empty string, gets 84 sp.
                if( screenSizeQualifier.equals("tablet")||screenSizeQualifier.equals("sw600dp")||screenSizeQualifier.equals("sw720dp")) {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 130);
                } else {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 84);
                }
            }
            invalidate();
        }
        // Returning true for every action consumes the whole gesture, so the base TextView touch
        // handling never runs.
        return true;
    }

    @Override
    public final void onClick(View view){

    }

}

/*
 * Text view that alternates on each touch-down between a blue show prompt and frontText in black.
 * showingBack starts true, so the first tap replaces whatever text is shown with the prompt, and
 * the next tap shows frontText, which callers must set beforehand.
 */
package com.zalvito.asahikanji.jlpt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class FlashPanel extends AppCompatTextView implements View.OnClickListener {
    public String frontText;
    public boolean showingBack;

    public FlashPanel(Context context, AttributeSet attr) {
        super(context, attr);
        frontText = "";
        showingBack = true;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (showingBack) {
                showingBack = false;
                setTextColor(Color.BLUE);
                setText(R.string.show);
            } else {
                showingBack = true;
                setTextColor(Color.BLACK);
                setText(frontText);
            }
        }
        // Returning true for every action consumes the whole gesture, so the base TextView touch
        // handling never runs.
        return true;
    }

    @Override
    public final void onClick(View view){

    }

}

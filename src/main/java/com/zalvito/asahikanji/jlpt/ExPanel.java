/*
 * Text view that swaps between the answer and a blue prompt on each touch-down. Callers must set
 * answerText themselves. showingAnswer starts true, so the first tap replaces whatever text is
 * shown with the prompt, and the second tap shows answerText in black.
 */
package com.zalvito.asahikanji.jlpt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class ExPanel extends AppCompatTextView implements View.OnClickListener {
    public String answerText;
    public boolean showingAnswer;

    public ExPanel(Context context, AttributeSet attr) {
        super(context, attr);
        answerText = "";
        showingAnswer = true;

    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (showingAnswer) {
                showingAnswer = false;
                setTextColor(Color.BLUE);
                setText(R.string.show);
            } else {
                showingAnswer = true;
                setTextColor(Color.BLACK);
                setText(answerText);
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

package com.zalvito.asahikanji.jlpt;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Question panel of the four-choice drills: shows the question and, once answered, the prompt to
 * go on. The drills set its text, colour, size and typeface and listen for clicks on it.
 */
public class Qpanel extends AppCompatTextView
{
	public Qpanel(Context context, AttributeSet iAttrs)
	{
		super(context, iAttrs);
	}
}

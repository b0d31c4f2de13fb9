/*
 * Fills the list with the writing_array rows through MenuListAdapter with index 2, pads it by the
 * window insets, and hands row taps to e0_2 with index 4.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.ListActivity;
import android.os.Bundle;

import androidx.appcompat.widget.e0_2;

import app.drill.InsetsPaddingListener;
import app.drill.MenuListAdapter;

/** Menu of the writing and puzzle drills; a row starts its screen. */
public class WritingPuzzleMenu extends ListActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getListView().setOnApplyWindowInsetsListener(new InsetsPaddingListener());
		setListAdapter(new MenuListAdapter(this, getResources().getStringArray(R.array.writing_array), 2));
		getListView().setOnItemClickListener(new e0_2(4, this));
	}
}

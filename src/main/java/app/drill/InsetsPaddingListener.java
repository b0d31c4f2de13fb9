/*
 * Pads a view at the top and bottom by the system window insets and hands the same insets on, so a
 * view using this listener keeps its content clear of the status and navigation bars.
 */
package app.drill;

import android.view.View;
import android.view.WindowInsets;

import com.zalvito.asahikanji.jlpt.AsahiKanjiRootActivity;

/**
 * Sets the view's padding from the system window insets.
 */
public final class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {

	@Override
	public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
		final int rootFlag = AsahiKanjiRootActivity.defaultFlag;

		this.applyPadding(view, insets);
		// Returning the insets rather than a consumed copy leaves them available to any other
		// inset handling in the hierarchy.
		return insets;
	}

	private void applyPadding(View view, WindowInsets insets) {
		int top = insets.getSystemWindowInsetTop();
		int bottom = insets.getSystemWindowInsetBottom();
		// Left and right padding are forced to zero, which replaces any horizontal padding the
		// view had.
		view.setPadding(0, top, 0, bottom);
	}
}

package app.drill;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The About buttons: index 0 (button_r_b) and 3 (button_a_c) return to the menu with RESULT_OK,
 * 1 (button_a_r) and 2 (button_a_b) open the store page as Select's store button does.
 */
public final class IndexedClickListener implements View.OnClickListener {

	public final Activity activity;
	public final int index;

	public IndexedClickListener(Activity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onClick(View view) {
		switch (index) {
		case 1:
		case 2:
			activity.startActivity(new Intent("android.intent.action.VIEW",
					Uri.parse("https://play.google.com/store/apps/details?id=com.zalvito.asahikanji")));
			return;
		default:
			activity.setResult(-1, new Intent());
			activity.finish();
			return;
		}
	}
}

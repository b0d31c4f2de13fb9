/*
 * Handles clicks on the RadList screen by action code: 0 finishes with RESULT_OK and an empty
 * intent, 1 swaps mainView for infoView, and any other value swaps them back.
 */
package app.drill;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalvito.asahikanji.jlpt.RadList;

public final class RadListClickListener implements View.OnClickListener {
   public final int action;
   public final RadList list;

	public RadListClickListener(RadList list, int action) {
		this.action = action;
		this.list = list;
	}

	@Override
	public final void onClick(View v) {
		switch(action) {
   		case 0:
   			Intent intent = new Intent();
   			list.setResult(Activity.RESULT_OK, intent);
   			list.finish();
   			return;
   			
   		case 1:
   			list.mainView.setVisibility(View.GONE);
   			list.infoView.setVisibility(View.VISIBLE);
   			// infoView is invalidated after it becomes visible so that it redraws with current
   			// content.
   			list.infoView.invalidate();
   			return;
   			
   		default:
   			// The default branch undoes case 1.
   			list.infoView.setVisibility(View.GONE);
   			list.mainView.setVisibility(View.VISIBLE);
   			return;
		}
	}
}

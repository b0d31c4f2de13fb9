/*
 * Answers the restart dialog raised by MeaningsClickListener2. Action 0 calls restartSession on
 * the drill activity and confirms with a toast; any other action only reports the cancel.
 */
package app.drill;

import android.content.DialogInterface;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.R;

public final class RestartDrillListener implements DialogInterface.OnClickListener {
	public final MeaningsClickListener2 repeatListener;
	public final int action;

	public RestartDrillListener(MeaningsClickListener2 repeatListener, int action) {
		this.repeatListener = repeatListener;
		this.action = action;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (action == 0) {
			// The restart runs before the toast, so the message follows the completed reset.
			repeatListener.repeat.restartSession();
			Toast.makeText(repeatListener.repeat, R.string.done,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(repeatListener.repeat, R.string.restart_cancelled,
					Toast.LENGTH_SHORT).show();
		}
	}

}

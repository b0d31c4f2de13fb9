/*
 * Dialog button listener whose click does nothing; the id it stores is not read here.
 */
package app.drill;

import android.content.DialogInterface;

/** No-op implementation of DialogInterface.OnClickListener. */
public final class NoOpDialogListener implements DialogInterface.OnClickListener {
	public final int id;

	public NoOpDialogListener(int id) {
		this.id = id;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// intentionally empty
	}
}

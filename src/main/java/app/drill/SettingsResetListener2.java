/*
 * Answers a restart confirmation owned by a DrillClickListener: action 0 restarts the drill on its
 * repeatScreen and shows a done toast, and any other action shows a restart-cancelled toast on the
 * same screen.
 */
package app.drill;

import android.content.DialogInterface;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.R;

public final class SettingsResetListener2 implements DialogInterface.OnClickListener {
	public final DrillClickListener parent;
	public final int action;
	

	public SettingsResetListener2(DrillClickListener parent, int action) {
		this.parent = parent;
		this.action = action;
		}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (action) {
			
		case 0:	this.parent.repeatScreen.restartDrill();
				Toast.makeText(this.parent.repeatScreen, R.string.done, Toast.LENGTH_SHORT).show();
				break;
		
		default: Toast.makeText(this.parent.repeatScreen, R.string.restart_cancelled, Toast.LENGTH_SHORT).show();
	}}
}

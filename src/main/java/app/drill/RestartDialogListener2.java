/*
 * Answers the restart confirmation dialog for a RepeatWritingDrillClickListener's drill. Code 0,
 * given at construction, restarts the quiz through owner.drill.restartQuiz and toasts the done
 * string; any other code only toasts the cancellation string. The button index the dialog passes
 * is ignored.
 */
package app.drill;

import android.content.DialogInterface;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.R;

public final class RestartDialogListener2 implements android.content.DialogInterface.OnClickListener {

	@Override
	final public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		switch(action) {
			case 0:
				owner.drill.restartQuiz();
				Toast.makeText(owner.drill, R.string.done, Toast.LENGTH_SHORT).show();
				return;
				
			default:
				Toast.makeText(owner.drill, R.string.restart_cancelled, Toast.LENGTH_SHORT).show();
				return;
		}
	}
	
	public final int action;
	public final RepeatWritingDrillClickListener owner;
	
    public RestartDialogListener2(RepeatWritingDrillClickListener listener2, int order) {
		action = order;
		owner = listener2;
    }
}

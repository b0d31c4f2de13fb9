/*
 * Handles the two buttons of the restart dialog opened by OneRepeatClickListener action 9. Code 0
 * restarts the session on the listener's activity; any other code only reports the cancellation.
 */
package app.drill;

import android.content.DialogInterface;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.R;

public final class OneRepeatRestartListener implements DialogInterface.OnClickListener {

    public final OneRepeatClickListener listener;
    public final int action;

    public OneRepeatRestartListener(OneRepeatClickListener oneRepeatClickListener, int action) {
        this.action = action;
        listener = oneRepeatClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch(action) {

        case 0:
            // restartSession runs before the toast, so the done message shows only if the restart
            // call returns without throwing.
            listener.activity.restartSession();
            Toast.makeText(listener.activity, R.string.done, 0).show();
            return;
        default:
            Toast.makeText(listener.activity, R.string.restart_cancelled, 0).show();
            return;
        }
    }
}

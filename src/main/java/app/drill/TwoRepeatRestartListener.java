/*
 * Answers the restart dialog opened by TwoRepeatClickListener action 9. Code 0 calls
 * restartSession on the listener's activity and then shows a short done toast; any other code
 * shows a restart-cancelled toast instead.
 */
package app.drill;

import android.content.DialogInterface;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.R;

public final class TwoRepeatRestartListener implements DialogInterface.OnClickListener {

    public final TwoRepeatClickListener listener;
    public final int action;

    public TwoRepeatRestartListener(TwoRepeatClickListener twoRepeatClickListener, int action) {
        this.action = action;
        listener = twoRepeatClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch(action) {

        case 0:
            // The done toast follows the restart, so it appears only if restartSession returns
            // without throwing.
            listener.activity.restartSession();
            Toast.makeText(listener.activity, R.string.done, 0).show();
            return;
        default:
            Toast.makeText(listener.activity, R.string.restart_cancelled, 0).show();
            return;
        }
    }
}

/*
 * Handles the two buttons of the restart dialog opened by KunTwoRepeatClickListener action 9.
 * Action 0 calls restartDrill on the host's activity and shows a done toast, while any other
 * action only shows a cancelled toast.
 */
package app.drill;

import android.content.DialogInterface;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.R;

public final class KunTwoRepeatRestartListener implements DialogInterface.OnClickListener {
    public final KunTwoRepeatClickListener host;
    public final int action;

    public KunTwoRepeatRestartListener(KunTwoRepeatClickListener host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        switch (action) {
        case 0:
            // The activity is reached through the host listener rather than being stored here.
            KunTwoRepeatClickListener listener = host;
            listener.activity.restartDrill();
            Toast.makeText(listener.activity, R.string.done, Toast.LENGTH_SHORT).show();
            break;
        default:
            Toast.makeText(host.activity, R.string.restart_cancelled, Toast.LENGTH_SHORT).show();
            break;
        }
    }
}

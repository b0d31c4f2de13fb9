/*
 * Handles the buttons of a restart confirmation dialog for a DrillHost. Action 0 calls restart on
 * the host's screen and shows a done toast, while any other action shows a cancelled toast.
 */
package app.drill;

import android.content.DialogInterface;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.R;

public final class RestartConfirmListener implements DialogInterface.OnClickListener {
    public final DrillHost host;
    public final int action;

    public RestartConfirmListener(DrillHost host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        switch (action) {
        case 0:
            host.screen.restart();
            Toast.makeText(host.screen, R.string.done, Toast.LENGTH_SHORT).show();
            break;
        default:
            Toast.makeText(host.screen, R.string.restart_cancelled, Toast.LENGTH_SHORT).show();
            break;
        }
    }
}

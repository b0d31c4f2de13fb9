/*
 * Handles clicks on the SettingsP screen using an action code fixed at construction. The branches
 * close the screen, switch between the main and info panels, or open one of two confirmation
 * dialogs. The dialogs' buttons are handled by ResetProgressListener or EncoreResetListener, with
 * this listener as host.
 */
package app.drill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.SettingsP;

public final class SettingsClickListener implements View.OnClickListener {
    public final SettingsP activity;
    public final int action;

    /**
     * mode becomes action: 0 closes, 1 shows info, 2 shows main, 3 opens the reset dialog, and any
     * other value opens the encore reset dialog.
     */
    public SettingsClickListener(SettingsP screen, int mode) {
        this.action = mode;
        this.activity = screen;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
        case 0:
            Intent intent = new Intent();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            break;
        case 1:
            // The panel being shown is invalidated so it redraws after the swap.
            activity.mainPanel.setVisibility(View.GONE);
            activity.infoPanel.setVisibility(View.VISIBLE);
            activity.infoPanel.invalidate();
            break;
        case 2:
            activity.mainPanel.setVisibility(View.VISIBLE);
            activity.mainPanel.invalidate();
            activity.infoPanel.setVisibility(View.GONE);
            break;
        case 3:
            // Yes builds the reset listener with action 0, which performs the reset, while no uses
            // action 1, which only reports the cancel.
            AlertDialog.Builder resetBuilder = new AlertDialog.Builder(activity);
            resetBuilder.setTitle("Asahi Kanji");
            resetBuilder.setMessage(R.string.reset_unknownp);
            resetBuilder.setIcon(R.drawable.icon);
            resetBuilder.setPositiveButton(R.string.yes, new ResetProgressListener(this, 0));
            resetBuilder.setNegativeButton(R.string.no, new ResetProgressListener(this, 1));
            resetBuilder.show();
            break;
        default:
            // Any code other than 0 to 3 lands here, and the dialog wires EncoreResetListener with
            // action 0 for yes and action 1 for no.
            AlertDialog.Builder encoreBuilder = new AlertDialog.Builder(activity);
            encoreBuilder.setIcon(R.drawable.icon);
            encoreBuilder.setTitle("Asahi Kanji");
            encoreBuilder.setMessage(R.string.reset_encorep);
            encoreBuilder.setPositiveButton(R.string.yes, new EncoreResetListener(this, 0));
            encoreBuilder.setNegativeButton(R.string.no, new EncoreResetListener(this, 1));
            encoreBuilder.show();
            break;
        }
    }
}

/*
 * Handles the buttons of the Settings screen, selected by the constructor's int. Action 0 closes
 * the screen with RESULT_OK, actions 1 and 2 switch between mainPanel and infoPanel, action 3 asks
 * to confirm the reset_unknown reset, and any other value asks to confirm the reset_encore reset.
 */
package app.drill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.Settings;

public final class SettingsClickListener3 implements View.OnClickListener {
		public final Settings settings;
		public final int action;
		public SettingsClickListener3(Settings p, int a) {
			this.settings = p;
			this.action = a;
		}	
		@Override
		public final void onClick(View v) {
			switch(action) {
			case 0:
				Intent bigIntent = new Intent();
				settings.setResult(Activity.RESULT_OK, bigIntent);
				settings.finish();
				break;
			case 1: // info panel
				settings.mainPanel.setVisibility(View.GONE);
				settings.infoPanel.setVisibility(View.VISIBLE);
				settings.infoPanel.invalidate();
				break;
			case 2:
				settings.mainPanel.setVisibility(View.VISIBLE);
				settings.mainPanel.invalidate();
				settings.infoPanel.setVisibility(View.GONE);
				break;
			case 3:
				AlertDialog.Builder builder1 = new AlertDialog.Builder(settings);
				builder1.setTitle("Asahi Kanji");
				builder1.setMessage(R.string.reset_unknown);
				builder1.setIcon(R.drawable.icon);
				// Each dialog button gets a listener that holds this object as parent; yes uses
				// action 0 and no uses action 1.
				builder1.setPositiveButton(R.string.yes, new SettingsResetDialogListener(this, 0));
				builder1.setNegativeButton(R.string.no, new SettingsResetDialogListener(this, 1));
				builder1.show();
				break;
			// Every action other than 0 to 3 opens the second reset dialog, whose buttons are
			// answered by SettingsEncoreResetListener.
			default:
				AlertDialog.Builder builder2 = new AlertDialog.Builder(settings);
				builder2.setIcon(R.drawable.icon);
				builder2.setTitle("Asahi Kanji");
				builder2.setMessage(R.string.reset_encore);
				builder2.setPositiveButton(R.string.yes, new SettingsEncoreResetListener(this, 0));
				builder2.setNegativeButton(R.string.no, new SettingsEncoreResetListener(this, 1));
				builder2.show();
				break;
			}
		}
	}

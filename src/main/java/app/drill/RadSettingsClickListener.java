/*
 * Dispatches taps on the radical settings screen by the action code fixed when the listener is
 * made. A tap either finishes the screen with RESULT_OK, swaps between the settings and info
 * panels, or asks for confirmation in one of two dialogs before a reset.
 */
package app.drill;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.RadSettings;

public final class RadSettingsClickListener
  implements View.OnClickListener
{
  /**
   * Any value other than 0–3 falls to default, which opens the reset_encorerad dialog.
   */
  public final int action;
  
  public final RadSettings settings;
  
  public RadSettingsClickListener(RadSettings settings, int action)
  {
	this.action = action;
	this.settings = settings;
  }
  
  @Override
  public final void onClick(View view)
  {
    switch (action)
    {
    default: 
      AlertDialog.Builder encoreBuilder = new AlertDialog.Builder(settings);
      encoreBuilder.setIcon(R.drawable.icon);
      encoreBuilder.setTitle("Asahi Kanji (Radicals)");
      encoreBuilder.setMessage(R.string.reset_encorerad);
      // Both dialogs pass 0 to their listener for yes and 1 for no.
      encoreBuilder.setPositiveButton(R.string.yes, new EncoreRadicalResetListener(this, 0));
      encoreBuilder.setNegativeButton(R.string.no, new EncoreRadicalResetListener(this, 1));
      encoreBuilder.show();
      return;
    case 0: 
      Intent resultIntent = new Intent();
      // -1 is Activity.RESULT_OK.
      settings.setResult(-1, resultIntent);
      settings.finish();
      return;
    case 1: 
      settings.setPanel.setVisibility(View.GONE);
      settings.infoPanel.setVisibility(View.VISIBLE);
      settings.infoPanel.invalidate();
      return;
    case 2: 
      settings.setPanel.setVisibility(View.VISIBLE);
      settings.setPanel.invalidate();
      settings.infoPanel.setVisibility(View.GONE);
      return;
    case 3: 
      AlertDialog.Builder unknownBuilder = new AlertDialog.Builder(settings);
      unknownBuilder.setTitle(R.string.radmenu);
      unknownBuilder.setMessage(R.string.reset_unknownrad);
      unknownBuilder.setIcon(R.drawable.icon);
      unknownBuilder.setPositiveButton(R.string.yes, new RadicalResetListener(this, 0));
      unknownBuilder.setNegativeButton(R.string.no, new RadicalResetListener(this, 1));
      unknownBuilder.show();
      return;
    }
  }
}

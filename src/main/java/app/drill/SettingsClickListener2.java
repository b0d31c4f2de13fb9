/*
 * Dispatches clicks on the settings screen by the mode fixed at construction. Mode 0 closes with
 * RESULT_OK, and modes 1 and 2 swap the main and info panels. Mode 3 opens a confirm dialog for
 * resetting unknown words. Every other mode opens one for zeroing encores, and in both dialogs yes
 * gets listener mode 0 and no gets mode 1.
 */
package app.drill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.SettingsW;

public final class SettingsClickListener2
	implements View.OnClickListener {
public final int mode;
public final SettingsW settings;
public SettingsClickListener2(SettingsW parent, int mode) {
	this.mode =
	mode;
	this.settings =
	parent; }
@Override
public final void onClick(View view) {
switch (this.mode) {
case 0:
Intent intent  = new Intent();
settings.setResult(Activity.RESULT_OK, intent);
settings.finish();
break;
case 1:
settings.mainPanel.setVisibility(
View.GONE);
settings.infoPanel.setVisibility(
View.VISIBLE);
settings.infoPanel.invalidate();
break;
case 2:
settings.mainPanel.setVisibility(
View.VISIBLE);
settings.mainPanel.invalidate();
settings.infoPanel.setVisibility(
View.GONE);
break;
case 3:
AlertDialog.Builder resetBuilder =
new AlertDialog.Builder(settings);
resetBuilder.setTitle("Asahi Kanji");
resetBuilder.setMessage(R.string.reset_unknownw);
resetBuilder.setIcon(R.drawable.icon);
// The dialog listeners receive this object, which is how they reach settings.
resetBuilder.setPositiveButton(R.string.yes,
new SettingsResetListener(this, 0));
resetBuilder.setNegativeButton(R.string.no,
new SettingsResetListener(this, 1));
resetBuilder.show();
break;
// Any mode other than 0 to 3 reaches this branch.
default:
AlertDialog.Builder encoreBuilder =
new AlertDialog.Builder(settings);
encoreBuilder.setIcon(R.drawable.icon);
encoreBuilder.setTitle("Asahi Kanji");
encoreBuilder.setMessage(R.string.reset_encorew);
encoreBuilder.setPositiveButton(R.string.yes,
new SettingsZeroEncoreListener(this, 0));
encoreBuilder.setNegativeButton(R.string.no,
new SettingsZeroEncoreListener(this, 1));
encoreBuilder.show();
break; }}}

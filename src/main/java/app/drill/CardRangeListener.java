/*
 * Turns a user's seek-bar percentage into a card count on the shared Select, shows that count in
 * its text, and sets saveOnPause when dragging stops.
 */
package app.drill;

import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvito.asahikanji.jlpt.Select;

public final class CardRangeListener implements SeekBar.OnSeekBarChangeListener
{
	public final Select select;

	public CardRangeListener(Select s) { select = s; }

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (fromUser)
		{
			// Integer math truncates the result: 37 selected at 50% gives 1850 / 100 = 18.
			select.cardsCount = select.selectedCount * progress / 100;
			// Keeps at least one card: 3 selected at 10% gives 0, which is raised to 1.
			if (select.cardsCount < 1) select.cardsCount = 1;

			if (progress == 100) select.cardsNumberText.setText("Full range (all " + Integer.toString(select.selectedCount) + " cards)");
			else select.cardsNumberText.setText(Integer.toString(select.cardsCount) + " random cards among " + Integer.toString(select.selectedCount));
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	public void onStopTrackingTouch(SeekBar seekBar)
	{
		select.saveOnPause = 1;
	}
}

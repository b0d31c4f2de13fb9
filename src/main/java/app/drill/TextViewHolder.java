package app.drill;

import android.widget.TextView;

/** Plain data holder for four text views. */
public final class TextViewHolder {
	/**
	 * The fields start as null and are only set by whoever fills the holder.
	 */
	public TextView firstText;
	public TextView secondText;
	public TextView thirdText;
	public TextView fourthText;
}

/*
 * Base for adapters of the Select screen that turn a position into a row view showing one line of
 * text. Subclasses supply the item count and the text for each position. getView reuses the view
 * it is given or creates one, finds the TextView to fill and sets its text.
 */
package app.drill;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvito.asahikanji.jlpt.Select;

public abstract class ListItemAdapter {

    public final Select select;
    public final int layoutRes;

    public final LayoutInflater inflater;

    /**
     * A value of 0 means the row view itself must be the TextView; any other value is the id of a
     * TextView looked up inside the row.
     */
    public int textViewId;

    public ListItemAdapter(Select activity, int layoutRes) {
        select = activity;
        this.layoutRes = layoutRes;
        textViewId = 0;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public abstract int getCount();

    public abstract String getItemText(int position);

    /**
     * Returns null for a position outside 0 to getCount() minus one; for example, with a count of
     * 3, position 3 returns null.
     */
    public View getView(int position, View view, LinearLayout parent) {
        TextView textView = null;
        if (position >= 0 && position < getCount()) {
            int layoutRes = this.layoutRes;
            if (view == null) {
                // A layoutRes of -1 means there is no layout resource, so a plain TextView is
                // created instead.
                if (layoutRes != -1) {
                    view = inflater.inflate(layoutRes, parent, false);
                } else {
                    view = new TextView(select);
                }
            }

            int textViewId = this.textViewId;
            try {
                if (textViewId == 0 && view instanceof TextView) {
                    textView = (TextView) view;
                } else if (textViewId != 0) {
                    textView = (TextView) view.findViewById(textViewId);
                }
            } catch (ClassCastException e) {
                // If the view found by textViewId is not a TextView, the cast fails and is
                // rethrown as an IllegalStateException with the cast error as its cause.
                throw new IllegalStateException("", e);
            }

            // If no TextView is found, for example when textViewId is 0 but the row is not a
            // TextView, the row is returned unfilled. A null item text is shown as empty.
            if (textView != null) {
                String text = getItemText(position);
                textView.setText(text != null ? text : "");
                // Without a layout resource the plain TextView gets its own styling.
                if (layoutRes == -1) {
                    textView.setTextColor(0xFF101010);
                    textView.setGravity(17);
                    textView.setTextSize(24.0F);
                    textView.setLines(1);
                    textView.setTypeface(Typeface.SANS_SERIF, 1);
                }
            }

            return view;
        }

        return null;
    }
}

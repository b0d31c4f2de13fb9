/*
 * Renders the rows of several menu list screens from one string array, picking row backgrounds by
 * a screen type fixed at construction. For each row, getView inflates R.layout.custom_list, puts
 * the label at that position into its txt view and then, for chosen positions only, replaces the
 * background with one of the list_selector drawables. Rows not chosen keep the layout's own
 * background. The type also decides which activity class the inflater is fetched through, so the
 * caller must pass an activity that matches the type it asks for.
 */
package app.drill;

import android.app.ListActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvito.asahikanji.jlpt.AsahiKanjiRootActivity;
import com.zalvito.asahikanji.jlpt.KanjiDrillsMenu;
import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.RadicalsMenu;

/**
 * Backed by the same labels array the adapter keeps in items, so the row count the list asks for
 * is labels.length.
 */
public final class MenuListAdapter extends ArrayAdapter {
    public final String[] items;
    public final ListActivity activity;
    /**
     * Type 0 casts the activity to KanjiDrillsMenu, 1 to AsahiKanjiRootActivity, 2 uses it uncast,
     * and any other value casts it to RadicalsMenu; passing an activity of another class makes
     * that cast throw ClassCastException.
     */
    public final int type;

    /**
     * labels goes both to ArrayAdapter and into items, so getView indexes the same array the
     * adapter counts, and position stays within 0 to labels.length-1.
     */
    public MenuListAdapter(ListActivity listActivity, String[] labels, int type) {
        super(listActivity, R.layout.custom_list, labels);
        this.type = type;
        this.activity = listActivity;
        this.items = labels;
    }

    /**
     * Each call inflates a new row with attachToRoot false, so the parent supplies layout params
     * but does not receive the row; the view argument is not read.
     */
    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int position, View view, ViewGroup viewGroup) {
        switch (this.type) {
            case 0: {
                LayoutInflater layoutInflater = (LayoutInflater) ((KanjiDrillsMenu) this.activity).getSystemService("layout_inflater");
                View row = layoutInflater.inflate(R.layout.custom_list, viewGroup, false);
                TextView textView = (TextView) row.findViewById(R.id.txt);
                textView.setText(this.items[position]);
                // The position pairs are disjoint, so at most one background applies per row, and
                // positions 0 to 2 and 9 keep the default. For example, position 14 gets
                // list_selector_6 and white text (-1 is Color.WHITE).
                if (position == 3 || position == 4) {
                    textView.setBackgroundResource(R.drawable.list_selector_1);
                }
                if (position == 5 || position == 6) {
                    textView.setBackgroundResource(R.drawable.list_selector_2);
                }
                if (position == 7 || position == 8) {
                    textView.setBackgroundResource(R.drawable.list_selector_3);
                }
                if (position == 10 || position == 11) {
                    textView.setBackgroundResource(R.drawable.list_selector_4);
                }
                if (position == 12 || position == 13) {
                    textView.setBackgroundResource(R.drawable.list_selector_5);
                }
                if (position == 14 || position == 15) {
                    textView.setBackgroundResource(R.drawable.list_selector_6);
                    textView.setTextColor(-1);
                }
                // Position 16 keeps the default background but still gets white text.
                if (position == 16) {
                    textView.setTextColor(-1);
                    return row;
                }
                return row;
            }
            case 1: {
                LayoutInflater layoutInflater = (LayoutInflater) ((AsahiKanjiRootActivity) this.activity).getSystemService("layout_inflater");
                View row = layoutInflater.inflate(R.layout.custom_list, viewGroup, false);
                TextView textView = (TextView) row.findViewById(R.id.txt);
                textView.setText(this.items[position]);
                // Only positions 1, 3, 5 and 8 are restyled here; position 2, for instance, keeps
                // the default background.
                if (position == 1) {
                    textView.setBackgroundResource(R.drawable.list_selector_1);
                }
                if (position == 3) {
                    textView.setBackgroundResource(R.drawable.list_selector_2);
                }
                if (position == 5) {
                    textView.setBackgroundResource(R.drawable.list_selector_3);
                }
                if (position == 8) {
                    textView.setBackgroundResource(R.drawable.list_selector_4);
                    return row;
                }
                return row;
            }
            case 2: {
                LayoutInflater layoutInflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
                View row = layoutInflater.inflate(R.layout.custom_list, viewGroup, false);
                TextView textView = (TextView) row.findViewById(R.id.txt);
                textView.setText(this.items[position]);
                // Positions 0 and 1 get their own drawables, 2 through 5 share list_selector_2,
                // and positions from 6 on keep the default.
                if (position == 0) {
                    textView.setBackgroundResource(R.drawable.list_selector_1);
                }
                if (position == 1) {
                    textView.setBackgroundResource(R.drawable.list_selector_3);
                }
                if (position == 2 || position == 3 || position == 4 || position == 5) {
                    textView.setBackgroundResource(R.drawable.list_selector_2);
                    return row;
                }
                return row;
            }
            default: {
                // Reached for every type other than 0, 1 and 2; positions 0, 2, 7 and 8 and any
                // position above 9 keep the default background.
                LayoutInflater layoutInflater = (LayoutInflater) ((RadicalsMenu) this.activity).getSystemService("layout_inflater");
                View row = layoutInflater.inflate(R.layout.custom_list, viewGroup, false);
                TextView textView = (TextView) row.findViewById(R.id.txt);
                textView.setText(this.items[position]);
                if (position == 1) {
                    textView.setBackgroundResource(R.drawable.list_selector_1);
                }
                if (position == 3 || position == 4) {
                    textView.setBackgroundResource(R.drawable.list_selector_2);
                }
                if (position == 5 || position == 6) {
                    textView.setBackgroundResource(R.drawable.list_selector_3);
                }
                if (position == 9) {
                    textView.setBackgroundResource(R.drawable.list_selector_4);
                    return row;
                }
                return row;
            }
        }
    }
}

/*
 * Supplies rows for a list on the Select screen: each row's text comes from labels and its icon
 * from flagIds, chosen by the row's position band. kind only decides which ImageView, flag1 or
 * flag2, receives the icon; text and count are the same for either kind. The constructor sets
 * neither array, so the caller must assign labels and at least five flagIds before the list asks
 * for rows.
 */
package app.drill;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.Select;

public final class FlagSelectAdapter extends ListItemAdapter {
    public final int kind;
    /**
     * The length of labels is the row count, and labels has to be set before getCount is called.
     */
    public String[] labels;
    public int[] flagIds;
    public FlagSelectAdapter(Select context, int res, int i) {
        super(context, res);
        this.kind = i;
    }
    @Override
    public final String getItemText(int position) {
        switch (kind) {
            case 0:
                return labels[position];
            default:
                return labels[position];
        }
    }
    @Override
    public final int getCount() {
        switch (kind) {
            case 0:
                return labels.length;
            default:
                return labels.length;
        }
    }
    @Override
    public final View getView(int position, View convertView, LinearLayout parent) {
        switch (kind) {
            case 0:
                // The base adapter builds the row first, and the flag image is then set on it.
                convertView = super.getView(position, convertView, parent);
                ImageView imageView0 = (ImageView) convertView.findViewById(R.id.flag1);
                // Position bands: 0–1 use flagIds[0], 2–4 use [1], 5–10 use [2], 11–18 use [3], 19
                // and above use [4]; position 7, for example, gets flagIds[2].
                if (position < 2) {
                    imageView0.setImageResource(flagIds[0]);
                }  else if (position < 5) {
                    imageView0.setImageResource(flagIds[1]);
                }  else if (position < 11) {
                    imageView0.setImageResource(flagIds[2]);
                }  else if (position < 19) {
                    imageView0.setImageResource(flagIds[3]);
                }  else {
                    imageView0.setImageResource(flagIds[4]);
                }
                break;
            default:
                // Same bands as kind 0, applied to the flag2 view.
                convertView = super.getView(position, convertView, parent);
                ImageView imageView1 = (ImageView) convertView.findViewById(R.id.flag2);
                if (position < 2) {
                    imageView1.setImageResource(flagIds[0]);
                }  else if (position < 5) {
                    imageView1.setImageResource(flagIds[1]);
                }  else if (position < 11) {
                    imageView1.setImageResource(flagIds[2]);
                }  else if (position < 19) {
                    imageView1.setImageResource(flagIds[3]);
                }  else {
                    imageView1.setImageResource(flagIds[4]);
                }
                break;
        }
        return convertView;
    }
}

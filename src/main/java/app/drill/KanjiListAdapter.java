/*
 * Feeds a list view from one shared static list of KanjiEntry objects and shows each entry's
 * kanji, meanings, on-yomi and kun-yomi in a kanji_row layout. inflater must be set before the
 * first getView, which uses it without a check. Rows are recycled: on first inflation a holder
 * with the four TextViews is stored as the view's tag and reused afterwards.
 */
package app.drill;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvito.asahikanji.jlpt.R;

import java.util.ArrayList;

public final class KanjiListAdapter extends BaseAdapter {
	/**
	 * A static raw list that every adapter instance shares. getView casts each element to
	 * KanjiEntry, so an element of any other type throws ClassCastException.
	 */
	public static final ArrayList items = new ArrayList();
	public LayoutInflater inflater;
	
	@Override
	public final int getCount() {
	   return items.size();
    }

	@Override
	public final Object getItem(int position) {
	   return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
	   // The id is just the position, so ids change whenever items is reordered.
	   return position;
    }
	
	@Override
	public final int getViewTypeCount() {
	   return 1;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		TextViewHolder holder;
		
		if (v == null) {			
			v = inflater.inflate(R.layout.kanji_row, null);
			holder = new TextViewHolder();
			holder.firstText = (TextView) v.findViewById(R.id.kanji);
			holder.secondText = (TextView) v.findViewById(R.id.meanings);
			holder.thirdText = (TextView) v.findViewById(R.id.onyomi);
			holder.fourthText = (TextView) v.findViewById(R.id.kunyomi);
			// Storing the holder on the view lets recycled rows skip the four findViewById
			// lookups.
			v.setTag(holder);
		} else {
			holder = (TextViewHolder) v.getTag();
		}
		holder.firstText.setText(((KanjiEntry) items.get(position)).kanji);
   	holder.secondText.setText(((KanjiEntry) items.get(position)).meanings);	   
   	holder.thirdText.setText(((KanjiEntry) items.get(position)).onYomi);
   	holder.fourthText.setText(((KanjiEntry) items.get(position)).kunYomi);
		return v;
	}
}

package app.drill;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvito.asahikanji.jlpt.AnimView;
import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.TreePanel;

import java.util.ArrayList;

public final class MixedRowAdapter extends BaseAdapter
{
	/**
	 * Static, so every adapter instance shares this one list.
	 */
	public static ArrayList items;
	public LayoutInflater inflater;

	public int getCount() { return items.size(); }
	public Object getItem(int pos) { return items.get(pos); }
	public long getItemId(int pos) { return pos; }

	/**
	 * Must match the three values getItemViewType returns, so the list recycles a view only into
	 * rows with the same layout.
	 */
	public int getViewTypeCount() { return 3; }

	public int getItemViewType(int pos)
	{
		if (items.get(pos) instanceof KanjiRecord) return 0;
		if (items.get(pos) instanceof TextView) return 1;
		if (items.get(pos) instanceof TreeRow) return 2;
		return 1;
	}

	public View getView(int pos, View convertView, ViewGroup parent)
	{
		ReportViews views;
		final int type = getItemViewType(pos);

		if (convertView == null)
		{
			views = new ReportViews();

			switch (type)
			{
				case 0: convertView = inflater.inflate(R.layout.kanji_card_row, parent, false); break;
				case 1: convertView = inflater.inflate(R.layout.section_header, parent, false); break;
				case 2: convertView = inflater.inflate(R.layout.tree_row, parent, false); break;
			}

			// The holder rides in the tag so a recycled view gives it back, though the lookups
			// below still run on every bind.
			convertView.setTag(views);
		}
		else views = (ReportViews)convertView.getTag();

		switch (type)
		{
			case 0:
				final KanjiRecord rec = (KanjiRecord)items.get(pos);

				// Child views are found again on each call, so the holder always points into this
				// row's own layout.
				views.animationView = (AnimView)convertView.findViewById(R.id.svgpanel);
				views.titleView = (TextView)convertView.findViewById(R.id.meanings);
				views.subtitleView = (TextView)convertView.findViewById(R.id.onyomi);
				views.statusView = (TextView)convertView.findViewById(R.id.kunyomi);
				views.countView = (TextView)convertView.findViewById(R.id.example1);
				views.detailView = (TextView)convertView.findViewById(R.id.example2);
				views.hintView = (TextView)convertView.findViewById(R.id.example3);

				views.animationView.groupCount = rec.count;
				views.titleView.setText(rec.kanji);
				views.subtitleView.setText(rec.onYomi);
				views.statusView.setText(rec.kunYomi);
				views.countView.setText(rec.meaning);
				views.detailView.setText(rec.example);
				views.hintView.setText(rec.exampleReading);

				AnimView a = views.animationView;
				// Hands the record's arrays to the animation view; invalidate then makes it redraw
				// with them.
				a.paths = rec.answers;
				a.lengths = rec.completed;
				a.pathCounts = rec.wrong;
				a.scale = rec.ratio;
				a.invalidate();
				break;

			case 1:
				final TextView headerView = (TextView)items.get(pos);
				views.header = (TextView)convertView.findViewById(R.id.header);
				// Only the stored TextView's text is copied, since that view itself is never put
				// into the list.
				views.header.setText(headerView.getText());
				break;

			case 2:
				final TreeRow r = (TreeRow)items.get(pos);
				views.tree = (TreePanel)convertView.findViewById(R.id.treepanel);
				views.tree.rootNode = r.root;
				views.tree.treeLayout = r.detail;
				views.tree.invalidate();
				break;
		}

		return convertView;
	}
}

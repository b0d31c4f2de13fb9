package app.drill;

import android.widget.TextView;

import com.zalvito.asahikanji.jlpt.AnimView;
import com.zalvito.asahikanji.jlpt.TreePanel;

/**
 * Holder for one KanjiPage row's views. Each field is null until assigned.
 */
public final class ReportViews {

    public TextView subtitleView;
    public TextView titleView;
    public AnimView animationView;
    public TextView countView;
    public TextView detailView;
    public TextView hintView;
    public TextView statusView;
    public TextView header;
    public TreePanel tree;

    public ReportViews() {
    }
}

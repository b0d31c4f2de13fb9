package app.drill;

import android.widget.TextView;

import com.zalvito.asahikanji.jlpt.AnimView;

/**
 * Holder for one report row's views. Each field is null until assigned.
 */
public final class ReportViews {

    public TextView subtitleView;
    public TextView titleView;
    public AnimView animationView;
    public TextView countView;
    public TextView detailView;
    public TextView hintView;
    public TextView statusView;

    public ReportViews() {
    }
}

/*
 * Click handler for a PagerTabStrip tab. Both mode values lead to the same call, k(false) on the
 * strip's mPager, so the mode never changes the outcome.
 */
package view;

import android.view.View;

import androidx.viewpager.widget.PagerTabStrip;

public final class PagerTabClickListener implements View.OnClickListener {
    public final int mode;
    public final PagerTabStrip strip;

    public PagerTabClickListener(PagerTabStrip tab, int mode) {
        this.mode = mode;
        strip = tab;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                strip.mPager.k(false);
                break;
            default:
                strip.mPager.k(false);
                break;
        }
    }
}

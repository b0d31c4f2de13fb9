package app.drill;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalvito.asahikanji.jlpt.Select;

/**
 * Handles the Select screen buttons. Codes 5 and up, or negative codes, restore the main layout.
 */
public final class SelectClickListener implements View.OnClickListener {

    public final Select select;
    public final int action;

    public SelectClickListener(Select select, int action) {
        this.action = action;
        this.select = select;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {

        case 0:
            select.lay1.setVisibility(View.GONE);
            select.lay3.setVisibility(View.VISIBLE);
            // The chosen order's button gets the highlight color and the other turns grey.
            select.jouyouButton.setBackgroundColor(0xff3f99f3);
            select.jlptButton.setBackgroundColor(0xffbbbbbb);
            select.settingsChanged = 1;
            // The stored order and app.orderMode are both updated. Keep them equal, because the
            // drill screens read app.orderMode to choose the kanji column.
            select.drillDb.setOrderMode(0);
            // Each order has its own pair of views, and both receive the same saved positions.
            select.lview1.setPosition(select.kanjiPos1);
            select.rview1.setPosition(select.kanjiPos2);
            select.sTitle.setText("Selected order: J\u014dy\u014d", null);
            select.app.orderMode = 0;
            return;

        case 1:
            select.lay3.setVisibility(View.GONE);
            select.lay1.setVisibility(View.VISIBLE);
            select.jouyouButton.setBackgroundColor(0xffbbbbbb);
            select.jlptButton.setBackgroundColor(0xff3f99f3);
            select.settingsChanged = 1;
            select.drillDb.setOrderMode(1);
            select.lview2.setPosition(select.kanjiPos1);
            select.rview2.setPosition(select.kanjiPos2);
            select.sTitle.setText("Selected order: JLPT", null);
            select.app.orderMode = 1;
            return;

        case 2:
            // Opens the store page with ACTION_VIEW. startActivity throws
            // ActivityNotFoundException if no app can handle it.
            Intent intent = new Intent("android.intent.action.VIEW", Uri
                    .parse("https://play.google.com/store/apps/details?id=com.zalvito.asahikanji"));
            select.startActivity(intent);
            return;

        case 3:
            Intent intent1 = new Intent();
            // -1 is Activity.RESULT_OK, and the result Intent is empty.
            select.setResult(-1, intent1);
            select.finish();
            return;

        case 4:
            select.lay.setVisibility(View.GONE);
            select.infoLay1.setVisibility(View.VISIBLE);
            return;

        default:
            select.lay.setVisibility(View.VISIBLE);
            select.infoLay1.setVisibility(View.GONE);
            return;
        }
    }
}

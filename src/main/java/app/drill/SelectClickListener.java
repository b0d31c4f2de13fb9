/*
 * Handles the buttons of the range-selection screen by action code. Codes 0 and 1 switch between
 * Jōyō and JLPT ordering: they swap panels, highlight the chosen tab, store orderMode in the
 * database and the app object, and restore the wheels to the saved positions. The other codes open
 * a store page, close with an OK result, or toggle the info panel.
 */
package app.drill;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalvito.asahikanji.jlpt.Select;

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
            select.jlptPanel.setVisibility(View.GONE);
            select.jouyouPanel.setVisibility(View.VISIBLE);
            // 0xff3f99f3 marks the active tab and 0xffbbbbbb the inactive one; case 1 mirrors
            // these colors.
            select.jouyouButton.setBackgroundColor(0xff3f99f3);
            select.jlptButton.setBackgroundColor(0xffbbbbbb);
            // saveOnPause is raised, as the wheel handler also does when a range changes.
            select.saveOnPause = 1;
            select.dbHelper.saveOrderMode(0);
            // Both wheel pairs read the same leftSavedPosition and rightSavedPosition, so
            // switching modes keeps the positions. For example, left 2 and right 3 stay 2 and 3 on
            // the other pair.
            select.leftJouyouWheel.setCurrentItem(select.leftSavedPosition);
            select.rightJouyouWheel.setCurrentItem(select.rightSavedPosition);
            select.jouyouOrderText.setText("Selected order: J\u014dy\u014d", null);
            select.app.orderMode = 0;
            return;

        case 1:
            select.jouyouPanel.setVisibility(View.GONE);
            select.jlptPanel.setVisibility(View.VISIBLE);
            select.jouyouButton.setBackgroundColor(0xffbbbbbb);
            select.jlptButton.setBackgroundColor(0xff3f99f3);
            select.saveOnPause = 1;
            select.dbHelper.saveOrderMode(1);
            select.leftJlptWheel.setCurrentItem(select.leftSavedPosition);
            select.rightJlptWheel.setCurrentItem(select.rightSavedPosition);
            // The JLPT branch also writes to jouyouOrderText, so that one label reports either
            // mode.
            select.jouyouOrderText.setText("Selected order: JLPT", null);
            select.app.orderMode = 1;
            return;

        case 2:
            Intent intent = new Intent("android.intent.action.VIEW", Uri
                    .parse("https://play.google.com/store/apps/details?id=com.zalvito.asahikanji"));
            select.startActivity(intent);
            return;

        case 3:
            Intent intent1 = new Intent();
            // -1 is Activity.RESULT_OK.
            select.setResult(-1, intent1);
            select.finish();
            return;

        case 4:
            select.mainPanel.setVisibility(View.GONE);
            select.infoPanel.setVisibility(View.VISIBLE);
            return;

        default:
            // Any code other than 0 to 4 returns from the info panel to the main panel.
            select.mainPanel.setVisibility(View.VISIBLE);
            select.infoPanel.setVisibility(View.GONE);
            return;
        }
    }
}

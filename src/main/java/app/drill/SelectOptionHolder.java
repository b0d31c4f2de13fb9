package app.drill;

import com.zalvito.asahikanji.jlpt.Select;
import com.zalvito.asahikanji.jlpt.WheelViewAsahi;

/**
 * Pairs a Select screen with an action code, both fixed at construction.
 */
public final class SelectOptionHolder {

    public final int action;
    public final Select select;

    public SelectOptionHolder(Select select, int action) {
        this.action = action;
        this.select = select;
    }

    /**
     * A wheel stopped: codes 0 and 1 are the left and right Jouyou wheels, 2 and 3 the JLPT ones.
     * Position p of the left wheel starts the range at 60p + 1, of the right one ends it at
     * 60(p + 1); the other wheel follows when the start would pass the end. The whole range is
     * then selected, and the choice is saved on pause.
     */
    public final void onScrollingFinished(WheelViewAsahi wheel) {
        WheelViewAsahi left = action < 2 ? select.leftJouyouWheel : select.leftJlptWheel;
        WheelViewAsahi right = action < 2 ? select.rightJouyouWheel : select.rightJlptWheel;
        if (left.currentItem > right.currentItem) {
            if (wheel == left)
                right.setCurrentItem(left.currentItem);
            else
                left.setCurrentItem(right.currentItem);
        }
        select.leftSavedPosition = left.currentItem;
        select.rightSavedPosition = right.currentItem;
        select.minRange = 60 * left.currentItem + 1;
        select.maxRange = 60 * (right.currentItem + 1);
        select.startText.setText(Integer.toString(select.minRange));
        select.endText.setText(Integer.toString(select.maxRange));
        select.showFullRange();
        select.app.rangeStart = Integer.toString(select.minRange);
        select.app.rangeEnd = Integer.toString(select.maxRange);
        select.app.wheelStart = Integer.toString(select.leftSavedPosition);
        select.app.wheelEnd = Integer.toString(select.rightSavedPosition);
        select.saveOnPause = 1;
    }
}

/*
 * Static helpers that hand a Transition straight to a PopupWindow as its enter or exit animation,
 * with no other logic.
 */
package androidx.appcompat.widget;

import android.transition.Transition;
import android.widget.PopupWindow;

public abstract class l1 {

    public static void a(PopupWindow popupWindow, Transition enterTransition) {
        popupWindow.setEnterTransition(enterTransition);
    }

    public static void b(PopupWindow popupWindow, Transition exitTransition) {
        popupWindow.setExitTransition(exitTransition);
    }
}

/*
 * Abstract drawable that also serves as a Drawable.Callback and adds an onDrawableUpdate hook for
 * subclasses.
 */
package drawable;

import android.graphics.drawable.Drawable;

public abstract class CallbackDrawable extends Drawable implements Drawable.Callback, DrawableHelper {
    public abstract void onDrawableUpdate(Drawable drawable);
}

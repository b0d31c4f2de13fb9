/*
 * Shows text on a single line in upper case, using the stored locale for the case mapping; null
 * text stays null.
 */
package view;

import android.text.method.SingleLineTransformationMethod;
import android.view.View;

import java.util.Locale;

public final class AllCapsTransformationMethod extends SingleLineTransformationMethod {
    public Locale locale;

    @Override
    public final CharSequence getTransformation(CharSequence csq, View view) {
        csq = super.getTransformation(csq, view);
        return csq != null ? csq.toString().toUpperCase(locale) : null;
    }
}

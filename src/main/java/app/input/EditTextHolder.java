/*
 * Holds the AppCompatEditText that ContentInputConnection delivers committed content into.
 */
package app.input;

import androidx.appcompat.widget.AppCompatEditText;

public final class EditTextHolder {
   public final AppCompatEditText editText;

   public EditTextHolder(AppCompatEditText editText) {
      this.editText = editText;
   }
}

/*
 * Wraps an InputConnection so that content an input method commits is delivered to an EditText
 * through ContentInserter, not only to the wrapped connection. commitContent may request read
 * permission first. It then builds a ClipData from the content's description and URI, and adds the
 * link URI and extras through a builder chosen by SDK level. The resulting ContentPayload goes to
 * the holder's editText. A null result from receiveContent is reported as success. Any other
 * result, or a failed permission request, sends the original arguments to the wrapped connection.
 */
package app.input;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.appcompat.app.p0;

import content.ContentInfoBuilder;
import content.LegacyContentBuilder;
import content.ContentPayload;
import content.ContentInserter;

public final class ContentInputConnection extends InputConnectionWrapper {
   public final EditTextHolder holder;

   public ContentInputConnection(InputConnection connection, EditTextHolder holder) {
      super(connection, false);
      this.holder = holder;
   }

   @Override
   public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
      p0 content = null;
      if (inputContentInfo != null) {
         content = new p0(7, new p0(6, inputContentInfo));
      }

      EditTextHolder target = this.holder;
      Bundle extras;
      // The IME asked for read permission on the content URI
      if ((flags & 1) != 0) {
         try {
            ((InputContentInfo) ((p0) content.b).b).requestPermission();
         } catch (Exception e) {
            Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
            // If requestPermission throws, nothing is inserted and the wrapped connection handles
            // the commit with the untouched arguments.
            return super.commitContent(inputContentInfo, flags, opts);
         }

         InputContentInfo info = (InputContentInfo) ((p0) content.b).b;
         Bundle copy;
         // Copying leaves the caller's opts Bundle unchanged while the content info is added under
         // the extras key below; a null opts gives an empty Bundle.
         if (opts != null) {
            copy = new Bundle(opts);
         } else {
            copy = new Bundle();
         }

         copy.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
         extras = copy;
      } else {
         // Without the permission flag the caller's opts go on as they are, including when they
         // are null.
         extras = opts;
      }

      p0 wrapped = (p0) content.b;
      ClipData clip = new ClipData(((InputContentInfo) wrapped.b).getDescription(), new ClipData.Item(((InputContentInfo) wrapped.b).getContentUri()));
      ContentInfoBuilder builder;
      // Both branches give a builder holding the same clip and source 2; only API 31 and up builds
      // it through the p0 constructor.
      if (Build.VERSION.SDK_INT >= 31) {
         builder = new p0(clip, 2);
      } else {
         LegacyContentBuilder legacyBuilder = new LegacyContentBuilder();
         builder = legacyBuilder;
         legacyBuilder.clip = clip;
         legacyBuilder.source = 2;
      }

      builder.setLinkUri(((InputContentInfo) wrapped.b).getLinkUri());
      builder.setExtras(extras);
      ContentPayload payload = builder.build();
      // The original inputContentInfo, flags and opts, not the rebuilt payload, are what reach the
      // wrapped connection on fallback.
      return ContentInserter.receiveContent(target.editText, payload) == null ? true : super.commitContent(inputContentInfo, flags, opts);
   }
}

/*
 * Shows the bundled fullversion.html asset page in a zoomable WebView, and gives the layout's
 * button a click listener that is built with this activity.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.a_2;

public class LiteVersion extends Activity {
  public WebView webView;
  
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.litepresent);
    WebView webView = (WebView)findViewById(R.id.webview);
    this.webView = webView;
    // Set before loadUrl, so an asset page that declares no charset is read as UTF-8.
    webView.getSettings().setDefaultTextEncodingName("utf-8");
    this.webView.loadUrl("file:///android_asset/fullversion.html");
    this.webView.getSettings().setBuiltInZoomControls(true);
    final Button bk_info_button = (Button)findViewById(R.id.bk_info_button);
    bk_info_button.setOnClickListener(new a_2(5, this));
  }
  
}

/*
 * Shows the bundled fullversion.html page in a WebView with UTF-8 as the default text encoding and
 * built-in zoom controls, and attaches a b listener built with the value 4 and this activity to
 * the info button.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.b;

public class FullVersion extends Activity {

    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullversionpresent);

        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.loadUrl("file:///android_asset/fullversion.html");
        webView.getSettings().setBuiltInZoomControls(true);

        final Button button = (Button) findViewById(R.id.bk_info_button);
        button.setOnClickListener(new b(4, this));
    }

}

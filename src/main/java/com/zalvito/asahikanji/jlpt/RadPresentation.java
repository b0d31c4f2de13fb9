/*
 * Shows a local HTML help page about radicals in a zoomable WebView, with one button whose click
 * listener receives this activity.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.b;

public class RadPresentation extends Activity {

	public WebView infoWebView;
	

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radpresent);
		infoWebView = (WebView) findViewById(R.id.webview);
		// Sets UTF-8 as the default encoding so the page's Japanese text displays correctly.
		infoWebView.getSettings().setDefaultTextEncodingName("utf-8");
		infoWebView.loadUrl("file:///android_asset/infoRadPresentation.html");
		infoWebView.getSettings().setBuiltInZoomControls(true);
		Button bkButton = (Button) findViewById(R.id.bk_info_button);
		bkButton.setOnClickListener(new b(7, this));
	}

	
}

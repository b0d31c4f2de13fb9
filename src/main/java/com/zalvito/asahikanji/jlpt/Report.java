/*
 * Shows the session report recorded in the app's htmlLog as one HTML page, and builds a matching
 * plain-text copy from textLog into reportText. Both are built once in onCreate by joining the
 * entries in index order. Five buttons share ReportClickListener, each with its own index. The
 * back key closes the info panel before it finishes the activity.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import app.drill.ReportClickListener;

public class Report extends Activity {

	public AsaApp app;
	
	public View  infoPanel;
	public View  mainPanel;
	
	public int entryCount = 0;
	
	public String reportText  = "";
	
	//pointers to html pages
	public WebView reportWebView;
	public WebView infoWebView;

    /** Called when the activity is first created. */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    

        app = (AsaApp) getApplicationContext();
        
        setContentView(R.layout.report);   
        
        mainPanel = findViewById(R.id.r1);
        infoPanel = findViewById(R.id.info_r);
   
        infoWebView=  findViewById(R.id.webview_info);
		infoWebView.getSettings().setDefaultTextEncodingName("utf-8");
		infoWebView.loadUrl("file:///android_asset/infoReport.html");
		infoWebView.getSettings().setBuiltInZoomControls(true);
		
		
		reportWebView = findViewById(R.id.webview_report);
		
		
		// The entry count comes from htmlLog and bounds both loops below; zero entries give an
		// empty page and an empty reportText.
		entryCount = app.htmlLog.size();
		
		
		//this is for displaying
		StringBuilder sb = new StringBuilder();
		
        for (int i=0; i<entryCount; i++) {

        	//report in html
        	sb.append(app.htmlLog.get(i));
        }
        
        String s = sb.toString();
        // The joined HTML is loaded as a string rather than from a file, and is decoded as utf-8.
        reportWebView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
        
        
        
        // A fresh builder keeps the plain text free of the HTML built above.
        sb = new StringBuilder();
        
        // This loop runs up to the size of htmlLog, so textLog must hold at least as
        // many items or get throws IndexOutOfBoundsException.
        for (int i=0; i<entryCount; i++) {

        	sb.append(app.textLog.get(i));
        }
        
        // Kept in a public field for other code to read; it is not shown on screen here.
        reportText = sb.toString();

        // each listener acts on the index it is given
     	Button homebutton1 = findViewById(R.id.button_r_b);
     	homebutton1.setOnClickListener(new ReportClickListener(this, 0));
    	
    	Button infobutton = findViewById(R.id.button_r_i);
    	infobutton.setOnClickListener(new ReportClickListener(this, 1)); 
    	
     	Button drillbutton = findViewById(R.id.button_r_d);
    	drillbutton.setOnClickListener(new ReportClickListener(this, 2));
    	
    	Button cancelbutton = findViewById(R.id.button_cr);
    	cancelbutton.setOnClickListener(new ReportClickListener(this, 3));
    	
    	Button samreport = findViewById(R.id.button_sam);
    	samreport.setOnClickListener(new ReportClickListener(this, 4));
    	
        
    }
    
    @Override
	public final void onDestroy () {
		super.onDestroy();
		
	}
    
    @Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {           
	        // Back first hides the info panel and shows the main panel; only from the main panel
	        // does it finish with RESULT_OK.
	        if(infoPanel.isShown()) {
	        	infoPanel.setVisibility(View.GONE);
	        	mainPanel.setVisibility(View.VISIBLE);
	        }
	        else {
	        	Intent intent = new Intent();
	            setResult(RESULT_OK, intent);   
	            finish();
	        }
	        
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}

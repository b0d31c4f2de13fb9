/*
 * Shows how many radicals are marked known and how many are in the encore list, loads a zoomable
 * help page, and gives each of five buttons a RadSettingsClickListener with its own index.
 * onCreate reads both counts through DrillDb, refilling the shared app.encoreIds list along the
 * way, and chooses the message wording from the counts. The back key first closes the info panel,
 * and only finishes the activity with RESULT_OK when the settings panel is showing. onDestroy
 * releases the cursors and the database helper.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.DrillDb;

import app.drill.RadSettingsClickListener;

public class RadSettings extends Activity {
	
	public AsaApp app;
	
	public View infoPanel;
	public View setPanel;
	
	public DrillDb dbHelper;
	public Cursor radicalCursor;
	public Cursor knownCursor;
	
	//number of radicals in the encore list
	public int encoreCount = 0;
	
	/**
	 * Number of rows in radicals with known=1, counted once in onCreate.
	 */
	public int knownCount = 0;
	
	public TextView settingsText1;
	public TextView settingsText2;
	
	//pointers to html pages
	public WebView infoWebView;
	
    /** Called when the activity is first created. */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        
        app = (AsaApp) getApplicationContext();
        
        setContentView(R.layout.radsettings);   
        
        setPanel = findViewById(R.id.set1);
        infoPanel = findViewById(R.id.info_r);
        
        settingsText1 = findViewById(R.id.settings_tx1);
        settingsText2 = findViewById(R.id.settings_tx2);
        
        //open the database
        dbHelper =new DrillDb(this);
     	dbHelper.open();
     	
     	//create a count of known radicals
     	knownCursor = ((SQLiteDatabase) dbHelper.db).query("radicals", new String[] { "_id", "known" }, "known=1", null, null, null, "_id");
     	
     	// Only the row count is needed, so the cursor is closed straight after counting.
     	knownCount = knownCursor.getCount(); 
     	knownCursor.close();
        
     	// Clearing first makes encoreIds match the current repeat list; without it, reopening this
     	// screen would append the same ids again and inflate encoreCount.
     	app.encoreIds.clear();
     	radicalCursor = dbHelper.radicalRepeatList();
     	
     	
     	if (radicalCursor != null) {
     		String dataRow = "";
        	int itemCount = radicalCursor.getCount();
        	
            for (int i=0; i<itemCount; i++) {
           	
            	// Positions run from 0 to count-1, and column 0 of each row is stored as the
            	// radical id string.
            	radicalCursor.moveToPosition(i);

            	dataRow = radicalCursor.getString(0);
            	
            	app.encoreIds.add(String.valueOf( dataRow)); 
            }
         
            radicalCursor.close();
        }
     	// Taken from the list size rather than the cursor, so it is 0 when radicalRepeatList
     	// returns null.
     	encoreCount = app.encoreIds.size();
	
     	// Update known radicals info
     	
     	if (knownCount == 0)
         	{
         	settingsText1.setText(getString(R.string.settings_rad1));
         	}
         //if there is only one radical known
         else if (knownCount == 1)
         	{
         	// Singular wording; for example, knownCount 1 gives settings_rad2 + "1" +
         	// settings_rad5.
         	settingsText1.setText(getString(R.string.settings_rad2) + knownCount + getString(R.string.settings_rad5));
         	}
         // if there are many known radicals
         else
         	{
         	// Plural wording for two or more; for example, 12 known gives settings_rad3 + "12" +
         	// settings_rad4.
         	settingsText1.setText(getString(R.string.settings_rad3) + knownCount + getString(R.string.settings_rad4));
         	}
     	
     
        //Display number of radicals in encore overall list
        if (encoreCount == 0 )
        {
        settingsText2.setText(R.string.zero_encorerad);
        }
        else
        {
        settingsText2.setText(getString(R.string.encore_msg1) + encoreCount + getString(R.string.encore_rad2));
        }
     	    
        
        //the info page loaded from an html file in assets
        infoWebView =  findViewById(R.id.webview_r);
		infoWebView.getSettings().setDefaultTextEncodingName("utf-8");
		infoWebView.loadUrl("file:///android_asset/infoRadSettings.html");
		infoWebView.getSettings().setBuiltInZoomControls(true);
        
        // each listener acts on the index it is given
     	Button homebutton1 = findViewById(R.id.button_r_b);
     	homebutton1.setOnClickListener(new RadSettingsClickListener(this, 0));
    	
    	Button infobutton = findViewById(R.id.button_r_i);
    	infobutton.setOnClickListener(new RadSettingsClickListener(this, 1)); 
     	
     	Button drillbutton = findViewById(R.id.button_r_d);
    	drillbutton.setOnClickListener(new RadSettingsClickListener(this, 2)); 
    	
    	Button refbutton = findViewById(R.id.button_r_r);
    	refbutton.setOnClickListener(new RadSettingsClickListener(this, 3)); 
    	
    	Button rereadbutton1 = findViewById(R.id.button_r_r2);
    	rereadbutton1.setOnClickListener(new RadSettingsClickListener(this, 4));
        
    }
 
    @Override
	public final void onDestroy () {
		super.onDestroy();
        if (radicalCursor != null)
        	radicalCursor.close();

        if (knownCursor != null)
        	knownCursor.close();
 		
        // dbHelper was opened in onCreate, so it is closed here when the activity goes away.
        if (dbHelper != null)
        	dbHelper.close();
	}

    @Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back while the info panel is visible swaps back to the settings panel and keeps the
	    // activity open; returning true consumes the key in both cases.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {           
	        if(infoPanel.isShown()){
	        	infoPanel.setVisibility(View.GONE);
	        	setPanel.setVisibility(View.VISIBLE);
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

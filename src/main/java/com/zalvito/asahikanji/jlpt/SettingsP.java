/*
 * Opens the database once in onCreate, reads two counts and turns them into the title and encore
 * labels, then wires five buttons and loads a local info page. Neither cursor stays open: each is
 * closed right after getCount, and onDestroy closes the fields again together with the database.
 * Back hides the info panel if it is shown, and otherwise finishes the activity with result -1.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.DrillDb;

import app.drill.SettingsClickListener;

/**
 * Same screen logic as Settings, but it counts rows with pknown=1 and takes the second count from
 * dbHelper.puzzleRepeatCards().
 */
public class SettingsP extends Activity
{
	public AsaApp app;
	public DrillDb dbHelper;
	public Cursor cardCursor;
	public Cursor countCursor;
	
	public View mainPanel;
	public View infoPanel;
	public WebView infoWebView;
	
	public Button resetButton;
	public Button emptyRepeatButton;
	
	public TextView titleText;
	public TextView encoreText;
	
	public int encoreCount=0;
	public int knownCount=0;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		app=(AsaApp)getApplicationContext();
		setContentView(R.layout.settingsp);
		
		mainPanel = findViewById(R.id.set1);
		infoPanel = findViewById(R.id.info_r);
		
		titleText=(TextView)findViewById(R.id.settings_tx1);
		encoreText=(TextView)findViewById(R.id.settings_tx2);
		
		dbHelper = new DrillDb(this);
		dbHelper.open();
		
        // Only the count is used, so with no pknown=1 rows knownCount is 0 and the settingsp_exp1
        // text shows.
        countCursor=((SQLiteDatabase) dbHelper.db).query("cards",
        		new String[]{"_id", "known", "korder", "kanji", "m1", "m2", "m3", "on1", "on2", "kun1", "kun2", "exjp1",
        		"exjp2", "exjp3", "ex1", "ex2", "ex3", "jlpt"}, "pknown=1", null, null, null, "korder");
        knownCount=countCursor.getCount();
        countCursor.close();
        
        // getCount is called with no null check, so dbHelper.puzzleRepeatCards() must return a cursor.
        cardCursor=dbHelper.puzzleRepeatCards();
        encoreCount=cardCursor.getCount();
        cardCursor.close();
        
        // For example, knownCount 3 gives settingsp_exp3 + "3" + settingsp_exp4, while exactly 1
        // uses the settingsp_exp2 prefix instead.
        if(knownCount==0){
        	titleText.setText(getString(R.string.settingsp_exp1));
        }else if(knownCount == 1){
        	titleText.setText(getString(R.string.settingsp_exp2) + knownCount + getString(R.string.settingsp_exp4));
        }else{
        	titleText.setText(getString(R.string.settingsp_exp3) + knownCount + getString(R.string.settingsp_exp4));
        }
        
        // Unlike Settings, a count of 1 has its own encorep_msg1/encorep_msg11 wording. Larger
        // counts pair the shared encore_msg1 prefix with encorep_msg2.
        if(encoreCount==0){
        	encoreText.setText(R.string.zero_encorep);
        }else if(encoreCount==1){
        	encoreText.setText(getString(R.string.encorep_msg1) + encoreCount + getString(R.string.encorep_msg11));
        }else{
        	encoreText.setText(getString(R.string.encore_msg1) + encoreCount + getString(R.string.encorep_msg2));
        }
        
		infoWebView = (WebView)findViewById(R.id.webview_r);
		WebSettings webSettings = infoWebView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		infoWebView.loadUrl("file:///android_asset/infoSettingsP.html");
		infoWebView.getSettings().setBuiltInZoomControls(true);
		
		Button sbackbutton=(Button)findViewById(R.id.button_r_b);
		sbackbutton.setOnClickListener(new SettingsClickListener(this, 0));
		
		Button infobutton=(Button)findViewById(R.id.button_r_i);
		infobutton.setOnClickListener(new SettingsClickListener(this, 1));
		
		Button reviewbutton=(Button)findViewById(R.id.button_r_d);
		reviewbutton.setOnClickListener(new SettingsClickListener(this, 2));
		
		// The two reset buttons are kept as public fields and given the default button background.
		// They get codes 3 and 4, after 0 to 2 for back, info and review.
		resetButton=(Button)findViewById(R.id.button_r_r);
		resetButton.setBackgroundResource(android.R.drawable.btn_default);
		resetButton.setOnClickListener(new SettingsClickListener(this, 3));
		
		emptyRepeatButton=(Button)findViewById(R.id.button_emptyreapeat);
		emptyRepeatButton.setBackgroundResource(android.R.drawable.btn_default);
		emptyRepeatButton.setOnClickListener(new SettingsClickListener(this, 4));
	};
	
	public void onDestroy() 
	{
		super.onDestroy();
		if (cardCursor != null)
		{
			cardCursor.close();
		}
		if (countCursor != null)
		{
			countCursor.close();
		}
		if (dbHelper != null)
		{
			dbHelper.close();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		switch(keyCode) 
		{
		case KeyEvent.KEYCODE_BACK:
			// Back closes the info panel if it is shown, and otherwise finishes with result -1;
			// the key is consumed either way.
			if(infoPanel.isShown()){
				infoPanel.setVisibility(View.GONE);
				mainPanel.setVisibility(View.VISIBLE);
			}else{
				Intent resultIntent=new Intent();
				setResult(-1, resultIntent);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Builds a one-time summary in onCreate: it opens the database, counts the matching rows, refills
 * the shared encore list, and picks the label wording from those counts before wiring the buttons
 * and loading a local info page. Each cursor is closed as soon as it has been read, and onDestroy
 * closes the cursor fields again along with the database. Back either hides the info panel or
 * finishes the activity.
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

import app.drill.SettingsClickListener3;

/**
 * Shows how many cards have known=1 and rebuilds app.encoreCards from dbHelper.B for the current
 * mode. The buttons dispatch codes 0 to 4 to SettingsClickListener3.
 */
public class Settings extends Activity
{
	public AsaApp app;
	public DrillDb dbHelper;
	/**
	 * Both cursors are kept as fields so onDestroy can close them, though onCreate has already
	 * closed each one after reading it.
	 */
	public Cursor cardCursor;
	public Cursor countCursor;
	
	public View mainPanel;
	public View infoPanel;
	public WebView infoWebView;

	public TextView titleText;
	public TextView encoreText;
	
	public int encoreCount=0;
	public int knownCount=0;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		app=(AsaApp)getApplicationContext();
		setContentView(R.layout.settings);
		
		mainPanel = findViewById(R.id.set1);
		infoPanel = findViewById(R.id.info_r);
		
		titleText=(TextView)findViewById(R.id.settings_tx1);
		encoreText=(TextView)findViewById(R.id.settings_tx2);
		
		dbHelper = new DrillDb(this);
		dbHelper.open();
		
        // Only the row count is used, so the column list and ordering do not affect knownCount.
        countCursor=((SQLiteDatabase) dbHelper.db).query("cards",
        		new String[]{"_id", "known", "korder", "kanji", "m1", "m2", "m3", "on1", "on2", "kun1", "kun2", "exjp1",
        		"exjp2", "exjp3", "ex1", "ex2", "ex3", "jlpt"}, "known=1", null, null, null, "korder");
        knownCount=countCursor.getCount();
        countCursor.close();
        
        // app.encoreCards is rebuilt on every create, so earlier entries are discarded.
        app.encoreCards.clear();
        // With app.orderMode equal to 1 the list comes from dbHelper.repeatList(1) and column 17. Any other
        // value uses repeatList(0) and column 2.
        if(app.orderMode==1){
        	cardCursor = dbHelper.repeatList(1);
        }else{
        	cardCursor = dbHelper.repeatList(0);
        }
        // A null cursor leaves app.encoreCards empty, so encoreCount is 0 and the zero message
        // shows.
        if(cardCursor!=null){
        	int cardCount=cardCursor.getCount();
        	// Rows are read by position from 0 to getCount() - 1, so the list keeps the cursor's
        	// order. String.valueOf turns a null column value into the text "null" rather than
        	// skipping the row.
        	for (int s = 0; s < cardCount; s++){
        		cardCursor.moveToPosition(s);
        		if(app.orderMode==1){
					String pr=cardCursor.getString(17);
					app.encoreCards.add(String.valueOf(pr));
        		}else{
        			String pr=cardCursor.getString(2);
        			app.encoreCards.add(String.valueOf(pr));
        		}
        	}
        	cardCursor.close();
        }
        encoreCount=app.encoreCards.size();
        
        // Three wordings: 0 uses settings_exp1 alone, 1 uses the settings_exp2 prefix, and a
        // larger count such as 7 becomes settings_exp3 + "7" + settings_exp4.
        if(knownCount==0){
        	titleText.setText(getString(R.string.settings_exp1));
        }else if(knownCount == 1){
        	titleText.setText(getString(R.string.settings_exp2) + knownCount + getString(R.string.settings_exp4));
        }else{
        	titleText.setText(getString(R.string.settings_exp3) + knownCount + getString(R.string.settings_exp4));
        }
        
        // There is no singular case here, so a count of 1 uses the same encore_msg1/encore_msg2
        // wording as larger counts.
        if(encoreCount==0){
        	encoreText.setText(R.string.zero_encore);
        }else{
        	encoreText.setText(getString(R.string.encore_msg1) + encoreCount + getString(R.string.encore_msg2));
        }
        
		infoWebView = (WebView)findViewById(R.id.webview_r);
		WebSettings webSettings = infoWebView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		infoWebView.loadUrl("file:///android_asset/infoSettings.html");
		infoWebView.getSettings().setBuiltInZoomControls(true);
		
		// The codes go to SettingsClickListener3 in order: 0 for back, 1 for info, 2 for review,
		// and 3 and 4 for the two reset buttons.
		Button sbackbutton=(Button)findViewById(R.id.button_r_b);
		sbackbutton.setOnClickListener(new SettingsClickListener3(this, 0));
		
		Button infobutton=(Button)findViewById(R.id.button_r_i);
		infobutton.setOnClickListener(new SettingsClickListener3(this, 1));
		
		Button reviewbutton=(Button)findViewById(R.id.button_r_d);
		reviewbutton.setOnClickListener(new SettingsClickListener3(this, 2));
		
		Button reset=(Button)findViewById(R.id.button_r_r);
		reset.setOnClickListener(new SettingsClickListener3(this, 3));
		
		Button reset2=(Button)findViewById(R.id.button_r_r2);
		reset2.setOnClickListener(new SettingsClickListener3(this, 4));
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
		// Same back behaviour as Select: the info panel closes first, and otherwise the activity
		// finishes with result -1. Back returns true in both cases.
		case KeyEvent.KEYCODE_BACK:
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

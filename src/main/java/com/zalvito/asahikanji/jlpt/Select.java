/*
 * Lets the user pick a range of cards and how many of them to drill, then stores that choice when
 * the screen pauses. onCreate restores the saved range, wheel positions and drill size from the
 * shared AsaApp object. It then shows either the jouyou-order or the JLPT-order pair of wheels,
 * depending on app.orderMode, and sets the seek bar and card-count label from those values. The
 * wheels, buttons and seek bar are wired to SelectOptionHolder, SelectClickListener and
 * CardRangeListener, each built with this activity and, for the first two, an integer code.
 * onPause writes the selection to the app object and the database only when saveOnPause is 1.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.DrillDb;

import app.drill.CardRangeListener;
import app.drill.FlagSelectAdapter;
import app.drill.SelectAdapter;
import app.drill.SelectClickListener;
import app.drill.SelectOptionHolder;

public class Select extends Activity
{
	/**
	 * Shared application object: its range, wheel, order and drill-size fields are read in
	 * onCreate and written in onPause.
	 */
	public AsaApp app;
	/**
	 * Opened in onCreate and closed in onDestroy; onPause uses it to reset the done flags and
	 * update the stored selection row.
	 */
	public DrillDb dbHelper;

	public View jouyouPanel;
	public View jlptPanel;
	public View mainPanel;
	public View infoPanel;

	public TextView jouyouOrderText;
	public TextView startText;
	public TextView endText;
	public TextView cardsNumberText;

	public WheelViewAsahi leftJouyouWheel;
	public WheelViewAsahi rightJouyouWheel;

	public WheelViewAsahi leftJlptWheel;
	public WheelViewAsahi rightJlptWheel;

	public WebView infoWebView;
	
	public SeekBar cardsSeekBar = null;

	public Button jouyouButton;
	public Button jlptButton;
	
	/**
	 * Card numbers of the first and last card in the selection. selectedCount is derived as
	 * maxRange - minRange + 1, so 1 and 60 give 60.
	 */
	public int minRange;
	public int maxRange;
	/**
	 * Item indexes applied to both the jouyou and the JLPT wheels, so the two wheel pairs start at
	 * the same positions.
	 */
	public int leftSavedPosition;
	public int rightSavedPosition;
	
	public int selectedCount = 1;
	/**
	 * cardsCount is the number of cards to drill, and cardsPercent is that number as a
	 * whole-number percentage of selectedCount, used as the seek bar progress.
	 */
	public int cardsCount = 60;
	public int cardsPercent = 100;
	
	/**
	 * A value of 1 selects the JLPT panel; any other value selects the jouyou panel.
	 */
	public int orderMode = 0;
	/**
	 * Only the value 1 makes onPause persist the selection; this class starts it at 0 and never
	 * changes it itself.
	 */
	public int saveOnPause = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select);
		
		app=(AsaApp)getApplicationContext();
		dbHelper = new DrillDb(this);
		dbHelper.open();
		
		orderMode=app.orderMode;
		// Integer.valueOf throws NumberFormatException unless app.rangeStart, app.rangeEnd,
		// app.wheelStart and app.wheelEnd hold decimal integer text.
		minRange=Integer.valueOf(app.rangeStart);
		maxRange=Integer.valueOf(app.rangeEnd);
		leftSavedPosition=Integer.valueOf(app.wheelStart);
		rightSavedPosition=Integer.valueOf(app.wheelEnd);
		cardsCount=app.drillSize;
		
		jouyouPanel=findViewById(R.id.s2);
		jlptPanel=findViewById(R.id.s3);
		mainPanel = findViewById(R.id.p1);
		
		jouyouOrderText=(TextView)findViewById(R.id.s_txt1);
		
		TextView startRangeText=(TextView)findViewById(R.id.s_txt2);
		startRangeText.setText(R.string.selectedrange);
		
		startText=(TextView)findViewById(R.id.s_txt3);
		endText=(TextView)findViewById(R.id.s_txt4);
		
		cardsNumberText=(TextView)findViewById(R.id.cardsnbrtxt);
		
		infoPanel = findViewById(R.id.info_s);
		infoWebView = (WebView)findViewById(R.id.webview_s);
		WebSettings webSettings = infoWebView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		infoWebView.loadUrl("file:///android_asset/infoPicker.html");
		infoWebView.getSettings().setBuiltInZoomControls(true);
		
		jouyouButton=(Button)findViewById(R.id.button_jouyou); 
		jlptButton=(Button)findViewById(R.id.button_jlpt);
		
		jouyouButton.setOnClickListener(jouyouClickListener);
		jlptButton.setOnClickListener(jlptClickListener);
		
		// The codes passed to SelectClickListener tell the buttons apart: 0 and 1 for the order
		// buttons, 2 for this one, 3 for back, 4 for info and 5 for the review button.
		Button abutton=(Button)findViewById(R.id.button_a_b);
		abutton.setBackgroundResource(android.R.drawable.btn_default);
		abutton.setOnClickListener(new SelectClickListener(this, 2));
		
		// The inactive order's panel is hidden and its button greyed, while the active order's
		// button gets the highlight colour.
		if(orderMode==1)
		{
			jouyouPanel.setVisibility(View.GONE);
	        jlptPanel.setVisibility(View.VISIBLE);
	        
	        jouyouButton.setBackgroundColor(0xFFBBBBBB);
	        jlptButton.setBackgroundColor(0xFF3F99F3);

			jouyouOrderText.setText(R.string.selectedorderjlpt);
		}else{
			jlptPanel.setVisibility(View.GONE);
	        jouyouPanel.setVisibility(View.VISIBLE);
	        
	        jouyouButton.setBackgroundColor(0xFF3F99F3);
	        jlptButton.setBackgroundColor(0xFFBBBBBB);

			jouyouOrderText.setText(R.string.selectedorderjouyou);
		}
		
		Button sbackbutton=(Button)findViewById(R.id.button_s_b);
		sbackbutton.setOnClickListener(new SelectClickListener(this, 3));
		
		Button infobutton=(Button)findViewById(R.id.button_s_i);
		infobutton.setOnClickListener(new SelectClickListener(this, 4));
		
		Button reviewbutton=(Button)findViewById(R.id.button_s_d);
		reviewbutton.setOnClickListener(new SelectClickListener(this, 5));
		
		//Jouyou Order Wheel Section
		leftJouyouWheel = (WheelViewAsahi)findViewById(R.id.leftwheeljouyou);
		leftJouyouWheel.visibleItems = 3;
		// The adapter's items and text view id are filled in before it is assigned to the wheel
		// and clearItems(true) runs on it.
		SelectAdapter leftAdapter = new SelectAdapter(this, R.layout.wheelonejouyou_layout, 0);
		leftAdapter.items = new String[] {"   1", "  61"};
		leftAdapter.textViewId = R.id.wheelonetext;
		leftJouyouWheel.adapter = leftAdapter;
		leftJouyouWheel.clearItems(true);
		
		rightJouyouWheel = (WheelViewAsahi)findViewById(R.id.rightwheeljouyou);
		rightJouyouWheel.visibleItems = 3;
		SelectAdapter rightAdapter = new SelectAdapter(this, R.layout.wheeltwojouyou_layout, 1);
		rightAdapter.items = new String[] {"  60", " 120"};
		rightAdapter.textViewId = R.id.wheeltwojouyoutext;
		rightJouyouWheel.adapter = rightAdapter;
		rightJouyouWheel.clearItems(true);
		
		// Each wheel gets a SelectOptionHolder with its own code: 0 and 1 for the jouyou wheels,
		// and 2 and 3 for the JLPT wheels.
		leftJouyouWheel.scrollListeners.add(new SelectOptionHolder(this, 0));
		leftJouyouWheel.setCurrentItem(leftSavedPosition);
		startText.setText(Integer.toString(minRange));
		
		rightJouyouWheel.scrollListeners.add(new SelectOptionHolder(this, 1));
		rightJouyouWheel.setCurrentItem(rightSavedPosition);
		endText.setText(Integer.toString(maxRange));
		
		//JLPT Order Wheel Section
		leftJlptWheel = (WheelViewAsahi)findViewById(R.id.leftwheeljlpt);
		leftJlptWheel.visibleItems = 3;
		FlagSelectAdapter leftJlptAdapter = new FlagSelectAdapter(this, R.layout.wheelonejlpt_layout, 0);
		leftJlptAdapter.labels = new String[] {"N5    1", "N5   61"};
		leftJlptAdapter.flagIds = new int[] {R.drawable.n5, R.drawable.n4, R.drawable.n3, R.drawable.n2, R.drawable.n1};
		leftJlptAdapter.textViewId = R.id.wheelonetext;
		leftJlptWheel.adapter = leftJlptAdapter;
		leftJlptWheel.clearItems(true);
		
		rightJlptWheel = (WheelViewAsahi)findViewById(R.id.rightwheeljlpt);
		rightJlptWheel.visibleItems = 3;
		FlagSelectAdapter rightJlptAdapter = new FlagSelectAdapter(this, R.layout.wheeltwojlpt_layout, 1);
		rightJlptAdapter.labels = new String[] {"N5   60", "N5  120"};
		rightJlptAdapter.flagIds = new int[] {R.drawable.n5, R.drawable.n4, R.drawable.n3, R.drawable.n2, R.drawable.n1};
		rightJlptAdapter.textViewId = R.id.wheeltwotext;
		rightJlptWheel.adapter = rightJlptAdapter;
		rightJlptWheel.clearItems(true);
		
		leftJlptWheel.scrollListeners.add(new SelectOptionHolder(this, 2));
		leftJlptWheel.setCurrentItem(leftSavedPosition);
		// startText and endText are single views shared by both panels; here they are set again to
		// minRange and maxRange after the JLPT wheels are positioned.
		startText.setText(Integer.toString(minRange));
		
		rightJlptWheel.scrollListeners.add(new SelectOptionHolder(this, 3));
		rightJlptWheel.setCurrentItem(rightSavedPosition);
		endText.setText(Integer.toString(maxRange));
		
        // Inclusive count of the range, so minRange 61 and maxRange 120 give 60. maxRange must be
        // at least minRange, since a count of 0 makes the division below throw
        // ArithmeticException.
        selectedCount=maxRange - minRange + 1;

		cardsSeekBar = (SeekBar)findViewById(R.id.cardsnbrbar);
		cardsSeekBar.setOnSeekBarChangeListener(new CardRangeListener(this));
		// Truncating integer percentage: 30 of 60 gives 50, and 59 of 60 gives 98 (5900 / 60).
		// Only exactly 100 takes the full-range label; any other value shows the random-cards text
		// with the raw cardsCount.
		cardsPercent=((cardsCount * 100) / selectedCount);
		if(cardsPercent==100){
			cardsNumberText.setText("Full range (all " + Integer.toString(selectedCount) + " cards)");
			cardsSeekBar.setProgress(100);
		}else{
			cardsNumberText.setText(Integer.toString(cardsCount) + " random cards among " + selectedCount);
			cardsSeekBar.setProgress(cardsPercent);
		}
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		if (dbHelper != null)
		{
			dbHelper.close();
		}
	}

	/**
	 * Field initializers run when the activity object is constructed, before onCreate, so these
	 * listeners already exist when onCreate attaches them to the order buttons.
	 */
	public final SelectClickListener jouyouClickListener = new SelectClickListener(this, 0);

	public final SelectClickListener jlptClickListener = new SelectClickListener(this, 1);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		switch(keyCode) 
		{
		// Back first closes the info panel if it is on screen; otherwise it finishes with result
		// -1, the value of Activity.RESULT_OK. Returning true consumes the key in both cases, so
		// the default back handling never runs.
		case KeyEvent.KEYCODE_BACK:
			if(infoPanel.isShown())
			{
				mainPanel.setVisibility(View.VISIBLE);
				infoPanel.setVisibility(View.GONE);
			}else{
				Intent resultIntent=new Intent();
				setResult(-1, resultIntent);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Sets the seek bar to 100 and makes the drill size equal the whole inclusive range,
	 * recomputing selectedCount from the current minRange and maxRange.
	 */
	public void showFullRange()
	{
        cardsSeekBar.setProgress(100);
        selectedCount=maxRange - minRange + 1;
        cardsCount=selectedCount;
        cardsNumberText.setText("Full range (all " + Integer.toString(selectedCount) + " cards)");
	}
	
	public void onPause()
	{
		super.onPause();
		// With saveOnPause at 1 the whole drill is restarted: the app's score counters go to 0,
		// and the database's done flags and drill scores are reset before the new selection is
		// written.
		if(saveOnPause==1){
			// kun1 is written from app.currentKanji below, so it has to be set first.
			app.currentKanji = Integer.toString(minRange);
			
			app.resetKanjiDrillScores();
			app.puzzleCorrect=0;
			app.puzzleAnswered=0;
			app.repeatPuzzleCorrect=0;
			app.repeatPuzzleAnswered=0;
			
			// This must come before the ContentValues, which read the count back from app.drillSize.
			app.drillSize=cardsCount;
			
			app.writingDone=0;
			app.repeatWritingSolved=0;
			
			dbHelper.resetMeaningsOneDone();
        	dbHelper.resetMeaningsTwoDone();
        	
        	dbHelper.resetKunOneDone();
    		dbHelper.resetKunTwoDone();
    		
    		dbHelper.resetOnOneDone();
    		dbHelper.resetOnTwoDone();
    		
    		dbHelper.resetWritingDone();
    		dbHelper.resetRepeatWritingDone();
    		
    		dbHelper.resetPuzzleDone();
    		dbHelper.resetRepeatPuzzleDone();
    		
    		dbHelper.zeroKanjiDrillScores();
    		
			// The selection is kept in row 2142 of the cards table
			ContentValues values = new ContentValues();
			// The row is built from app.rangeStart, app.rangeEnd, app.wheelStart and app.wheelEnd,
			// not from minRange and maxRange, so those app fields must already hold the new selection.
			values.put("kanji", app.rangeStart);
			values.put("kun2", app.rangeEnd);
			values.put("exjp3", app.wheelStart);
			values.put("ex2", app.wheelEnd);
			values.put("d5", Integer.valueOf(app.drillSize));
			values.put("kun1", app.currentKanji);
			((SQLiteDatabase) dbHelper.db).update("cards", values, "_id=2142", null);
		}
	};
	
	/**
	 * onStop, onResume and onSaveInstanceState only call through to Activity, so nothing is put in
	 * the Bundle; a recreated activity reads the selection again from app.
	 */
	public void onStop()
	{
		super.onStop();
		
	};
	
	public void onResume()
	{
		super.onResume();
	}
	
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);
	};
}

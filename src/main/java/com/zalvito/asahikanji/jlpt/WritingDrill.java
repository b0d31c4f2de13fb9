package com.zalvito.asahikanji.jlpt;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.DrillDb;
import androidx.appcompat.app.p0;
import androidx.appcompat.widget.LayoutListener;

import util.TextFormatter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import app.drill.Base64Codec;
import app.drill.TreeNode;
import app.drill.WritingDrillClickListener;

/*
 *   ### Writing Drill
 */

public class WritingDrill extends AppCompatActivity { 

	/**
	 * Class-wide buffers for the last encodeString call: the UTF-8 input, the XORed bytes and
	 * their Base64 characters. Being static, they are shared by every instance and overwritten on
	 * each call.
	 */
	public static byte[] encodeInput;
	public static byte[] encodedBytes;
	public static char[] encodedChars;
	/**
	 * Class-wide buffers for the last decodeString call; decodedString is also the value
	 * decodeString returns.
	 */
	public static byte[] decodeInput;
	public static byte[] decodedBytes;
	public static String decodedString;
	/**
	 * hasCards goes false when loadCards finds no unknown rows or nextCard runs out of cards.
	 * nextCard then shows the no-cards message instead of a card, and Back on the answer view
	 * finishes the activity.
	 */
	public boolean hasCards = true;
	/**
	 * When true at onResume, the session is rebuilt with resetSession and a toast is shown;
	 * resetSession clears the flag again.
	 */
	public boolean needsReset = false;
	/**
	 * Set by nextCard once nothing more can be shown. onPause then zeroes the stored done count
	 * instead of saving doneToday.
	 */
	public boolean sessionDone = false;
	public boolean hintShown = false;
	public boolean answered = false;
	public int percentdone = 0, blackTheme = 0;
	public TextView fkText, mnText, endMsg, on, kunText, 
	meanings, meaningsTree, onTree, kunTree, onPanel, kunPanel1, 
	kunPanel2, exPanel1, exPanel2, exPanel3, knownText, progressText, progressTextAv,
	fill1View, fill2View,  noCardsMsg, fill3View, promptText;
	public TreePanel treePanel;
	public MProgressbar progressBar, progressBarAv;
	/**
	 * XOR key for encodeString and decodeString, read from a string resource in onCreate; both
	 * methods need it assigned first.
	 */
	public String  keyString;
	public String meanings1;
	public String meanings2;
	public String meanings3;
	public String displayText = "";
	public String on_display;
	public String kun_display;
	public String totalCardsText;
	public AsaApp aApp; 
	public WebView webViewB, webViewT;
	public Button restartButton, hint1Button, hint2Button, hint3Button, hint4Button, hint5Button, hint6Button, 
	animButton, treeButton, infoButton, clearButton, undoButton, answerButton, nextButton, seeCardButton,
	makButton, encButton;
	public View quizzview_layout, answerview_layout, treeview_layout, infoview_layout, infoview_layout_t, 
		bottom_nav, top_nav_av, bottom_nav_av, progress_layout, progress_layout_av, 
		hintslayout, seecard_layout;
	public DrawPanelW drawPanel;
	public DrawHints drawHints;
	public DrawGuide drawGuide; 
	public AnswerPanel answerPanel;
	public DrawnAnswer drawnAnswer;
	public DrillDb dbHelper;
	public p0 tree;
	public TreeNode rootNode;
	public SharedPreferences prefs;
	public Cursor cardCursor, kanjicursor, extraCursor, spareCursor, pageCursor;
	/**
	 * moded is the study-mode label shown in the action bar subtitle; kanjiLabel is the current
	 * card's jlpt or korder value shown in the title.
	 */
	public String moded, parentKey, kanjiChar, kanjiLabel = "1";
	public String rangestart, rangeend;
	public String answertag_str = "";
	/**
	 * doneToday is saved to the dd1 column in onPause, and nextCard stops serving cards once it
	 * reaches totaltodo. cardCount is the number of unknown rows loadCards found, and knownCards
	 * is the range size minus that.
	 */
	public int doneToday = 0, totaltodo, cardCount = 0, knownCards, pieceCount;
	public int cardPosition, pickedIndex, remainingCount, nextNodeId = 1;
	public int brushbase, panelWidth;
	/**
	 * Applied to every parsed path at the end of PSTR, so whatever transform it holds when PSTR
	 * runs is baked into the stored paths.
	 */
	public final Matrix pathMatrix = new Matrix();
	/**
	 * Reused by nextCard to measure each stroke path; setPath replaces the measured path on each
	 * use.
	 */
	public final PathMeasure pathMeasure = new PathMeasure();
	/**
	 * Cursor positions of cards still to show, stored as decimal strings. loadCards fills it, and
	 * nextCard drains it one random entry at a time.
	 */
	public final ArrayList<String> toDoList = new ArrayList<String>();
	public ActionBar rActionBar;
	public String progresslabel, modedesc, subtitle;
	public Menu optionsMenu2;

	public WritingDrill() {
		new Handler();
	}

	// XOR with the key string, then encode the result
	public final String encodeString(String s) {
		// Each UTF-8 byte is XORed with the key byte at its index modulo the key length, so the
		// key repeats: with a 3-byte key, index 3 uses key[0] again. The XORed bytes are
		// Base64-encoded by Base64Codec. XOR with the same byte cancels, so decodeString with the
		// same keyString gives the input back as long as Base64Codec.decode reverses encode. If
		// UTF-8 is unsupported, the input is returned unchanged.
		try {
			int length = (encodeInput = s.getBytes("UTF-8")).length;
			encodedBytes = new byte[length];
			for (int i = 0; i < length; i++) {
				byte[] key = keyString.getBytes();
				encodedBytes[i] = (byte) (key[i % key.length] ^ encodeInput[i]);
				encodedChars = Base64Codec.encode(encodedBytes);
			}
			return new String(encodedChars);
		} catch (UnsupportedEncodingException e) {
			System.out.println(e.getMessage());
			System.out.println("UnsupportedEncodingException");
			return s;
		}
	}

	// decode, then XOR with the key string
	public final String decodeString(String s) {
		// Reverses encodeString: Base64-decodes s, XORs byte i with key[i % key.length] and reads
		// the result as UTF-8. nextCard compares the result with "x", which marks an absent
		// meaning or reading.
		try {
			int length = (decodeInput = Base64Codec.decode(s)).length;
			decodedBytes = new byte[length];
			byte[] key = keyString.getBytes();
			for (int i = 0; i < length; i++) {
				decodedBytes[i] = (byte) (decodeInput[i] ^ key[i % key.length]);
			}
			decodedString = new String(decodedBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			System.out.println(e.getMessage());
			System.out.println("UnsupportedEncodingException");
		}
		return decodedString;
	}
    
    /**
     * Builds the whole screen before any card is loaded. It binds views, wires each button to a
     * WritingDrillClickListener, applies the stored theme, opens DrillDb and copies the range and
     * quota from the AsaApp application object. It never calls loadCards or nextCard itself; its
     * last step registers a LayoutListener on drawPanel's view tree.
     */
    @Override
    public final void onCreate (Bundle savedInstanceState) { 
        super.onCreate (savedInstanceState); 
        setContentView(R.layout.writingdrill);   

     	rActionBar = getSupportActionBar();
    	if (rActionBar != null) { 
    		rActionBar.setDisplayHomeAsUpEnabled(true); 
    		ColorDrawable cd = new ColorDrawable(Color.parseColor("#FFA2B2C2"));
    		rActionBar.setBackgroundDrawable(cd);
    	}

    	aApp = (AsaApp)getApplicationContext(); 

        quizzview_layout = (View) findViewById(R.id.quizzview); 
        answerview_layout = (View) findViewById(R.id.answerview);
        answertag_str = (String) answerview_layout.getTag().toString();
        treeview_layout = (View) findViewById(R.id.treeview);          
        seecard_layout = (View) findViewById(R.id.seecardview); 
        infoview_layout = (View) findViewById(R.id.infoview);
        infoview_layout_t = (View) findViewById(R.id.info_t);
        drawPanel = (DrawPanelW) findViewById(R.id.drawpanel);
        drawHints = (DrawHints) findViewById(R.id.drawhints);
        drawGuide = (DrawGuide) findViewById(R.id.drawguide);
        answerPanel = (AnswerPanel) findViewById(R.id.svgpanel);
        drawnAnswer = (DrawnAnswer) findViewById(R.id.drawnanswer);
        progressBar = (MProgressbar) findViewById(R.id.progressbar); 
        progressText = (TextView) findViewById(R.id.progresstext);      
        progresslabel = (String) getString(R.string.progress);
        progressText.setText(progresslabel);
        bottom_nav = (View) findViewById(R.id.bottom_nav);
    	progress_layout = (View) findViewById(R.id.progress_layout);
    	progress_layout_av = (View) findViewById(R.id.progress_layout_av);
    	hintslayout = (View) findViewById(R.id.hints_layout);
    	top_nav_av = (View) findViewById(R.id.top_nav_av);
    	bottom_nav_av = (View) findViewById(R.id.bottom_nav_av);
        progressBarAv = (MProgressbar) findViewById(R.id.progressbar_av);         
        progressTextAv =(TextView) findViewById(R.id.progresstext_av);
        progressTextAv.setText(progresslabel);     
        noCardsMsg = (TextView) findViewById(R.id.nocardsmsg);
        endMsg = (TextView) findViewById(R.id.endmsg);
        knownText = (TextView) findViewById(R.id.known);
        fkText=(TextView)this.findViewById(R.id.fkpanel);
        fkText.setTypeface(AsaApp.kanjiTypeface); 
        mnText=(TextView)this.findViewById(R.id.mnpanel);
        onPanel=(TextView)this.findViewById(R.id.onpanel);
        onPanel.setTypeface(AsaApp.kanjiTypeface);
        kunPanel1=(TextView)this.findViewById(R.id.kunpanel1);
        kunPanel1.setTypeface(AsaApp.kanjiTypeface);
        kunPanel2=(TextView)this.findViewById(R.id.kunpanel2);
        kunPanel2.setTypeface(AsaApp.kanjiTypeface);
        exPanel1=(TextView)this.findViewById(R.id.expanel1);
        exPanel1.setTypeface(AsaApp.kanjiTypeface);
        exPanel2=(TextView)this.findViewById(R.id.expanel2);
        exPanel2.setTypeface(AsaApp.kanjiTypeface);
        exPanel3=(TextView)this.findViewById(R.id.expanel3);
        exPanel3.setTypeface(AsaApp.kanjiTypeface);
        treePanel=(TreePanel)this.findViewById(R.id.treepanel);
        meanings=(TextView)this.findViewById(R.id.meanings);
        on=(TextView)this.findViewById(R.id.on);
        on.setTypeface(AsaApp.kanjiTypeface);
        kunText=(TextView)this.findViewById(R.id.kun);
        kunText.setTypeface(AsaApp.kanjiTypeface);
        meaningsTree=(TextView)this.findViewById(R.id.meaningstree);
        onTree=(TextView)this.findViewById(R.id.ontree);
        onTree.setTypeface(AsaApp.kanjiTypeface);
        kunTree=(TextView)this.findViewById(R.id.kuntree);
        kunTree.setTypeface(AsaApp.kanjiTypeface);
        fill1View = (TextView)this.findViewById(R.id.fill1);
        fill2View = (TextView)this.findViewById(R.id.fill2);        
        fill3View = (TextView)this.findViewById(R.id.fill3);
        promptText=(TextView)this.findViewById(R.id.prompt);
        
      	  webViewB = (WebView) findViewById(R.id.webview_info); 
      	  webViewB.getSettings().setDefaultTextEncodingName("utf-8"); 
      	  // Both help pages are local asset HTML files read as UTF-8, with zoom controls enabled.
      	  webViewB.loadUrl("file:///android_asset/html/infoWritingDrill.html");
      	  final WebSettings sB = webViewB.getSettings(); 
      	  sB.setBuiltInZoomControls(true);

      	  webViewT = (WebView) findViewById(R.id.webview_t);
      	  webViewT.getSettings().setDefaultTextEncodingName("utf-8");
      	  webViewT.loadUrl("file:///android_asset/html/infoDecomp.html");
      	  final WebSettings sT = webViewT.getSettings();
      	  sT.setBuiltInZoomControls(true);
      
        restartButton = (Button) findViewById(R.id.button_restart);
        // Every button uses the same listener class and differs only by the integer code passed
        // with this activity, so each code must stay paired with its button.
        restartButton.setOnClickListener(new WritingDrillClickListener(this, 10));
	        hint1Button = (Button) findViewById(R.id.hint1);
	        hint1Button.setOnClickListener(new WritingDrillClickListener(this, 12));
	        hint2Button = (Button) findViewById(R.id.hint2);
	        hint2Button.setOnClickListener(new WritingDrillClickListener(this, 13));
	        hint3Button = (Button) findViewById(R.id.hint3);
	        hint3Button.setOnClickListener(new WritingDrillClickListener(this, 14));
	        hint4Button = (Button) findViewById(R.id.hint4);
	        hint4Button.setOnClickListener(new WritingDrillClickListener(this, 15));
	        hint5Button = (Button) findViewById(R.id.hint5);
	        hint5Button.setOnClickListener(new WritingDrillClickListener(this, 16));
	        hint6Button = (Button) findViewById(R.id.hint6);
	        hint6Button.setOnClickListener(new WritingDrillClickListener(this, 17));
	        animButton = (Button) findViewById(R.id.anim);
	        animButton.setOnClickListener(new WritingDrillClickListener(this, 18));
	        treeButton = (Button) findViewById(R.id.showtree);
	        treeButton.setOnClickListener(new WritingDrillClickListener(this, 19));
	        infoButton = (Button) findViewById(R.id.button_info);  
	        infoButton.setOnClickListener(new WritingDrillClickListener(this, 0));
	        Button button_t_i = (Button) findViewById(R.id.button_t_i);
	        button_t_i.setOnClickListener(new WritingDrillClickListener(this, 1));
	        Button button_b2d = (Button) findViewById(R.id.button_b2d);
	        button_b2d.setOnClickListener(new WritingDrillClickListener(this, 2));
	        Button button_bk2dr = (Button) findViewById(R.id.button_bk2dr);
	        button_bk2dr.setOnClickListener(new WritingDrillClickListener(this, 3));
	        clearButton = (Button) findViewById(R.id.button_cr);
	        clearButton.setOnClickListener(new WritingDrillClickListener(this, 4));
	        undoButton = (Button) findViewById(R.id.undo);
	        undoButton.setOnClickListener(new WritingDrillClickListener(this, 5));
	        answerButton = (Button) findViewById(R.id.getanswer);
	        answerButton.setOnClickListener(new WritingDrillClickListener(this, 6));
	        nextButton = (Button) findViewById(R.id.next_ap);
	        nextButton.setOnClickListener(new WritingDrillClickListener(this, 7));
	        seeCardButton = (Button) findViewById(R.id.seecard_button);
	        seeCardButton.setOnClickListener(new WritingDrillClickListener(this, 8));
	        makButton = (Button) findViewById(R.id.button_mak);  
	        makButton.setOnClickListener(new WritingDrillClickListener(this, 9));
	        encButton = (Button) findViewById(R.id.button_enc);  
	        encButton.setOnClickListener(new WritingDrillClickListener(this, 11));


    	// A missing blacktheme key reads as -1 and is stored as 0. That value then takes the
    	// default-theme branch below, because only 1 selects the black theme.
    	prefs = getSharedPreferences("AsahiPrefsFile",MODE_PRIVATE);
    	blackTheme = prefs.getInt("blacktheme", -1);
		if (blackTheme == -1) {
			TextFormatter.putInt(prefs, "blacktheme", 0);
		}
		// Mirrors the black_theme case of onOptionsItemSelected, so a color change here needs the
		// same change there.
		if (blackTheme == 1) {
	        meanings.setTextColor(Color.WHITE);
	        meanings.setBackgroundColor(Color.BLACK);
	        meanings.invalidate();
	        on.setTextColor(Color.WHITE);
	        on.setBackgroundColor(Color.BLACK);
	        on.invalidate();
	        kunText.setTextColor(Color.WHITE);
	        kunText.setBackgroundColor(Color.BLACK);
	        kunText.invalidate();
	        //theme text background
	        fill1View.setBackgroundColor(Color.BLACK); 
	        fill2View.setBackgroundColor(Color.BLACK);
	        fill3View.setBackgroundColor(Color.BLACK);
	        hintslayout.setBackgroundColor(Color.BLACK);
			// theme drawing space
				drawPanel.paint.setColor(Color.LTGRAY);
				drawPanel.setBackgroundColor(Color.BLACK);
				drawPanel.invalidate();
			//theme progress layout	
				progress_layout.setBackgroundColor(Color.BLACK);
				progressText.setTextColor(Color.WHITE);
				progressBar.setBackgroundColor(Color.BLACK);
			// theme bottom layout	
				bottom_nav.setBackgroundColor(Color.BLACK);
				clearButton.setBackgroundColor(Color.BLACK);
				//theme button text
	        	clearButton.setTextColor(Color.WHITE);
				undoButton.setBackgroundColor(Color.BLACK);
				//theme button text
	        	undoButton.setTextColor(Color.WHITE);
				answerButton.setBackgroundColor(Color.BLACK);
				//theme button text
	        	answerButton.setTextColor(Color.WHITE);		
	        // theme view answer layout
	        top_nav_av.setBackgroundColor(Color.BLACK);
	        bottom_nav_av.setBackgroundColor(Color.BLACK);
	        //theme nav-buttons
	        treeButton.setBackgroundResource(R.drawable.treeb);
	        animButton.setBackgroundResource(R.drawable.showstrb);
	        drawnAnswer.bitmap.eraseColor(Color.BLACK);
	        drawnAnswer.setBackgroundColor(Color.BLACK);
			answerPanel.setBackgroundColor(Color.BLACK);
	        progress_layout_av.setBackgroundColor(Color.BLACK);
	        progressTextAv.setTextColor(Color.WHITE);
	        progressBarAv.setBackgroundColor(Color.BLACK);
	    	nextButton.setBackgroundResource(R.drawable.nextb);
	        infoButton.setBackgroundResource(R.drawable.infob);
	        seeCardButton.setBackgroundResource(R.drawable.see_buttonb);
	        restartButton.setBackgroundResource(R.drawable.restart_buttonb);
	        makButton.setBackgroundColor(Color.BLACK);
	        makButton.setTextColor(Color.WHITE);
	        encButton.setBackgroundColor(Color.BLACK);
	        encButton.setTextColor(Color.WHITE);
	        endMsg.setBackgroundColor(Color.BLACK);
	        endMsg.setTextColor(Color.LTGRAY);
		} else {
			// Mirrors the default_theme case of onOptionsItemSelected, including clearing
			// drawPanel's bitmap and paths and setting its stroke to five times brushbase.
			meanings.setTextColor(Color.BLACK);
			  meanings.setBackgroundColor(0xFFEEEEEE);
			meanings.invalidate();
			on.setTextColor(Color.BLACK);
			  on.setBackgroundColor(0xFFDDDDDD);
			on.invalidate();
			kunText.setTextColor(Color.BLACK);
			  kunText.setBackgroundColor(0xFFDDDDDD);
			kunText.invalidate();
			//theme text background
			fill1View.setBackgroundColor(0xFFA2B2C2); 
			fill2View.setBackgroundColor(0xFFA2B2C2);
			fill3View.setBackgroundColor(0xFFA2B2C2);
			hintslayout.setBackgroundColor(0xFFAAAAAA);
			// theme drawing space
			drawPanel.bitmap.eraseColor(Color.TRANSPARENT);
	        drawPanel.paths.clear();
			drawPanel.invalidate(); 
			drawPanel.paint.setColor(Color.BLACK);
	        drawPanel.strokeWidth = brushbase * 5;
			drawPanel.paint.setStrokeWidth(drawPanel.strokeWidth);
			drawPanel.setBackgroundColor(Color.LTGRAY);
			drawPanel.invalidate(); 
			noCardsMsg.setBackgroundColor(Color.LTGRAY);
			noCardsMsg.setTextColor(Color.BLACK);
			//theme progress layout	
			progress_layout.setBackgroundColor(0xFFA2B2C2);
			progressText.setTextColor(Color.BLACK);
			progressBar.setBackgroundColor(0xFFA2B2C2);
			// theme bottom layout
			bottom_nav_av.setBackgroundColor(0xFFA2B2C2);
				clearButton.setBackgroundColor(Color.LTGRAY);
				//theme button text
	        	clearButton.setTextColor(Color.BLACK);
				undoButton.setBackgroundColor(Color.LTGRAY);
				//theme button text
	        	undoButton.setTextColor(Color.BLACK);
				answerButton.setBackgroundColor(Color.LTGRAY);
				//theme button text
	        	answerButton.setTextColor(Color.BLACK);
			// theme view answer layout
			top_nav_av.setBackgroundColor(0xFFA2B2C2);
			//theme nav-buttons
		    treeButton.setBackgroundResource(R.drawable.tree);
		    animButton.setBackgroundResource(R.drawable.showstrs); 
		    nextButton.setBackgroundResource(R.drawable.next1);
		    infoButton.setBackgroundResource(R.drawable.info);
		    seeCardButton.setBackgroundResource(R.drawable.see_button);
		    restartButton.setBackgroundResource(R.drawable.restart_button);
			drawnAnswer.bitmap.eraseColor(0xFFAAAAAA);
			drawnAnswer.setBackgroundResource(R.drawable.border2);
			drawnAnswer.invalidate();
			answerPanel.setBackgroundColor(Color.LTGRAY);
			endMsg.setBackgroundColor(Color.LTGRAY);
			endMsg.setTextColor(Color.BLACK);
			progress_layout_av.setBackgroundColor(0xFFA2B2C2);
			progressTextAv.setTextColor(Color.BLACK);
			progressBarAv.setBackgroundColor(0xFFA2B2C2);
			//theme bottom layout  
			bottom_nav.setBackgroundColor(0xFFA2B2C2);
	        makButton.setBackgroundColor(Color.LTGRAY);
	        makButton.setTextColor(Color.BLACK);
	        encButton.setBackgroundColor(Color.LTGRAY);
	        encButton.setTextColor(Color.BLACK);
		}  // else blackTheme
			
    	final DisplayMetrics dm=getBaseContext().getResources().getDisplayMetrics();
    	final int swPx = dm.widthPixels;
    	 
    	aApp = (AsaApp)getApplicationContext(); 
 	  	// The XOR key has to be read before any decodeString call, and the database opened before
 	  	// loadCards can query it.
 	  	keyString = (String)getString(R.string.previousFc);
 	  	dbHelper = new DrillDb(WritingDrill.this); 
 	  	dbHelper.open();
 	  	   		 
 		rangestart = aApp.rangeStart;
 		rangeend = aApp.rangeEnd;
 		doneToday = aApp.writingDone;
 	    totaltodo = aApp.drillSize;  
 		// Number of cards in the inclusive range: rangestart 101 and rangeend 200 give 200 - 100 =
 		// 100. Both must be integer strings, or Integer.valueOf throws NumberFormatException.
 		// loadCards subtracts the unknown count from this to get knownCards.
 		totalCardsText = Integer.toString(Integer.valueOf(rangeend) - (Integer.valueOf(rangestart) - 1)); 
    	    	    	  	    		   		
 		// orderMode 1 picks the JLPT label here and also the jlpt column that loadCards filters
 		// and sorts on; any other value uses korder.
 		if (aApp.orderMode == 1) { // JLPT study mode 
 	  		moded = "JLPT";
 		} else { // Jooyoo study mode
 	  		moded = "J\u014dy\u014d";
 		}

	  	    // The listener is attached to drawPanel's ViewTreeObserver, so it is called on layout
	  	    // passes, once the panel has been measured.
	  	    final ViewTreeObserver vto = drawPanel.getViewTreeObserver();
	  	    vto.addOnGlobalLayoutListener(new LayoutListener(11, this));  
    }


	/**
	 * Sets the check marks on the two theme items from blackTheme. optionsMenu2 is kept so
	 * onOptionsItemSelected can uncheck the other item later.
	 */
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) { 
		MenuInflater inflater2 = getMenuInflater();
		inflater2.inflate(R.menu.draw_menu, menu);
		optionsMenu2 = menu; 
		if (blackTheme == 1) {
			optionsMenu2.findItem(R.id.black_theme).setChecked(true);
			optionsMenu2.findItem(R.id.default_theme).setChecked(false); }
		else { 
			optionsMenu2.findItem(R.id.black_theme).setChecked(false);
			optionsMenu2.findItem(R.id.default_theme).setChecked(true); }
		return super.onCreateOptionsMenu(menu);
	}

	  /**
	   * Releases the card and stroke cursors and the database helper; each is null-checked because
	   * it may never have been assigned.
	   */
	  @Override
	  public final void onDestroy() {
	    super.onDestroy();
	    if (cardCursor!=null) { cardCursor.close(); }
	    if (kanjicursor!=null) { kanjicursor.close(); }
	    if (extraCursor!=null) { extraCursor.close(); }
	    if (dbHelper!=null) { dbHelper.close(); }
	  }

	  /**
	   * Back closes the top view instead of leaving. See-card and tree views return to the answer
	   * view, the info view to the quiz, the tree info view to the tree view, and the answer view
	   * to the quiz. The checks run in this order, so the earliest match wins. The activity
	   * finishes only when none is showing, or on the answer view when hasCards is false. Other
	   * keys get the default handling.
	   */
	  @Override
	  public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {   //**** BACK BUTTON ****
	    	if (seecard_layout.isShown()) {
	    		seecard_layout.setVisibility(View.GONE);
	    		answerview_layout.setVisibility(View.VISIBLE);	 
	    		return true;
	    	}
	    	if (treeview_layout.isShown()) { 
	    		treeview_layout.setVisibility(View.GONE);
	    		answerview_layout.setVisibility(View.VISIBLE);	
	    		return true;}
	    	if (infoview_layout.isShown()) { 
	    		infoview_layout.setVisibility(View.GONE);
	    		quizzview_layout.setVisibility(View.VISIBLE);	    		
	    		return true;
	    	}
	    	if (infoview_layout_t.isShown()) { 
	    		infoview_layout_t.setVisibility(View.GONE);
	    		treeview_layout.setVisibility(View.VISIBLE);
	    		return true;
	    	}
	    	if (answerview_layout.isShown()) {
	    		if (hasCards == false) { 
        	  		finish(); return true; }
	    		answerview_layout.setVisibility(View.GONE);
	    		quizzview_layout.setVisibility(View.VISIBLE);
	    		return true;
	    	}	    		
	    	finish(); 
        	return true;
	      }
	    return super.onKeyDown(keyCode, event);
	  }
	   
	/**
	 * Opens the speed screen or switches theme. Each theme case recolors the same views as
	 * onCreate, wipes drawPanel's strokes and flips the menu checks. It stores the choice with
	 * commit(), which writes synchronously before returning.
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.adjustspeed:
	  			Intent adjust_i = new Intent(getApplicationContext(), AdjustAnimSpeed.class);
				startActivity(adjust_i);
				return true;
			case R.id.black_theme:
				meanings.setTextColor(Color.WHITE);
		        meanings.setBackgroundColor(Color.BLACK);
		        meanings.invalidate();
		        on.setTextColor(Color.WHITE);
		        on.setBackgroundColor(Color.BLACK);
		        on.invalidate();
		        kunText.setTextColor(Color.WHITE);
		        kunText.setBackgroundColor(Color.BLACK);
		        kunText.invalidate();
		        //theme text background
		        fill1View.setBackgroundColor(Color.BLACK); 
		        fill2View.setBackgroundColor(Color.BLACK);
		        fill3View.setBackgroundColor(Color.BLACK);
		        hintslayout.setBackgroundColor(Color.BLACK);
				// theme drawing space   		               
	                drawPanel.bitmap.eraseColor(Color.TRANSPARENT);
	                drawPanel.paths.clear();
					drawPanel.paint.setColor(Color.LTGRAY);
			        // The black theme draws with a thinner stroke: three times brushbase, against
			        // five in the default theme.
			        drawPanel.strokeWidth = brushbase * 3;
					drawPanel.paint.setStrokeWidth(drawPanel.strokeWidth);
					drawPanel.setBackgroundColor(Color.BLACK);
					drawPanel.invalidate(); 
					noCardsMsg.setBackgroundColor(Color.BLACK);
					noCardsMsg.setTextColor(Color.LTGRAY);
				//theme progress layout	
					progress_layout.setBackgroundColor(Color.BLACK);
					progressText.setTextColor(Color.WHITE);
					progressBar.setBackgroundColor(Color.BLACK);
				// theme bottom layout	
					bottom_nav.setBackgroundColor(Color.BLACK);
					clearButton.setBackgroundColor(Color.BLACK);
					//theme button text
		        	clearButton.setTextColor(Color.WHITE);
					undoButton.setBackgroundColor(Color.BLACK);
					//theme button text
		        	undoButton.setTextColor(Color.WHITE);
					answerButton.setBackgroundColor(Color.BLACK);
					//theme button text
		        	answerButton.setTextColor(Color.WHITE);		
		        // theme view answer layout
		        top_nav_av.setBackgroundColor(Color.BLACK);
		        //theme nav-buttons
		        treeButton.setBackgroundResource(R.drawable.treeb);
		        animButton.setBackgroundResource(R.drawable.showstrb);
				nextButton.setBackgroundResource(R.drawable.nextb);
		        infoButton.setBackgroundResource(R.drawable.infob);
		        seeCardButton.setBackgroundResource(R.drawable.see_buttonb);
		        restartButton.setBackgroundResource(R.drawable.restart_buttonb);
		        drawnAnswer.bitmap.eraseColor(Color.BLACK);
		        drawnAnswer.setBackgroundColor(Color.BLACK);
				answerPanel.setBackgroundColor(Color.BLACK);
		        endMsg.setBackgroundColor(Color.BLACK);
		        endMsg.setTextColor(Color.LTGRAY);
		        progress_layout_av.setBackgroundColor(Color.BLACK);
		        progressTextAv.setTextColor(Color.WHITE);
		        progressBarAv.setBackgroundColor(Color.BLACK);
		        //theme bottom layout  
		        bottom_nav_av.setBackgroundColor(Color.BLACK);
		        makButton.setBackgroundColor(Color.BLACK);
		        makButton.setTextColor(Color.WHITE);
		        encButton.setBackgroundColor(Color.BLACK);
		        encButton.setTextColor(Color.WHITE);
	  			item.setChecked(true); 
				optionsMenu2.findItem(R.id.default_theme).setChecked(false);
       	        drawPanel.bitmap.eraseColor(Color.TRANSPARENT);
                drawPanel.paths.clear();
				drawPanel.invalidate();
				prefs.edit().putInt("blacktheme", 1).commit(); 
				blackTheme = 1;
				return true;	
			case R.id.default_theme:
				meanings.setTextColor(Color.BLACK);
				  meanings.setBackgroundColor(0xFFEEEEEE);
				meanings.invalidate();
				on.setTextColor(Color.BLACK);
				  on.setBackgroundColor(0xFFDDDDDD);
				on.invalidate();
				kunText.setTextColor(Color.BLACK);
				  kunText.setBackgroundColor(0xFFDDDDDD);
				kunText.invalidate();
				//theme text background
				fill1View.setBackgroundColor(0xFFA2B2C2); 
				fill2View.setBackgroundColor(0xFFA2B2C2);
				fill3View.setBackgroundColor(0xFFA2B2C2);
				hintslayout.setBackgroundColor(0xFFAAAAAA);
				// theme drawing space
				drawPanel.bitmap.eraseColor(Color.TRANSPARENT);
		        drawPanel.paths.clear();
				drawPanel.invalidate(); 
				drawPanel.paint.setColor(Color.BLACK);
		        drawPanel.strokeWidth = brushbase * 5;
				drawPanel.paint.setStrokeWidth(drawPanel.strokeWidth);
				drawPanel.setBackgroundColor(Color.LTGRAY);
				drawPanel.invalidate(); 
				noCardsMsg.setBackgroundColor(Color.LTGRAY);
				noCardsMsg.setTextColor(Color.BLACK);
				//theme progress layout	
				progress_layout.setBackgroundColor(0xFFA2B2C2);
				progressText.setTextColor(Color.BLACK);
				progressBar.setBackgroundColor(0xFFA2B2C2);
				// theme bottom layout  
				bottom_nav_av.setBackgroundColor(0xFFA2B2C2);
					clearButton.setBackgroundColor(Color.LTGRAY);
					//theme button text
		        	clearButton.setTextColor(Color.BLACK);
					undoButton.setBackgroundColor(Color.LTGRAY);
					//theme button text
		        	undoButton.setTextColor(Color.BLACK);
					answerButton.setBackgroundColor(Color.LTGRAY);
					//theme button text
		        	answerButton.setTextColor(Color.BLACK);
				// theme view answer layout
				top_nav_av.setBackgroundColor(0xFFA2B2C2);
				//theme nav-buttons
				treeButton.setBackgroundResource(R.drawable.tree);
				animButton.setBackgroundResource(R.drawable.showstrs); 
				nextButton.setBackgroundResource(R.drawable.next1);
			    infoButton.setBackgroundResource(R.drawable.info);
			    seeCardButton.setBackgroundResource(R.drawable.see_button);
			    restartButton.setBackgroundResource(R.drawable.restart_button);
				drawnAnswer.bitmap.eraseColor(0xFFAAAAAA);
				drawnAnswer.setBackgroundResource(R.drawable.border2);
				drawnAnswer.invalidate();
				answerPanel.setBackgroundColor(Color.LTGRAY);
				endMsg.setBackgroundColor(Color.LTGRAY);
				endMsg.setTextColor(Color.BLACK);
		        progress_layout_av.setBackgroundColor(0xFFA2B2C2);
		        progressTextAv.setTextColor(Color.BLACK);
		        progressBarAv.setBackgroundColor(0xFFA2B2C2);
				//theme bottom layout  
				bottom_nav.setBackgroundColor(0xFFA2B2C2);
	            makButton.setBackgroundColor(Color.LTGRAY);
	            makButton.setTextColor(Color.BLACK);
	            encButton.setBackgroundColor(Color.LTGRAY);
	            encButton.setTextColor(Color.BLACK);
	      	    drawPanel.bitmap.eraseColor(Color.TRANSPARENT);
                drawPanel.paths.clear();
				drawPanel.invalidate();
				item.setChecked(true);
				optionsMenu2.findItem(R.id.black_theme).setChecked(false);
				prefs.edit().putInt("blacktheme", 0).commit();
				blackTheme = 0;
				return true;	
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	// store today's done count in the settings row of the cards table
	@Override
	public final void onPause() {
		// After an ended session, the stored dd1 value and aApp.writingDone are zeroed and
		// resetWritingDone runs, so the next visit starts over. Otherwise doneToday is written as
		// dd1 of the row with _id 2142.
		super.onPause();
		if (sessionDone == true) {
			doneToday = 0;
			aApp.writingDone = 0;
			dbHelper.resetWritingDone();
			ContentValues cv = TextFormatter.newValues(dbHelper);
			cv.put("dd1", Integer.valueOf(0));
			((SQLiteDatabase) dbHelper.db).update("cards", cv, "_id=2142", null);
			return;
		}
		ContentValues cv = TextFormatter.newValues(dbHelper);
		cv.put("dd1", Integer.valueOf(doneToday));
		((SQLiteDatabase) dbHelper.db).update("cards", cv, "_id=2142", null);
	}
	  

	@Override
	public final void onResume() { 
		super.onResume();
		// The panel keeps its own step when the speed was never adjusted.
		float speedtemp = prefs.getFloat("speedfloat", answerPanel.animationStep);
		answerPanel.animationStep = speedtemp;
		// A pending reset reloads the cards from scratch and tells the user with a long toast.
		if (needsReset == true) { resetSession();
			int duration = Toast.LENGTH_LONG;
			Toast toast2 = Toast.makeText(this, R.string.resetneeded, duration);
			toast2.show();
		
		}
	}
 
	// parse the SVG-like stroke strings (";"-separated) into paths
	public final ArrayList<Path> PSTR(String pnt) { 
 		// Each ';'-separated segment becomes one Path at the same index in the result. Splitting
 		// on digits, signs, commas, dots and spaces leaves the command letters; splitting on
 		// letters leaves the number groups; empty pieces are dropped. For "M10,20C1,2,3,4,5,6" the
 		// commands are [M, C] and the groups are ["10,20", "1,2,3,4,5,6"].
 		String[] thisPieceCW = pnt.split("[;]");
 		for (int ii = 0; ii < thisPieceCW.length; ii++) {
 		}
		int waypointCount = thisPieceCW.length;
		ArrayList<Path> pntgroup = new ArrayList<Path>();
	for (int i = 0; i < waypointCount; i++) {

	String ppntA = thisPieceCW[i];
	Path path4 = new Path();
	String[] temp1 = ppntA.split("[-0-9,. ]");   // command letters
	String[] temp2 = ppntA.split("[a-zA-Z]");    // coordinate groups
	ArrayList<String> tp1 = new ArrayList<String>();
	for (int a = 0; a < temp1.length; a++) {
	if (temp1[a].length() == 0) { } else { tp1.add(temp1[a]); }
	}
	for (int g = 0; g < tp1.size(); g++) {
	}
	// incReserve only hints at how many points will be added; it does not change the path's shape.
	path4.incReserve(temp1.length);		
	ArrayList<String> tp2 = new ArrayList<String>();
	for (int a = 0; a < temp2.length; a++) {
	if (temp2[a].length() == 0) {	}
	else { 
	// Collapsing ",," to "," keeps the later comma split from producing an empty string, which
	// Float.valueOf would reject.
	tp2.add(temp2[a].replace(",,", ","));
	}
	}
	for (int g = 0; g < tp2.size(); g++) {
	}	
	// The g-th command takes the g-th number group, so a segment needs at least as many groups as
	// commands, or tp2.get throws IndexOutOfBoundsException.
	int pointcount = tp1.size();
	ArrayList<ArrayList<Float>> nums = new ArrayList<ArrayList<Float>>();
	for (int h = 0; h < pointcount; h++) {
		ArrayList<Float> thisnum = new ArrayList<Float>();		 
		// Numbers in a group are split only on commas, so they must be comma-separated; a group
		// such as "10-5" makes Float.valueOf throw NumberFormatException.
		String[] numwayi = ((String) tp2.get(h)).split("[,]"); 		 
	for (String w: numwayi) {
  		Float dd = Float.valueOf(w);
  		float ff = dd;
  		thisnum.add(ff);
     	}
 	  nums.add(thisnum);
	} // nums
	
	// First control point of a smooth curve, filled in by the 'S' and 's' branches.
	float c2x = 0.0F, c2y = 0.0F;
	for (int g = 0; g < pointcount; g++) { 
	char cmd = tp1.get(g).charAt(0);

	// Both 'M' and 'm' move to the given point as absolute coordinates.
	if (cmd == 'M' || cmd == 'm') {
 		path4.moveTo(nums.get(g).get(0), nums.get(g).get(1));
 	}
	else if (cmd == 'C') {
		 // C takes six absolute numbers: two control points, then the end point. The 'c' branch
		 // below passes the same six to rCubicTo, relative to the current point.
		 path4.cubicTo(nums.get(g).get(0),nums.get(g).get(1),  
				 nums.get(g).get(2), nums.get(g).get(3), 
				 nums.get(g).get(4), nums.get(g).get(5)
				); 
	}  
	else if (cmd == 'c') {
		 path4.rCubicTo(nums.get(g).get(0),nums.get(g).get(1),  
				 nums.get(g).get(2), nums.get(g).get(3), 
				 nums.get(g).get(4), nums.get(g).get(5)
				); 
	}  
	else if (cmd == 'S') {
	  	// The current end of the path is found by measuring its full length and asking for the
	  	// position at that distance.
	  	PathMeasure measure = new PathMeasure(path4, false);
 	  	float x1 = measure.getLength();
	 	float pos1[] = { 0.0F, 0.0F };
	 	float ontan[] = { 0.0F, 0.0F };
	 	measure.getPosTan(x1, pos1, ontan);
			// first control point: derived from the previous curve, else the current end point
			if (nums.get(g-1).size() == 6) {			
				if (tp1.get(g-1).equals("C")) {
		 			float X = nums.get(g-1).get(2);
		 			float Y = nums.get(g-1).get(3);
		 			float X0 = nums.get(g-1).get(4);
 		 		 	c2y = nums.get(g-1).get(5) * 2.0F - Y;
		 			c2x = X0 * 2.0F - X;
				}
				else if (tp1.get(g-1).equals("c")) { 
		 			c2x = pos1[0];
		 			c2y = pos1[1];
				} 
			}
			else { 
				c2x = pos1[0];
	 			c2y = pos1[1];
			}
	 	// S supplies four absolute numbers: the second control point and the end point.
	 	path4.cubicTo(c2x, c2y, nums.get(g).get(0), nums.get(g).get(1), nums.get(g).get(2), nums.get(g).get(3));  
			}
	else if (cmd == 's') {
		// The first control point comes from TextFormatter.smoothStart, and rCubicTo makes all six
		// values relative to the current point.
		float[] start = TextFormatter.smoothStart(tp1, nums, g);
		c2x = start[0];
		c2y = start[1];
		 	path4.rCubicTo(c2x, c2y, 
				 nums.get(g).get(0),nums.get(g).get(1),  
				 nums.get(g).get(2), nums.get(g).get(3) 
				); 
	}
	
}	
		// The matrix is applied after the whole segment is built, so every command in it is
		// transformed the same way.
		path4.transform(pathMatrix);
		pntgroup.add(i, path4);
	}  //End "i" loop
	return pntgroup;
} // PSTR

	// picks a random remaining card and loads its readings and stroke paths
	public final boolean nextCard() {
		if (hasCards) {
			// The single '&' evaluates both sides, so remainingCount is refreshed even when
			// doneToday has reached totaltodo.
			if (((remainingCount = toDoList.size()) > 0) & (doneToday < totaltodo)) {
				// A random index in [0, remainingCount) picks an entry, e.g. 0.7 * 5 truncates to
				// 3, and that entry's string is parsed back into a cursor position.
				int position = cardPosition = Integer.parseInt(toDoList.get(pickedIndex = (int) (Math.random() * remainingCount)));
				cardCursor.moveToPosition(position);
				// Column numbers follow the column list in loadCards: 2 korder, 3 kanji, 4 to 6
				// meanings, 7 and 8 on readings, 9 and 10 kun readings, 17 jlpt.
				kanjiChar = decodeString(cardCursor.getString(3));
				meanings1 = decodeString(cardCursor.getString(4));
				meanings2 = decodeString(cardCursor.getString(5));
				meanings3 = decodeString(cardCursor.getString(6));
				displayText = meanings1;
				// Only meanings that are not "x" are joined, one per line.
				if (!meanings2.equals("x")) {
					displayText = meanings1 + "\n" + meanings2;
				}
				if (!meanings3.equals("x")) {
					displayText = displayText + "\n" + meanings3;
				}
				meanings.setText(displayText);
				meaningsTree.setText(displayText);
				// An "x" in column 7 means the card has no on reading, and the noonyomi text is
				// shown instead; otherwise a second on reading is appended after a comma.
				if (!(displayText = cardCursor.getString(7)).equals("x")) {
					StringBuilder builder = new StringBuilder("On:  ");
					displayText = TextFormatter.appendColumn(cardCursor, 7, builder);
					if (!(on_display = cardCursor.getString(8)).equals("x")) {
						displayText = displayText + ",   " + on_display;
					}
				} else {
					displayText = getString(R.string.noonyomi);
				}
				on.setText(displayText);
				onTree.setText(displayText);
				// Kun readings are decoded before the "x" check, and a second one goes on a new
				// line indented under the first.
				if (!(displayText = decodeString(cardCursor.getString(9))).equals("x")) {
					displayText = "Kun:  " + decodeString(cardCursor.getString(9));
					if (!(kun_display = decodeString(cardCursor.getString(10))).equals("x")) {
						displayText = displayText + "\n          " + kun_display;
					}
				} else {
					displayText = getString(R.string.nokunyomi);
				}
				kunText.setText(displayText);
				kunTree.setText(displayText);
				if (aApp.orderMode == 1) {
					kanjiLabel = cardCursor.getString(17);
				} else {
					kanjiLabel = cardCursor.getString(2);
				}
				// Removing the pick keeps a card from repeating until loadCards refills the list.
				toDoList.remove(pickedIndex);
				remainingCount = toDoList.size();
				modedesc = String.format(getString(R.string.writingdrill) + " (kanji %s )", kanjiLabel);
				subtitle = " [ " + rangestart + "-" + rangeend + " ]  (" + moded + ")";
				rActionBar.setTitle(modedesc);
				rActionBar.setSubtitle(subtitle);
				// Stroke rows are looked up by the encoded kanji. Row 0 is read without a count
				// check, so at least one row must exist.
				startManagingCursor(kanjicursor = dbHelper.getStrokes(encodeString(kanjiChar)));
				ArrayList<String> strokeStrings = new ArrayList<String>();
				int count = kanjicursor.getCount();
				ArrayList<ArrayList<Path>> pieces = new ArrayList<ArrayList<Path>>();
				kanjicursor.moveToPosition(0);
				strokeStrings.add(kanjicursor.getString(3));
				pieces.add(PSTR(decodeString(strokeStrings.get(0))));
				if (count > 1) {
					for (int i = 1; i < count; i++) {
						kanjicursor.moveToPosition(i);
						strokeStrings.add(kanjicursor.getString(3));
						pieces.add(PSTR(strokeStrings.get(i)));
					}
				}
				// lengths mirrors pieces: lengths[i][j] is the measured length of path j in piece
				// i, and answerPanel receives it alongside the paths.
				ArrayList<ArrayList<Float>> lengths = new ArrayList<ArrayList<Float>>();
				pieceCount = pieces.size();
				for (int i = 0; i < pieceCount; i++) {
					int size = pieces.get(i).size();
					ArrayList<Float> pieceLengths = new ArrayList<Float>();
					for (int j = 0; j < size; j++) {
						pathMeasure.setPath(pieces.get(i).get(j), false);
						pieceLengths.add(Float.valueOf(pathMeasure.getLength()));
					}
					lengths.add(i, pieceLengths);
				}
				// The old lists are cleared before the new one is assigned, and both drawHints and
				// answerPanel then hold the same pieces list object, so a change through one panel
				// is seen by the other.
				drawHints.strokeLayers.clear();
				drawHints.strokeLayers = pieces;
				answerPanel.strokePaths.clear();
				answerPanel.strokePaths = pieces;
				answerPanel.strokeGroupCount = pieces.size();
				answerPanel.strokeLengths.clear();
				answerPanel.strokeLengths = lengths;
				answerPanel.pathCounts.clear();
				for (int i = 0; i < pieceCount; i++) {
					answerPanel.pathCounts.add(Integer.valueOf(lengths.get(i).size()));
				}
				drawHints.colorLayerLimit = pieceCount;
				// one hint button per piece, up to six
				hint1Button.setBackgroundColor(Color.LTGRAY);
				if (pieceCount > 1) {
					hint2Button.setVisibility(View.VISIBLE);
					hint2Button.setBackgroundColor(Color.LTGRAY);
				} else {
					hint2Button.setVisibility(View.INVISIBLE);
					hint2Button.setBackgroundColor(Color.LTGRAY);
				}
				if (pieceCount > 2) {
					hint3Button.setVisibility(View.VISIBLE);
					hint3Button.setBackgroundColor(Color.LTGRAY);
				} else {
					hint3Button.setVisibility(View.INVISIBLE);
					hint3Button.setBackgroundColor(Color.LTGRAY);
				}
				if (pieceCount > 3) {
					hint4Button.setVisibility(View.VISIBLE);
					hint4Button.setBackgroundColor(Color.LTGRAY);
				} else {
					hint4Button.setVisibility(View.INVISIBLE);
					hint4Button.setBackgroundColor(Color.LTGRAY);
				}
				if (pieceCount > 4) {
					hint5Button.setVisibility(View.VISIBLE);
					hint5Button.setBackgroundColor(Color.LTGRAY);
				} else {
					hint5Button.setVisibility(View.INVISIBLE);
					hint5Button.setBackgroundColor(Color.LTGRAY);
				}
				if (pieceCount > 5) {
					hint6Button.setVisibility(View.VISIBLE);
					hint6Button.setBackgroundColor(Color.LTGRAY);
				} else {
					hint6Button.setVisibility(View.INVISIBLE);
					hint6Button.setBackgroundColor(Color.LTGRAY);
				}
				drawPanel.paths.clear();
				return true;
			}
			// The list is empty or the quota is reached, so the session closes and the
			// writing-done counter is reset. With hasCards false, the next call takes the no-cards
			// branch below.
			rActionBar.setTitle(R.string.writingdrill);
			rActionBar.setSubtitle("");
			sessionDone = true;
			dbHelper.resetWritingDone();
			hasCards = false;
			return false;
		}
		// Reached only with hasCards false. It colors the no-cards message for the current theme
		// and hides the buttons that need a card.
		sessionDone = true;
		rActionBar.setTitle(getString(R.string.writingdrill) + getString(R.string.zerocards));
		if (blackTheme == 1) {
			drawnAnswer.bitmap.eraseColor(Color.BLACK);
			drawnAnswer.setBackgroundColor(Color.BLACK);
			noCardsMsg.setBackgroundColor(Color.BLACK);
			noCardsMsg.setTextColor(Color.LTGRAY);
		} else {
			drawnAnswer.bitmap.eraseColor(Color.LTGRAY);
			drawnAnswer.setBackgroundColor(Color.LTGRAY);
			noCardsMsg.setBackgroundColor(Color.LTGRAY);
			noCardsMsg.setTextColor(Color.BLACK);
		}
		noCardsMsg.setText(getString(R.string.nocardsw));
		noCardsMsg.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.INVISIBLE);
		treeButton.setVisibility(View.INVISIBLE);
		animButton.setVisibility(View.INVISIBLE);
		seeCardButton.setVisibility(View.INVISIBLE);
		return false;
	}

	// queries the unknown cards in the selected range and collects the ones not yet done
	public final void loadCards() {
		// Keeps only dknown = 0 rows between rangestart and rangeend inclusive, filtered and
		// sorted by jlpt when orderMode is 1, else by korder.
		int studyMode = aApp.orderMode;
		String selection = studyMode == 1 ? "dknown=? and jlpt between? AND ?" : "dknown=? and korder between? AND ?";
		String[] selectionArgs = {"0", rangestart, rangeend};
		// The order of these columns fixes the numeric indexes nextCard and this method read, so
		// adding or moving one means updating those reads.
		String[] columns = {"_id", "dknown", "korder", "kanji", "m1", "m2", "m3", "on1", "on2", "kun1", "kun2",
				"exjp1", "exjp2", "exjp3", "ex1", "ex2", "ex3", "jlpt", "dd1", "ddr"};
		Cursor cursor;
		if (studyMode == 1) {
			cursor = ((SQLiteDatabase) dbHelper.db).query("cards", columns, selection, selectionArgs, null, null, "jlpt", null);
		} else {
			cursor = ((SQLiteDatabase) dbHelper.db).query("cards", columns, selection, selectionArgs, null, null, "korder", null);
		}
		cardCursor = cursor;
		startManagingCursor(cursor);
		cardCount = cardCursor.getCount();
		// Known cards are the range size minus the unknown rows found: a range of 100 with 80
		// unknown rows gives 20.
		knownCards = Integer.valueOf(totalCardsText).intValue() - cardCount;
		int i = 0;
		if (cardCount < 1) {
			hasCards = false;
			return;
		}
		hasCards = true;
		if (cardCursor != null) {
			cardCursor.moveToFirst();
		}
		toDoList.clear();
		// Only rows whose dd1 column is "0" are queued, by cursor position, so cards already
		// marked done stay out of this pass.
		for (; i < cardCount; i++) {
			cardCursor.moveToPosition(i);
			if (cardCursor.getString(18).equals("0")) {
				toDoList.add(String.valueOf(i));
			}
		}
		updateProgress();
	}

	/**
	 * Starts the drill over: clears the done counters in the database, in aApp and here, resets
	 * the flags, reloads cards and draws the first one. If nextCard yields a card, the drawing,
	 * hints and views return to their quiz-start state in the current theme. Otherwise only the
	 * end message and progress change.
	 */
	public final void resetSession() {
		dbHelper.resetWritingDone();
		doneToday = 0;
		aApp.writingDone = 0;
		answered = false;
		sessionDone = false;
		needsReset = false;
		toDoList.clear();
		loadCards();
		if (nextCard()) {
			drawPanel.bitmap.eraseColor(Color.TRANSPARENT);
			drawPanel.invalidate();
			answerPanel.setVisibility(View.VISIBLE);
			DrawHints hints = drawHints;
			// The color mode and the five layer flags are switched off, so the new card starts
			// with no hints drawn.
			hints.drawInColor = false;
			hints.showLayer1 = false;
			hints.showLayer2 = false;
			hints.showLayer3 = false;
			hints.showLayer4 = false;
			hints.showLayer5 = false;
			hints.invalidate();
			endMsg.setText("");
			answerview_layout.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);
			treeButton.setVisibility(View.VISIBLE);
			animButton.setVisibility(View.VISIBLE);
			makButton.setVisibility(View.VISIBLE);
			encButton.setVisibility(View.VISIBLE);
			seeCardButton.setVisibility(View.VISIBLE);
			quizzview_layout.setVisibility(View.VISIBLE);
			endMsg.setVisibility(View.INVISIBLE);
			if (blackTheme == 1) {
				drawnAnswer.setBackgroundColor(Color.BLACK);
				answerPanel.setBackgroundColor(Color.BLACK);
			} else {
				drawnAnswer.setBackgroundResource(R.drawable.border2);
				answerPanel.setBackgroundColor(Color.LTGRAY);
			}
			answerPanel.invalidate();
			// knownText is hidden by making its text transparent rather than by changing its
			// visibility.
			knownText.setTextColor(Color.TRANSPARENT);
			return;
		}
		endMsg.setText(getString(R.string.nomorecardsw));
		updateProgress();
	}

	/**
	 * Percent uses integer division of doneToday by cardCount, the number of unknown cards loaded:
	 * 7 of 30 gives 700 / 30 = 23. A zero cardCount gives 0 instead of dividing by zero. The
	 * quiz-view and answer-view bars and labels get the same values.
	 */
	public final void updateProgress() {
		if (cardCount > 0) {
			percentdone = doneToday * 100 / cardCount;
		} else {
			percentdone = 0;
		}
		progressBar.progress = percentdone;
		TextFormatter.setCountText(new StringBuilder().append(progresslabel).append("    ").append(doneToday).append("  /  "), cardCount, progressText);
		progressBarAv.progress = percentdone;
		TextFormatter.setCountText(new StringBuilder().append(progresslabel).append("    ").append(doneToday).append("  /  "), cardCount, progressTextAv);
	}

}

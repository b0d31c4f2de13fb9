/*
 * Runs a four-choice drill: a prompt is decoded from a card row, and the player taps the panel
 * that holds its meaning. loadCards fills a cursor for the chosen range and collects the positions
 * still pending. showNextQuestion draws one pending position at random, removes it, picks three
 * other rows as distractors, shuffles the four and fills the panels with XOR-decoded meaning text.
 * answerSelected scores the tap, updates the bars, records the card through the database helper,
 * and ends the session once nothing is pending. The correct and answered counts live on the
 * application object as well, so a drill resumes where it stopped; saveProgress writes or resets
 * them on pause and on state save. The flags canAnswer, goNext, hasCards, answered and finished
 * decide which taps take effect, and a new question is drawn only while canAnswer is true.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.DrillDb;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import app.drill.Base64Codec;

public class MeaningsTwo extends Activity{
	//Custom classes
	public TKpanel tkPanel1, tkPanel2, tkPanel3, tkPanel4;
	public Qpanel questionPanel;
	public AsaApp asaApp;
	public MProgressbar scoreBar, progressBar;
	//Android
	public Button showButton,nextButton;
	public TextView scoreView;
	public TextView progressView;
	public TextView fkPanel, mnPanel, onPanel,kunPanel1,kunPanel2,exPanel1,exPanel2,exPanel3;
	public TextView nextLabel;
	public TextView infoText;
	public View mainPanel,infoPanel,helpPanel;
	public TextView rangeLabel;
	//Variables
	public byte[] decBytes, encBytes;
	/**
	 * rangeStart and rangeEnd are copied from the application object; rangeSize is the inclusive
	 * count of the range and is built in onCreate.
	 */
	public String rangeEnd,rangeStart, primaryMeaning, secondaryMeaning, tertiaryMeaning, panelText, rangeSize;
	public String scoreLabel, progressLabel, zeroId=String.valueOf(0); 
	/**
	 * Database id of the card being asked, read from column 17 when orderMode is 1 and from column
	 * 2 otherwise; a wrong answer overwrites it with the chosen card's id.
	 */
	public String currentId=String.valueOf(1);
	/**
	 * knownCount is rangeSize minus the cursor's row count, kept as a string and compared with "0"
	 * and "1" to pick the end-of-session message.
	 */
	public String knownCount, xorKey, decodedText, extraText, auxText;
	/**
	 * Number of rows in the cursor; also the exclusive upper bound for distractor positions.
	 */
	public int cardTotal=0;
	public int correctCount=0;
	public int attemptCount=0;
	/**
	 * totalCount is the drill size, and questions stop once attemptCount reaches it; currentRow is
	 * the cursor position of the correct answer.
	 */
	public int totalCount, pickIndex, currentRow, candidate;
	public Cursor cardCursor;
	public int scorePercent=0;
	public int progressPercent=0;
	public int sparCounter;
	/**
	 * Four cursor positions, one per option panel: slot 0 goes to the first panel, slot 3 to the
	 * fourth.
	 */
	public int[] arr;
	/**
	 * Set once the current question has been scored, so later taps on other panels change no
	 * counts.
	 */
	public boolean answered=false;
	/**
	 * showNextQuestion draws a question only while this is true; it is cleared when a question is
	 * drawn and set again by a correct answer or by a tap on the question panel.
	 */
	public boolean canAnswer=true;
	/**
	 * False when the cursor held fewer than 10 rows or the session has ended; showNextQuestion
	 * then does nothing.
	 */
	public boolean hasCards=true;
	/**
	 * The next button calls showNextQuestion only while this is true; every path that ends the
	 * session clears it.
	 */
	public boolean goNext=true;
	/**
	 * Cursor positions, stored as strings, of rows not yet asked; each draw removes one entry.
	 */
	public final ArrayList positionArray = new ArrayList();
	public int pendingCount;
	/**
	 * Tells saveProgress to reset the stored score rather than save it, and stops question-panel
	 * taps from drawing new questions.
	 */
	public boolean finished=false;
	public DrillDb dbHelper;
	public WebView webView;
	/**
	 * Taken from the main panel's tag in onCreate; the values "tablet", "sw600dp" and "sw720dp"
	 * select the larger text sizes.
	 */
	public String orderSuffix, sizeTagValue="";
		
	// Decodes the Base64 text and XORs it with the key string
	public final String xorDecode(String s) {
		// Base64-decodes the text, XORs each byte with the key bytes, and reads the result as
		// UTF-8; both byte arrays and the text are kept in fields, so if the charset lookup fails,
		// the text from the previous call is returned.
		try {
		    encBytes = Base64Codec.decode(s);
		    decBytes = new byte[encBytes.length];
		    byte[] keyBytes = xorKey.getBytes();
		    
		    // The key repeats over the data: with a 3-byte key, byte 5 is XORed with key byte 5 %
		    // 3 = 2.
		    for (int iii=0; iii < encBytes.length; iii++) {
		    	decBytes[iii] = (byte)(encBytes[iii] ^ keyBytes[iii % keyBytes.length]);
		    }
		    
		    decodedText = new String(decBytes, "UTF-8");
		    
		} catch (UnsupportedEncodingException e) {
		    System.out.println(e.getMessage());
		    System.out.println("UnsupportedEncodingException");
		}
		
		return decodedText;
	}

	    /**
	     * Draws the next question, or ends the session when no pending card is left or the attempt
	     * count has reached the drill size; when the last question is still unanswered it shows a
	     * red please-answer notice instead.
	     */
	    public final void showNextQuestion(){
		if (hasCards){
			if (canAnswer){
			canAnswer=false;
			// Hides the end-session button while a question is open; answerSelected shows it again
			// after a tap.
			if (showButton != null){showButton.setVisibility(Button.INVISIBLE);}
			// Clears the correct-answer markers left from the previous question.
			tkPanel1.showMarker=false;
			tkPanel2.showMarker=false;
			tkPanel3.showMarker=false;
			tkPanel4.showMarker=false;
			pendingCount = positionArray.size();
			// Both conditions must hold: with totalCount 20 and 30 pending rows, the twenty-first
			// draw (attemptCount 20) ends the session even though rows remain.
			if ((pendingCount > 0) & (attemptCount < totalCount)) {
				// Uniform index in the range 0 to pendingCount - 1.
				pickIndex = (int) ((Math.random() *pendingCount));
				String pickObj = (String)positionArray.get(pickIndex);
				currentRow = Integer.parseInt(pickObj);
				// Store correct answer index
				arr[0] = currentRow;
				// Column 3 of the picked row holds the encoded prompt.
				cardCursor.moveToPosition(currentRow);
				questionPanel.setText(xorDecode(cardCursor.getString(3)));
            	// orderMode 1 reads the id from column 17, any other mode from column 2; the same
            	// choice is made in answerSelected.
            	if (asaApp.orderMode == 1) {
            		currentId = cardCursor.getString(17);
            		} else {
            			currentId = cardCursor.getString(2);
            		}
				// Removing the drawn entry means each pending card is asked at most once per
				// loadCards; pendingCount is refreshed so answerSelected can see when the last one
				// is gone.
				positionArray.remove(pickIndex);
				pendingCount = positionArray.size();
				// Generate 3 distractor indices
				answered=false;
				// Fills slots 1 to 3 with distractor positions drawn from the whole cursor, not
				// just the pending list.
				int i=1;
				while (i < 4){
				        int prevRow = currentRow;
				        candidate = (int) (Math.random() * cardTotal);
				        // A candidate is redrawn while it equals the correct row or matches any
				        // value currently in slots 1 to 3; the inner loop keeps the correct row
				        // out after each redraw.
				        while (candidate == prevRow) {
				            candidate = (int) (Math.random() * cardTotal);
				        }
				        // Verify not already in array
				        while (arr[1] == candidate || arr[2] == candidate || arr[3] == candidate) {
				            candidate = (int) (Math.random() * cardTotal);
				            while (candidate == currentRow) {
				                candidate = (int) (Math.random() * cardTotal);
				            }
				        }
				        // Slot 0 still holds the correct row at this point; the shuffle below
				        // moves it.
				        arr[i] = candidate;
				        i++;
				}
				// Shuffle positions
				Random rnd = new Random();
				// Each slot is swapped with a random slot, so the correct row can end up on any
				// panel; answerSelected compares against currentRow rather than a slot number, so
				// order does not matter there.
				for (int j = 0; j < 4; j++) {
				    int swapIdx = rnd.nextInt(4);
				    int temp = arr[j]; arr[j] = arr[swapIdx]; arr[swapIdx] = temp;
				}
				// Load and display each option
				cardCursor.moveToPosition(arr[0]);
				// Columns 4 to 6 hold up to three encoded meanings; a decoded value of "x" marks
				// an absent one. For example, "big", "x", "large" gives the two lines "big" and
				// "large".
				primaryMeaning = xorDecode(cardCursor.getString(4));
				secondaryMeaning = xorDecode(cardCursor.getString(5));
				tertiaryMeaning = xorDecode(cardCursor.getString(6));
				 panelText = primaryMeaning;
					// This line rebuilds the text from the primary meaning, so it must stay before
					// the tertiary append below.
					if (!(secondaryMeaning.equals("x"))) {panelText = primaryMeaning + "\n" + secondaryMeaning;}
					if (!(tertiaryMeaning.equals("x"))) {panelText = panelText + "\n" + tertiaryMeaning;}
				tkPanel1.setText(panelText);
				tkPanel1.invalidate();
				cardCursor.moveToPosition(arr[1]);
				primaryMeaning = xorDecode(cardCursor.getString(4));
				secondaryMeaning = xorDecode(cardCursor.getString(5));
				tertiaryMeaning = xorDecode(cardCursor.getString(6));
				 panelText = primaryMeaning;
					if (!(secondaryMeaning.equals("x"))) {panelText = primaryMeaning + "\n" + secondaryMeaning;}
					if (!(tertiaryMeaning.equals("x"))) {panelText = panelText + "\n" + tertiaryMeaning;}
				tkPanel2.setText(panelText);
				tkPanel2.invalidate();
				cardCursor.moveToPosition(arr[2]);
				primaryMeaning = xorDecode(cardCursor.getString(4));
				secondaryMeaning = xorDecode(cardCursor.getString(5));
				tertiaryMeaning = xorDecode(cardCursor.getString(6));
				 panelText = primaryMeaning;
					if (!(secondaryMeaning.equals("x"))) {panelText = primaryMeaning + "\n" + secondaryMeaning;}
					if (!(tertiaryMeaning.equals("x"))) {panelText = panelText + "\n" + tertiaryMeaning;}
				tkPanel3.setText(panelText);
				tkPanel3.invalidate();
				cardCursor.moveToPosition(arr[3]);
				primaryMeaning = xorDecode(cardCursor.getString(4));
				secondaryMeaning = xorDecode(cardCursor.getString(5));
				tertiaryMeaning = xorDecode(cardCursor.getString(6));
				 panelText = primaryMeaning;
					if (!(secondaryMeaning.equals("x"))) {panelText = primaryMeaning + "\n" + secondaryMeaning;}
					if (!(tertiaryMeaning.equals("x"))) {panelText = panelText + "\n" + tertiaryMeaning;}
				tkPanel4.setText(panelText);
				tkPanel4.invalidate();
			}else {
				// Session end: a dated entry with range, order and score is added to both the HTML
				// log and the plain-text log, and the next button is hidden.
				canAnswer=true;goNext=false;finished=true;
				nextButton.setVisibility(Button.INVISIBLE);
				final Date date = new Date();
				// The date format follows the device's locale settings.
				final DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
				asaApp.htmlLog.add("Date: " + dateFormat.format(date));
				asaApp.textLog.add("Date: " + dateFormat.format(date));
				if (asaApp.orderMode == 1) {
					asaApp.htmlLog.add("<BR>Kanji >> meanings drill:  kanji " + asaApp.rangeStart + " - " + asaApp.rangeEnd + "  (JLPT order) <BR>");
					asaApp.htmlLog.add("Score: " + scorePercent + "  %<BR><BR>");
					asaApp.textLog.add("\nKanji >> meanings drill:  kanji " + asaApp.rangeStart + " - " + asaApp.rangeEnd + "  (JLPT order)\n");
					asaApp.textLog.add("Score:  " + scorePercent + "  %\n\n");
				}else {asaApp.htmlLog.add("<BR>Kanji >> meanings drill:  kanji " + asaApp.rangeStart + " - " + asaApp.rangeEnd + "  (Jōyō order) <BR>");
					asaApp.htmlLog.add("Score: " + scorePercent + "  %<BR><BR>");
					asaApp.textLog.add("\nKanji >> meanings drill:  kanji " + asaApp.rangeStart + " - " + asaApp.rangeEnd + "  (Jōyō order) \n");
					asaApp.textLog.add("Score:  " + scorePercent + "  %\n\n");				}
				// Larger screens, as marked by the layout tag, get 24sp text and others 18sp for
				// the closing message.
				if (sizeTagValue.equals("tablet")|sizeTagValue.equals("sw600dp") |sizeTagValue.equals("sw720dp")) {
					questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
				}else {questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);}
				questionPanel.setTextColor(Color.rgb(0,0,255));
				// The closing message adds the known count only when it is not "0", using a
				// separate string resource when it is exactly "1".
				if(knownCount.equals("0")){
					questionPanel.setText(getString(R.string.over));
					
				}else {
					if(knownCount.equals("1")){
						questionPanel.setText(getString(R.string.over) + "\n( " + knownCount + getString(R.string.over_known_1));
						
					}else {questionPanel.setText(getString(R.string.over) + "\n( " + knownCount + getString(R.string.over_known));}
				}
				// Clearing hasCards makes later calls to this method do nothing.
				nextLabel.setText("");
				hasCards=false;
			}}else{nextLabel.setText(R.string.pleaseanswer);nextLabel.setTextColor(Color.rgb(255,0,0));questionPanel.invalidate();}}
	}
	    
	/**
	 * Queries the cards for the range and order mode, then lists the positions whose column 19
	 * reads "0" as pending; fewer than 10 rows disables the drill and leaves the pending list as
	 * it was.
	 */
	public final void loadCards(){
        cardCursor = dbHelper.meaningsCards(String.valueOf(Integer.parseInt(rangeStart)),asaApp.orderMode,rangeEnd);
        this.startManagingCursor(cardCursor);
        cardTotal = cardCursor.getCount();
        // With range 1 to 100 (rangeSize 100) and 85 rows returned, knownCount becomes "15".
        knownCount = Integer.toString((Integer.valueOf(rangeSize)) - cardTotal);
        if (cardTotal < 10) {hasCards=false;}else{
        	hasCards = true;
            if (cardCursor != null) {
                cardCursor.moveToFirst();
            }
            positionArray.clear();
        	for(int i = 0 ; i < cardCursor.getCount() ; i++){
        		cardCursor.moveToPosition(i);
        		String leer = (cardCursor.getString(19));
        		// Positions are stored as strings; showNextQuestion parses them back with
        		// Integer.parseInt.
        		if (leer .equals("0")){String si = String.valueOf(i);positionArray.add(si);}}
        	pendingCount = positionArray.size();
        }}
            

    // Resets the stored drill state when finished, otherwise stores the current counts
    public final void saveProgress() {
    	// A finished session zeroes the counters on the application object and resets the stored
    	// done marks and score, so the next drill starts fresh.
    	if (this.finished) {
    		this.asaApp.meaningsTwoCorrect = 0;
    		this.asaApp.meaningsTwoAnswered = 0;
            dbHelper.resetMeaningsTwoDone();
            dbHelper.zeroMeaningsTwoScore();
        } else {
        	// An unfinished session stores the correct count in column d2 and the attempt count in
        	// column exjp2 of one fixed row of the cards table.
        	ContentValues values = new ContentValues();
        	values.put("d2", Integer.valueOf(correctCount));
        	values.put("exjp2", Integer.valueOf(attemptCount));
        	((SQLiteDatabase) dbHelper.db).update("cards", values, "_id=2142", null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state){
        super.onSaveInstanceState(state);
        // Saving here as well as in onPause keeps the stored counts current when the system saves
        // state without pausing first.
        saveProgress();
    }
	@Override
	public void onPause(){
		super.onPause();
        // Each pause writes the current counts, or resets them if the session has finished.
        saveProgress();
	}
	   /**
	    * Scores a panel tap and returns true only when the chosen position is the asked row; the
	    * panel listeners use the result to show or clear their marker.
	    */
	   public boolean answerSelected(int chosen){	
   		// The end-session button reappears after any tap unless the session is over.
   		if (showButton != null && !finished){showButton.setVisibility(Button.VISIBLE);}
   		nextLabel.setTextColor(Color.TRANSPARENT);
		// Compares a cursor position, so a correct tap is recognised whichever panel the shuffle
		// placed it on.
		if (chosen == this.currentRow){  
			// A correct tap always re-enables drawing, even if an earlier wrong tap already scored
			// this question.
			canAnswer=true;
			// Only the first tap on a question counts; later taps fall through to set answered
			// again.
			if (!this.answered){
			++correctCount;++attemptCount;
			// Integer percentages: 7 correct out of 9 attempts gives 700 / 9 = 77, and 9 attempts
			// of a 20-question drill give 45.
			scorePercent = (this.correctCount*100)/attemptCount;
			progressPercent = (attemptCount*100)/totalCount;
			this.asaApp.meaningsTwoCorrect = this.correctCount;
			this.asaApp.meaningsTwoAnswered = this.attemptCount;
			scoreBar.progress=scorePercent;
			this.scoreView.setText(scoreLabel + "       " + scorePercent + "  %");
			scoreBar.invalidate();
			progressBar.progress=progressPercent;
			this.progressView.setText(progressLabel + "    " + attemptCount + "  /  "+ totalCount);
			progressBar.invalidate();
			
			// Marks the asked card as done in the database for the current order mode.
			dbHelper.markMeaningsTwoDone(Integer.parseInt(currentId), asaApp.orderMode);
			// If the pending list emptied with this question, the session ends here, with the same
			// log entries and closing message as in showNextQuestion.
			if (this.pendingCount==0){
				this.finished=true; this.canAnswer=true; this.goNext=false;
				final Date date = new Date();
			       final DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
				asaApp.htmlLog.add("Date: " + dateFormat.format(date));
				asaApp.textLog.add("Date: " + dateFormat.format(date));
				if (asaApp.orderMode == 1) {
					asaApp.htmlLog.add("<BR>Kanji >> meanings drill:  kanji " + asaApp.rangeStart + " - " + asaApp.rangeEnd + "  (JLPT order) <BR>");
					asaApp.htmlLog.add("Score: " + scorePercent + "  %<BR><BR>");
					asaApp.textLog.add("\nKanji >> meanings drill::  kanji " + asaApp.rangeStart + " - " + asaApp.rangeEnd + "  (JLPT order)\n");
					asaApp.textLog.add("Score:  " + scorePercent + "  %\n\n");
				}else {asaApp.htmlLog.add("<BR>Kanji >> meanings drill::  kanji " + asaApp.rangeStart + " - " + asaApp.rangeEnd + "  (Jōyō order) <BR>");
					asaApp.htmlLog.add("Score: " + scorePercent + "  %<BR><BR>");
					asaApp.textLog.add("\nKanji >> meanings drill::  kanji " + asaApp.rangeStart + " - " + asaApp.rangeEnd + "  (Jōyō order) \n");
					asaApp.textLog.add("Score:  " + scorePercent + "  %\n\n");				}
				if (sizeTagValue.equals("tablet")|sizeTagValue.equals("sw600dp") |sizeTagValue.equals("sw720dp")) {
					questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
				}else {questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);}
				questionPanel.setTextColor(Color.rgb(0,0,255));
			if(knownCount.equals("0")){
				questionPanel.setText(getString(R.string.over));
				
			}else {
				if(knownCount.equals("1")){
					questionPanel.setText(getString(R.string.over) + "\n( " + knownCount + getString(R.string.over_known_1));
					
				}else {questionPanel.setText(getString(R.string.over) + "\n( " + knownCount + getString(R.string.over_known));}}
			nextLabel.setText("");
			// Both buttons are hidden and hasCards cleared, so neither button nor question panel
			// can start another question.
			showButton.setVisibility(Button.INVISIBLE);nextButton.setVisibility(Button.INVISIBLE);hasCards=false;}
			}
			// A correct tap returns true even when it was not the first tap, so the marker still
			// appears.
			answered=true;
			   return true;

		}else{
			// A wrong first tap adds an attempt without a correct count, so the score drops.
			if (!this.answered) {
			++attemptCount;
			scorePercent = (this.correctCount*100)/attemptCount;
			progressPercent = (attemptCount*100)/totalCount;
			this.asaApp.meaningsTwoCorrect = this.correctCount;
			this.asaApp.meaningsTwoAnswered = this.attemptCount;
			scoreBar.progress=scorePercent;
			this.scoreView.setText(scoreLabel + "    " + scorePercent + " %");
			scoreBar.invalidate();
			progressBar.progress=progressPercent;
			this.progressView.setText(progressLabel + "    " + attemptCount + "  /  "+ totalCount);
			progressBar.invalidate();
			cardCursor.moveToPosition(this.currentRow);
			// The asked card goes on the repeat list and is also marked done, so it is not pending
			// after a reload.
			dbHelper.addToRepeatList(Integer.parseInt(currentId),asaApp.orderMode);
			dbHelper.markMeaningsTwoDone(Integer.parseInt(currentId),asaApp.orderMode);
			// The card whose meaning was wrongly chosen is added to the repeat list as well;
			// reading its id overwrites currentId.
			cardCursor.moveToPosition(chosen);
        	if (asaApp.orderMode == 1) {
        		currentId = cardCursor.getString(17);
        		dbHelper.addToRepeatList(Integer.parseInt(currentId),asaApp.orderMode);
        		} else {	
        			currentId = cardCursor.getString(2);
        			dbHelper.addToRepeatList(Integer.parseInt(currentId),asaApp.orderMode);
        			}																									
			// Same end-of-session handling as on a correct answer when the last pending card has
			// been asked.
			if (this.pendingCount==0){
				this.finished=true; this.canAnswer=true; this.goNext=false;
				final Date date = new Date();
			       final DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
				asaApp.htmlLog.add("Date: " + dateFormat.format(date));
				asaApp.textLog.add("Date: " + dateFormat.format(date));
				if (asaApp.orderMode == 1) {
					asaApp.htmlLog.add("<BR>Kanji >> meanings drill:  kanji " + asaApp.rangeStart + " - " + asaApp.rangeEnd + "  (JLPT order) <BR>");
					asaApp.htmlLog.add("Score: " + scorePercent + "  %<BR><BR>");
					asaApp.textLog.add("\nKanji >> meanings drill::  kanji " + asaApp.rangeStart + " - " + asaApp.rangeEnd + "  (JLPT order)\n");
					asaApp.textLog.add("Score:  " + scorePercent + "  %\n\n");
				}else {asaApp.htmlLog.add("<BR>Kanji >> meanings drill::  kanji " + asaApp.rangeStart + " - " + asaApp.rangeEnd + "  (Jōyō order) <BR>");
					asaApp.htmlLog.add("Score: " + scorePercent + "  %<BR><BR>");
					asaApp.textLog.add("\nKanji >> meanings drill::  kanji " + asaApp.rangeStart + " - " + asaApp.rangeEnd + "  (Jōyō order) \n");
					asaApp.textLog.add("Score:  " + scorePercent + "  %\n\n");				}
				if (sizeTagValue.equals("tablet")|sizeTagValue.equals("sw600dp") |sizeTagValue.equals("sw720dp")) {
					questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
				}else {questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);}
				questionPanel.setTextColor(Color.rgb(0,0,255));
			if(knownCount.equals("0")){
				questionPanel.setText(getString(R.string.over));
				
			}else {
				if(knownCount.equals("1")){
					questionPanel.setText(getString(R.string.over) + "\n( " + knownCount + getString(R.string.over_known_1));
					
				}else {questionPanel.setText(getString(R.string.over) + "\n( " + knownCount + getString(R.string.over_known));}}
			nextLabel.setText("");
			showButton.setVisibility(Button.INVISIBLE);nextButton.setVisibility(Button.INVISIBLE);hasCards=false;}
			}
			// canAnswer stays false after a wrong tap, so the next button shows the please-answer
			// notice until the question panel is tapped.
			answered = true;
		}
		return false;}			
    @Override
    public void onCreate(Bundle state) {
        // Builds the views, restores counters from the application object, wires all buttons,
        // loads the cards and draws the first question when there are enough.
        super.onCreate(state);
        setContentView(R.layout.meaningstwo);
        this.mainPanel = (View) this.findViewById(R.id.m1);
        this.infoPanel = (View) this.findViewById(R.id.m2);
        this.helpPanel = (View) this.findViewById(R.id.m3);
        // The tag set on the main panel in the layout decides the text sizes used throughout.
        sizeTagValue = mainPanel.getTag().toString();
       this.rangeLabel = (TextView) this.findViewById(R.id.m2_range);
       infoText=(TextView) findViewById(R.id.i_tx);
       // The XOR key comes from a string resource; every decoded prompt and meaning depends on it.
       this.xorKey = getString(R.string.previousFc);
        asaApp = (AsaApp)this.getApplicationContext();
        this.dbHelper=new DrillDb(this);
        this.dbHelper.open();
        rangeStart=asaApp.rangeStart;
    	rangeEnd=asaApp.rangeEnd;
        // Counts restored from the application object let an interrupted drill continue with its
        // score.
        attemptCount = asaApp.meaningsTwoAnswered;
        correctCount = asaApp.meaningsTwoCorrect;
        totalCount = asaApp.drillSize;
        if (asaApp.orderMode == 1) {orderSuffix = "   (JLPT)";}else {orderSuffix = "   (Jōyō)";}
    	// Inclusive size: start "1" and end "100" give "100".
    	rangeSize = Integer.toString((Integer.valueOf(rangeEnd) - Integer.valueOf(rangeStart)) +1);
    	rangeLabel.setText(Integer.toString(Integer.valueOf(rangeStart)) +  this.getString(R.string.to) + Integer.toString(Integer.valueOf(rangeEnd))+ orderSuffix);
    	this.showButton=(Button) this.findViewById(R.id.button_m2_s);
   	 	this.showButton.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View v) {
            	// Asks for confirmation before ending the session early; the negative button does
            	// nothing.
            	new AlertDialog.Builder(MeaningsTwo.this)
            	.setIcon(R.drawable.ask)
            	.setTitle(R.string.title)
            	.setMessage(R.string.sure)
            	.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            		public void onClick(DialogInterface dialog, int which) {
            			// Ending early uses the same log entries and closing message as a natural
            			// end, with the current score.
            			finished = true; canAnswer=true;goNext=false;
            			final Date date = new Date();
            		       final DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
            			asaApp.htmlLog.add("Date: " + dateFormat.format(date));
            			asaApp.textLog.add("Date: " + dateFormat.format(date));
            			if (asaApp.orderMode == 1) {
            				asaApp.htmlLog.add("<BR>Kanji >> meanings drill:  kanji " + asaApp.rangeStart + " - " + asaApp.rangeEnd + "  (JLPT order) <BR>");
            				asaApp.htmlLog.add("Score: " + scorePercent + "  %<BR><BR>");
            				asaApp.textLog.add("\nKanji >> meanings drill:  kanji " + asaApp.rangeStart + " - " + asaApp.rangeEnd + "  (JLPT order)\n");
            				asaApp.textLog.add("Score:  " + scorePercent + "  %\n\n");
            			}else {asaApp.htmlLog.add("<BR>Kanji >> meanings drill::  kanji " + asaApp.rangeStart + " - " + asaApp.rangeEnd + "  (Jōyō order) <BR>");
            				asaApp.htmlLog.add("Score: " + scorePercent + "  %<BR><BR>");
            				asaApp.textLog.add("\nKanji >> meanings drill::  kanji " + asaApp.rangeStart + " - " + asaApp.rangeEnd + "  (Jōyō order) \n");
            				asaApp.textLog.add("Score:  " + scorePercent + "  %\n\n");				}
            			if (sizeTagValue.equals("tablet")|sizeTagValue.equals("sw600dp") |sizeTagValue.equals("sw720dp")) {
            				questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
            			}else {questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);}
            			questionPanel.setTextColor(Color.rgb(0,0,255));
            		if(knownCount.equals("0")){
            			questionPanel.setText(getString(R.string.over));
            		}else {
            			if(knownCount.equals("1")){
            				questionPanel.setText(getString(R.string.over) + "\n( " + knownCount + getString(R.string.over_known_1));
            			}else {questionPanel.setText(getString(R.string.over) + "\n( " + knownCount + getString(R.string.over_known));}}
            		nextLabel.setText("");
            		showButton.setVisibility(Button.INVISIBLE);nextButton.setVisibility(Button.INVISIBLE);hasCards=false;
            		
            		// A short toast confirms that the session was ended.
            		Toast.makeText(MeaningsTwo.this,getString(R.string.end_session),Toast.LENGTH_SHORT).show();}
            		})
            		.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int which) {}}).show();						
	}});
         
    	 Button button3b=(Button) this.findViewById(R.id.button_m2_b);
    	 button3b.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View v) {	 
               // Shows the info panel over the drill; the back key returns to the main panel.
               infoPanel.setVisibility(View.VISIBLE);mainPanel.setVisibility(View.INVISIBLE);}});
         
         Button button3i=(Button) this.findViewById(R.id.button_m2_i);
         button3i.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {    
                     // Shows the help panel over the drill; the back key returns to the main
                     // panel.
                     helpPanel.setVisibility(View.VISIBLE);
                     mainPanel.setVisibility(View.INVISIBLE);}});
         
         Button button3bk=(Button) this.findViewById(R.id.button_m2_bk);
         button3bk.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View v) {	 
            	 // Returns RESULT_OK with an empty intent to the caller.
            	 Intent returnIntent = new Intent();
     			setResult(RESULT_OK,returnIntent);        
     			finish();}});
         
         Button button3d=(Button) this.findViewById(R.id.button_m2_d);
         button3d.setOnClickListener(new View.OnClickListener() {
   		public void onClick(View v) {

   	  		// Reloads the cards and shows either the instructions or, when fewer than 10 rows came
   	  		// back, the notice to extend the range.
   	  		loadCards();
   	  		answered=false;
   	  		questionPanel.setTextColor(Color.rgb(0,0,255));
   	  		if ((sizeTagValue.equals("tablet"))|(sizeTagValue.equals("sw600dp")) |(sizeTagValue.equals("sw720dp"))) {
   				questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);	
   			}else {questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);}
   	  		if (hasCards){questionPanel.setText(R.string.instruccions);
   	  		}else {questionPanel.setText(R.string.extend);showButton.setVisibility(Button.INVISIBLE);nextLabel.setTextColor(Color.TRANSPARENT);}
      }});
         
    	 this.nextButton=(Button) this.findViewById(R.id.button_m2_n);
    	 nextButton.setOnClickListener(new View.OnClickListener() { 
             public void onClick(View v) {
            	 // Ignored once a session has ended, because goNext is then false.
            	 if (goNext){showNextQuestion();}}});
    	 
         Button button5=(Button) this.findViewById(R.id.button_m2_r);
         button5.setOnClickListener(new View.OnClickListener() {
      		public void onClick(View v) {
      			// After confirmation, clears the stored done marks and score, zeroes the counters,
      			// reloads the cards and starts a new question right away.
      			new AlertDialog.Builder(MeaningsTwo.this)
            	.setIcon(R.drawable.ask)
            	.setTitle(R.string.title)
            	.setMessage(R.string.toreset)
            	.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            		public void onClick(DialogInterface dialog, int which) {
			finished = false;
	        	dbHelper.resetMeaningsTwoDone();
	            dbHelper.zeroMeaningsTwoScore();
	            correctCount = 0;
				attemptCount = 0;
				cardCursor.moveToFirst();
				loadCards();
				scoreBar.progress =0;
				scorePercent = 0;
				scoreView.setText(scoreLabel + "    " + scorePercent + " %");
				progressBar.progress = 0;
				progressView.setText(progressLabel + "    " + attemptCount + "  /  "+ totalCount);
				questionPanel.setTextColor(Color.rgb(0,0,255));
				if (sizeTagValue.equals("tablet")|sizeTagValue.equals("sw600dp") |sizeTagValue.equals("sw720dp")) {
					questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
				}else {questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);}
				questionPanel.setText(R.string.instruccions);
				hasCards = true;nextButton.setVisibility(Button.VISIBLE);
				canAnswer = true;goNext = true;
				// canAnswer and goNext are set true just before so that showNextQuestion draws;
				// canAnswer is then cleared so the new question waits for a tap.
				showNextQuestion();
	        	 canAnswer=false;
	        	 }}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
	        			public void onClick(DialogInterface dialog, int which) {}}).show();
				}});
         
         // Needs only the database helper and range fields, so it can run before the views below
         // are looked up.
         loadCards();
        // Initialize panels, progress bars and question panel before calling showNextQuestion
         this.tkPanel1=(TKpanel) this.findViewById(R.id.tkpanel1);
         this.tkPanel2=(TKpanel) this.findViewById(R.id.tkpanel2);
         this.tkPanel3=(TKpanel) this.findViewById(R.id.tkpanel3);
         this.tkPanel4=(TKpanel) this.findViewById(R.id.tkpanel4);
         this.questionPanel=(Qpanel) this.findViewById(R.id.qpanel);
         this.questionPanel.setTypeface(AsaApp.kanjiTypeface);
         this.nextLabel=(TextView)this.findViewById(R.id.nextm2);
         this.nextLabel.setTextColor(Color.rgb(0,0,255));
         this.scoreBar=(MProgressbar) this.findViewById(R.id.scorebar);
         this.scoreView=(TextView) this.findViewById(R.id.score_m2);
         this.scoreLabel = this.getString(R.string.score);
         this.scoreView.setText(scoreLabel);
         this.progressBar=(MProgressbar) this.findViewById(R.id.progressbar);
         this.progressView=(TextView) this.findViewById(R.id.progress_m2);
         this.progressLabel = this.getString(R.string.progress);
         this.progressView.setText(progressLabel);
        
         this.fkPanel=(TextView)this.findViewById(R.id.fkpanelm1);
         this.fkPanel.setTypeface(AsaApp.kanjiTypeface);
         this.mnPanel=(TextView)this.findViewById(R.id.mnpanelm1);
         this.mnPanel.setTypeface(AsaApp.kanjiTypeface);         
         this.onPanel=(TextView)this.findViewById(R.id.onpanelm1);
         this.onPanel.setTypeface(AsaApp.kanjiTypeface);
         this.kunPanel1=(TextView)this.findViewById(R.id.kunpanelm1);
         this.kunPanel1.setTypeface(AsaApp.kanjiTypeface);
         this.kunPanel2=(TextView)this.findViewById(R.id.kunpanelm2);
         this.kunPanel2.setTypeface(AsaApp.kanjiTypeface);
         this.exPanel1=(TextView)this.findViewById(R.id.expanelm1);
         this.exPanel1.setTypeface(AsaApp.kanjiTypeface);
         this.exPanel2=(TextView)this.findViewById(R.id.expanelm2);
         this.exPanel2.setTypeface(AsaApp.kanjiTypeface);
         this.exPanel3=(TextView)this.findViewById(R.id.expanelm3);
         this.exPanel3.setTypeface(AsaApp.kanjiTypeface);
         // Loads the bundled help page into the web view, with UTF-8 as the default encoding and
         // zoom controls enabled.
         this.webView = (WebView) findViewById(R.id.webview); 
         webView.getSettings().setDefaultTextEncodingName("utf-8");
         webView.loadUrl("file:///android_asset/infoDrill.html");
			webView.getSettings().setBuiltInZoomControls(true);
         // Must exist before showNextQuestion, which writes the correct position into slot 0.
         this.arr = new int[4];
         // Too few cards: show the extend-range notice and hide the end-session button instead of
         // drawing a question.
         if (!hasCards) {
    	  		answered=false;
    	  		questionPanel.setTextColor(Color.rgb(0,0,255));
    	  		if ((sizeTagValue.equals("tablet"))|(sizeTagValue.equals("sw600dp")) |(sizeTagValue.equals("sw720dp"))) {
    				questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);	
    			}else {questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);}
    	  		questionPanel.setText(R.string.extend);
    	  		if (showButton != null){showButton.setVisibility(Button.INVISIBLE);}
    	  		nextLabel.setTextColor(Color.TRANSPARENT);
         } else {hasCards = true;
	    		// Score and progress are rebuilt from the restored counters; 0 attempts gives 0 %
	    		// and avoids a division by zero.
	    		if (attemptCount > 0) {
	                scorePercent = (correctCount * 100) / attemptCount;
	            } else {scorePercent = 0;}
	            if (cardTotal > 0) {
	                progressPercent = (attemptCount * 100) / totalCount;
	            } else {progressPercent = 0;}
        	 // Draws the first question before the bars are filled, so the restored values appear
        	 // with it.
        	 showNextQuestion();canAnswer=false;
	            scoreBar.progress = scorePercent;
	            scoreView.setText(scoreLabel + "   " + scorePercent + "   %");
	            progressBar.progress = progressPercent;
	            progressView.setText(progressLabel + "    " + attemptCount + "  /  "+ totalCount);
        }
         
         // A tap on the question panel forces canAnswer on and draws the next question unless the
         // session has finished, even if the current question is unanswered.
         questionPanel.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	      			canAnswer=true;
	      			if (!finished){ showNextQuestion();
	      			}
	      			}});
         
         // Each panel passes the cursor position held in its own slot; the marker is drawn only
         // when answerSelected reports a correct choice.
         tkPanel1.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v)  {if(answerSelected(arr[0])){tkPanel1.showMarker=true;tkPanel1.invalidate();}else{tkPanel1.showMarker=false;tkPanel1.invalidate();}
	      	}});

	    tkPanel2.setOnClickListener(new View.OnClickListener() {
	      public void onClick(View v)  {if(answerSelected(arr[1])){tkPanel2.showMarker=true;tkPanel2.invalidate();}else{tkPanel2.showMarker=false;tkPanel2.invalidate();}}});

	    tkPanel3.setOnClickListener(new View.OnClickListener() {
	     public void onClick(View v)  {if(answerSelected(arr[2])){tkPanel3.showMarker=true;tkPanel3.invalidate();}else{tkPanel3.showMarker=false;tkPanel3.invalidate();}
	      }});

	    tkPanel4.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v)  {if(answerSelected(arr[3])){tkPanel4.showMarker=true;tkPanel4.invalidate();}else{tkPanel4.showMarker=false;tkPanel4.invalidate();}}});}

	    @Override
	    public void onDestroy(){
	        super.onDestroy();
	        // Closes the cursor and the database helper when the activity is destroyed.
	        if (this.cardCursor != null) {
	            this.cardCursor.close();
	        }
	        if (this.dbHelper != null) {
	            this.dbHelper.close();
	        }
	    }
	    
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back first closes the info or help panel if one is visible; otherwise it finishes with
	    // RESULT_OK, and in both cases the key is consumed.
	    if (keyCode == KeyEvent.KEYCODE_BACK){
	    	if ((infoPanel.isShown()) || (helpPanel.isShown())  ){infoPanel.setVisibility(View.GONE);helpPanel.setVisibility(View.GONE);mainPanel.setVisibility(View.VISIBLE);			
	    	}else {Intent returnIntent = new Intent();setResult(RESULT_OK,returnIntent);finish();}
	    	return true;}
	   return super.onKeyDown(keyCode, event);}
	
}

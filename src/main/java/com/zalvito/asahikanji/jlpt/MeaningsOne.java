/*
 * A four-choice drill: each question shows up to three decoded meanings of one card, and the
 * learner picks the matching card text among four panels. onCreate reads the range and saved
 * counters from the application object. loadCards then fills the cursor and the list of pending
 * positions, and showNextQuestion picks a random pending card, removes it and fills the choices.
 * handleAnswer scores only the first click on each question, updates the database, and when no
 * card is left appends a dated score line to the app's HTML and text logs. onPause either resets
 * the drill once it has finished or stores the two counters.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.DrillDb;

import app.drill.Base64Codec;
import app.drill.MeaningsClickListener;

import util.TextFormatter;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * All drill state is kept in public fields; the static handleAnswer reads and changes it through
 * the instance passed to it, and the click listeners receive this activity as well.
 */
public class MeaningsOne extends Activity{

	
	/**
	 * Application object shared across screens, holding the range, orderMode, drillSize, the saved
	 * counters and the two logs.
	 */
	public AsaApp app;
	/**
	 * Read from the tag of the m1 view in onCreate; the values "tablet", "sw600dp" and "sw720dp"
	 * select the larger text sizes.
	 */
	public String screenSize="";
	public String levelSuffix;
	
	public DrillDb db;
	/**
	 * Range bounds are digit strings copied from app and parsed with Integer.valueOf wherever a
	 * number is needed.
	 */
	public String rangeStart;
	public String rangeEnd;
	/**
	 * answeredCount and correctCount are restored from app in onCreate, and totalCount is
	 * app.drillSize; showNextQuestion ends the drill once answeredCount reaches totalCount.
	 */
	public int answeredCount=0;
	public int correctCount=0;
	public int totalCount;
	
	public TextView rangeText;
	public View m1Panel;
	public View m2Panel;
	public View m3Panel;
	public Button nextButton;
	
	public Button showButton;    //submit button or "show" button
	public TKpanel choice1;      //4 answer panels
	public TKpanel choice2; 
	public TKpanel choice3;
	public TKpanel choice4;
	public Qpanel questionPanel;
	public TextView nextText;
	public int currentPos;       // the position of the card being drilled. from 0 to cardCount-1
	
	/**
	 * Score is correctCount*100/answeredCount and progress is answeredCount*100/totalCount, both
	 * with integer division, so 7 right of 9 gives 77.
	 */
	public MProgressbar scoreBar;
	public TextView scoreText;
	public String scoreLabel;
	public int scorePercent=0;
	public MProgressbar progressBar;
	public TextView progressText;
	public String progressLabel;
	public int progressPercent=0;
	
	public String spareCode="0";
	/**
	 * Database id of the asked card, read from column 17 when orderMode is 1 and from column 2
	 * otherwise; it is parsed to int before every database call.
	 */
	public String answerId="1";
	/**
	 * Key string for decode, loaded from a resource in onCreate before any question is decoded.
	 */
	public String previousText;
	
    /**
     * Static buffers overwritten by each decode call; decodedText keeps the last result, so it is
     * what decode returns if the UTF-8 conversion throws.
     */
    public static byte[] encodedBytes;
    public static byte[] decodedBytes;
    public static String decodedText;
    
	public Cursor cursor;
	public int cardCount=0;
	/**
	 * Cards in the range that the cursor did not return, kept as a string: rangeSize minus
	 * cardCount.
	 */
	public String knownCount;
	
	public int spareInt;
	public String meaning1;
	public String meaning2;
	public String meaning3;
	public String spareText1;
	public String spareText2;
	
	public boolean answered=false;   // has the current question been answered yet
	public boolean questionReady=true;         	  //the next question can be shown or not
	/**
	 * When false, showNextQuestion returns at once; it is cleared when the range has fewer than 10
	 * cards or when the drill ends.
	 */
	public boolean hasCards=true;
	public boolean inProgress=true;
	/**
	 * Checked in onPause to choose between resetting the drill and saving the counters.
	 */
	public boolean finished=false;
	
	public TextView infoText;
    public WebView webView;
    public TextView exPanel1;
    public TextView exPanel2;
    public TextView exPanel3;
    public TextView fkPanel;
    public TextView mnPanel;
    public TextView onPanel;
    public TextView kunPanel1;
    public TextView kunPanel2;
    
    
    /**
     * Four cursor positions for the four choice panels; slot 0 receives the answer before the
     * shuffle moves it.
     */
    public int[] choiceOrder;
    public int randomPos;
    public String questionText="";
    public int pickIndex;
    /**
     * Pending count left after the current card was removed; handleAnswer treats 0 as the last
     * question.
     */
    public int remaining;
    // pending card positions (from 0 to cardCount-1 ) are held in an array<String>. A pending card is picked randomly
    // for drilling and its position is removed from the array at once.
    public final ArrayList pendingPositions = new ArrayList();
    
	
    //------------------------------------------------------------------------
		//--- shows the next question, or the final score when all cards are done ---
		 public final void showNextQuestion(){
	    	// When there is no range to drill or the drill is over, nothing happens.
	    	if (!hasCards) return;
			if (!questionReady){
	    		// the current question is not answered yet: ask for answering it in red
	        	nextText.setText(R.string.pleaseanswer);
	        	nextText.setTextColor(Color.RED);
	        	questionPanel.invalidate();
	        	return;
	    	}
	    	// Cleared here so that a later call is refused until handleAnswer sets it again on a
	    	// correct click.
	    	questionReady=false;
	    	
	    	if (showButton!=null) showButton.setVisibility(View.INVISIBLE);               
	    	choice1.showMarker=false;
	    	choice2.showMarker=false;
	    	choice3.showMarker=false;
	    	choice4.showMarker=false;  
	    
	    	
//		--- Picking up randomly a question from the shrinking array pendingPositions: ---
			remaining=pendingPositions.size();
	    	// Both must hold: with a drill size of 20 and 50 pending cards, the drill still stops
	    	// after 20 scored answers.
	    	if((remaining>0)&(answeredCount<totalCount)){
	    		// Index in 0..remaining-1; with remaining 5 and a random value of 0.73 it is 3.
	    		pickIndex=(int)(Math.random() * remaining);
	    		// Positions are stored as strings, so they are parsed back to int here.
	    		currentPos=Integer.parseInt((String)pendingPositions.get(pickIndex));
	      		choiceOrder[0]=currentPos;
	    		cursor.moveToPosition(currentPos);
	        	
	    		// Columns 4 to 6 hold the encoded meanings, and each one is decoded with the
	    		// previousText key.
	    		meaning1=decode(cursor.getString(4));
    			meaning2=decode(cursor.getString(5));
    			meaning3=decode(cursor.getString(6));
    			
    			
    			questionText=meaning1;
    			// "x" marks an absent meaning, so the meanings "sun", "x", "day" give the text
    			// "sun\nday".
    			if (!meaning2.equals("x"))questionText=questionText+"\n"+meaning2;
    			if(!meaning3.equals("x"))questionText=questionText+"\n"+meaning3;
    			
    			questionPanel.setText(questionText);
    	    	// The same column rule, 17 for orderMode 1 and 2 otherwise, is used again in
    	    	// handleAnswer for a wrongly chosen card.
    	    	if (app.orderMode==1){
    				answerId=cursor.getString(17);
    			}else{
    				answerId=cursor.getString(2);
    			}
    			
    			
    	    	// Removed only after its columns are read, so this card cannot be drawn again;
    	    	// remaining is refreshed for the last-card check in handleAnswer.
    	    	pendingPositions.remove(pickIndex);
    			remaining=pendingPositions.size();
    			
    			answered=false;
    			int i;
    			// three wrong choices, all different from the answer and from each other
    			for ( i=1 ; i<=3 ; i++){
    				do{
	    			do{
		    			randomPos=(int)(Math.random()*cardCount);
		    		}while(randomPos==currentPos);
    				}while((choiceOrder[1]==randomPos)||(choiceOrder[2]==randomPos)||(choiceOrder[3]==randomPos));
					choiceOrder[i]=randomPos;
    			}
	    		
    			// Each slot swaps with a random slot of the four, so the answer can land on any
    			// panel; handleAnswer compares positions, not slots.
    			Random rg = new Random();
    	        int j;
    	        for(i=0;i<4;i++)
    	        {
    	            j = rg.nextInt(4);
    	            int temp = choiceOrder[i];
    	            choiceOrder[i] = choiceOrder[j];
    	            choiceOrder[j] = temp; 
    	        }
    	        
    	        // Each panel shows the decoded column 3 of the card at its position.
    	        cursor.moveToPosition(choiceOrder[0]);
    	    	String choiceText1=decode(cursor.getString(3));
    	    	choice1.setText(choiceText1);
    	    	
    	    	cursor.moveToPosition(choiceOrder[1]);
    	    	String choiceText2=decode(cursor.getString(3));
    	    	choice2.setText(choiceText2);
    	    	
    	    	cursor.moveToPosition(choiceOrder[2]);
    	    	String choiceText3=decode(cursor.getString(3));
    	    	choice3.setText(choiceText3);
    	    	
    	    	cursor.moveToPosition(choiceOrder[3]);
    	    	String choiceText4=decode(cursor.getString(3));
    	    	choice4.setText(choiceText4);
    	    	
    	    	return;
    	    	
	    	}else{
	    		//--- all cards have been drilled ---
		    	questionReady=true;   // because there are no more
		    	inProgress=false;
		    	finished=true;
		    	nextButton.setVisibility(View.INVISIBLE);
		    	
		    	Date todayDate=new Date();
		    	DateFormat df=android.text.format.DateFormat.getDateFormat(getApplicationContext());
			    TextFormatter.addDateLine(df, todayDate, new StringBuilder("Date: "), app.htmlLog);
			    TextFormatter.addDateLine(df, todayDate, new StringBuilder("Date: "), app.textLog);
	         	
	        	// Only the order label differs between the two branches, "JLPT" for orderMode 1
	        	// and "Jōyō" otherwise.
	        	if (app.orderMode==1){
		        	TextFormatter.addWithText(new StringBuilder("<BR>Meanings >> kanji drill:  kanji ").append(app.rangeStart).append(" - "), app.rangeEnd, "  (JLPT order) <BR>", app.htmlLog);
		        	TextFormatter.addScoreLine(new StringBuilder("Score: "), scorePercent, "  %<BR><BR>", app.htmlLog);
		        	TextFormatter.addWithText(new StringBuilder("\nMeanings >> kanji drill:  kanji ").append(app.rangeStart).append(" - "), app.rangeEnd, "  (JLPT order)\n", app.textLog);
		        	TextFormatter.addScoreLine(new StringBuilder("Score:  "), scorePercent, "  %\n\n", app.textLog);
	        	}else{
		        	TextFormatter.addWithText(new StringBuilder("<BR>Meanings >> kanji drill:  kanji ").append(app.rangeStart).append(" - "), app.rangeEnd, "  (Jōyō order) <BR>", app.htmlLog);
		        	TextFormatter.addScoreLine(new StringBuilder("Score: "), scorePercent, "  %<BR><BR>", app.htmlLog);
		        	TextFormatter.addWithText(new StringBuilder("\nMeanings >> kanji drill:  kanji ").append(app.rangeStart).append(" - "), app.rangeEnd, "  (Jōyō order) \n", app.textLog);
		        	TextFormatter.addScoreLine(new StringBuilder("Score: "), scorePercent, "   %\n\n", app.textLog);
	        	}
	        	
		    	questionPanel.setTextColor(Color.BLUE);
		    	if (screenSize.equals("tablet")||screenSize.equals("sw600dp")||screenSize.equals("sw720dp")){
		    		questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
				}else{
					questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
				}
		    	// With knownCount "0" only the end text is shown; with "1" the singular suffix is
		    	// used, and any other count uses the plural one, e.g. range 1 to 80 with 75 cards
		    	// gives "5".
		    	if(knownCount.equals("0")){
		    		questionPanel.setText(getString(R.string.over));
		    		
		    	}
		    	else {
			    	if (knownCount.equals("1")){
			    		questionPanel.setText(getString(R.string.over)+"\n( "+knownCount+getString(R.string.over_known_1));
			    	}else{
			    		questionPanel.setText(getString(R.string.over)+"\n( "+knownCount+getString(R.string.over_known));
			    	}
		    	}
	        	nextText.setText("");
		    	// Further calls now return at the first check.
		    	hasCards=false;
		    	
	        	return;
	        }
			
		}//---- end of showNextQuestion()
		//------------------------------------------------------------------------
		
		 //------------------------------------------------------------------------
			//--- WHEN CHOICE CLICKED ---
			//returns true when the chosen card is the correct answer
			public static boolean handleAnswer(MeaningsOne one, int choice){
				// choice is the cursor position of the clicked card and is right only when it
				// equals currentPos. Every return sets answered, so only the first click on a
				// question changes counts or the database. A correct click sets questionReady,
				// which lets showNextQuestion move on. A wrong click leaves questionReady false,
				// so the learner must still find the right card.
				if (one.showButton!=null) one.showButton.setVisibility(View.VISIBLE);
		    	one.nextText.setTextColor(Color.TRANSPARENT);
		    	if (choice==one.currentPos){
		    		one.questionReady=true;
		    		if(!one.answered){   // only the first answer to a question is scored
		    			one.correctCount+=1;
		    			one.answeredCount+=1;
		    			// Integer division: 7 correct of 8 answered gives 87, and 8 answered of a
		    			// total of 20 gives 40.
		    			one.scorePercent=(one.correctCount*100)/one.answeredCount;
		    			one.progressPercent=(one.answeredCount*100)/one.totalCount;
		    			// Counters are copied to app because onCreate restores them from there.
		    			one.app.meaningsOneCorrect=one.correctCount;
		    			one.app.meaningsOneAnswered=one.answeredCount;
		    			
		    			one.scoreBar.progress=one.scorePercent;
		    			TextFormatter.setScoreText(one.scorePercent, new StringBuilder().append(one.scoreLabel).append("       "), "  %", one.scoreText);
		    			one.scoreBar.invalidate();
		    			
		    			one.progressBar.progress=one.progressPercent;
		    			TextFormatter.setCountText(new StringBuilder().append(one.progressLabel).append("    ").append(one.answeredCount).append("  /  "), one.totalCount, one.progressText);
		    			one.progressBar.invalidate();
		    			
		    			// Marks the asked card as done for the current order mode.
		    			one.db.markMeaningsOneDone((int)Integer.parseInt(one.answerId), one.app.orderMode);
		    			// remaining was set after removing this card, so 0 means it was the last
		    			// pending one and the drill ends here, without waiting for Next.
		    			if(one.remaining==0){
		    				one.finished=true;
		    				one.questionReady=true;   // because no more card is left
		    		    	one.inProgress=false;
		    		    	
		    		    	Date todayDate=new Date();
		    		    	DateFormat df=android.text.format.DateFormat.getDateFormat(one.getApplicationContext());
		    			    TextFormatter.addDateLine(df, todayDate, new StringBuilder("Date: "), one.app.htmlLog);
		    			    TextFormatter.addDateLine(df, todayDate, new StringBuilder("Date: "), one.app.textLog);
		    		      	
			    		    if (one.app.orderMode==1){
			    			   TextFormatter.addWithText(new StringBuilder("<BR>Meanings >> kanji drill: kanji ").append(one.app.rangeStart).append(" - "), one.app.rangeEnd, "  (JLPT order) <BR>", one.app.htmlLog);
			    			   TextFormatter.addScoreLine(new StringBuilder("Score: "), one.scorePercent, "  %<BR><BR>", one.app.htmlLog);
			    			   TextFormatter.addWithText(new StringBuilder("\nMeanings >> kanji drill:  kanji ").append(one.app.rangeStart).append(" - "), one.app.rangeEnd, "  (JLPT order)\n", one.app.textLog);
			    			   TextFormatter.addScoreLine(new StringBuilder("Score:  "), one.scorePercent, "  %\n\n", one.app.textLog);
			    		    }else{
			    		    	TextFormatter.addWithText(new StringBuilder("<BR>Meanings >> kanji drill:  kanji ").append(one.app.rangeStart).append(" - "), one.app.rangeEnd, "  (Jōyō order) <BR>", one.app.htmlLog);
			    			   TextFormatter.addScoreLine(new StringBuilder("Score: "), one.scorePercent, "  %<BR><BR>", one.app.htmlLog);
			    			   TextFormatter.addWithText(new StringBuilder("\nMeanings >> kanji drill:  kanji ").append(one.app.rangeStart).append(" - "), one.app.rangeEnd, "  (Jōyō order) \n", one.app.textLog);
			    			   TextFormatter.addScoreLine(new StringBuilder("Score: "), one.scorePercent, "   %\n\n", one.app.textLog);
			    		    }
			    		    
		    		    	one.questionPanel.setTextColor(Color.BLUE);
		    		    	if (one.screenSize.equals("tablet")||one.screenSize.equals("sw600dp")||one.screenSize.equals("sw720dp")){
		    		    		one.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
		    				}else{
		    					one.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		    				}
		    		    	if(one.knownCount.equals("0")){
		    		    		one.questionPanel.setText(one.getString(R.string.over));
		    		    		
		    		    	}
		    		    	else {
			    		    	if (one.knownCount.equals("1")){
			    		    		one.questionPanel.setText(one.getString(R.string.over)+"\n( "+one.knownCount+one.getString(R.string.over_known_1));}
			    		    	else{
			    		    		one.questionPanel.setText(one.getString(R.string.over)+"\n( "+one.knownCount+one.getString(R.string.over_known));
			    		    		}
		    		    	}
			    		    	
		    		    	one.nextText.setText("");
		    		    	one.nextButton.setVisibility(View.INVISIBLE);
		    		    	one.hasCards=false;
		    		    	
		    			}//end of "if option answered correctly, and if it's the last question"
		    		}
		    		// Set after scoring so that later clicks on the same question skip the
		    		// counting block.
		    		one.answered=true;
		    		return true;
		    	}else{
		    		//user has chosen wrong
		    		if(!one.answered){
		    			// A wrong answer counts as answered but not as correct: 7 right of 8, then
		    			// a miss, gives 7*100/9 = 77.
		    			one.answeredCount+=1;
		    			one.scorePercent=(one.correctCount*100)/one.answeredCount;
		    			one.progressPercent=(one.answeredCount*100)/one.totalCount;
		    			one.app.meaningsOneCorrect=one.correctCount;
		    			one.app.meaningsOneAnswered=one.answeredCount;
		    			
		    			one.scoreBar.progress=one.scorePercent;
		    			TextFormatter.setScoreText(one.scorePercent, new StringBuilder().append(one.scoreLabel).append("    "), " %", one.scoreText);
		    			one.scoreBar.invalidate();
		    			
		    			one.progressBar.progress=one.progressPercent;
		    			TextFormatter.setCountText(new StringBuilder().append(one.progressLabel).append("    ").append(one.answeredCount).append("  /  "), one.totalCount, one.progressText);
		    			one.progressBar.invalidate();
		    			
		    			// The asked card is added to the repeat list and marked done. The cursor
		    			// then moves to the clicked card, whose id, read by the same column rule,
		    			// is also added to the repeat list. answerId now holds that card's id
		    			// until showNextQuestion sets it again.
		    			one.cursor.moveToPosition(one.currentPos);
		    			one.db.addToRepeatList((int)Integer.parseInt(one.answerId), one.app.orderMode);
		    			one.db.markMeaningsOneDone((int)Integer.parseInt(one.answerId), one.app.orderMode);
		    			one.cursor.moveToPosition(choice);
		    			if (one.app.orderMode==1){
		    				one.answerId=one.cursor.getString(17);
		    				one.db.addToRepeatList((int)Integer.parseInt(one.answerId), one.app.orderMode);
		    			}else{
		    				one.answerId=one.cursor.getString(2);
		    				one.db.addToRepeatList((int)Integer.parseInt(one.answerId), one.app.orderMode);
		    			}
		    			
		    			
		    			// Same end handling as after a correct last answer.
		    			if(one.remaining==0){
		    				one.finished=true;
		    				one.questionReady=true;   // because no more card is left
		    		    	one.inProgress=false;
		    		    	
		    		    	Date todayDate=new Date();
		    		    	DateFormat df=android.text.format.DateFormat.getDateFormat(one.getApplicationContext());
		    			    TextFormatter.addDateLine(df, todayDate, new StringBuilder("Date: "), one.app.htmlLog);
		    			    TextFormatter.addDateLine(df, todayDate, new StringBuilder("Date: "), one.app.textLog);
		    		    	
			    		    if (one.app.orderMode==1){
			    		    	TextFormatter.addWithText(new StringBuilder("<BR>Meanings >> kanji drill: kanji ").append(one.app.rangeStart).append(" - "), one.app.rangeEnd, "  (JLPT order) <BR>", one.app.htmlLog);
			    			   TextFormatter.addScoreLine(new StringBuilder("Score: "), one.scorePercent, "  %<BR><BR>", one.app.htmlLog);
			    			   TextFormatter.addWithText(new StringBuilder("\nMeanings >> kanji drill:  kanji ").append(one.app.rangeStart).append(" - "), one.app.rangeEnd, "  (JLPT order)\n", one.app.textLog);
			    			   TextFormatter.addScoreLine(new StringBuilder("Score:  "), one.scorePercent, "  %\n\n", one.app.textLog);
			    		    }else{
			    		    	TextFormatter.addWithText(new StringBuilder("<BR>Meanings >> kanji drill:  kanji ").append(one.app.rangeStart).append(" - "), one.app.rangeEnd, "  (Jōyō order) <BR>", one.app.htmlLog);
			    			   TextFormatter.addScoreLine(new StringBuilder("Score: "), one.scorePercent, "  %<BR><BR>", one.app.htmlLog);
			    			   TextFormatter.addWithText(new StringBuilder("\nMeanings >> kanji drill:  kanji ").append(one.app.rangeStart).append(" - "), one.app.rangeEnd, "  (Jōyō order) \n", one.app.textLog);
			    			   TextFormatter.addScoreLine(new StringBuilder("Score: "), one.scorePercent, "   %\n\n", one.app.textLog);
			    		    }
		    		    	
		    		    	one.questionPanel.setTextColor(Color.BLUE);
		    		    	if (one.screenSize.equals("tablet")||one.screenSize.equals("sw600dp")||one.screenSize.equals("sw720dp")){
		    		    		one.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
		    				}else{
		    					one.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		    				}
		    		    	if(one.knownCount.equals("0")){
		    		    		one.questionPanel.setText(one.getString(R.string.over));
		    		    		
		    		    	}
		    		    	else {
			    		    	if (one.knownCount.equals("1")){
			    		    		one.questionPanel.setText(one.getString(R.string.over)+"\n( "+one.knownCount+one.getString(R.string.over_known_1));}
			    		    	else{
			    		    		one.questionPanel.setText(one.getString(R.string.over)+"\n( "+one.knownCount+one.getString(R.string.over_known));
			    		    		}
		    		    	}
		    		    	
		    		    	one.nextText.setText("");
		    		    	one.nextButton.setVisibility(View.INVISIBLE);
		    		    	one.hasCards=false;
		    			}
		    		}
		    		one.answered=true;
		    		return false;
		    	}
			}
		//------------------------------------------------------------------------
			
		public final void loadCards(){
//----------UPDATE THE MEMBER VARIABLE 'cursor' ---  		
			cursor=db.meaningsCards(rangeStart, app.orderMode, rangeEnd);
				
			// The cursor comes from the database for the range and order mode, and the activity
			// manages its lifecycle. rangeSize must already be set, which onCreate does before
			// calling this.
			startManagingCursor(cursor);
			cardCount=cursor.getCount();
			// Range 1 to 80 with 75 rows returned gives knownCount "5".
			knownCount=Integer.toString(Integer.valueOf(rangeSize)-cardCount);
			
			// Below 10 cards the pending list is not rebuilt, and onCreate shows the extend
			// message instead of a question.
			if (cardCount<10){
        		hasCards=false;
        		return;
        	}else{
        		hasCards=true;
        	}
        	
        	if(cursor!=null){
            	cursor.moveToFirst();
            }
        	pendingPositions.clear();
        	// Only rows whose column 18 is "0" become pending, stored as strings of their cursor
        	// positions, so rows with any other value are never asked.
        	for (int i=0;i<cursor.getCount();i++){
    			cursor.moveToPosition(i);
    			if(cursor.getString(18).equals("0")){
    				pendingPositions.add(String.valueOf(i));
    			}
    		}
        	remaining=pendingPositions.size();
		}
		
		// XORs the decoded bytes with the bytes of previousText
		public final String decode( String inputString) {
			// Base64-decodes the input, then XORs byte i with key byte i mod keyLength, where the
			// key is previousText in the platform charset, and reads the result as UTF-8. With 5
			// encoded bytes and a 3-byte key, key bytes 0, 1, 2, 0, 1 are used.
			try{
				encodedBytes=Base64Codec.decode(inputString);
				int encodedLength=encodedBytes.length;
				decodedBytes=new byte[encodedLength];
				byte[] pass=previousText.getBytes();
				
				int passLength=pass.length;
				
				for(int inc=0; inc<encodedLength;inc++){
					decodedBytes[inc]= (byte) (encodedBytes[inc] ^ pass[inc%(passLength)]);
				}			
				decodedText= new String(decodedBytes, "UTF-8");
			}//try
			catch(UnsupportedEncodingException e1)
	        {
	            // On this exception the message is printed and decodedText from the previous call
	            // is returned.
	            System.out.println(e1.getMessage());
	            System.out.println("UnsupportedEncodingException");
	            
	        }
			return decodedText;
		}
	//=============================================================
		
		
		public String rangeSize;
		
		/**
		 * The order of steps matters: previousText is set before any decode, app, db and rangeSize
		 * before loadCards, and choiceOrder before the first showNextQuestion.
		 */
		@Override
		public final void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			setContentView(R.layout.meaningsone);
			
			
			m1Panel=findViewById(R.id.m1);
	    	m2Panel=findViewById(R.id.m2);
	    	m3Panel=findViewById(R.id.m3);
	    	// The layout must give the m1 view a tag, because its string value is read here.
	    	screenSize=m1Panel.getTag().toString();
			
	    	rangeText=(TextView)findViewById(R.id.m1_range);
			infoText = (TextView)findViewById(R.id.i_tx);
			previousText=getString(R.string.previousFc);
			
			
			app=(AsaApp)getApplicationContext();
			
			db=new DrillDb(this);
			db.open();
			rangeStart=app.rangeStart;
	    	rangeEnd=app.rangeEnd;
	    	// Counters come from app so that a recreated screen continues the same drill.
	    	answeredCount=app.meaningsOneAnswered;
	    	correctCount=app.meaningsOneCorrect;
	    	totalCount=app.drillSize;
	    	if(app.orderMode==1){
	            levelSuffix="   (JLPT)";
				}else{
					levelSuffix="   (Jōyō)";
				}
	    	
	    	// "1" to "80" gives "80"; parsing also drops leading zeros in the label, so "001" is
	    	// shown as "1".
	    	rangeSize=Integer.toString(Integer.valueOf(rangeEnd)-Integer.valueOf(rangeStart)+1);
			rangeText.setText(Integer.toString(Integer.valueOf(rangeStart))+getString(R.string.to)+
					Integer.toString(Integer.valueOf(rangeEnd))+levelSuffix);
			
			
	        showButton = (Button)findViewById(R.id.button_m1_s);
	    	// Each listener gets this activity and an action code; choice panels use codes 11, 0,
	    	// 1 and 2, set at the end of onCreate.
	    	showButton.setOnClickListener(new MeaningsClickListener(this, 3));
	    	final Button leCradButton = (Button)findViewById(R.id.button_m1_b);
	    	leCradButton.setOnClickListener(new MeaningsClickListener(this, 4));
	    	final Button infoButton = (Button)findViewById(R.id.button_m1_i);
	    	infoButton.setOnClickListener(new MeaningsClickListener(this, 5));
	    	final Button bookManager = (Button)findViewById(R.id.button_m1_bk);
	    	bookManager.setOnClickListener(new MeaningsClickListener(this, 6));
	    	final Button optionDrill = (Button)findViewById(R.id.button_m1_d);
	    	optionDrill.setOnClickListener(new MeaningsClickListener(this, 7));
	    	nextButton = (Button) findViewById(R.id.button_m1_n);
	    	nextButton.setOnClickListener(new MeaningsClickListener(this, 8));
	    	final Button justRead = (Button)findViewById(R.id.button_m1_r);
	    	justRead.setOnClickListener(new MeaningsClickListener(this, 9));
	        
	       
	    	
	    	// Runs before the panels are looked up; it only touches the cursor, counts and the
	    	// pending list.
	    	loadCards();           //--- load the cursor with the cards in range ---  
	    	
	    	
	    	choice1=(TKpanel)findViewById(R.id.tkpanel1);
	    	choice1.setTypeface(AsaApp.kanjiTypeface);
	    	 choice2=(TKpanel)findViewById(R.id.tkpanel2);
	    	choice2.setTypeface(AsaApp.kanjiTypeface);
	    	 choice3=(TKpanel)findViewById(R.id.tkpanel3);
	    	choice3.setTypeface(AsaApp.kanjiTypeface);
	    	 choice4=(TKpanel)findViewById(R.id.tkpanel4);
	    	choice4.setTypeface(AsaApp.kanjiTypeface);
	    	questionPanel=(Qpanel)findViewById(R.id.qpanel);
	    	nextText=(TextView)findViewById(R.id.nextm1);
	    	nextText.setTextColor(Color.BLUE);

	    	
	    	scoreBar=(MProgressbar)findViewById(R.id.scorebar);
	        scoreText=(TextView)findViewById(R.id.score_m1);
	        scoreLabel=getString(R.string.score);
	        scoreText.setText(scoreLabel);
	        
	        progressBar=(MProgressbar)findViewById(R.id.progressbar);
	        progressText=(TextView)findViewById(R.id.progress_m1);
	        progressLabel=getString(R.string.progress);
	        progressText.setText(progressLabel);
	        
	        
	        fkPanel=(TextView)findViewById(R.id.fkpanelm1);
	        fkPanel.setTypeface(AsaApp.kanjiTypeface);
	        mnPanel=(TextView)findViewById(R.id.mnpanelm1);
	        mnPanel.setTypeface(AsaApp.kanjiTypeface);
	        onPanel=(TextView)findViewById(R.id.onpanelm1);
	        onPanel.setTypeface(AsaApp.kanjiTypeface);
	        
	        
	        kunPanel1=(TextView)findViewById(R.id.kunpanelm1);
	        kunPanel1.setTypeface(AsaApp.kanjiTypeface);
	        kunPanel2=(TextView)findViewById(R.id.kunpanelm2);
	        kunPanel2.setTypeface(AsaApp.kanjiTypeface);
	        exPanel1=(TextView)findViewById(R.id.expanelm1);
	        exPanel1.setTypeface(AsaApp.kanjiTypeface);
	        exPanel2=(TextView)findViewById(R.id.expanelm2);
	        exPanel2.setTypeface(AsaApp.kanjiTypeface);
	        exPanel3=(TextView)findViewById(R.id.expanelm3);
	        exPanel3.setTypeface(AsaApp.kanjiTypeface);
	        
	        webView=(WebView)findViewById(R.id.webview);
	        WebSettings webSettings=webView.getSettings();
			webSettings.setDefaultTextEncodingName("utf-8");
	        webView.loadUrl("file:///android_asset/infoDrill.html");
	    	webSettings.setBuiltInZoomControls(true);
	    	
	    	
	    	choiceOrder=new int[]{0,0,0,0};
	    	
// fewer than 10 cards in range: nothing to drill

	        if (!hasCards){
				// Nothing to drill: the extend message is shown, and the show button and prompt
				// are hidden.
				answered=false;
				
		    	questionPanel.setTextColor(Color.BLUE);
				if (screenSize.equals("tablet")||screenSize.equals("sw600dp")||screenSize.equals("sw720dp")){
		    		questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
				}else{
					questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				}
				questionPanel.setText(R.string.extend);
				if (showButton!=null) showButton.setVisibility(View.INVISIBLE);
			  	nextText.setTextColor(Color.TRANSPARENT);
			}else{
	        
	        	hasCards=true;
				
	        	// Guarded because answeredCount is 0 on a fresh drill.
	        	if((answeredCount)>0){
	        		scorePercent=(correctCount*100)/answeredCount;
	        	}else{scorePercent=0;}
        	
	        	if (cardCount>0){
	        		progressPercent=(answeredCount*100)/totalCount;
	        	}else{progressPercent=0;}
	        	// showNextQuestion clears questionReady itself; clearing it again keeps the first
	        	// question waiting for an answer either way.
	        	showNextQuestion();
	        	questionReady=false;
        	
	        	scoreBar.progress=scorePercent;
	        	TextFormatter.setScoreText(scorePercent, new StringBuilder().append(scoreLabel).append("   "), "   %", scoreText);
	        	progressBar.progress=progressPercent;
	        	TextFormatter.setCountText(new StringBuilder().append(progressLabel).append("    ").append(answeredCount).append("  /  "), totalCount, progressText);
	        	
	        }
	    	
	    	// Choice listeners are attached after the first question is on screen.
	    	questionPanel.setOnClickListener(new MeaningsClickListener(this, 10));
			choice1.setOnClickListener(new MeaningsClickListener(this, 11));
			choice2.setOnClickListener(new MeaningsClickListener(this, 0));
			choice3.setOnClickListener(new MeaningsClickListener(this, 1));
			choice4.setOnClickListener(new MeaningsClickListener(this, 2));
			
			
		}//---oncreate end
		
		/**
		 * Releases the cursor and the database opened in onCreate and loadCards.
		 */
		@Override
		public final void onDestroy(){
			super.onDestroy();
			if(cursor!=null){
	    		cursor.close();
	    	}
	    	if(db!=null){
	    		db.close();
	    	}
		}
		
		/**
		 * Back closes the m2 or m3 panel and returns to m1; from m1 it ends the screen with
		 * RESULT_OK and an empty intent. Returning true consumes the key.
		 */
		@Override
		public final boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK){ 
				if (m2Panel.isShown()||m3Panel.isShown()){
	        		m2Panel.setVisibility(View.GONE);
		    		m3Panel.setVisibility(View.GONE);
		    		m1Panel.setVisibility(View.VISIBLE);
	        	}else{
	        		Intent data=new Intent();
	        		setResult(RESULT_OK,data);		    	
	        		finish();
	        	}
	            return true;
			} else {
			  return super.onKeyDown(keyCode,event);
			}
		}
		
		/**
		 * Nothing extra is stored in the bundle; progress survives through app and the write in
		 * onPause.
		 */
		@Override
		public final void onSaveInstanceState(Bundle outState){
			super.onSaveInstanceState(outState);
		}
		
		/**
		 * When finished, counters in app and in the database are zeroed and done marks reset, so
		 * the next drill starts fresh. Otherwise correctCount and answeredCount go to columns d1
		 * and exjp1 of the cards row with _id 2142.
		 */
		@Override
		public final void onPause(){
			super.onPause();
	//----- IF FINISHED, reset the score and close the drill: --------------------------------------
	    	if(finished){
	    		app.meaningsOneCorrect=0;
	    		app.meaningsOneAnswered=0;
	    		db.resetMeaningsOneDone();
	            db.zeroMeaningsOneScore();
	    	}else{    
	//----- otherwise save the current score: ----------------------------------------------------------
			ContentValues values=TextFormatter.newValues(db);
			values.put("d1", Integer.valueOf(correctCount));
			values.put("exjp1", Integer.valueOf(answeredCount));
			((SQLiteDatabase)db.db).update("cards", values, "_id=2142", null);
			}

		}   // end of onPause
		
		@Override
		public final void onResume(){
			super.onResume();
		}

		@Override
		public final void onStop(){
			super.onStop();
		}
}

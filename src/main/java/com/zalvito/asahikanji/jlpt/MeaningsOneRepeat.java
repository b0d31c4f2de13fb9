package com.zalvito.asahikanji.jlpt;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.DrillDb;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import app.drill.MeaningsClickListener2;
import app.drill.Base64Codec;

//======================================================================
//MAIN CLASS FOR MEANINGS >> KANJI DRILL REPEAT
//MeaningsOneRepeat class
//======================================================================
public class MeaningsOneRepeat extends AppCompatActivity
{
  //=========================================================
  //GLOBAL VARIABLE DECLARATIONS
  //(see XML resource file for (screen) panel details)
  //=========================================================
  //main, answer and help panels
  public View mainPanel; 
  public View answerPanel; 
  public View helpPanel; 
  //the 2 textviews displaying title of activity and range
  public TextView titleView;
  public TextView rangeView;
  public TextView nextPromptView; //display prompt to go to the next question
  public TextView infoView;
  public WebView webView;
  //various
  public Cursor cardCursor;       //cursor to database Repeat set of kanji
  public DrillDb database;           //card database
  public AsaApp app;              //access to the application object
  
  /**
   * Key for decryptText, read from a string resource in onCreate.
   */
  public String xorKey;
  public static byte[] rawBytes;
  public static byte[] xorBytes;
  public static String decodedText;
  
  //kanji drill components - 4 TKpanels for the answer choices 
  public TKpanel choiceOne;
  public TKpanel choiceTwo;
  public TKpanel choiceThree;
  public TKpanel choiceFour;   
  public Qpanel questionPanel; //display the question: ie. the meaning of the kanji 
  
  //graphically displaying score and progress s.t. user gets some feedback on
  //the drill's progress during the drill session
  public MProgressbar scoreBar;
  public TextView scoreView;
  public MProgressbar progressBar;
  public TextView progressView;
  public String scoreLabel;
  public String progressLabel;
  
  //fields to display kanji details
  public TextView kanjiView;
  public TextView meaningView;
  public TextView onReadingView;
  public TextView kunReadingView1;
  public TextView kunReadingView2;
  public TextView exampleView1;
  public TextView exampleView2;
  public TextView exampleView3;
  public String kanjiText;
  public String meaningText; 
  public String questionText = "";
  public String onText;
  public String kunText;
  public String spareText1;
  public String spareText2; 
  
  //various 
  public Button seeButton; 
  public Button nextButton;
  public Button markButton;
  public Button repeatButton;
  public String cardLevel = "1"; 
  public boolean hasCards = true; 
  public int poolSize;
  public int pickedPosition; 
  public int answerIndex;
  public int[] choiceIndexes;  //array to hold indexes of the four answer choices
  public int candidateIndex;
  public int correctCount = 0;     //tally total number of correct answers
  public int answeredCount = 0;    //tally number of questions answered
  public int scorePercent = 0;     //display the score as a percentage
  public int progressPercent = 0;  
  public int totalCount = 0; 
  /**
   * Cursor positions, stored as Strings, of the cards still to be asked in this session.
   */
  public final ArrayList pendingIndexes = new ArrayList<>(); 
  public String pendingStatus = "0";
  public ActionBar actionBar;
  public boolean answerLocked = false;  //to prevent a user from answering more than once
  public boolean readyForNext = true; 
  public boolean promptEnabled = true;  //enable blink prompt to go to the next question
  public boolean sessionFinished = false;
  public boolean resumePending = false;
  public int unusedCounter;
 
  //=========================================================  
  //selecting text size parameters depending on tablets or phones
  //=========================================================
  public String deviceSizeTag = "";
  
  
  //=====================================
  //METHOD TO DECRYPT STRINGS FROM SQLITE DATABASE
  //=====================================
  public final String decryptText(String inText)
  {	  
	  try
	  {
	  // rawBytes, xorBytes and decodedText are static, so every instance of this activity shares
	  // them and each call overwrites them.
	  rawBytes = Base64Codec.decode(inText);
	  xorBytes = new byte[rawBytes.length];		  
	  byte[] bytes = xorKey.getBytes();
			
	  int bytesCount = bytes.length;

	  for (int i = 0; i < rawBytes.length; i++)
	  {
		  // Each byte is XORed with the key byte at i modulo the key length, so the key repeats.
		  // With a 3-byte key, byte 3 uses key byte 0 again and byte 4 uses key byte 1. The key
		  // text is turned into bytes with the platform default charset.
		  xorBytes[i] = (byte) (rawBytes[i] ^ bytes[i % bytesCount]);
	  }

	  decodedText = new String(xorBytes, "UTF-8");
	  }
	  catch (UnsupportedEncodingException e)
	  {
		  System.out.println(e.getMessage());
		  System.out.println("UnsupportedEncodingException");
	  }
	  
  	  // decodedText is static and is only assigned when decoding succeeds. If the UTF-8 conversion
  	  // throws, the text from the previous call comes back unchanged.
  	  return decodedText;

  } // end of decryptText method
    
  //=========================================================
  //METHOD TO HANDLE EVENT OF A USER CLICKING
  //ONE OF THE ANSWER PANELS
  //=========================================================
  public static boolean answerListener0(MeaningsOneRepeat repeat, int answer)
  {
      //answers only count when the set holds at least 4 kanji
      if (repeat.totalCount >= 4)
      {    
      //test for mobile phone as seeButton may not be defined
      if (repeat.seeButton != null)
      {
          repeat.seeButton.setVisibility(View.VISIBLE);
      }
      //hide the prompt to go to the next question
      repeat.nextPromptView.setTextColor(Color.TRANSPARENT);   
    	  
      if (answer == repeat.answerIndex)
      {
          // Only a correct click sets readyForNext. After a wrong answer, showNextQuestion keeps
          // asking the user to answer until the right panel is clicked.
          repeat.readyForNext = true;  //get ready to go to the next question 
          
          repeat.markButton.setVisibility(View.VISIBLE); 
          
          //prevent user from answering the same question more than once  
          if (!repeat.answerLocked)
          {        
          //update score and progress bar 
          repeat.correctCount++;          //increment total # correct
          repeat.answeredCount++;         //increment total # answered
          // Integer division truncates. 2 correct of 3 answered gives 66, and 4 answered of a
          // 10-card set gives 40 for progress. answeredCount is at least 1 here and totalCount at
          // least 4, so neither divides by zero.
          repeat.scorePercent = ((repeat.correctCount * 100)/repeat.answeredCount);
          repeat.progressPercent = ((repeat.answeredCount * 100) / repeat.totalCount);
          
  	      repeat.scoreBar.progress = repeat.scorePercent; 	      
  	      repeat.scoreView.setText(repeat.scoreLabel + "       " + repeat.scorePercent + "  %");
  	      repeat.scoreBar.invalidate();
  	      repeat.progressBar.progress = repeat.progressPercent;
  	      repeat.progressView.setText(repeat.progressLabel + "    " + repeat.answeredCount + "  /  " + repeat.totalCount);
  	      repeat.progressBar.invalidate(); 

          //update the card's level in the database
          repeat.database.markMeaningsOneRepeatDone(Integer.parseInt(repeat.cardLevel), repeat.app.orderMode);
          
          //END DRILL IF ALL THE CARDS HAVE BEEN ANSWERED
          if (repeat.poolSize == 0)
          {
    	      repeat.readyForNext = true; //get ready for the next question         
    	  	  repeat.sessionFinished = true;

    	  	  //disable flash timing
    	  	  repeat.promptEnabled = false;          

    	  	  //get the date the test was taken
    	  	  Context context = repeat.getApplicationContext();  
    	  	  Date cDate = new Date();
    	  	  String dateString = android.text.format.DateFormat.getDateFormat(context).format(cDate);
    	  	  // Each finished session appends a date line and a score line to both reports held by
    	  	  // the application object, so repeated sessions keep adding entries.
    	  	  repeat.app.htmlLog.add("Date: " + dateString);
    	  	  repeat.app.textLog.add("Date: " + dateString);

    	  	  repeat.app.htmlLog.add("<BR>" + "Meanings >> kanji drill (Repeat)" + "<BR>");
    	  	  repeat.app.htmlLog.add("Score: " + repeat.scorePercent + "  %<BR><BR>");
    	  	  repeat.app.textLog.add("" + "\n" + "Meanings >> kanji drill (Repeat)" + "\n");
    	  	  repeat.app.textLog.add("Score: " + repeat.scorePercent + "   %" + "\n\n");

    	  	  repeat.questionPanel.setTextColor(Color.BLUE);

    	  	  //modify the textsize of the 'completed!' word message
    	  	  if (repeat.deviceSizeTag.equals("tablet") ||
    	  			  repeat.deviceSizeTag.equals("sw600dp") ||
    	  			  repeat.deviceSizeTag.equals("sw720dp"))
    	  	  {
    	  		  repeat.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
    	  	  }    	         	         	         	         	  
    	  	  else
    	  	  {
    	  		  repeat.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    	  	  }
                      	         	  
    	  	  repeat.questionPanel.setText(repeat.getString(R.string.overrepeat));

    	  	  repeat.nextPromptView.setText("") ;
    	  	  repeat.nextButton.setVisibility(View.INVISIBLE); 

    	  	  repeat.hasCards = false;  
          } //end 'if' test when all kanji answered

          }  //end 'if' test to prevent answering more than once
          // This is set whether or not the counts changed, so further clicks on this question
          // leave score and progress alone.
          repeat.answerLocked = true;
          // Returns true only for a correct click. A wrong click, or any click in a set of fewer
          // than 4 cards, returns false.
          return true;
      } //end of block for when the correct answer is selected

      else //INCORRECT ANSWER WAS FOUND
      {
          //prevent user from answering the same question more than once
          if (!repeat.answerLocked)
          {
              //update score and progress bar 
              repeat.answeredCount++;          //increment total # answered
              repeat.scorePercent = ((repeat.correctCount * 100)/repeat.answeredCount);
              repeat.progressPercent = ((repeat.answeredCount * 100) / repeat.totalCount);

              repeat.scoreBar.progress = repeat.scorePercent; 	      
  	          repeat.scoreView.setText(repeat.scoreLabel + "    " + repeat.scorePercent + " %");
  	          repeat.scoreBar.invalidate();
  	          repeat.progressBar.progress = repeat.progressPercent;
  	          repeat.progressView.setText(repeat.progressLabel + "    " + repeat.answeredCount + "  /  " + repeat.totalCount);
  	          repeat.progressBar.invalidate();

              //move to the correct answer's row to update its level in the database
              repeat.cardCursor.moveToPosition(repeat.answerIndex);
              repeat.database.markMeaningsOneRepeatDone(Integer.parseInt(repeat.cardLevel), repeat.app.orderMode);

              //move the cursor to the chosen answer's row
              repeat.cardCursor.moveToPosition(answer);
              if (repeat.poolSize == 0)
              {
    	          repeat.readyForNext = true; //get ready for the next question         
    	          repeat.sessionFinished = true;

    	  	     //disable flash timing
    	  	     repeat.promptEnabled = false; 
    	  	   
    	  	     //START OF CODE TO GENERATE A REPORT FOR USER COPY OR PRINT
    	  	     //get the date the test was taken
    	  	     Context context = repeat.getApplicationContext();   
    	  	     Date cDate = new Date();
    	  	     String dateString = android.text.format.DateFormat.getDateFormat(context).format(cDate);
    	  	     repeat.app.htmlLog.add("Date: " + dateString);
    	  	     repeat.app.textLog.add("Date: " + dateString);
    	  	
    	  	     repeat.app.htmlLog.add("" + "<BR>" + "Meanings >> kanji drill (Repeat)" + "<BR>");
    	  	     repeat.app.htmlLog.add("Score: " + repeat.scorePercent + "  %<BR><BR>");
    	  	     repeat.app.textLog.add("" + "\n" + "Meanings >> kanji drill (Repeat)" + "\n");
    	  	     repeat.app.textLog.add("Score: " + repeat.scorePercent + "   %" + "\n\n");

    	  	     repeat.questionPanel.setTextColor(Color.BLUE);

    	  	     //modify the textsize of the 'completed!' word message
    	  	     if (repeat.deviceSizeTag.equals("tablet") || 
    	     			  repeat.deviceSizeTag.equals("sw600dp") ||
    	     			  repeat.deviceSizeTag.equals("sw720dp"))
    	  	     {
    	     		  repeat.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
    	     	  }    	         	         	         	         	  
    	  	     else
    	  	     {
    	     		  repeat.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    	     	  }      	         	         	         	  

    	  	     repeat.questionPanel.setText(repeat.getString(R.string.overrepeat));

    	  	     repeat.nextPromptView.setText("") ;

    	  	     repeat.nextButton.setVisibility(View.INVISIBLE); 
               
    	  	     repeat.hasCards = false;
              } //end of code block for 'poolSize == 0'
          } //end 'if' test to prevent answering more than once
          repeat.answerLocked = true; 
          return false;
      }  //end of code block for 'if the answer was incorrect' 
      } //end of code block when totalCount >= 4

      return false;
	  
  } //end of method when a user clicks on the answer panels
  
  
  //=========================================================
  //METHOD TO LOAD NEW QUESTION
  //=========================================================
  public final void showNextQuestion()
  {
     //check if there are any cards
     if (hasCards)
     {
    	 //check if user has come up with correct answer yet
         if (readyForNext)
         {
    	     readyForNext = false;
    	     
    	     //test for mobile phone as seeButton may not be defined
    	     if (seeButton != null)
    	     {
    		     seeButton.setVisibility(View.INVISIBLE);   	    
    	     }
    	     
    	     if (markButton != null)
    	     {
    		     markButton.setVisibility(View.INVISIBLE);   	    
    	     }
    	       
    	     //set visibility tag to false
    	     choiceOne.showMarker = false;
    	     choiceTwo.showMarker = false;
    	     choiceThree.showMarker = false;
    	     choiceFour.showMarker = false;

    	     // If this is 0, the end-of-session branch below runs instead of loading a card.
    	     poolSize = pendingIndexes.size();
     
    	     if (poolSize > 0)
    	     {          
    	       //pick a random card from the pending ones
    	       pickedPosition = (int)(Math.random() * (poolSize));           

    	       //pendingIndexes holds the cursor positions as Strings
    	       answerIndex = Integer.parseInt((String) pendingIndexes.get(pickedPosition));

    	       choiceIndexes[0] = answerIndex;
    	   
    	       //retrieve the complete answer text
    	       cardCursor.moveToPosition(answerIndex);

    	     //field 3 of record: kanji
    	     kanjiText = decryptText(cardCursor.getString(3));

    	     //field 4 of record: meaning
    	     meaningText = decryptText(cardCursor.getString(4)); 

    	     //fields 5 and 6 of record: further text, "x" if empty
    	     onText = decryptText(cardCursor.getString(5));
    	     
    	     kunText = decryptText(cardCursor.getString(6));
    	     
    	     questionText = meaningText; 
    	     // An "x" marks an empty reading field, which is left out of the question text.
    	     if (!onText.equals("x"))
    	       questionText = questionText + "\n" + onText;
    	     if (!kunText.equals("x"))
    	       questionText = questionText + "\n" + kunText;

    	     //set the text to be displayed within the qpanel
    	     questionPanel.setText(questionText);

             //get the card's current level
             if (app.orderMode == 1)
            	 cardLevel = cardCursor.getString(17);
             else
            	 cardLevel = cardCursor.getString(2);
                           
    	     //remove the element from pending
    	     pendingIndexes.remove(pickedPosition);  

             poolSize = pendingIndexes.size();

    	     answerLocked = false;
             
             if (poolSize < 5) 
             {
              for (int k = 1; k < 4; k++)  
              {  
            	  choiceIndexes[k] = -1;
              }
             }

             //set values for choiceIndexes[k] where k is 1 to 3:
             //random cards other than the answer and not yet chosen
    	     for (int k = 1; k < 4; k++)
    	     {     
    	     do
    	     {      
    	      do 
    	      {   
    	        // Candidates are drawn from all cursor positions 0 to totalCount-1, not only
    	        // pending ones, so cards already asked still appear as wrong choices. The loop can
    	        // finish only because loadCards admits sets of at least 4 cards, which leaves at
    	        // least 3 positions besides the answer.
    	        candidateIndex = (int) (Math.random() * totalCount);
       	      } 
    	      while (candidateIndex == answerIndex);

    	     //keep candidateIndex if it's not yet in choiceIndexes
    	     //otherwise get a new candidateIndex and continue
    	     } while ((choiceIndexes[1] == candidateIndex) || 
    	              (choiceIndexes[2] == candidateIndex) || 
 	                  (choiceIndexes[3] == candidateIndex));

    	     //add candidateIndex to choiceIndexes[k]
    	     choiceIndexes[k] = candidateIndex;
             }

    	     //shuffle the answer options
    	     Random R = new Random();
    	     int shuffleTmp;
    	     int shuffleNdx;  
    	     // Each slot swaps with a random slot from 0 to 3. The four positions stay the same
    	     // set and only their order changes, so answerIndex still names the right card, which
    	     // may land in any panel.
    	     for (int m = 0; m < 4; m++)
    	     {
    	   	  shuffleNdx = R.nextInt(4);        
    	   	  shuffleTmp = choiceIndexes[m];
    	   	  choiceIndexes[m] = choiceIndexes[shuffleNdx];
    	   	  choiceIndexes[shuffleNdx] = shuffleTmp;
    	     }  //end of for loop for shuffling answer options

    	     //put the kanji of the answer options in the panels
    	     cardCursor.moveToPosition(choiceIndexes[0]);
    	     String choiceListText = decryptText(cardCursor.getString(3));
    	     choiceOne.setText(choiceListText); 

    	     cardCursor.moveToPosition(choiceIndexes[1]);
    	     choiceListText = decryptText(cardCursor.getString(3));
    	     choiceTwo.setText(choiceListText);
    	     
    	     cardCursor.moveToPosition(choiceIndexes[2]);
    	     choiceListText = decryptText(cardCursor.getString(3));
    	     choiceThree.setText(choiceListText);
    	     
    	     cardCursor.moveToPosition(choiceIndexes[3]);
    	     choiceListText = decryptText(cardCursor.getString(3));
    	     choiceFour.setText(choiceListText);
    	     return;
   
         } //end of block when there are pending cards
         else
         {
              // Reached when loadCards found no card with field 18 "0". After the last card has
              // been answered, hasCards is already false and this branch is never reached.
              readyForNext = true;
              promptEnabled = false;         //disable flash timing 
              sessionFinished = true;
                        
              nextButton.setVisibility(View.INVISIBLE); 
               
              //get the date the test was taken
              Context context = getApplicationContext();  
              Date cDate = new Date();
              String dateString = android.text.format.DateFormat.getDateFormat(context).format(cDate);
              app.htmlLog.add("Date: " + dateString);
              app.textLog.add("Date: " + dateString);

              app.htmlLog.add("" + "<BR>" + "Meanings >> kanji drill (Repeat)" + "<BR>");
              app.htmlLog.add("Score: " + scorePercent + "  %<BR><BR>");
              app.textLog.add("" + "\n" + "Meanings >> kanji drill (Repeat)" + "\n");
              app.textLog.add("Score: " + scorePercent + "   %" + "\n\n");

              questionPanel.setTextColor(Color.BLUE);

              //modify the textsize of the 'completed!' word message
              if (deviceSizeTag.equals("tablet") || 
     			  deviceSizeTag.equals("sw600dp") ||
     			  deviceSizeTag.equals("sw720dp"))
         	  {
     		      questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
         	  }    	         	         	         	         	  
              else
              {
     		      questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
         	  }  

              questionPanel.setText(getString(R.string.overrepeat));

              nextPromptView.setText("") ;
                         
              hasCards = false; 
              return;
         }   
       } //end of 'if' test to represent the user answered correctly
       else
       {
           // Reached when Next is pressed before a correct answer. The prompt turns red and the
           // question stays.
           nextPromptView.setText(R.string.pleaseanswer);
           nextPromptView.setTextColor(Color.RED);
           questionPanel.invalidate();        
       }  //'else to represent that the user has not yet answered
     } 
  }
         
  
  //============================================================================
  //METHOD THAT SETS THE GUI FOR MeaningsOneRepeat
  //============================================================================
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.qcmrepeatm1);
  
    actionBar = getSupportActionBar();

    if (actionBar != null)
    {
    	actionBar.setDisplayHomeAsUpEnabled(true);
    	ColorDrawable myColor = new ColorDrawable(Color.parseColor("#FFA2B2C2"));
    	actionBar.setBackgroundDrawable(myColor);  
    }

    //the tag of the main panel selects the font size
    mainPanel = findViewById(R.id.m1);
    answerPanel = findViewById(R.id.m2);
    helpPanel = findViewById(R.id.m3);

    // The layout must set a tag on the main panel. A value of "tablet", "sw600dp" or "sw720dp"
    // selects the larger font sizes used in this class.
    deviceSizeTag = mainPanel.getTag().toString();

    //textviews on top of the page
    titleView = (TextView) findViewById(R.id.title);
    rangeView = (TextView) findViewById(R.id.range);
    infoView = (TextView) findViewById(R.id.i_tx);
    
    // Must be set before loadCards and showNextQuestion, because decryptText reads it.
    xorKey = getString(R.string.previousFc);

    app = (AsaApp) getApplicationContext();

    //assign reference to the database
    database = new DrillDb(this);
    database.open();

    SharedPreferences meaningsPrefs = this.getSharedPreferences("AsahiPrefsFile", 0);

    //tncam1r = total no. of correct answers
    correctCount = meaningsPrefs.getInt("tncam1r", -1);
    if (correctCount == -1)
    {
   	 meaningsPrefs.edit().putInt("tncam1r", 0).commit();   //initialize the correct count to 0
   	 correctCount = 0;
    }
 
    //ngam1r = no. of questions answered
    answeredCount = meaningsPrefs.getInt("ngam1r", -1);
    if (answeredCount == -1)
    {
   	 meaningsPrefs.edit().putInt("ngam1r", 0).commit();   //initialize the answered count to 0
   	 answeredCount = 0;
    }

    int appMode = app.orderMode;

    //initialize buttons and their listeners
    seeButton  = (Button) findViewById(R.id.button_see);
    seeButton.setOnClickListener(new MeaningsClickListener2(this, 3));

    Button buttonBack = (Button) findViewById(R.id.button_bk);
    buttonBack.setOnClickListener(new MeaningsClickListener2(this, 4));

    Button buttonSeeBack = (Button) findViewById(R.id.button_see_bk);
    buttonSeeBack.setOnClickListener(new MeaningsClickListener2(this, 5));

    Button buttonDone = (Button) findViewById(R.id.button_done);
    buttonDone.setOnClickListener(new MeaningsClickListener2(this, 6));

    nextButton = (Button) findViewById(R.id.button_next);
    nextButton.setOnClickListener(new MeaningsClickListener2(this, 7)); 
    
    markButton = (Button) findViewById(R.id.button_mk);
    markButton.setOnClickListener(new MeaningsClickListener2(this, 8));
    markButton.setVisibility(View.INVISIBLE);
    
    repeatButton = (Button) findViewById(R.id.button_r);
    repeatButton.setOnClickListener(new MeaningsClickListener2(this, 9));

    //load cards and set a reference to the cursor
    loadCards();
       
    //assign references to the answer panels
    choiceOne = (TKpanel) findViewById(R.id.tkpanel1);
    choiceOne.setTypeface(AsaApp.kanjiTypeface); 
    choiceTwo = (TKpanel) findViewById(R.id.tkpanel2);
    choiceTwo.setTypeface(AsaApp.kanjiTypeface);  
    choiceThree = (TKpanel) findViewById(R.id.tkpanel3);
    choiceThree.setTypeface(AsaApp.kanjiTypeface); 
    choiceFour=(TKpanel) findViewById(R.id.tkpanel4);
    choiceFour.setTypeface(AsaApp.kanjiTypeface); 
    
    //assign a reference to the displayed question panel
    questionPanel = (Qpanel) findViewById(R.id.qpanel);
      
    //assign a reference to the textview label by: next question
    nextPromptView = (TextView) findViewById(R.id.nextprompt);
    nextPromptView.setTextColor(Color.BLUE);
    
    //assign progress and scores
    scoreBar = (MProgressbar) findViewById(R.id.scorebar);
    scoreView = (TextView) findViewById(R.id.score);
    scoreLabel = getString(R.string.score);
  	scoreView.setText(scoreLabel);
	progressBar = (MProgressbar) findViewById(R.id.progressbar);
    progressView = (TextView) findViewById(R.id.progress);
    progressLabel = getString(R.string.progress);
	progressView.setText(progressLabel);
	
	//assign a reference to the display kanji, on, kunyomi, example
	//and meaning panel fields
	kanjiView = (TextView) findViewById(R.id.fkpanelm1); 
	kanjiView.setTypeface(AsaApp.kanjiTypeface); 
	meaningView = (TextView) findViewById(R.id.mnpanelm1); 
	meaningView.setTypeface(AsaApp.kanjiTypeface); 
	onReadingView = (TextView) findViewById(R.id.onpanelm1);
	onReadingView.setTypeface(AsaApp.kanjiTypeface);
	kunReadingView1 = (TextView) findViewById(R.id.kunpanelm1);
	kunReadingView1.setTypeface(AsaApp.kanjiTypeface);
	kunReadingView2 = (TextView) findViewById(R.id.kunpanelm2);
	kunReadingView2.setTypeface(AsaApp.kanjiTypeface);
	exampleView1 = (TextView) findViewById(R.id.expanelm1);
	exampleView1.setTypeface(AsaApp.kanjiTypeface);
	exampleView2 = (TextView) findViewById(R.id.expanelm2);
	exampleView2.setTypeface(AsaApp.kanjiTypeface);
	exampleView3 = (TextView) findViewById(R.id.expanelm3);
	exampleView3.setTypeface(AsaApp.kanjiTypeface);
	 
    //WebView in the info panel
	webView = findViewById(R.id.webview);
    webView.getSettings().setDefaultTextEncodingName("utf-8"); 
    webView.loadUrl("file:///android_asset/html/infoDrillRepeat.html");
    webView.getSettings().setBuiltInZoomControls(true);
    
    //initialize choice index array
    choiceIndexes = new int[30];

    //if there are no cards then show the empty stack message 
    if (!hasCards)
    {
        answerLocked = false;
        questionPanel.setTextColor(Color.BLUE);
      
        if (deviceSizeTag.equals("tablet") || 
      		   deviceSizeTag.equals("sw600dp") ||
      		   deviceSizeTag.equals("sw720dp"))
        {
      	    questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
      	}    	         	         	         	         	  
            
        else
        {
      	    questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
      	}  
      
        questionPanel.setText(R.string.stackisempty);
       
        //hide the see button
        if (null != seeButton)
    	  seeButton.setVisibility(View.INVISIBLE);   	    
        
        nextButton.setVisibility(View.INVISIBLE);
        markButton.setVisibility(View.INVISIBLE);
        repeatButton.setVisibility(View.INVISIBLE);
        nextPromptView.setText("");
    }  
    else  //there are cards
    {
        //load the first question
    	showNextQuestion();
        // showNextQuestion leaves readyForNext true when no card is pending, so it is cleared here
        // either way.
        readyForNext = false;
      
        //score and progress of the previous attempt
        if (answeredCount > 0)
          scorePercent = (correctCount * 100)/answeredCount;
        else
          scorePercent = 0;

        if (totalCount > 0)
        progressPercent = (answeredCount * 100)/totalCount;
        else
        progressPercent = 0;

        //graphically display user progress in the progress bar
        scoreBar.progress = scorePercent; 
        scoreView.setText(scoreLabel + "   " + scorePercent + "   %");
        progressBar.progress = progressPercent;
        progressView.setText(progressLabel + "    " + answeredCount + "  /  " + totalCount);
    }  
  
    //set click listeners for the question and answer panels
    questionPanel.setOnClickListener(new MeaningsClickListener2(this, 10));
    choiceOne.setOnClickListener(new MeaningsClickListener2(this, 11));
    choiceTwo.setOnClickListener(new MeaningsClickListener2(this, 0));
    choiceThree.setOnClickListener(new MeaningsClickListener2(this, 1));
    choiceFour.setOnClickListener(new MeaningsClickListener2(this, 2));
         
  } // End of the MeaningsOneRepeat class onCreate method
  
                                                           
  //===================================================
  //ONCREATEOPTIONSMENU METHOD
  //===================================================
  @Override
  public final boolean onCreateOptionsMenu(Menu menu)
  {  
  MenuInflater inflater = getMenuInflater();
  
  //Inflate menu resource file.
  inflater.inflate(R.menu.option_menu, menu);
  
  return super.onCreateOptionsMenu(menu);
  }
  
  
  //===================================================
  //ONDESTROY METHOD
  //===================================================
  @Override
  public final void onDestroy()
  {
	  super.onDestroy();
	  
	  // The cursor is closed before close() is called on the database.
	  if (cardCursor != null)
		cardCursor.close();
	  if (database != null)
	    database.close();
   
  } // End of the ONDESTROY method for current class


  //===================================================
  //ONKEYDOWN METHOD
  //===================================================
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) 
  {
   if (keyCode == KeyEvent.KEYCODE_BACK) 
   {
    // Back first closes the answer or help panel and returns to the main panel. Only from the main
    // panel does it finish the activity with RESULT_OK.
    if ((answerPanel.isShown()) || (helpPanel.isShown()))
    {
     answerPanel.setVisibility(View.GONE);
     helpPanel.setVisibility(View.GONE);
     mainPanel.setVisibility(View.VISIBLE);
    }
    
    else
    {
     Intent i = new Intent();
     setResult(RESULT_OK, i);
     finish();
    }
    return true;
   }
 
   return super.onKeyDown(keyCode, event);
  }

  
  //===================================================
  //ONOPTIONSITEMSELECTED METHOD
  //===================================================
  @Override
  public final boolean onOptionsItemSelected(MenuItem item)
  {  
   int itemId = item.getItemId();
   if (itemId == R.id.help)
   {	
	//hide the main panels and show the help panel
	mainPanel.setVisibility(View.GONE);
	answerPanel.setVisibility(View.GONE);
	helpPanel.setVisibility(View.VISIBLE);
	
	return true;
   }
   else
   {   
    return super.onOptionsItemSelected(item);
   }  
  }  // End of ONOPTIONSITEMSELECTED method
  
  
  //=========================================================
  //METHOD TO HANDLE PAUSING THE TEST
  //AND STORING SO FAR ACCUMULATED SCORE AND PROGRESS
  //=========================================================
  @Override
  public final void onPause()
  {
   super.onPause();

   //store correctCount and answeredCount unless the session
   //is finished or a restart is pending
   if (!sessionFinished && !resumePending)
   {
	   // Saving here lets onCreate restore the score and progress of an unfinished session.
	   SharedPreferences MeaningsPrefs = 
	            this.getSharedPreferences("AsahiPrefsFile", 0);
	   MeaningsPrefs.edit().putInt("tncam1r", correctCount).commit();
	   MeaningsPrefs.edit().putInt("ngam1r", answeredCount).commit();
	   return;
   } 

   //reset correctCount and answeredCount to 0
   //to prevent carrying over counts to the next test
   resetProgress();
   
  } //end of onPause method in class MeaningsOneRepeat
  
  //=========================================================
  //METHOD TO HANDLE RESUMING THE TEST
  //=========================================================
  @Override
  public final void onResume()
  {
   super.onResume();

   //restart the session if a restart is pending
   if (resumePending)
   {
    restartSession();
   }
  } //end of onResume method
  
    
  //************************************************************************************
  //LOADCARDS METHOD IN MEANINGS ONE REPEAT CLASS
  //Loads the Repeat set of cards
  //************************************************************************************
  public final void loadCards()
  {
    //create and populate the Cursor
    cardCursor = database.meaningsRepeatCards();
    startManagingCursor(cardCursor);
    totalCount = cardCursor.getCount(); 
    rangeView.setText(totalCount + " kanji in this Repeat set");
    titleView.setText(R.string.meaningsonerepeat);
    
    // At least 4 cards are needed to fill four distinct choices. With fewer, the drill shows the
    // empty-stack message and pendingIndexes is left as it was.
    if (totalCount > 3)
    {
    hasCards = true;
    
    //move pointer back to first record 
    if (null != cardCursor)
    cardCursor.moveToFirst();
   
    pendingIndexes.clear();
    //add the positions of the cards whose field 18 is "0"
    for (int inx = 0; inx < totalCount; inx++) 
    {
     cardCursor.moveToPosition(inx);
     // Only cards whose field 18 is "0" enter the pool, while the rest still serve as wrong
     // choices. Positions are stored as Strings and parsed back in showNextQuestion.
     if (cardCursor.getString(18).equals("0"))  
      pendingIndexes.add(String.valueOf(inx));
    }
    
    poolSize = pendingIndexes.size(); //number of the pending cards 
    } //ends the test to check totalCount > 3
    else //less than 4 cards
    hasCards = false;
  }   //ends the loadCards method
  
  
  //=========================================================
  //METHOD TO RESET THE CORRECTCOUNT AND ANSWEREDCOUNT
  //OF THIS DRILL
  //=========================================================
  public final void resetProgress()
  {
   SharedPreferences MeaningsPrefs = 
            this.getSharedPreferences("AsahiPrefsFile", 0);
      
   MeaningsPrefs.edit().putInt("tncam1r", 0).commit();
   MeaningsPrefs.edit().putInt("ngam1r", 0).commit();
   
   //clear the d7 flag of all cards
   ContentValues wd = new ContentValues();
   wd.put("d7", 0);
   ((SQLiteDatabase) database.db).update("cards", wd, "d7=1", null);

   correctCount = 0;
   answeredCount = 0;

  }  //ends the resetProgress method
  
  
  //========================================================================
  //METHOD TO RESTART THE DRILL FROM THE BEGINNING
  //========================================================================
  public final void restartSession()
  {
   // Counts are reset before loadCards and before the progress text is built, so the display reads
   // 0 of the new total.
   resetProgress();

   //clear the pending cards
   pendingIndexes.clear();
   
   resumePending = false;
   sessionFinished = false;   

   //re-read the kanji, ie: repeat sequence from the beginning
   loadCards(); 
   
   //reset scores and progress display
   scorePercent = 0;
   progressPercent = 0;   
      
   //graphically display user progress in the progress bar 
   scoreBar.progress = 0;
   scoreView.setText(scoreLabel+ "   " + scorePercent + "   %");
   scoreBar.invalidate();
   
   progressBar.progress = progressPercent;
   progressView.setText(progressLabel + "    " + answeredCount + "  /  " + totalCount);
   progressBar.invalidate();
   
   nextButton.setVisibility(View.VISIBLE);
       
   promptEnabled = true;
   // Must be true for showNextQuestion to load a card. It is cleared right after, so the user has
   // to answer before Next works.
   readyForNext = true;
  
   //update display per the new session
   showNextQuestion(); 
 
   readyForNext = false;
   
   // Black replaces the blue that the end-of-session message set.
   questionPanel.setTextColor(Color.BLACK);

   // hasCards comes from the loadCards call above.
   if (hasCards)
   {  
    if (deviceSizeTag.equals("tablet") || 
  		 deviceSizeTag.equals("sw600dp") ||
		 deviceSizeTag.equals("sw720dp"))
    {
     questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
    }
    else
    {
     questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
    } 
   }  
    else //if there are no cards
    {
     answerLocked = false;

     choiceOne.setText("");
     choiceTwo.setText("");
     choiceThree.setText("");
     choiceFour.setText("");
              
     //set visibility tag to false
     choiceOne.showMarker = false;
     choiceTwo.showMarker = false;
     choiceThree.showMarker = false;
     choiceFour.showMarker = false;
     questionPanel.setTextColor(Color.BLUE);
            
     //setting text size
     if (deviceSizeTag.equals("tablet") || 
  		   deviceSizeTag.equals("sw600dp") ||
		   deviceSizeTag.equals("sw720dp"))
    {
     questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
    }    	         	         	         	         	  
    else
    {
     questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }  

    questionPanel.setText(com.zalvito.asahikanji.jlpt.R.string.stackisempty);
    
    //hide the see button
    if (null != seeButton)
     seeButton.setVisibility(View.INVISIBLE);   	    
            
    nextButton.setVisibility(View.INVISIBLE);
    markButton.setVisibility(View.INVISIBLE);
    repeatButton.setVisibility(View.INVISIBLE);
    nextPromptView.setText("");
   } // ends 'else' when the stack is empty
  }

}

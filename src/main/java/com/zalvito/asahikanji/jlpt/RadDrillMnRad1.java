/*
 * Runs a four-choice drill over radicals 1 to 124. onCreate loads the rows from DrillDb into a
 * cursor, loadQuestions collects the cursor positions whose column 11 is "0", and showNextQuestion
 * draws one at random, shows its column 2 text as the prompt and puts its column 1 text plus three
 * random distractors on the four TKpanels. Taps go through RadDrillClickListener3 objects, and the
 * static checkAnswer, given this activity, updates the counters and bars, writes to the database
 * and closes the set after the last question. The counters are mirrored into AsaApp's
 * mnRad1Correct and mnRad1Answered, and saveProgress either stores them in the database or resets
 * them on pause and on state save. The readyForInput and answered flags let a new question load
 * only after the correct choice is picked, and each question is scored once.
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

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import app.drill.Base64Codec;
import app.drill.RadDrillClickListener3;

public class RadDrillMnRad1 extends Activity {

public DrillDb dbHelper;
public Cursor cursor; // keep track of database cursor
public AsaApp app;

public String unusedText, rangeEnd;
public String unusedLabel, radicalLabel, rangeStart;
public String knownFlag = "0";
public String excludedCount, deviceType = "";
public String scoreLabel, progressLabel;

public Qpanel questionPanel;
public TextView nextRadText, kanjiText, meaningText, variantsText, radRangeText,
  nameText, exampleText, scoreText, progressText, infoText;
public TKpanel tkChoice1, tkChoice2, tkChoice3, tkChoice4;

 public MProgressbar scoreBar, progressBar;

 public View mainPanel, infoPanel, hintPanel;
 public WebView infoWebView;

 /**
  * questionCount mirrors the size of remaining; after a question is drawn it counts only the
  * questions left besides the one on screen, so zero means the current one is the last.
  */
 public int questionCount, totalRadicals;
 /**
  * CorrectIndex is the cursor position of the current answer row; DistractorIndex is the last
  * position returned by pickDistractor.
  */
 public int CorrectIndex, DistractorIndex;
 public int totalQuestions =0;  // total questions in current drill
 public int correctCount = 0;   // number of user's correct answers
 public int answeredCount = 0;  // number of questions user attempted
 public int scorePercent = 0;
 public int puzzle;
 public int progressPercent = 0;

 /**
  * idx indexes into remaining, not into the cursor.
  */
 public int idx;

 public boolean answered = false;       // flag if user has answered current question
 public boolean readyForInput = true;        // accept input and load a new question
 /**
  * False when the range has fewer than ten rows or after the last question is scored; while false,
  * showNextQuestion changes nothing.
  */
 public boolean hasQuestions = true;

 public Button hintButton;
 public Button nextButton;
 /**
  * Holds column 0 of the row on screen as text; checkAnswer parses it for the database calls and,
  * on a wrong answer, overwrites it with the chosen row's id.
  */
 public String currentRadicalId = "1";
 /**
  * opt holds the column 2 text of the four choices, slot 0 being the answer; opt_order holds their
  * cursor positions and is shuffled before the panels are filled.
  */
 public String[] opt;
 /**
  * Set as a side effect of pickDistractor and read right after each call.
  */
 public String distractor;
 public int[] opt_order;

 /**
  * Cursor positions, stored as decimal strings, of the rows not yet done; each shown question is
  * removed so no row repeats within a session.
  */
 public final ArrayList<String> remaining = new ArrayList<String>();
 /**
  * Cleared when the last question is scored; saveProgress reads it to tell a finished set from one
  * left open on its last question.
  */
 public boolean sessionOpen = true;
 /**
  * Static, so the buffers and last result of decryptString are shared by all instances and kept
  * between calls.
  */
 public static byte[] cipherByte;
 public static byte[] plainByte;
 public static String decryptedString;

 @Override
 public final void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.raddrill3);

	  // Find the Views
	  mainPanel =  (View) findViewById(R.id.m1);
	  infoPanel =  (View) findViewById(R.id.m2);
	  hintPanel =  (View) findViewById(R.id.m3);
	  // The main panel's layout tag gives the device type; the value "tablet" selects the larger
	  // text sizes used elsewhere.
	  deviceType = mainPanel.getTag().toString();
	  radRangeText = (TextView) findViewById(R.id.rad_range);
	  infoText = (TextView) findViewById(R.id.i_tx);

      // This string also supplies the key bytes in decryptString.
      radicalLabel = getString(R.string.rad);
		// get instance of the global variables class
	    app = (AsaApp) getApplicationContext();

      // Open the database
		 dbHelper = new DrillDb(this);
		 // Opened before loadQuestions queries it and closed in onDestroy.
		 dbHelper.open();

       // The range is fixed here; 124 - 1 + 1 gives totalRadicals of 124, which loadQuestions
       // compares with the row count to get excludedCount.
       rangeStart="1";
       rangeEnd="124";

       //restore saved counters from global variables
       answeredCount = app.mnRad1Answered;
		  correctCount = app.mnRad1Correct;

      //get number of radicals in range
      totalRadicals = (Integer.valueOf(rangeEnd)) - (Integer.valueOf(rangeStart)) + 1;
      //display radical range
      radRangeText.setText(Integer.toString(Integer.valueOf(rangeStart)) + getString(R.string.to) + Integer.toString(Integer.valueOf(rangeEnd)));

      hintButton = (Button) findViewById(R.id.button_on_s);
      hintButton.setOnClickListener(new RadDrillClickListener3(this,3));

      // Load up list of questions from database
      loadQuestions();

      tkChoice1 = (TKpanel) this.findViewById(R.id.tkpanel1);
      tkChoice1.setTypeface(AsaApp.kanjiTypeface);
      tkChoice2 = (TKpanel) this.findViewById(R.id.tkpanel2);
      tkChoice2.setTypeface(AsaApp.kanjiTypeface);
      tkChoice3 = (TKpanel) this.findViewById(R.id.tkpanel3);
      tkChoice3.setTypeface(AsaApp.kanjiTypeface);
      tkChoice4 = (TKpanel) this.findViewById(R.id.tkpanel4);
      tkChoice4.setTypeface(AsaApp.kanjiTypeface);
      questionPanel = (Qpanel) this.findViewById(R.id.qpanel);
      nextRadText = (TextView) this.findViewById(R.id.nextrad);
      nextRadText.setTextColor(Color.BLUE);

      //display score bar on main interface
      scoreBar =  (MProgressbar) this.findViewById(R.id.scorebar);
      scoreText = (TextView) findViewById(R.id.score);
      scoreLabel = this.getString(R.string.score);
      scoreText.setText(scoreLabel);

      //display progress bar on main interface
      progressBar =  (MProgressbar) this.findViewById(R.id.progressbar);
      progressText = (TextView) this.findViewById(R.id.progress);
      progressLabel = this.getString(R.string.progress);
      progressText.setText(progressLabel);

      //Kanji text panel
      kanjiText = (TextView) this.findViewById(R.id.fkpanel);
      kanjiText.setTypeface(AsaApp.kanjiTypeface);
      //meaning text panel
      meaningText = (TextView) this.findViewById(R.id.meaningpanel);
      //variants text panel
      variantsText = (TextView) this.findViewById(R.id.variants);
      variantsText.setTypeface(AsaApp.kanjiTypeface);
      //name text panel
      nameText = (TextView) this.findViewById(R.id.namepanel);
      //example text panel
      exampleText = (TextView) this.findViewById(R.id.expanel);
      exampleText.setTypeface(AsaApp.kanjiTypeface);

	  // Get a handle to the WebView
	  infoWebView = (WebView) findViewById(R.id.webview);
	  // Specify the URL that should be loaded in the Web View
	  WebSettings webSettings = infoWebView.getSettings();
	  webSettings.setDefaultTextEncodingName("utf-8");
	  infoWebView.loadUrl("file:///android_asset/infoRadDrills.html");
	  // Enable the built-in zoom controls
	  webSettings.setBuiltInZoomControls(true);
	  // Both arrays must exist before showNextQuestion runs below.
	  opt = new String[4];
	  opt_order = new int[4];

	  // With fewer than ten rows a message replaces the question, the hint button and the
	  // next-question prompt are hidden, and no choices are filled.
	  if (!hasQuestions) {
     	  answered = false;
     	  questionPanel.setTextColor(Color.BLUE);

     	  if (deviceType.equals("tablet")) {
     		  questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
     	  }else {
     		  questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
     	  }
     	  questionPanel.setText(R.string.extend_rad);
     	  if (hintButton!=null) {
     	      hintButton.setVisibility(View.INVISIBLE);
     	  }
     	 nextRadText.setTextColor(Color.TRANSPARENT);
    } else {
		  hasQuestions = true;
		  showNextQuestion();
		  // Keeps the next question from loading until checkAnswer sets the flag again on a
		  // correct choice.
		  readyForInput = false;
		  // With restored counters of 7 correct out of 9 answered, the score is 700 / 9 = 77 by
		  // integer division; with 124 rows, progress is 900 / 124 = 7.
		  if (answeredCount > 0) {
			  scorePercent = (100 * correctCount / answeredCount);
		  } else {
			  scorePercent = 0;
		  }
		  if (totalQuestions > 0){
			  progressPercent = (100 * answeredCount / totalQuestions);
		  } else {
			  progressPercent = 0;
		  }
		  scoreBar.progress = scorePercent;
		  scoreText.setText(scoreLabel + "   " +  scorePercent + "   %");

		  progressBar.progress = progressPercent;
		  progressText.setText(progressLabel + "    " +  answeredCount + "  /  "+totalQuestions);
	  }

      // Each listener gets this activity and a distinct integer code.
      final Button button_on_b = (Button) findViewById(R.id.button_on_b);
      button_on_b.setOnClickListener(new RadDrillClickListener3(this,4));

      final Button button_on_i = (Button) findViewById(R.id.button_on_i);
		// Set OnClick listener
      button_on_i.setOnClickListener(new RadDrillClickListener3(this,5));

      final Button bk_button = (Button) findViewById(R.id.bk_button);
      bk_button.setOnClickListener(new RadDrillClickListener3(this,6));

      final Button bk_infoPanel_button = (Button) findViewById(R.id.bk_info_button);
      bk_infoPanel_button.setOnClickListener(new RadDrillClickListener3(this,7));

      nextButton =  (Button) findViewById(R.id.button_on_n);
      nextButton.setOnClickListener(new RadDrillClickListener3(this,8));

      final Button button_on_r = (Button) findViewById(R.id.button_on_r);
      button_on_r.setOnClickListener(new RadDrillClickListener3(this,9));

      // User panel click listening
      questionPanel.setOnClickListener(
              new RadDrillClickListener3(this,10));
      // The four choice panels use codes 11, 0, 1 and 2 in panel order.
      tkChoice1.setOnClickListener(
              new RadDrillClickListener3(this,11));
      tkChoice2.setOnClickListener(
              new RadDrillClickListener3(this,0));
      tkChoice3.setOnClickListener(
              new RadDrillClickListener3(this,1));
      tkChoice4.setOnClickListener(
              new RadDrillClickListener3(this,2));
  }

//show next question
  public final void showNextQuestion() {
     // Does nothing once hasQuestions is false, so calls after the set ends change nothing.
     if      (hasQuestions) {
        if (readyForInput) {  //remove answer if user answered previous question correctly
      	 readyForInput = false;
      	 if (hintButton!=null) {
      	      hintButton.setVisibility(View.INVISIBLE);
             }
             tkChoice1.showMarker = false;
             tkChoice2.showMarker = false;
             tkChoice3.showMarker = false;
             tkChoice4.showMarker = false;
      		// Clearing opt matters because the duplicate check below compares against slots not
      		// yet filled.
      		for (int i = 0; i<4; i++) {
      			opt[i]="";
      		}

              // If remaining is empty nothing is drawn and the panels keep their previous text.
              questionCount = remaining.size();
              if (questionCount>0) {

  				// Randomize puzzle index
      	 		idx = (int) ((Math.random() * questionCount));
      	 		// remaining holds cursor positions, so the drawn entry is parsed back to a
      	 		// position; column 2 becomes the prompt and column 0 the id.
      	 		CorrectIndex = Integer.parseInt(remaining.get(idx));
      	 		opt_order[0] = CorrectIndex;
      	 		cursor.moveToPosition(CorrectIndex);
      	 		opt[0] = cursor.getString(2);
      	 		questionPanel.setText(cursor.getString(2));
      	        currentRadicalId = cursor.getString(0);

      	 		// Removing before scoring makes questionCount the number left after this one.
      	 		remaining.remove(idx);
      	        questionCount = remaining.size();

 	 		answered = false;
 	  //Select distractors
            for (int j=1; j < 4; j++){
              	 // A distractor is redrawn while its column 2 text matches the answer or one
              	 // already chosen, so no two choices share column 2 text; the loop needs at least
              	 // four distinct column 2 values to end.
              	 DistractorIndex = pickDistractor(CorrectIndex);
              	 while (opt[0].equals(distractor)||opt[1].equals(distractor)||
              			 opt[2].equals(distractor)) {
              		 DistractorIndex = pickDistractor(CorrectIndex);
              	 }
              	 opt_order[j] = DistractorIndex;
              	 opt[j] = distractor;
           	}
      // shuffling opt_order
           Random rnd = new Random();
           // Each slot is swapped with a random slot, possibly itself, so the answer can land on
           // any panel; checkAnswer finds it by cursor position, not by slot.
           for (int j = 0; j < 4; j++) {
               int swapIdx = rnd.nextInt(4);
               int temp = opt_order[j];
               opt_order[j] = opt_order[swapIdx];
               opt_order[swapIdx] = temp;
           }
           //set four choices to four TKpanels
           cursor.moveToPosition(opt_order[0]);
           tkChoice1.setText(cursor.getString(1));
	       cursor.moveToPosition(opt_order[1]);
	       tkChoice2.setText(cursor.getString(1));
	       cursor.moveToPosition(opt_order[2]);
	       tkChoice3.setText(cursor.getString(1));
           cursor.moveToPosition(opt_order[3]);
	       tkChoice4.setText(cursor.getString(1));
   		}
        }  else {  //if the current question is not answered correctly yet, ask for an answer

        	 // Reached when the current question has not been answered correctly yet;
        	 // readyForInput stays false.
        	 nextRadText.setText(R.string.pleaseanswer);
        	 nextRadText.setTextColor(Color.RED);
        	 questionPanel.invalidate();
      	}
    }
  }

  //check if the answer is correct
  public static boolean checkAnswer(RadDrillMnRad1 quiz, int userChoice){
      // userChoice is compared with CorrectIndex, a cursor position, so callers pass the cursor
      // position of the chosen row.
      boolean correctSelected = (userChoice == quiz.CorrectIndex);
      int score;
      // The hint button appears only once a choice has been made.
      quiz.hintButton.setVisibility(View.VISIBLE);
      quiz.nextRadText.setTextColor(Color.TRANSPARENT);
      if (correctSelected) {
          // Only a correct choice lets showNextQuestion advance.
          quiz.readyForInput = true;
      // if question not answered before, update score and check if user finished the puzzle set
              if (!quiz.answered) {
                  quiz.correctCount++;
                  quiz.answeredCount++;
                  // Integer percentages: 3 correct of 4 answered gives 300 / 4 = 75; with 124
                  // rows, 400 / 124 = 3 percent progress.
                  quiz.scorePercent =(100*quiz.correctCount/quiz.answeredCount);
                  quiz.progressPercent = (100*quiz.answeredCount/quiz.totalQuestions);
                  // Mirrored into the application object so onCreate can restore them.
                  quiz.app.mnRad1Correct = quiz.correctCount;
                  quiz.app.mnRad1Answered = quiz.answeredCount;
                  quiz.scoreBar.progress = quiz.scorePercent;
  				  quiz.scoreText.setText(quiz.scoreLabel +  "       "+ quiz.scorePercent + "  %");
  				  quiz.scoreBar.invalidate();
  				  quiz.progressBar.progress = quiz.progressPercent;
  				  quiz.progressText.setText(quiz.progressLabel +  "    "+ quiz.answeredCount + "  /  "+quiz.totalQuestions);
  				  quiz.progressBar.invalidate();
                  quiz.dbHelper.markMnRadOneDone(Integer.parseInt(quiz.currentRadicalId));
                  // questionCount was set after removing the current question, so zero means this
                  // was the last one and the set is logged and closed.
                  if (quiz.questionCount == 0) {
                      quiz.readyForInput = true;
                     score = quiz.scorePercent;
                     quiz.sessionOpen = false;
                     Date date = new Date();

                     DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(quiz.getApplicationContext());
                     // One entry each goes to the HTML and plain text logs for the date, then the
                     // range and final score.
                     quiz.app.htmlLog.add("Date: " + dateFormat.format(date));
                     quiz.app.textLog.add("Date: " + dateFormat.format(date));
                     quiz.app.htmlLog.add("<BR>Meaning >> Radical   " + quiz.rangeStart + " - " + quiz.rangeEnd + " <BR>");
                     quiz.app.htmlLog.add("Score: " + score + "  %<BR><BR>");
                     quiz.app.textLog.add("\nMeaning >> Radical  " + quiz.rangeStart + " - " + quiz.rangeEnd + " \n");
                     quiz.app.textLog.add("Score:  " + score + "  %\n\n");
                     quiz.questionPanel.setTextColor(Color.BLUE);
                   if (quiz.deviceType.equals("tablet")) {
                      quiz.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    }else{
                      quiz.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    }
                      // excludedCount is the number of radicals in the range without a row; 0
                      // shows the plain end message, while 1 and larger counts append the count
                      // with different resource strings.
                      if (quiz.excludedCount.equals("0")) {
                          quiz.questionPanel.setText(quiz.getString(R.string.over));
                      } else {
                          if (quiz.excludedCount.equals("1")) {
                              quiz.questionPanel.setText(quiz.getString(R.string.over) + "\n( " + quiz.excludedCount +
                                      quiz.getString(R.string.over_known_excluded));
                          } else {
                              quiz.questionPanel.setText(quiz.getString(R.string.over) + "\n( " + quiz.excludedCount +
                                      quiz.getString(R.string.over_known_excluded2));
                          }
                      }
                      quiz.nextRadText.setText("");
                      quiz.nextButton.setVisibility(View.INVISIBLE);
                      // Blocks further questions; with sessionOpen false, saveProgress will reset
                      // the counters.
                      quiz.hasQuestions=false;
                  }
              }
      // Set on both branches so later calls for this question no longer change the score.
      quiz.answered = true;
      return true;
  } else { //if user's choise is wrong
      if (!quiz.answered) {  //increase answer count
          quiz.answeredCount++;
          // A wrong first answer counts as answered but not correct: 3 correct of 5 gives 300 / 5
          // = 60.
          quiz.scorePercent =(100*quiz.correctCount/quiz.answeredCount);
          quiz.progressPercent = (100*quiz.answeredCount/quiz.totalQuestions);
          quiz.app.mnRad1Correct = quiz.correctCount;
          quiz.app.mnRad1Answered = quiz.answeredCount;
          quiz.scoreBar.progress = quiz.scorePercent;
		  quiz.scoreText.setText(quiz.scoreLabel +  "    " + quiz.scorePercent + " %");
		  quiz.scoreBar.invalidate();
		  quiz.progressBar.progress = quiz.progressPercent;
		  quiz.progressText.setText(quiz.progressLabel +  "    "+ quiz.answeredCount + "  /  "+quiz.totalQuestions);
		  quiz.progressBar.invalidate();
          quiz.cursor.moveToPosition(quiz.CorrectIndex);
          // Both the correct radical and the wrongly chosen one go to the repeat list; only the
          // correct one is marked done.
          quiz.dbHelper.addRadicalToRepeatList(Integer.parseInt(quiz.currentRadicalId));
          quiz.dbHelper.markMnRadOneDone(Integer.parseInt(quiz.currentRadicalId));
          // currentRadicalId is replaced by the chosen row's id; readyForInput stays false, so the
          // user must still pick the right answer to move on, and that later pick is not scored.
          quiz.cursor.moveToPosition(userChoice);
          quiz.currentRadicalId = quiz.cursor.getString(0);
          quiz.dbHelper.addRadicalToRepeatList(Integer.parseInt(quiz.currentRadicalId));

          // Same end-of-set handling as the correct branch, reached when the last question is
          // answered wrongly.
          if (quiz.questionCount == 0) {
         	 quiz.readyForInput = true;
      		 score = quiz.scorePercent;
      		 quiz.sessionOpen = false;
      		 Date date = new Date();
      	     DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(quiz.getApplicationContext());
      	     quiz.app.htmlLog.add("Date: " + dateFormat.format(date));
      	     quiz.app.textLog.add("Date: " + dateFormat.format(date));
      	     quiz.app.htmlLog.add("<BR>Meaning >> Radical  " + quiz.rangeStart + " - " + quiz.rangeEnd + " <BR>");
      	     quiz.app.htmlLog.add("Score: " + score + "  %<BR><BR>");
      	     quiz.app.textLog.add("\nMeaning >> Radical  " + quiz.rangeStart + " - " + quiz.rangeEnd + "\n");
      	     quiz.app.textLog.add("Score:  " + score + "  %\n\n");
      	     quiz.questionPanel.setTextColor(Color.BLUE);
      	    if (quiz.deviceType.equals("tablet")) {
      	      quiz.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
      	      }else{
      	      quiz.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
      	      }

      		 if (quiz.excludedCount.equals("0")) {
      			quiz.questionPanel.setText(quiz.getString(R.string.over));
      		 } else {
      			 if (quiz.excludedCount.equals("1")) {
      		     quiz.questionPanel.setText(quiz.getString(R.string.over) + "\n( " + quiz.excludedCount +
      		     quiz.getString(R.string.over_known_excluded));
      			 } else {
      		     quiz.questionPanel.setText(quiz.getString(R.string.over) + "\n( " + quiz.excludedCount +
      		     quiz.getString(R.string.over_known_excluded2));
      			 }
      		 }
      		 quiz.nextRadText.setText("");
      		 quiz.nextButton.setVisibility(View.INVISIBLE);
      		 quiz.hasQuestions=false;
      	 }
	   }
       quiz.answered = true;
       return false;
     }
  }

  //select random wrong answer for the current Puzzle
  public final int pickDistractor(int puzzle) {
      // Draws uniformly from all cursor positions, including rows already done, until one differs
      // from the answer position; its column 2 text is left in distractor for the caller's
      // duplicate check.
      int distIndex = puzzle;

      while (distIndex == puzzle)
          distIndex = (int) (Math.random() * totalQuestions);
      cursor.moveToPosition(distIndex);
      distractor = cursor.getString(2);
      return distIndex;
  }
  //load radicals from DB into list
  public final void loadQuestions() {
	  // Get the radicals' information
	  cursor = dbHelper.radicalRange(rangeStart, rangeEnd);
	  // Ties the cursor to the activity lifecycle in addition to the explicit close in onDestroy.
	  startManagingCursor(cursor);
	  totalQuestions = cursor.getCount();
	  // With 124 radicals and 120 rows, excludedCount is "4"; it is kept as text for the end
	  // message.
	  excludedCount = Integer.toString(totalRadicals-totalQuestions);
	  // Under ten rows the drill is refused and remaining is left as it was.
	  if (totalQuestions < 10) {
		  hasQuestions = false;
		  return;
	  } else {
		  hasQuestions = true;
	  }
		  if (cursor != null) {
	      cursor.moveToFirst();
	      }
     remaining.clear();

      for (int i=0; i <cursor.getCount(); i++){
    	  cursor.moveToPosition(i);
          // Rows whose column 11 reads other than "0" are skipped; the stored value is the cursor
          // position, not the id.
          if ((cursor.getString(11).equals("0"))) {
              remaining.add(String.valueOf(i));
    	  }
  	  }
      questionCount = remaining.size();
  }

  //save progress
  public final void saveProgress() {
     // An empty list with no question still on screen means the set was finished or never filled
     // because there were fewer than ten rows. The counters in app are reset then; otherwise both
     // counts are written to the drill's row.
     if (remaining.size()==0 && !(sessionOpen && hasQuestions && !"".equals(opt[0]))) {
     		app.mnRad1Correct = 0;
     		app.mnRad1Answered = 0;
     		dbHelper.resetMnRadOneDone();
     		dbHelper.zeroMnRadOneScore(AsaApp.radCardRowId);
      }else {
    	  // correctCount goes to column d3 and answeredCount to enradmn of the radicals row whose
    	  // _id is AsaApp.radCardRowId.
    	  ContentValues values = new ContentValues();
    	  values.put("d3", Integer.valueOf(correctCount));
    	  values.put("enradmn", Integer.valueOf(answeredCount));
    	  ((SQLiteDatabase) dbHelper.db).update("radicals", values, "_id=" + AsaApp.radCardRowId, null);
	  }
   }

    @Override
    public final void onPause() {
        super.onPause();  // Always call the superclass method first
        // Saving on every pause keeps the database current if the process is later ended.
        saveProgress();
    }

@Override
public final void onDestroy(){
      super.onDestroy();
      // Closed before the helper so the cursor does not outlive its database.
      if (cursor!=null)cursor.close();  //close cursor
      if (dbHelper!=null) dbHelper.close(); //close database
}

  //save progress when state is saved
  @Override
  public final void onSaveInstanceState(Bundle savedInstanceState) {
      // Always call the superclass so it can save the view hierarchy state
      super.onSaveInstanceState(savedInstanceState);
      // Saves here as well as in onPause.
      saveProgress();
  }

	//return to main interface from subpages
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode== KeyEvent.KEYCODE_BACK) {
      // Back closes the activity with RESULT_OK only from the main panel; from the info or hint
      // panel it returns to the main panel, and either way the key is consumed.
      if (!infoPanel.isShown() && !hintPanel.isShown()) {
		 setResult(Activity.RESULT_OK, new Intent());
		 finish();
		} else  {
		 infoPanel.setVisibility(View.GONE);
		 hintPanel.setVisibility(View.GONE);
		 mainPanel.setVisibility(View.VISIBLE);
		}
		return true;
    }
	return super.onKeyDown(keyCode,event);
	}

      //Decryption
       public final String decryptString(String text) {
         try {
             // The text is Base64-decoded, then each byte is XORed with radicalLabel's bytes taken
             // cyclically: with a 3-byte key, byte 4 uses key byte 1 (4 % 3).
             cipherByte = Base64Codec.decode(text);
             plainByte = new byte[cipherByte.length];
             // getBytes uses the platform default charset, while the result is decoded as UTF-8.
             byte[] KeyByte = radicalLabel.getBytes();
             int keyBytesLen = KeyByte.length;
             for (int i = 0; i < cipherByte.length; i++) {
                // bitwise XOR
                 plainByte[i] = (byte) (cipherByte[i] ^ KeyByte[i % keyBytesLen]);
             }
             decryptedString = new String(plainByte, "UTF-8");

         } catch (UnsupportedEncodingException e) {
             // On this exception the method returns whatever decryptedString held from an earlier
             // call, or null if none.
             System.out.println(e.getMessage());
             System.out.println("UnsupportedEncodingException");
         }
         return decryptedString;
     }
}

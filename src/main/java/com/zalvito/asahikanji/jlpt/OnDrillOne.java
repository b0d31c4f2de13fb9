/*
 * Runs a four-choice drill over a range of kanji. Each question shows a kanji and its reading from
 * the card cursor, and the learner picks one of four panels whose text is decoded from column 3 of
 * a card row. onCreate opens the cursor through loadCards, which fills shuffledRows with
 * unfinished row positions; nextQuestion then draws and removes one row per question and picks
 * three distractor rows. pickChoice scores the first tap on each question, updates the shared
 * AsaApp counters and database marks, and ends the session once no unasked rows remain. The flags
 * questionReady, answerReserved and gameReady gate these steps, and saveProgress stores or resets
 * the counts whenever the activity pauses or saves state.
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.DrillDb;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

import app.drill.Base64Codec;
import app.drill.DrillClickListener2;

import util.TextFormatter;

public class OnDrillOne extends Activity {

	public AsaApp asaApp;
	public DrillDb cardDatabase;
	public String rangeStart, rangeEnd, previousFcLabel, scoreLabel;
	public String progressLabel, lastText = "0";
	public String textSize, spareText, screenSize, modeTitles, infoText, hintText;
	/**
	 * Id of the card being asked, taken from column 17 in order mode 1 and from column 2
	 * otherwise; after a wrong pick it holds the picked card's id instead.
	 */
	public String answerId = "1";
	public int answeredCount, correctCount = 0, scorePercent = 0, progressPercent = 0;
	public int questionRow, choiceRow, pickedIndex, rowCount = 0, rangeSize, totalQuestions, remainingCount, spareCount;
	/**
	 * Cursor positions, kept as strings, of the rows not yet asked; each question removes its own
	 * entry, so a row is asked at most once per session.
	 */
	public final ArrayList<String> shuffledRows = new ArrayList<String>();
	/**
	 * Kanji (column 7) of the four choices in draw order, with index 0 the answer; this array is
	 * never shuffled, so it does not match panel order.
	 */
	public String[] choiceText;
	/**
	 * Cursor rows shown on the four panels, in panel order after the shuffle; exactly one of them
	 * equals questionRow.
	 */
	public int[] matrixRandom;
	public Cursor cardCursor;
	public String questionKanji, questionReading, questionText = "placeholder", choiceKanji, missingCount;
	/**
	 * answerReserved is true once the current question has been scored, so later taps don't change
	 * the counts; questionReady is true when the learner may advance; gameReady is false when
	 * there is no drill to play.
	 */
	public boolean answerReserved, questionReady = true, gameReady = true, sessionActive = true, gameOver = false;
	public TextView onRangeText, progressText, scoreText, iTxText, fkPanel, mnPanel, onPanel;
	public TextView nextOnText, kunPanel, kunPanel2, exPanel1, exPanel2, exPanel3;
	public WebView infoWebView;
	public TKpanel choicePanel1, choicePanel2, choicePanel3, choicePanel4;
	public MProgressbar scoreBar, progressBar;
	public View m1, m2, m3;
	public Button skipButton, nextButton;
	public Qpanel questionPanel;


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ondrill1);

		m1 = (View) findViewById(R.id.m1);
		m2 = (View) findViewById(R.id.m2);
		m3 = (View) findViewById(R.id.m3);

		// The tag on m1 names the layout variant, and the tablet-sized variants get larger text on
		// the question panel below.
		screenSize = m1.getTag().toString();

		onRangeText = (TextView) findViewById(R.id.on_range);
		iTxText = (TextView) findViewById(R.id.i_tx);

		previousFcLabel = getString(R.string.previousFc);

		asaApp = (AsaApp) getApplicationContext();
		cardDatabase = new DrillDb(this);
		cardDatabase.open();
		rangeStart = asaApp.rangeStart;
		rangeEnd = asaApp.rangeEnd;
		// Counts come from the application object, so a drill reopened in the same process resumes
		// its score rather than starting at zero.
		answeredCount = asaApp.onOneAnswered;
		correctCount = asaApp.onOneCorrect;
		totalQuestions = asaApp.drillSize;
		if(asaApp.orderMode == 1){
		modeTitles = "   (JLPT)";
		}else{
			modeTitles = "   (Jōyō)";	
		}
		// Both ends are inclusive, so a range from "101" to "200" gives 100.
		rangeSize = Integer.valueOf(rangeEnd).intValue() -  Integer.valueOf(rangeStart).intValue() +1;
		onRangeText.setText(Integer.toString(Integer.valueOf(rangeStart).intValue())
				+ getString(R.string.to)
				+ Integer.toString(Integer.valueOf(rangeEnd).intValue()) 
				+ modeTitles);

		skipButton = (Button) findViewById(R.id.button_on_s);
		skipButton.setOnClickListener(new DrillClickListener2(this, 3));
		((Button) findViewById(R.id.button_on_b)).setOnClickListener(new DrillClickListener2(this, 4));
		((Button) findViewById(R.id.button_on_i)).setOnClickListener(new DrillClickListener2(this, 5));
		((Button) findViewById(R.id.button_on_bk)).setOnClickListener(new DrillClickListener2(this, 6));
		((Button) findViewById(R.id.button_on_d)).setOnClickListener(new DrillClickListener2(this, 7));
		nextButton = (Button) findViewById(R.id.button_on_n);
		nextButton.setOnClickListener(new DrillClickListener2(this, 8));
		((Button) findViewById(R.id.button_on_r)).setOnClickListener(new DrillClickListener2(this, 9));

		// loadCards must run before the gameReady check below, because it sets that flag from the
		// number of rows found.
		loadCards();

		choicePanel1 = (TKpanel) findViewById(R.id.tkpanel1);
		choicePanel1.setTypeface(AsaApp.kanjiTypeface);
		choicePanel2 = (TKpanel) findViewById(R.id.tkpanel2);
		choicePanel2.setTypeface(AsaApp.kanjiTypeface);
		choicePanel3 = (TKpanel) findViewById(R.id.tkpanel3);
		choicePanel3.setTypeface(AsaApp.kanjiTypeface);
		choicePanel4 = (TKpanel) findViewById(R.id.tkpanel4);
		choicePanel4.setTypeface(AsaApp.kanjiTypeface);

		questionPanel = (Qpanel) findViewById(R.id.qpanel);
		questionPanel.setTypeface(AsaApp.kanjiTypeface);

		nextOnText = (TextView) findViewById(R.id.nexton);
		nextOnText.setTextColor(Color.BLUE);


		scoreBar = (MProgressbar) findViewById(R.id.scorebar);
		scoreText = (TextView) findViewById(R.id.score_on);
		scoreLabel = getString(R.string.score);
		scoreText.setText(scoreLabel);

		progressBar = (MProgressbar) findViewById(R.id.progressbar);
		progressText = (TextView) findViewById(R.id.progress_on);
		progressLabel = getString(R.string.progress);
		progressText.setText(progressLabel);

		fkPanel = (TextView) findViewById(R.id.fkpanelon);
		fkPanel.setTypeface(AsaApp.kanjiTypeface);
		mnPanel = (TextView) findViewById(R.id.mnpanelon);
		mnPanel.setTypeface(AsaApp.kanjiTypeface);
		onPanel = (TextView) findViewById(R.id.onpanelon);
		onPanel.setTypeface(AsaApp.kanjiTypeface);
		kunPanel = (TextView) findViewById(R.id.kunpanelon);
		kunPanel.setTypeface(AsaApp.kanjiTypeface);
		kunPanel2 = (TextView) findViewById(R.id.kunpanelon2);
		kunPanel2.setTypeface(AsaApp.kanjiTypeface);
		exPanel1 = (TextView) findViewById(R.id.expanelon1);
		exPanel1.setTypeface(AsaApp.kanjiTypeface);
		exPanel2 = (TextView) findViewById(R.id.expanelon2);
		exPanel2.setTypeface(AsaApp.kanjiTypeface);
		exPanel3 = (TextView) findViewById(R.id.expanelon3);
		exPanel3.setTypeface(AsaApp.kanjiTypeface);

		infoWebView = (WebView) findViewById(R.id.webview);
		infoWebView.getSettings().setDefaultTextEncodingName("utf-8");
		infoWebView.loadUrl("file:///android_asset/infoDrill.html");
		infoWebView.getSettings().setBuiltInZoomControls(true);

		choiceText = new String[4];
		matrixRandom = new int[4];

		// Only reached when loadCards found fewer than 10 rows: the question panel shows a message
		// in place of a question, and the skip control and the hint text are hidden.
		if (!gameReady) {
			answerReserved = false;
			questionPanel.setTextColor(Color.BLUE);
			if (screenSize.equals("tablet")
					|| screenSize.equals("sw600dp") || screenSize.equals("sw720dp")) {
				questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			} else {
				questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}
			questionPanel.setText(R.string.extend_on);

			if (skipButton != null) {
				skipButton.setVisibility(View.INVISIBLE);
			}

			nextOnText.setTextColor(Color.TRANSPARENT);
		} else {
			gameReady = true;
			// The score is integer percent, truncated: 7 correct of 9 answered gives 700 / 9 = 77.
			if (answeredCount > 0) {
				scorePercent = correctCount * 100 / answeredCount;
			} else {
				scorePercent = 0;
			}
			if (rowCount > 0) {
				progressPercent = answeredCount * 100 / totalQuestions;
			} else {
				progressPercent = 0;
			}
			// questionReady starts as true, which lets this first call pass its gate and show a
			// question.
			nextQuestion();
			questionReady = false;
			scoreBar.progress = scorePercent;
			scoreText.setText(scoreLabel + "   " + scorePercent + "   %");
			progressBar.progress = progressPercent;
			progressText.setText(progressLabel
					+ "    " + answeredCount + "  /  " + totalQuestions);
		}

		// Each listener gets this activity and a code number; the four choice panels use codes 11,
		// 0, 1 and 2.
		questionPanel
		.setOnClickListener(new DrillClickListener2(
				this, 10));

		choicePanel1.setOnClickListener(new DrillClickListener2(
				this, 11));	
		choicePanel2.setOnClickListener(new DrillClickListener2(
				this, 0));		
		choicePanel3.setOnClickListener(new DrillClickListener2(
				this, 1));		
		choicePanel4.setOnClickListener(new DrillClickListener2(
				this, 2));			
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// The cursor is also managed through startManagingCursor, and both it and the database are
		// closed here as the activity ends.
		if (cardCursor != null) {
			cardCursor.close();
		}
		if (cardDatabase != null) {
			cardDatabase.close();
		}
	}

	/**
	 * Handles a pick of cursor row n and returns true only when n is the question row. Only the
	 * first pick on a question changes the score, because answerReserved is set at the end of both
	 * branches. A right first pick counts as answered and correct and marks the card done; a wrong
	 * first pick counts as answered only, adds the question card and the picked card to the repeat
	 * list, and marks the question card done.
	 */
	public static boolean pickChoice(OnDrillOne one, final int n) {
		one.skipButton.setVisibility(View.VISIBLE);
		one.nextOnText.setTextColor(Color.TRANSPARENT);
		// This compares a cursor row with the question row, so a distractor that shares the
		// answer's kanji but lives in another row still counts as wrong.
		if (n == one.questionRow) {
			one.questionReady = true;
			if (!one.answerReserved) {
				one.correctCount++;
				one.answeredCount++;
				one.scorePercent = one.correctCount * 100 / one.answeredCount;
				// Progress is answered over the session size: 9 answered of 20 gives 45 percent.
				one.progressPercent = one.answeredCount * 100
						/ one.totalQuestions;
				// The application object holds the live counts so that another start of this
				// activity reads them back in onCreate.
				one.asaApp.onOneCorrect = one.correctCount;
				one.asaApp.onOneAnswered = one.answeredCount;

				one.scoreBar.progress = one.scorePercent;
				one.scoreText.setText(one.scoreLabel
						+ "       " + one.scorePercent + "  %");
				one.scoreBar.invalidate();

				one.progressBar.progress = one.progressPercent;
				one.progressText.setText(one.progressLabel
						+ "    " + one.answeredCount + "  /  " + one.totalQuestions); 
				one.progressBar.invalidate();

				one.cardDatabase.markOnOneDone(Integer.parseInt(one.answerId), one.asaApp.orderMode);
				// remainingCount was updated in nextQuestion after the current row was removed, so
				// zero here means the last unasked card was just answered and the session ends at
				// once.
				if (one.remainingCount == 0) {
					one.gameOver = true;
					one.questionReady = true;
					one.sessionActive = false;
					java.util.Date dt = new java.util.Date();
					java.text.DateFormat dateFormat = android.text.format.DateFormat
							.getDateFormat(one.getApplicationContext());
					// The end-of-session record goes to both logs: the date, the range with its
					// order label (mode 1 is JLPT, any other value Jōyō), then the score.
					one.asaApp.htmlLog.add("Date: " + dateFormat.format(dt));
					one.asaApp.textLog.add("Date: " + dateFormat.format(dt));

					if(one.asaApp.orderMode == 1){
					one.asaApp.htmlLog.add("<BR>On-yomi >> kanji drill: " + " kanji "
							+ one.asaApp.rangeStart
							+ " - " + one.asaApp.rangeEnd 
							+ "  (JLPT order) "
							+ "<BR>");
					one.asaApp.htmlLog.add("Score: " + one.scorePercent
							+ "  %<BR><BR>");
					one.asaApp.textLog.add("\nOn-yomi >> kanji drill: " + " kanji "
							+ one.asaApp.rangeStart
							+ " - " + one.asaApp.rangeEnd 
							+ "  (JLPT order)"
							+ "\n");
					one.asaApp.textLog.add("Score:  " + one.scorePercent
							+ "  %\n\n");
					}else{
					one.asaApp.htmlLog.add("<BR>On-yomi >> kanji drill: " + " kanji "
							+ one.asaApp.rangeStart
							+ " - " + one.asaApp.rangeEnd 
							+ "  (Jōyō order) "
							+ "<BR>");
					one.asaApp.htmlLog.add("Score: " + one.scorePercent
							+ "  %<BR><BR>");
					one.asaApp.textLog.add("\nOn-yomi >> kanji drill: " + " kanji "
							+ one.asaApp.rangeStart
							+ " - " + one.asaApp.rangeEnd 
							+ "  (Jōyō order) "
							+ "\n");
					one.asaApp.textLog.add("Score:  " + one.scorePercent
							+ "  %\n\n");						
					}
					
					one.questionPanel.setTextColor(Color.BLUE);
					if (one.screenSize.equals("tablet")
							|| one.screenSize.equals("sw600dp") || one.screenSize.equals("sw720dp")) {
						one.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
					} else {
						one.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					}
					// missingCount is the range size minus the rows found, and the wording changes
					// for zero, one or several missing cards.
					if (one.missingCount.equals("0")) {
						one.questionPanel
						.setText(one.getString(R.string.over));
					} else if (one.missingCount.equals("1")) {
						one.questionPanel
						.setText(one.getString(R.string.over)
								+ "\n"
								+ "( "
								+ one.missingCount
								+ one.getString(R.string.over_on_missing_1));

					} else {
						one.questionPanel
						.setText(one.getString(R.string.over)
								+ "\n"
								+ "( "
								+ one.missingCount
								+ one.getString(R.string.over_on_missing));
					}

					one.nextOnText.setText("");
					// The next button is hidden because there is no further question to show.
					one.nextButton.setVisibility(View.INVISIBLE);
					one.gameReady = false;
				}
			}
			one.answerReserved = true;
			return true;
		} else {
			if (!one.answerReserved) {
				one.answeredCount++;
				one.scorePercent = one.correctCount * 100
						/ one.answeredCount;
				one.progressPercent = one.answeredCount * 100
						/ one.totalQuestions;
				one.asaApp.onOneCorrect = one.correctCount;
				one.asaApp.onOneAnswered = one.answeredCount;

				one.scoreBar.progress = one.scorePercent;
				one.scoreText.setText(one.scoreLabel
						+ "    " + one.scorePercent + " %");
				one.scoreBar.invalidate();

				one.progressBar.progress = one.progressPercent;
				one.progressText.setText(one.progressLabel
						+ "    " + one.answeredCount + "  /  " + one.totalQuestions); 
				one.progressBar.invalidate();
				// The question card's id was set in nextQuestion, so it is added to the repeat
				// list before answerId is overwritten with the wrong pick's id below.
				one.cardCursor.moveToPosition(one.questionRow);
				one.cardDatabase.addToRepeatList(Integer.parseInt(one.answerId), one.asaApp.orderMode);
				one.cardDatabase.markOnOneDone(Integer.parseInt(one.answerId), one.asaApp.orderMode);

				// The picked card is added to the repeat list too, so both kanji the learner
				// confused come back for review; its id comes from column 17 or 2 by order mode,
				// as for the question.
				one.cardCursor.moveToPosition(n);
				if(one.asaApp.orderMode == 1){
				one.answerId = one.cardCursor.getString(17);
				one.cardDatabase.addToRepeatList(Integer.parseInt(one.answerId), one.asaApp.orderMode);
				}else{
				one.answerId = one.cardCursor.getString(2);
				one.cardDatabase.addToRepeatList(Integer.parseInt(one.answerId), one.asaApp.orderMode);	
				}

				// This end check repeats the one in the correct branch, so a wrong answer on the
				// last card also closes the session.
				if (one.remainingCount == 0) {
					one.gameOver = true;
					one.questionReady = true;
					one.sessionActive = false;
					java.util.Date dt = new java.util.Date();
					java.text.DateFormat dateFormat = android.text.format.DateFormat
							.getDateFormat(one.getApplicationContext());
					one.asaApp.htmlLog.add("Date: " + dateFormat.format(dt));
					one.asaApp.textLog.add("Date: " + dateFormat.format(dt));

					if(one.asaApp.orderMode == 1){
					one.asaApp.htmlLog.add("<BR>On-yomi >> kanji drill: " + " kanji "
							+ one.asaApp.rangeStart
							+ " - " + one.asaApp.rangeEnd 
							+ "  (JLPT order) "
							+ "<BR>");
					one.asaApp.htmlLog.add("Score: " + one.scorePercent
							+ "  %<BR><BR>");
					one.asaApp.textLog.add("\nOn-yomi >> kanji drill: " + " kanji "
							+ one.asaApp.rangeStart
							+ " - " + one.asaApp.rangeEnd 
							+ "  (JLPT order)"
							+ "\n");
					one.asaApp.textLog.add("Score:  " + one.scorePercent
							+ "  %\n\n");
					}else{
					one.asaApp.htmlLog.add("<BR>On-yomi >> kanji drill: " + " kanji "
							+ one.asaApp.rangeStart
							+ " - " + one.asaApp.rangeEnd 
							+ "  (Jōyō order) "
							+ "<BR>");
					one.asaApp.htmlLog.add("Score: " + one.scorePercent
							+ "  %<BR><BR>");
					one.asaApp.textLog.add("\nOn-yomi >> kanji drill: " + " kanji "
							+ one.asaApp.rangeStart
							+ " - " + one.asaApp.rangeEnd 
							+ "  (Jōyō order) "
							+ "\n");
					one.asaApp.textLog.add("Score:  " + one.scorePercent
							+ "  %\n\n");						
					}
					
					one.questionPanel.setTextColor(Color.BLUE);
					if (one.screenSize.equals("tablet")
							|| one.screenSize.equals("sw600dp") || one.screenSize.equals("sw720dp")) {
						one.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
					} else {
						one.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					}
					if (one.missingCount.equals("0")) {
						one.questionPanel
						.setText(one.getString(R.string.over));
					} else if (one.missingCount.equals("1")) {
						one.questionPanel
						.setText(one.getString(R.string.over)
								+ "\n"
								+ "( "
								+ one.missingCount
								+ one.getString(R.string.over_on_missing_1));
					} else {
						one.questionPanel
						.setText(one.getString(R.string.over)
								+ "\n"
								+ "( "
								+ one.missingCount
								+ one.getString(R.string.over_on_missing));
					}

					one.nextOnText.setText("");
					one.nextButton.setVisibility(View.INVISIBLE);
					one.gameReady = false;
				}
			}
			one.answerReserved = true;
		}
		return false;
	}

	/**
	 * Shows the next question, or ends the session when no unasked rows remain or the session size
	 * is reached. It does nothing while gameReady is false, and when the current question has not
	 * been answered it only shows a red prompt.
	 */
	public final void nextQuestion() {
		if (gameReady) {
			if (questionReady) {
				questionReady = false;
				if (skipButton != null) {
					skipButton.setVisibility(View.INVISIBLE);
				}
				choicePanel1.showMarker = false;
				choicePanel2.showMarker = false;
				choicePanel3.showMarker = false;
				choicePanel4.showMarker = false;

				for (int i = 0; i < 4; i++) {
					choiceText[i] = "";
				}

				remainingCount = shuffledRows.size();
				// Both conditions must hold: the non-short-circuit & evaluates both sides, but the
				// result is the same as with &&.
				boolean gotcha = ((remainingCount > 0) & (answeredCount < totalQuestions));
				if (gotcha) {
					// A uniform index into the unasked rows: with 12 left, any of positions 0 to
					// 11.
					pickedIndex = (int) (Math.random() * remainingCount);
					questionRow = Integer.parseInt(shuffledRows
							.get(pickedIndex));
					matrixRandom[0] = questionRow;
					
					
					cardCursor.moveToPosition(questionRow);

					choiceText[0] = cardCursor.getString(7);
					questionKanji = cardCursor.getString(7);
					questionReading =  cardCursor.getString(8);
					
					
					questionText = questionKanji;
					// "x" marks a card without a reading line
					if (!questionReading.equals("x")) {
						questionText = questionText + "\n" + questionReading;
					}
					
					questionPanel.setText(questionText);
					if(asaApp.orderMode == 1){
					answerId = cardCursor.getString(17);
					}else{
					answerId = cardCursor.getString(2);	
					}
					
					
					
					// Removing the row here, right after it is shown, is what stops it from being
					// asked again even if the learner skips it.
					shuffledRows.remove(pickedIndex);
					remainingCount = shuffledRows.size();
					answerReserved = false;
					// Distractors are rejected by kanji text (column 7), not by row. This keeps
					// two panels from showing the same kanji even when different rows share it,
					// as long as another row still has a kanji that is not shown.
					for (int j = 1; j < 4; j++) {
						// Recomputed for every distractor, because each chosen kanji narrows what
						// is left to show.
						boolean distinctExists = TextFormatter.hasOtherText(cardCursor, rowCount, questionRow, 7, text -> text, choiceText[0], choiceText[1], choiceText[2]);
						// getNextChoiceRow also sets choiceKanji as a side effect, and the while
						// test below reads it.
						choiceRow = getNextChoiceRow(questionRow);
						// When distinctExists is false the first roll is kept, even if it repeats
						// a shown kanji; this keeps the loop from spinning forever on a range with
						// too few distinct kanji. For j = 1 the empty strings left in
						// choiceText[1] and [2] match only an empty kanji.
						while (distinctExists && (choiceText[0].equals(choiceKanji)
								|| choiceText[1].equals(choiceKanji)
								|| choiceText[2].equals(choiceKanji))) { 				
							choiceRow = getNextChoiceRow(questionRow);
						}
						matrixRandom[j] = choiceRow;
						choiceText[j] = choiceKanji;
					}
					Random rnd = new Random();	
					// Each of the four slots swaps with a random slot, possibly itself, so the
					// answer row can end up on any panel.
					for (int j=0; j<4; j++)
			        {
			            int randomPosition = rnd.nextInt(matrixRandom.length);
			            int temp = matrixRandom[j];
			            matrixRandom[j] = matrixRandom[randomPosition];
			            matrixRandom[randomPosition] =  temp;
			        }
					// Each panel shows decrypt of column 3 of its row, and the cursor is left on
					// the last panel's row.
					cardCursor.moveToPosition(matrixRandom[0]);
					choicePanel1.setText(decrypt(cardCursor.getString(3)));
					choicePanel1.invalidate();

					cardCursor.moveToPosition(matrixRandom[1]);
					choicePanel2.setText(decrypt(cardCursor.getString(3)));
					choicePanel2.invalidate();

					cardCursor.moveToPosition(matrixRandom[2]);
					choicePanel3.setText(decrypt(cardCursor.getString(3)));
					choicePanel3.invalidate();

					cardCursor.moveToPosition(matrixRandom[3]);
					choicePanel4.setText(decrypt(cardCursor.getString(3)));
					choicePanel4.invalidate();

				} else {
					// The session ends here without a final answer, for example when the last
					// question was skipped or the answered count reached the session size.
					questionReady = true;
					sessionActive = false;
					gameOver = true;
					java.util.Date dt = new java.util.Date();
					java.text.DateFormat dateFormat = android.text.format.DateFormat
							.getDateFormat(getApplicationContext());
					asaApp.htmlLog.add("Date: " + dateFormat.format(dt));
					asaApp.textLog.add("Date: " + dateFormat.format(dt));

					if(asaApp.orderMode == 1){
					this.asaApp.htmlLog.add("<BR>On-yomi >> kanji drill: " + " kanji "
							+ asaApp.rangeStart
							+ " - " + asaApp.rangeEnd
							+ "  (JLPT order) "
							+ "<BR>");
					this.asaApp.htmlLog.add("Score: " + scorePercent
							+ "  %<BR><BR>");
					this.asaApp.textLog.add("\nOn-yomi >> kanji drill: " + " kanji "
							+ asaApp.rangeStart
							+ " - " + asaApp.rangeEnd
							+ "  (JLPT order)"
							+ "\n");
					this.asaApp.textLog.add("Score:  " + scorePercent
							+ "  %\n\n");
					}else{
					this.asaApp.htmlLog.add("<BR>On-yomi >> kanji drill: " + " kanji "
							+ asaApp.rangeStart
							+ " - " + asaApp.rangeEnd
							+ "  (Jōyō order) "
							+ "<BR>");
					this.asaApp.htmlLog.add("Score: " + scorePercent
							+ "  %<BR><BR>");
					this.asaApp.textLog.add("\nOn-yomi >> kanji drill: " + " kanji "
							+ asaApp.rangeStart
							+ " - " + asaApp.rangeEnd
							+ "  (Jōyō order) "
							+ "\n");
					this.asaApp.textLog.add("Score:  " + scorePercent
							+ "  %\n\n");						
					}
					
					questionPanel.setTextColor(Color.BLUE);
					if (screenSize.equals("tablet")
							|| screenSize.equals("sw600dp") || screenSize.equals("sw720dp")) {
						questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
					} else {
						questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					}
					if (missingCount.equals("0")) {
						questionPanel
						.setText(getString(R.string.over));
					} else if (missingCount.equals("1")) {
						questionPanel
						.setText(getString(R.string.over)
								+ "\n"
								+ "( "
								+ missingCount
								+ getString(R.string.over_on_missing_1));
					} else {
						questionPanel
						.setText(getString(R.string.over)
								+ "\n"
								+ "( "
								+ missingCount
								+ getString(R.string.over_on_missing));
					}

					nextOnText.setText("");
					// Unlike the end in pickChoice, the next button stays visible, but further
					// calls do nothing because gameReady is now false.
					gameReady = false;
				}
			} else {
				nextOnText.setText(R.string.pleaseanswer);
				nextOnText.setTextColor(Color.RED);
				questionPanel.invalidate();
			}
		}
	}

	/**
	 * Queries the cards in the current range and order mode, and refuses to start with fewer than
	 * 10 rows. With a range of 100 and 97 rows found, missingCount is "3".
	 */
	public final void loadCards() {
		cardCursor = cardDatabase.onCards(rangeStart, asaApp.orderMode, rangeEnd);
		startManagingCursor(cardCursor);
		rowCount = cardCursor.getCount();
		missingCount = Integer.toString(rangeSize - rowCount);

		// Ten rows guarantee that a distractor row other than the question row always exists.
		if (rowCount < 10) {
			gameReady = false;
			return;
		} else {
			gameReady = true;

			if (cardCursor != null) {
				cardCursor.moveToFirst();
			}
			shuffledRows.clear();
			for (int j = 0; j < cardCursor.getCount(); j++) {
				cardCursor.moveToPosition(j);
				// Only rows whose column 22 reads "0" are queued as questions, while every row in
				// the cursor can still serve as a distractor.
				if (cardCursor.getString(22).equals("0")) {
					shuffledRows.add(String.valueOf(j));

				}
			}
			remainingCount = shuffledRows.size();
		}
	}

	/**
	 * Draws uniform random rows until one differs from excludedRow, leaving the cursor on that row
	 * and its kanji in choiceKanji. It ends only because loadCards demands at least 10 rows.
	 */
	public final int getNextChoiceRow(int excludedRow) {
		int nextRow;
		do {
			nextRow = (int) (Math.random() * rowCount);
		} while (nextRow == excludedRow);
		cardCursor.moveToPosition(nextRow);
		choiceKanji = cardCursor.getString(7);
		return nextRow;
	}
	
	// Base64-decodes the text and XORs it with the previousFc label bytes
	public final String decrypt(String encrypted_text) {
			try {
		    cipherBytes_q = Base64Codec.decode(encrypted_text);
		    xorBytes_q = new byte[cipherBytes_q.length];
		    byte[] key 	= previousFcLabel.getBytes();
			
				
		    int keyLen = key.length;
		    int i = 0;
		    for (i = 0; i < cipherBytes_q.length; i++) {
		            // The key repeats over the data: with a 5-byte key, byte 7 is combined with
		            // key[2].
		            xorBytes_q[i] = (byte) (cipherBytes_q[i] ^ key[i % keyLen]);
		    	}
		    decryptedText = new String(xorBytes_q, "UTF-8");

		} catch (UnsupportedEncodingException e) {
		    System.out.println(e.getMessage());
		    System.out.println("UnsupportedEncodingException");
		}
		return decryptedText;
	}

	/**
	 * These are static, so every instance shares them, and each call to decrypt overwrites them.
	 */
	public static String decryptedText;
	public static byte[] cipherBytes_q;
	public static byte[] xorBytes_q;

	/**
	 * A finished session clears the app counters and the database done marks and score so the next
	 * run starts fresh; an unfinished one writes the correct and answered counts into the columns
	 * on2 and m3 of one cards row.
	 */
	public final void saveProgress() {
		if (gameOver == true) {
			asaApp.onOneCorrect = 0;
			asaApp.onOneAnswered = 0;
			cardDatabase.resetOnOneDone();
			cardDatabase.zeroOnOneScore();
		} else {
			// the running counts are kept in card row 2142
			ContentValues values = new ContentValues();
			values.put("on2", Integer.valueOf(correctCount));
			values.put("m3", Integer.valueOf(answeredCount));
			((SQLiteDatabase) cardDatabase.db).update("cards", values, "_id=2142", null);
		}
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes the m2 or m3 views and shows m1 again; only when neither is shown
			// does it end the activity with RESULT_OK.
			if (m2.isShown() || m3.isShown()) {
				m2.setVisibility(View.GONE);
				m3.setVisibility(View.GONE);
				m1.setVisibility(View.VISIBLE);
			} else {
				setResult(RESULT_OK, new Intent());
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Saving here as well as in onSaveInstanceState keeps the counts stored even when the
		// activity is left without a saved state.
		saveProgress();
	}

	@Override
	public final void onSaveInstanceState(Bundle folder) {
		super.onSaveInstanceState(folder);
		saveProgress();
	}
}

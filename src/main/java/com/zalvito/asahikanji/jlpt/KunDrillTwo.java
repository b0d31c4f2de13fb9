/*
 * Runs a multiple-choice drill in which a kanji prompt is shown and the learner picks its kun
 * reading from four options drawn from the same database range. onCreate opens DrillDb, loadCursor
 * fills pendingIndices with rows not yet done, and nextQuestion removes one pending row at random,
 * adds three decoys through pickDecoy and shuffles the four rows. handleAnswer counts only the
 * first tap of each question, writes done and repeat flags through DrillDb, and ends the drill
 * when no pending rows remain. Stored strings pass through decrypt before display, and
 * saveProgress saves or resets the score when the activity pauses or saves its state.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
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

import app.drill.Base64Codec;
import app.drill.KunDrillClickListener2;

public class KunDrillTwo
extends Activity {

	/**
	 * Cursor row positions of the four options; slot 0 holds the correct row until the shuffle
	 * moves it.
	 */
	public int[] choiceOrder;
	/**
	 * Readings of the rows placed so far, used only to keep decoys distinct from each other and
	 * from the answer; cleared to "" for each question.
	 */
	public String[] choiceLabels;
	public String choiceText = "";
	public String firstReading, secondReading, extraText1, extraText2, extraText3, extraText4;
	/**
	 * remainingCount is the size of pendingIndices after the current row is removed, so zero means
	 * the current question is the last one; correctIndex is the cursor row of the answer.
	 */
	public int remainingCount, correctIndex, decoyIndex, pickedIndex;
	/**
	 * Percentages use integer division: 7 correct of 9 answered gives 700 / 9 = 77, and 9 answered
	 * of a 20-question drill gives 45.
	 */
	public int correctCount, answeredCount, scorePercent, progressPercent;
	/**
	 * questionCount is the number of rows the cursor returned; totalQuestions is the drill length
	 * taken from app.drillSize.
	 */
	public int totalQuestions, questionCount, rangeSize, unusedCounter;
	/**
	 * currentLevel holds the level column of a row and is parsed as an int before it is passed to
	 * DrillDb; missingCount is the range size minus the rows returned, kept as a string.
	 */
	public String startLevel = "0", currentLevel = "1", rangeStart, rangeEnd, missingCount;
	/**
	 * Cursor positions, stored as strings, of rows whose column 21 is "0"; each question removes
	 * one, so no row is asked twice in a run.
	 */
	public final ArrayList<String> pendingIndices = new ArrayList<String>();
	public String scoreLabel, progressLabel;
	public String orderSuffix, screenSize = "";
	public String decoyReading;
	/**
	 * answerLocked stops later taps on the same question from changing the score, readyForNext
	 * must be true for nextQuestion to advance, hasQuestions false turns nextQuestion into a
	 * no-op, and finished decides whether saveProgress resets or saves.
	 */
	public boolean answerLocked = false, readyForNext = true, hasQuestions = true, inProgress = true, finished = false;
	public DrillDb dbHelper;
	/**
	 * Scratch buffers and result shared by every decrypt call.
	 */
	public byte[] rawBytes, xorBytes;
	public String decryptedText, xorKey;
	public Cursor cursor;
	public AsaApp app;
	public TKpanel choiceOne, choiceTwo, choiceThree, choiceFour;
	public Qpanel questionPanel;
	public TextView nextKunText, rangeText, infoText, scoreText, progressText, fkText, mnText,
	kunText1, kunText2, exampleText1, exampleText2, exampleText3, onText;
	public MProgressbar scoreBar, progressBar;
	public Button kunSButton, nextButton;
	public WebView webView;
	public View mainPanel, infoPanel, helpPanel;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kundrill2);

		mainPanel = (View) findViewById(R.id.m1);
		infoPanel = (View) findViewById(R.id.m2);
		helpPanel = (View) findViewById(R.id.m3);

		// The layout's tag is compared with "tablet", "sw600dp" and "sw720dp" to pick larger text
		// sizes.
		screenSize = mainPanel.getTag().toString();
		rangeText = (TextView) findViewById(R.id.kun_range);
		infoText = (TextView) findViewById(R.id.i_tx);

		// Key whose bytes decrypt repeats over every decoded value.
		xorKey = getString(R.string.previousFc);
		app = (AsaApp) getApplicationContext();
		dbHelper = new DrillDb (this);
		dbHelper.open();
		rangeStart = app.rangeStart;
		rangeEnd = app.rangeEnd;
		// Counts come from the application object, so a drill reopened after leaving keeps its
		// running score.
		answeredCount = app.kunTwoAnswered;
		correctCount = app.kunTwoCorrect;
		totalQuestions = app.drillSize;
		if (app.orderMode == 1) orderSuffix = "   (JLPT)"; else orderSuffix = "   (Jōyō)";
		// Range "1" to "100" gives 100; loadCursor uses this to compute missingCount, so it must
		// be set before that call.
		rangeSize = (Integer.valueOf(rangeEnd) - Integer.valueOf(rangeStart)) +1;
		rangeText.setText(Integer.toString(Integer.valueOf(rangeStart)) + getString(R.string.to) + Integer.toString(Integer.valueOf(rangeEnd)) + orderSuffix);
		kunSButton = (Button) findViewById(R.id.button_kun_s);
		kunSButton.setOnClickListener(new KunDrillClickListener2(this, 3));

		Button button_doneKun = (Button) findViewById(R.id.button_kun_b);
		button_doneKun.setOnClickListener(new KunDrillClickListener2 (this, 4));

		Button button_kun_i = (Button) findViewById(R.id.button_kun_i);
		button_kun_i.setOnClickListener(new KunDrillClickListener2 (this, 5));

		Button button_kun_bk = (Button) findViewById(R.id.button_kun_bk);
		button_kun_bk.setOnClickListener(new KunDrillClickListener2 (this, 6));

		Button button_kun_d = (Button) findViewById(R.id.button_kun_d);
		button_kun_d.setOnClickListener(new KunDrillClickListener2 (this, 7));

		nextButton = (Button) findViewById(R.id.button_kun_n);
		nextButton.setOnClickListener(new KunDrillClickListener2 (this, 8));

		Button button_kun_r = (Button) findViewById(R.id.button_kun_r);
		button_kun_r.setOnClickListener(new KunDrillClickListener2 (this, 9));

		// Must run before the hasQuestions check below, because it sets that flag and fills
		// pendingIndices.
		loadCursor();

		// set up the tap buttons
		choiceOne = (TKpanel) findViewById(R.id.tkpanel1);
		choiceOne.setTypeface(AsaApp.kanjiTypeface);
		choiceTwo = (TKpanel) findViewById(R.id.tkpanel2);
		choiceTwo.setTypeface(AsaApp.kanjiTypeface);
		choiceThree = (TKpanel) findViewById(R.id.tkpanel3);
		choiceThree.setTypeface(AsaApp.kanjiTypeface);
		choiceFour = (TKpanel) findViewById(R.id.tkpanel4);
		choiceFour.setTypeface(AsaApp.kanjiTypeface);
		questionPanel = (Qpanel) findViewById(R.id.qpanel);
		questionPanel.setTypeface(AsaApp.kanjiTypeface);
		nextKunText = (TextView) findViewById(R.id.nextkun);
		nextKunText.setTextColor(Color.BLUE);
		scoreBar = (MProgressbar) findViewById(R.id.scorebar);
		scoreText = (TextView) findViewById(R.id.score_kun);
		scoreLabel = getString(R.string.score);
		scoreText.setText(scoreLabel);
		progressBar = (MProgressbar) findViewById(R.id.progressbar);
		progressText = (TextView) findViewById(R.id.progress_kun);
		progressLabel = getString(R.string.progress);
		progressText.setText(progressLabel);

		fkText = (TextView) findViewById(R.id.fkpanelkun);
		fkText.setTypeface(AsaApp.kanjiTypeface);
		mnText = (TextView) findViewById(R.id.mnpanelkun);
		mnText.setTypeface(AsaApp.kanjiTypeface);
		kunText1 = (TextView) findViewById(R.id.kunpanelkun);
		kunText1.setTypeface(AsaApp.kanjiTypeface);
		kunText2= (TextView) findViewById(R.id.kunpanelkun2);
		kunText2.setTypeface(AsaApp.kanjiTypeface);
		onText= (TextView) findViewById(R.id.onpanelkun);
		onText.setTypeface(AsaApp.kanjiTypeface);
		exampleText1 = (TextView) findViewById(R.id.expanelkun1);
		exampleText1.setTypeface(AsaApp.kanjiTypeface);
		exampleText2 = (TextView) findViewById(R.id.expanelkun2);
		exampleText2.setTypeface(AsaApp.kanjiTypeface);
		exampleText3 = (TextView) findViewById(R.id.expanelkun3);
		exampleText3.setTypeface(AsaApp.kanjiTypeface);

		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webView.loadUrl("file:///android_asset/infoDrill.html");
	
		// Allocated before nextQuestion writes into them.
		choiceLabels = new String[4];
		choiceOrder = new int[4];

		// Fewer than ten rows in the range: show the extend message instead of a question and hide
		// the button.
		if (hasQuestions == false) {

			answerLocked = false;
			questionPanel.setTextColor(Color.BLUE);
			if (screenSize.equals("tablet") || screenSize.equals("sw600dp") || screenSize.equals("sw720dp")) {
				questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
			} else {
				questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			}
			questionPanel.setText(R.string.extend_kun);
			if( kunSButton != null) kunSButton.setVisibility(View.INVISIBLE);
			nextKunText.setTextColor(Color.TRANSPARENT);
		} else {

			hasQuestions = true;
			// With no restored answers the score stays zero instead of dividing by zero.
			if (answeredCount > 0) scorePercent = (correctCount * 100) / answeredCount;
			else scorePercent = 0;
			if (questionCount > 0) progressPercent = (answeredCount * 100) / totalQuestions;
			else progressPercent = 0;
			// readyForNext starts true, so this first call builds a question.
			nextQuestion();
			readyForNext = false;
			scoreBar.progress = scorePercent;
			scoreText.setText(scoreLabel + "   " + Integer.toString(scorePercent) + "   %");
			progressBar.progress = progressPercent;
			progressText.setText(progressLabel + "    " + Integer.toString(answeredCount) + "  /  " + Integer.toString(totalQuestions));

		}

		questionPanel.setOnClickListener(new KunDrillClickListener2 (this, 10));
		choiceOne.setOnClickListener(new KunDrillClickListener2 (this, 11));
		choiceTwo.setOnClickListener(new KunDrillClickListener2 (this, 0));
		choiceThree.setOnClickListener(new KunDrillClickListener2 (this, 1));
		choiceFour.setOnClickListener(new KunDrillClickListener2 (this, 2));

	}

	public final void nextQuestion() {

		if (hasQuestions) {
			if (readyForNext) {

				readyForNext = false;
				// Hidden until an answer is tapped; handleAnswer shows it again.
				if( kunSButton != null) kunSButton.setVisibility(View.INVISIBLE);
				choiceOne.showMarker = false;
				choiceTwo.showMarker = false;
				choiceThree.showMarker = false;
				choiceFour.showMarker = false;
				for (int i=0;i<4;i++)choiceLabels[i] = "";
				remainingCount=pendingIndices.size();
				// Ends on whichever comes first, an empty pending list or the drill length: with
				// 50 pending rows and a drill size of 20, the drill stops after 20 answers.
				if (((remainingCount > 0) & (answeredCount < totalQuestions))) {
					// With 5 pending rows this yields a slot from 0 to 4.
					pickedIndex=(int) (Math.random() * remainingCount);
					correctIndex = Integer.parseInt(pendingIndices.get(pickedIndex));
					choiceOrder[0] = correctIndex;
					cursor.moveToPosition(correctIndex);
					choiceLabels[0] = decrypt(cursor.getString(9));
					questionPanel.setText(decrypt(cursor.getString(3)));
					// Level column is 17 in orderMode 1 and 2 otherwise; handleAnswer reads the
					// same columns for the chosen row.
					if (app.orderMode == 1) currentLevel = cursor.getString(17);
					else currentLevel = cursor.getString(2);
					// Removed when asked, not when answered, so remainingCount reaching zero here
					// tells handleAnswer that this is the last question.
					pendingIndices.remove(pickedIndex);
					remainingCount = pendingIndices.size();
					answerLocked = false;

					// Pick three random decoy choices, avoiding duplicates and the correct answer
					for (int i = 1; i < 4; i++) {
						// pickDecoy moves the cursor and sets decoyReading; the loop redraws while
						// that reading equals one already placed, so two rows sharing a reading
						// never appear together. Slot 3 is not compared because it is the slot
						// being filled.
						decoyIndex = pickDecoy(correctIndex);
						while (choiceLabels[0].equals(decoyReading) ||
								choiceLabels[1].equals(decoyReading) ||
								choiceLabels[2].equals(decoyReading)) {
							decoyIndex = pickDecoy(correctIndex);
						}
						choiceOrder[i] = decoyIndex;
						choiceLabels[i] = decoyReading;
					}

					// Shuffle the choice array
					java.util.Random rng = new java.util.Random();
					// Each slot swaps with a random slot from 0 to 3, so the correct row can land
					// anywhere; answers are matched by row, not by slot.
					for (int i = 0; i < 4; i++) {
						int j = rng.nextInt(4);
						int tmp = choiceOrder[i];
						choiceOrder[i] = choiceOrder[j];
						choiceOrder[j] = tmp;
					}

					// Display choices
					cursor.moveToPosition(choiceOrder[0]);
					firstReading = decrypt(cursor.getString(9));
					secondReading = decrypt(cursor.getString(10));
					choiceText = firstReading;
					if (!secondReading.equals("x")) {
						choiceText += "\n" + secondReading;
					}
					choiceOne.setText(choiceText);
					choiceOne.invalidate();

					cursor.moveToPosition(choiceOrder[1]);
					firstReading = decrypt(cursor.getString(9));
					secondReading = decrypt(cursor.getString(10));
					choiceText = firstReading;
					if (!secondReading.equals("x")) {
						choiceText += "\n" + secondReading;
					}
					choiceTwo.setText(choiceText);
					choiceTwo.invalidate();

					cursor.moveToPosition(choiceOrder[2]);
					firstReading = decrypt(cursor.getString(9));
					secondReading = decrypt(cursor.getString(10));
					choiceText = firstReading;
					if (!secondReading.equals("x")) {
						choiceText += "\n" + secondReading;
					}
					choiceThree.setText(choiceText);
					choiceThree.invalidate();

					cursor.moveToPosition(choiceOrder[3]);
					firstReading = decrypt(cursor.getString(9));
					secondReading = decrypt(cursor.getString(10));
					choiceText = firstReading;
					if (!secondReading.equals("x")) {
						choiceText += "\n" + secondReading;
					}
					choiceFour.setText(choiceText);
					choiceFour.invalidate();

				} else {
					// Drill over: the locale-formatted date and the score with the chosen order
					// are appended to both the HTML and the text log.
					readyForNext = true;
					inProgress = false;
					finished = true;
					nextButton.setVisibility(View.INVISIBLE);
					Date todaysDateNow = new Date();
					DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(this.getApplicationContext());
					String strSystemDateNow = dateFormat.format(todaysDateNow);
					app.htmlLog.add("Date: " + strSystemDateNow);
					app.textLog.add("Date: " + strSystemDateNow);
					if (app.orderMode == 1) {
						app.htmlLog.add("<BR>Kanji >> kun-yomi drill:  kanji " + app.rangeStart + " - " + app.rangeEnd + "  (JLPT order) <BR>");
						app.htmlLog.add("Score: " + scorePercent + "  %<BR><BR>");
						app.textLog.add("\nKanji >> kun-yomi drill:  kanji " + app.rangeStart + " - " + app.rangeEnd + "  (JLPT order)\n");
						app.textLog.add("Score:  " + scorePercent + "  %\n\n");
					} else {
						app.htmlLog.add("<BR>Kanji >> kun-yomi drill:  kanji " + app.rangeStart + " - " + app.rangeEnd + "  (Jōyō order) <BR>");
						app.htmlLog.add("Score: " + scorePercent + "  %<BR><BR>");
						app.textLog.add("\nKanji >> kun-yomi drill:  kanji " + app.rangeStart + " - " + app.rangeEnd + "  (Jōyō order) \n");
						app.textLog.add("Score:  " + scorePercent + "  %\n\n");

					}
					questionPanel.setTextColor(Color.BLUE);
					if (screenSize.equals("tablet") || screenSize.equals("sw600dp") || screenSize.equals("sw720dp")) {
						questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
					} else {
						questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
					}
					// "0" shows only the end message, "1" adds the singular missing-kanji text,
					// and any other count adds the plural text.
					if (missingCount.equals("0"))
						questionPanel.setText(getString(R.string.over));
					else if (missingCount.equals("1"))
						questionPanel.setText(getString(R.string.over) + "\n( " + missingCount + getString(R.string.over_kun_missing_1));
					else
						questionPanel.setText(getString(R.string.over) + "\n( " + missingCount + getString(R.string.over_kun_missing));
					nextKunText.setText("");

					// Makes every later nextQuestion call do nothing.
					hasQuestions = false;
				}
			} else {
				// Reached while a question is open and the correct option has not yet been tapped.
				nextKunText.setText(R.string.pleaseanswer);
				nextKunText.setTextColor(Color.RED);
				questionPanel.invalidate();

			}
		}
	}

	// draw a random question index that is different from the one passed in
	// also sets decoyReading to the reading stored at that row
	public final int pickDecoy(int excludeIndex) {
		int index;
		do {
			// Draws over every cursor row, not only pending ones, and redraws only on the excluded
			// row; loadCursor's ten-row minimum leaves other rows to choose from.
			index = (int) (Math.random() * questionCount);
		} while (index == excludeIndex);
		cursor.moveToPosition(index);
		decoyReading = decrypt(cursor.getString(9));
		return index;
	}

	public final void loadCursor() {
		// Rows for the selected range in the chosen order mode; the positions in this cursor are
		// the indices used everywhere else in the class.
		cursor = dbHelper.kunCards(rangeStart, app.orderMode, rangeEnd);
		startManagingCursor(cursor);
		questionCount = cursor.getCount();
		// A range of 1 to 100 that returns 97 rows gives "3".
		missingCount = Integer.toString(rangeSize - questionCount);
		// Below ten rows the method stops before pendingIndices is rebuilt.
		if (questionCount < 10) {
			hasQuestions = false;
			return;
		}
		hasQuestions = true;
		if (cursor != null) cursor.moveToFirst();
		pendingIndices.clear();

		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			String kunDone = cursor.getString(21);
			if (kunDone.equals("0")) {
				pendingIndices.add(String.valueOf(i));
			}

		}
		remainingCount = pendingIndices.size();
	}

	/**
	 * Called from onPause and onSaveInstanceState. A finished drill clears the application
	 * counters and the database's done flags and score so the next start begins fresh; an
	 * unfinished one stores its counts.
	 */
	public final void saveProgress() { // here we save points in progress
		if (finished) {								//  or reset them if finished
			app.kunTwoCorrect = 0;
			app.kunTwoAnswered = 0;
			dbHelper.resetKunTwoDone();
			dbHelper.zeroKunTwoScore();
		} else {
			dbHelper.saveKunTwoScore(correctCount, answeredCount);

		}
	}

	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		saveProgress();
	}

	@Override
	public final void onPause () {
		super.onPause();
		saveProgress(); // here we save points in case we are put in background
	}

	@Override
	public final void onDestroy () {   // last chance to close cursor db etc
		super.onDestroy();
		// Cursor and database are closed only here; onPause only saves.
		if (cursor != null) cursor.close();
		if (dbHelper != null) dbHelper.close();

	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// handle pressing the back button
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back with no overlay showing closes the drill with RESULT_OK; with the info or help
			// panel showing it hides both and returns to the main panel, consuming the key either
			// way.
			if (  (infoPanel.isShown() == false )  &&  (helpPanel.isShown() == false )) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				return true;
			} else {
				infoPanel.setVisibility(View.GONE);
				helpPanel.setVisibility(View.GONE);
				mainPanel.setVisibility(View.VISIBLE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Base64-decodes the input, XORs byte i with key byte i modulo the key length (with a 4-byte
	 * key, byte 5 uses key byte 1) and reads the result as UTF-8. On UnsupportedEncodingException
	 * it returns whatever decryptedText held from the previous call.
	 */
	public final String decrypt(String kuran) {

			try {
		rawBytes = Base64Codec.decode(kuran);

			xorBytes = new byte[rawBytes.length];
			byte[] keyBytes = xorKey.getBytes();
			int keyLength = keyBytes.length;
			for (int i = 0; i <rawBytes.length; i++) {
				xorBytes[i] = (byte)(rawBytes[i] ^ keyBytes[i % keyLength]);
				}
				decryptedText = new String(xorBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		System.out.println (e.getMessage());
		System.out.println ("UnsupportedEncodingException");

		}
		return decryptedText;
	}

	/**
	 * choiceIndex is compared with correctIndex and used as a cursor position, so it is a row
	 * position like the values in choiceOrder. Returns whether the tap was correct. Only the first
	 * tap of a question changes counts, and only a correct tap sets readyForNext, so the learner
	 * must find the right option before moving on.
	 */
	public static boolean handleAnswer(KunDrillTwo drill, int choiceIndex) {
		drill.kunSButton.setVisibility(View.VISIBLE);
		drill.nextKunText.setTextColor(Color.TRANSPARENT);
		if (choiceIndex == drill.correctIndex) {
			drill.readyForNext = true;
			if (!drill.answerLocked) {
				drill.correctCount++;
				drill.answeredCount++;
				// 7 correct of 8 answered becomes 8 of 9: 800 / 9 = 88.
				drill.scorePercent = (drill.correctCount * 100) / drill.answeredCount;
				drill.progressPercent = (drill.answeredCount * 100) / drill.totalQuestions;
				drill.app.kunTwoCorrect = drill.correctCount;
				drill.app.kunTwoAnswered = drill.answeredCount;
				drill.scoreBar.progress = drill.scorePercent;
				drill.scoreText.setText(drill.scoreLabel + "       " + Integer.toString(drill.scorePercent) + "  %");
				drill.scoreBar.invalidate();
				drill.progressBar.progress = drill.progressPercent;
				drill.progressText.setText(drill.progressLabel + "    " + Integer.toString(drill.answeredCount) + "  /  " + Integer.toString(drill.totalQuestions));
				drill.progressBar.invalidate();
				// Marks the question's row done using the level read in nextQuestion.
				drill.dbHelper.markKunTwoDone(Integer.parseInt(drill.currentLevel), drill.app.orderMode);
				// The last pending row was just asked, so the drill finishes here without another
				// nextQuestion call.
				if (drill.remainingCount == 0) {
					drill.finished = true;
					drill.readyForNext = true;
					drill.inProgress = false;
					Date todaysDateNow = new Date();
					DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(drill.getApplicationContext());
					String strSystemDateNow = dateFormat.format(todaysDateNow);
					drill.app.htmlLog.add("Date: " + strSystemDateNow);
					drill.app.textLog.add("Date: " + strSystemDateNow);
					if (drill.app.orderMode == 1) {
						drill.app.htmlLog.add("<BR>Kanji >> kun-yomi drill:  kanji " + drill.app.rangeStart + " - " + drill.app.rangeEnd + "  (JLPT order) <BR>");
						drill.app.htmlLog.add("Score: " + drill.scorePercent + "  %<BR><BR>");
						drill.app.textLog.add("\nKanji >> kun-yomi drill:  kanji " + drill.app.rangeStart + " - " + drill.app.rangeEnd + "  (JLPT order)\n");
						drill.app.textLog.add("Score:  " + drill.scorePercent + "  %\n\n");
					} else {
						drill.app.htmlLog.add("<BR>Kanji >> kun-yomi drill:  kanji " + drill.app.rangeStart + " - " + drill.app.rangeEnd + "  (Jōyō order) <BR>");
						drill.app.htmlLog.add("Score: " + drill.scorePercent + "  %<BR><BR>");
						drill.app.textLog.add("\nKanji >> kun-yomi drill:  kanji " + drill.app.rangeStart + " - " + drill.app.rangeEnd + "  (Jōyō order) \n");
						drill.app.textLog.add("Score:  " + drill.scorePercent + "  %\n\n");

					}
					drill.questionPanel.setTextColor(Color.BLUE);
					if (drill.screenSize.equals("tablet") || drill.screenSize.equals("sw600dp") || drill.screenSize.equals("sw720dp")) {
						drill.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
					} else {
						drill.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
					}
					if (drill.missingCount.equals("0"))
						drill.questionPanel.setText(drill.getString(R.string.over));
					else if (drill.missingCount.equals("1"))
						drill.questionPanel.setText(drill.getString(R.string.over) + "\n( " + drill.missingCount + drill.getString(R.string.over_kun_missing_1));
					else
						drill.questionPanel.setText(drill.getString(R.string.over) + "\n( " + drill.missingCount + drill.getString(R.string.over_kun_missing));

					drill.nextKunText.setText("");
					drill.nextButton.setVisibility(View.INVISIBLE);
					drill.hasQuestions = false;
				}
			}
			drill.answerLocked = true;
			return true;

		} else {
			if (!drill.answerLocked) {
				// Counts as answered but not correct: 7 of 9 followed by a wrong tap gives 700 /
				// 10 = 70.
				drill.answeredCount++;
				drill.scorePercent = (drill.correctCount * 100) / drill.answeredCount;
				drill.progressPercent = (drill.answeredCount * 100) / drill.totalQuestions;
				drill.app.kunTwoCorrect = drill.correctCount;
				drill.app.kunTwoAnswered = drill.answeredCount;
				drill.scoreBar.progress = drill.scorePercent;
				drill.scoreText.setText(drill.scoreLabel + "    " + Integer.toString(drill.scorePercent) + " %");
				drill.scoreBar.invalidate();
				drill.progressBar.progress = drill.progressPercent;
				drill.progressText.setText(drill.progressLabel + "    " + Integer.toString(drill.answeredCount) + "  /  " + Integer.toString(drill.totalQuestions));
				drill.progressBar.invalidate();
				drill.cursor.moveToPosition(drill.correctIndex);
				// Both the question's row and the wrongly chosen row go on the repeat list; the
				// question's row is still marked done. These two calls must come before
				// currentLevel is replaced below.
				drill.dbHelper.addToRepeatList(Integer.parseInt(drill.currentLevel), drill.app.orderMode);
				drill.dbHelper.markKunTwoDone(Integer.parseInt(drill.currentLevel), drill.app.orderMode);
				// After this currentLevel names the chosen row, not the question's row.
				drill.cursor.moveToPosition(choiceIndex);   // get the level of the wrongly chosen entry
				if (drill.app.orderMode == 1)	{
					drill.currentLevel = drill.cursor.getString(17);
					drill.dbHelper.addToRepeatList(Integer.parseInt(drill.currentLevel), drill.app.orderMode);
				}
				else {
					drill.currentLevel = drill.cursor.getString(2);
					drill.dbHelper.addToRepeatList(Integer.parseInt(drill.currentLevel), drill.app.orderMode);
				}
				// Unlike the correct path, an unfinished wrong answer leaves readyForNext false.
				if (drill.remainingCount == 0) {
					drill.finished = true;
					drill.readyForNext = true;
					drill.inProgress = false;
					Date todaysDateNow = new Date();
					DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(drill.getApplicationContext());
					String strSystemDateNow = dateFormat.format(todaysDateNow);
					drill.app.htmlLog.add("Date: " + strSystemDateNow);
					drill.app.textLog.add("Date: " + strSystemDateNow);
					if (drill.app.orderMode == 1) {
						drill.app.htmlLog.add("<BR>Kanji >> kun-yomi drill:  kanji " + drill.app.rangeStart + " - " + drill.app.rangeEnd + "  (JLPT order) <BR>");
						drill.app.htmlLog.add("Score: " + drill.scorePercent + "  %<BR><BR>");
						drill.app.textLog.add("\nKanji >> kun-yomi drill:  kanji " + drill.app.rangeStart + " - " + drill.app.rangeEnd + "  (JLPT order)\n");
						drill.app.textLog.add("Score:  " + drill.scorePercent + "  %\n\n");
					} else {
						drill.app.htmlLog.add("<BR>Kanji >> kun-yomi drill:  kanji " + drill.app.rangeStart + " - " + drill.app.rangeEnd + "  (Jōyō order) <BR>");
						drill.app.htmlLog.add("Score: " + drill.scorePercent + "  %<BR><BR>");
						drill.app.textLog.add("\nKanji >> kun-yomi drill:  kanji " + drill.app.rangeStart + " - " + drill.app.rangeEnd + "  (Jōyō order) \n");
						drill.app.textLog.add("Score:  " + drill.scorePercent + "  %\n\n");

					}
					drill.questionPanel.setTextColor(Color.BLUE);
					if (drill.screenSize.equals("tablet") || drill.screenSize.equals("sw600dp") || drill.screenSize.equals("sw720dp")) {
						drill.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
					} else {
						drill.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
					}
					if (drill.missingCount.equals("0"))
						drill.questionPanel.setText(drill.getString(R.string.over));
					else if (drill.missingCount.equals("1"))
						drill.questionPanel.setText(drill.getString(R.string.over) + "\n( " + drill.missingCount + drill.getString(R.string.over_kun_missing_1));
					else
						drill.questionPanel.setText(drill.getString(R.string.over) + "\n( " + drill.missingCount + drill.getString(R.string.over_kun_missing));

					drill.nextKunText.setText("");
					drill.nextButton.setVisibility(View.INVISIBLE);
					drill.hasQuestions = false;

				}
			}

			// Locked even after a wrong tap, so a later correct tap only sets readyForNext and
			// never adds to the counts.
			drill.answerLocked = true;
			return false;
		}
	}
}

package com.zalvito.asahikanji.jlpt;

import android.app.Application;
import android.graphics.Typeface;

import java.util.ArrayList;

/**
 * Session state that the screens share, one field per concept. The start screen fills it from
 * the state row of table cards (_id 2142) and from the radicals state row (radCardRowId); the
 * screens read it and write it back.
 */
public class AsaApp extends Application {

	/** Typeface for kanji; null keeps the default one. */
	public static Typeface kanjiTypeface;

	/** _id of the state row in table radicals. */
	public static final int radCardRowId = 248;

	public int screenWidth;

	// study range and settings, cards state row
	/** 1 = JLPT order (column jlpt), otherwise Joyo order (column korder); state column m1. */
	public int orderMode;
	/** First and last number of the range, in the order above; columns kanji and kun2. */
	public String rangeStart = "1";
	public String rangeEnd = "1";
	/** Positions of the two range wheels; columns exjp3 and ex2. */
	public String wheelStart = "0";
	public String wheelEnd = "0";
	/** Cards a drill asks; column d5. */
	public int drillSize;
	/** Flashcard position; column kun1. */
	public String currentKanji = "1";

	// drill scores, correct and answered, cards state row
	public int meaningsOneCorrect, meaningsOneAnswered; // d1, exjp1
	public int meaningsTwoCorrect, meaningsTwoAnswered; // d2, exjp2
	public int kunOneCorrect, kunOneAnswered; // on1, m2
	public int kunTwoCorrect, kunTwoAnswered; // d3, ex3
	public int onOneCorrect, onOneAnswered; // on2, m3
	public int onTwoCorrect, onTwoAnswered; // d4, ex1
	public int puzzleCorrect, puzzleAnswered; // ddr, pknown
	public int repeatPuzzleCorrect, repeatPuzzleAnswered; // pdr, pd
	public int writingDone; // dd1
	public int repeatWritingSolved; // d6

	// radicals, radicals state row
	public int radMn1Correct, radMn1Answered; // d1, variant
	public int radMn2Correct, radMn2Answered; // d2, jpname
	public int mnRad1Correct, mnRad1Answered; // d3, enradmn
	public int mnRad2Correct, mnRad2Answered; // d4, exkanji
	/** Radical flashcard position (column romaji) and the radical ids shown. */
	public String currentRadCard = "1";
	public String firstRadCard = "1";
	public String lastRadCard = "214";
	public String radListEnd = "214";

	// repeat lists and the report of the drills done in this run
	public ArrayList<String> encoreCards = new ArrayList<String>();
	public ArrayList<String> encoreIds = new ArrayList<String>();
	public ArrayList<String> htmlLog = new ArrayList<String>();
	public ArrayList<String> textLog = new ArrayList<String>();

	/** Zeroes the scores of the six kanji drills, as DrillDb.zeroKanjiDrillScores() does in the state row. */
	public void resetKanjiDrillScores() {
		meaningsOneCorrect = meaningsOneAnswered = meaningsTwoCorrect = meaningsTwoAnswered = 0;
		kunOneCorrect = kunOneAnswered = kunTwoCorrect = kunTwoAnswered = 0;
		onOneCorrect = onOneAnswered = onTwoCorrect = onTwoAnswered = 0;
	}

	/** Zeroes the scores of the four radical drills, as DrillDb.zeroRadicalDrillScores() does in the state row. */
	public void resetRadicalDrillScores() {
		radMn1Correct = radMn1Answered = radMn2Correct = radMn2Answered = 0;
		mnRad1Correct = mnRad1Answered = mnRad2Correct = mnRad2Answered = 0;
	}
}

/*
 * Runs an "encore" review session over radicals. onCreate loads the ids returned by
 * radicalRepeatList into the shared app.encoreIds list, shuffles it and shows the card whose id
 * sits at the head of that list. showCurrentCard fetches that row with radicalCard and hands the
 * open cursor to populateCard, which fills the kanji, variant, meaning, name and example panels
 * and runs four columns through xorDecode, keyed with the rad string resource. The buttons get
 * RadEncoreClickListener objects that carry this activity and a numeric action code. The lifecycle
 * methods close cursors and the database, and reset radical drill state when sessionFlag is 1.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.DrillDb;

import java.io.UnsupportedEncodingException;
import java.util.Collections;

import app.drill.RadEncoreClickListener;
import app.drill.Base64Codec;

public class RadEncore extends Activity {

	/**
	 * Opened in onCreate and closed in onDestroy; every card query in this activity goes through
	 * it.
	 */
	public DrillDb dbHelper;
	/**
	 * populateCard reads this cursor without moving it, so it must already sit on the card's row;
	 * showCurrentCard closes it right after.
	 */
	public Cursor cardCursor;
	public Cursor allCursor;
	public Cursor extraCursor;
	public String jpNameText;
	public String romajiText;
	public String variantText;
	public String radLabel;
	public String radical;
	public View mainView;
	public View infoView;
	public TextView knownText;
	public WebView infoWebView;
	public AsaApp app;
	public TextView headerText;
	public TextView positionText;
	public ExPanel examplePanel;
	public Button prevButton;
	public Button nextButton;
	public Button markButton;
	public Button reviewButton;
	public FlashPanel namePanel;
	public FlashPanel meaningPanel;
	public FKpanel kanjiPanel;
	public RadVarPanel variantPanel;
	/**
	 * Id of the card on screen, parsed from the head of app.encoreIds and appended to the position
	 * label.
	 */
	public int cardPosition = 1;
	/**
	 * Number of ids loaded into app.encoreIds; zero switches showCurrentCard to the empty layout.
	 */
	public int cardTotal = 0;
	public int spareCounter = 0;
	public int totalCount = 0;
	/**
	 * When 1, onPause clears the radical drill progress and scores.
	 */
	public int sessionFlag = 0;
	/**
	 * Size tag taken from the root view; "tablet", "sw600dp" and "sw720dp" select the larger
	 * variant text sizes.
	 */
	public String screenSize = "";
	/**
	 * xorDecode's scratch buffers and result; being static, they are shared by every instance of
	 * this activity.
	 */
	public static byte[] output;
	public static byte[] source;
	public static String s;


	/**
	 * Base64-decodes input, then XORs each byte with the bytes of radLabel, repeating the key, and
	 * reads the result as UTF-8. Byte i uses key byte i % key length, so with a 3-byte key, byte 4
	 * is XORed with key byte 1. radLabel must be set before the first call; onCreate does this.
	 */
	public final String xorDecode(String input) {
		try {
			source = Base64Codec.decode(input);
		    output = new byte[source.length];
		    // getBytes without an argument encodes the key in the platform default charset.
		    byte[] keybytes = radLabel.getBytes();
		    for (int i = 0; i < output.length; i++) {
		    	output[i] = (byte) (source[i] ^ keybytes[i % keybytes.length]);
		    }
			s = new String(output, "UTF-8");
	    } catch (UnsupportedEncodingException e) {
	      System.out.println(e.getMessage() );
	      System.out.println("UnsupportedEncodingException");
	    }
		return s;
	}



	/**
	 * With at least one card loaded, this shows the card whose id is the first entry of
	 * app.encoreIds and wires the four navigation buttons. Otherwise it blanks every panel and
	 * hides the buttons.
	 */
	public final void showCurrentCard() {
		if (cardTotal > 0) {
			// Ids are held as strings, so the head entry is parsed back to an int; a non-numeric
			// entry throws NumberFormatException.
			cardPosition = Integer.parseInt(app.encoreIds.get(0));
			cardCursor = dbHelper.radicalCard(cardPosition);
			populateCard();
			// Codes 3 to 6 tell RadEncoreClickListener which action to run for prev, next, review
			// and mark.
			prevButton.setOnClickListener(new RadEncoreClickListener(this, 3));
			nextButton.setOnClickListener(new RadEncoreClickListener(this, 4));
			reviewButton.setOnClickListener(new RadEncoreClickListener(this, 5));
			markButton.setOnClickListener(new RadEncoreClickListener(this, 6));
			// Safe to close here because populateCard has already copied every value it needs into
			// fields and panels.
			cardCursor.close();
		} else {
			positionText.setText(getString(R.string.nocards));
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
			markButton.setVisibility(View.INVISIBLE);
			reviewButton.setVisibility(View.INVISIBLE);
			// Transparent text hides the known marker without changing the layout.
			knownText.setTextColor(Color.TRANSPARENT);
			kanjiPanel.setText("");
			// The panels' stored texts are cleared too, so a later show toggle has nothing left to
			// reveal.
			kanjiPanel.text = "";
			variantPanel.setText("");
			variantPanel.variantLabel = "";
			meaningPanel.setText("");
			meaningPanel.frontText = "";
			namePanel.setText(getString(R.string.nocardsctr));
			namePanel.frontText = "";
			examplePanel.setText("");
			examplePanel.answerText = "";
			prevButton.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * Fills each panel from cardCursor according to whether that panel is currently revealed. A
	 * revealed panel shows the value. A hidden one shows a placeholder and keeps the value in its
	 * field for later.
	 */
	public final void populateCard() {
		positionText.setText(getString(R.string.radorelem) + cardPosition, null); // current
																					// rad/variant
																					// #
		radical = cardCursor.getString(1); // the radical
		// Column 7 is the known flag. Only the exact string "1" gives the kanji panel its light
		// green background and shows the known marker.
		String known = cardCursor.getString(7);
		if (known.equals("1")) {
			kanjiPanel.setBackgroundColor(0xffe0f9f2);
			knownText.setTextColor(Color.BLACK);
		} else {
			knownText.setTextColor(Color.TRANSPARENT);
			kanjiPanel.setBackgroundColor(0xffcccccc);
		}
		kanjiPanel.text = radical;
		if (kanjiPanel.showingAlternate) {
			kanjiPanel.setText(radical);
		} else {
			kanjiPanel.setText(R.string.kshow);
		}
		// A decoded value of "x" means the radical has no variant.
		variantText = xorDecode(cardCursor.getString(2)); // variant
		if (variantPanel.showingLabel) {
			if (!variantText.equals("x")) {
				variantPanel.highlighted = true;
				variantPanel.setTextColor(Color.BLACK);
				if (screenSize.equals("tablet") || screenSize.equals("sw600dp")
						|| screenSize.equals("sw720dp")) {
					// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the variant glyph is 120sp on large
					// layouts and 84sp elsewhere.
					variantPanel.setTextSize(2, 120);	
				} else {
					variantPanel.setTextSize(2, 84);
				}
				variantPanel.setText(variantText);
				variantPanel.variantLabel = variantText;
			} else {
				// With no variant, the panel shows the novariant string in grey at the small size.
				variantPanel.highlighted = false;
				variantPanel.setTextColor(0xffbbbbbb);
				if (screenSize.equals("tablet") || screenSize.equals("sw600dp") 
						|| screenSize.equals("sw720dp")) {
					variantPanel.setTextSize(2, 24);	
				} else {
					variantPanel.setTextSize(2, 18);
				}				variantPanel.setText(R.string.novariant);
				variantPanel.variantLabel = getString(R.string.novariant);
			}
		} else {
			// When the panel is hidden, only the label and highlight flag are stored, and it shows
			// the kshow placeholder at the small size.
			if (!variantText.equals("x")) {
				variantPanel.highlighted = true;
				variantPanel.variantLabel = variantText;
			} else {
				variantPanel.highlighted = false;
				variantPanel.variantLabel = getString(R.string.novariant);
			}
			if (screenSize.equals("tablet") || screenSize.equals("sw600dp") 
					|| screenSize.equals("sw720dp")) {
				variantPanel.setTextSize(2, 24);
			} else {
				variantPanel.setTextSize(2, 18);
			}
			variantPanel.setText(R.string.kshow);
		}
		meaningPanel.frontText = cardCursor.getString(5); // meaning
		if (meaningPanel.showingBack) {
			meaningPanel.setText(meaningPanel.frontText);
		} else {
			meaningPanel.setText(R.string.show);
		}
		jpNameText = xorDecode(cardCursor.getString(3)); // name (jp)
		romajiText = xorDecode(cardCursor.getString(4)); // romaji
		// The stored back text puts the Japanese name and the romaji on two lines.
		namePanel.frontText = jpNameText + "\n" + romajiText; // name (jp)
		if (namePanel.showingBack) {
			namePanel.setText(jpNameText + "\n" + romajiText);
		} else {
			namePanel.setText(R.string.show);
		}
		examplePanel.answerText = xorDecode(cardCursor.getString(6)); // example
																			// kanji
		if (examplePanel.showingAnswer) {
			examplePanel.setText(examplePanel.answerText);
		} else {
			examplePanel.setText(R.string.show);
		}
	}

	/**
	 * Builds the screen, loads and shuffles the encore id list, then shows the first card.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radflashcardsrepeat);
		app = (AsaApp) getApplicationContext();
		kanjiPanel = (FKpanel) findViewById(R.id.fkpanel);
		kanjiPanel.setTypeface(app.kanjiTypeface);
		knownText = (TextView) findViewById(R.id.known);
		variantPanel = (RadVarPanel) findViewById(R.id.variants);
		variantPanel.setTypeface(app.kanjiTypeface);
		meaningPanel = (FlashPanel) findViewById(R.id.meaningpanel);
		meaningPanel.setTypeface(app.kanjiTypeface);
		namePanel = (FlashPanel) (findViewById(R.id.namepanel));
		namePanel.setTypeface(app.kanjiTypeface);
		examplePanel = (ExPanel) findViewById(R.id.expanel1);
		examplePanel.setTypeface(app.kanjiTypeface);
		mainView = findViewById(R.id.f1); // layout sw
		// The root view's tag carries the layout size qualifier; the same string goes to both
		// custom panels and to screenSize.
		kanjiPanel.screenSizeQualifier = mainView.getTag().toString();
		variantPanel.sizeClass = mainView.getTag().toString();
		screenSize = mainView.getTag().toString();
		infoView = findViewById(R.id.info_e);
		headerText = (TextView) findViewById(R.id.e_tx1);
		positionText = (TextView) findViewById(R.id.e_tx2);
		// Must be assigned before showCurrentCard runs, because xorDecode uses it as its key.
		radLabel = getString(R.string.rad);
		infoWebView = (WebView) findViewById(R.id.webview_e);
		infoWebView.getSettings().setDefaultTextEncodingName("utf-8");
		infoWebView.loadUrl("file:///android_asset/infoRadEncore.html");
		infoWebView.getSettings().setBuiltInZoomControls(true);
		dbHelper = new DrillDb(this);
		dbHelper.open();
		// Cleared first so that ids from an earlier session do not mix with this one.
		app.encoreIds.clear();
		allCursor = dbHelper.radicalRepeatList();
		if (allCursor != null) {
			totalCount = allCursor.getCount();
			for (int i = 0; i < totalCount; i++) {
				allCursor.moveToPosition(i);
				// Column 0 of each repeat-list row is the card id.
				String ntwr = allCursor.getString(0);
				app.encoreIds.add(String.valueOf(ntwr));
			}
			allCursor.close();
			// If radicalRepeatList returns null, cardTotal stays 0 and the empty layout is shown.
			cardTotal = app.encoreIds.size();
			// Shuffling sets a random order; showCurrentCard always takes the id at index 0.
			Collections.shuffle(app.encoreIds);
		}
		headerText.setText(getString(R.string.encore) + cardTotal + getString(R.string.cards));
		Button bkButton = (Button) findViewById(R.id.button_e_b);
		// Codes 0 to 2 select the header buttons' actions in RadEncoreClickListener.
		bkButton.setOnClickListener(new RadEncoreClickListener(this, 0));
		markButton = (Button) findViewById(R.id.mark_e);
		Button infButton = (Button) findViewById(R.id.button_e_i);
		infButton.setOnClickListener(new RadEncoreClickListener(this, 1));
		Button delButton = (Button) findViewById(R.id.button_e_d);
		delButton.setOnClickListener(new RadEncoreClickListener(this, 2));
		prevButton = (Button) findViewById(R.id.button_e_p);
		reviewButton = (Button) findViewById(R.id.button_e_r);
		nextButton = (Button) findViewById(R.id.button_e_n);
		showCurrentCard();
	}


	/**
	 * Closes any cursor still open and then the database helper; the null checks cover cursors
	 * that were never created.
	 */
	@Override
		public final void onDestroy() {
		super.onDestroy();
		if (cardCursor != null) cardCursor.close();
		if (allCursor != null) allCursor.close();
		if (extraCursor != null) extraCursor.close();
		if (dbHelper != null) dbHelper.close();
	}


	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the info panel if it is showing; only a press with the panel hidden
		// ends the activity with RESULT_OK.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (infoView.isShown()) {
				infoView.setVisibility(View.GONE);
				mainView.setVisibility(View.VISIBLE);
				return true;
			} else {
				Intent data = new Intent();
				setResult(RESULT_OK, data);
				finish();
				return true;
		      }
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


	/**
	 * When sessionFlag is 1, this clears the four radical and meaning drill "done" flags and
	 * zeroes the stored drill scores for row app.radCardRowId. It then resets the in-memory scores
	 * held by the app object.
	 */
	@Override
	public final void onPause() {
		super.onPause();
		if (sessionFlag == 1) {
			dbHelper.resetRadMnOneDone();
			dbHelper.resetRadMnTwoDone();
			dbHelper.resetMnRadOneDone();
			dbHelper.resetMnRadTwoDone();
			dbHelper.zeroRadicalDrillScores(app.radCardRowId);
			app.resetRadicalDrillScores();
		}
		
	}


	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}


	@Override
	public final void onStop() {
		super.onStop();
	}
}

/*
 * Steps through radical flashcards by row id within the range app.firstRadCard to app.lastRadCard,
 * starting at app.currentRadCard. onCreate parses these ids and opens the database. It then calls
 * loadCard to query the radicals row for currentId, and showCurrentCard fills the panels from that
 * cursor, running the variant, name, romaji and example columns through xorDecode. saveCardState
 * writes currentId back to the app object and the database on pause and whenever instance state is
 * saved, so the next launch resumes at the same card. Each button gets a
 * RadFlashcardsClickListener that carries this activity and an action code.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.DrillDb;

import java.io.UnsupportedEncodingException;

import app.drill.RadFlashcardsClickListener;
import app.drill.NoOpDialogListener;
import app.drill.Base64Codec;

public class RadFlashcards extends Activity {

	public DrillDb dbHelper;
	public Cursor cardCursor;
	public Cursor rangeCursor;
	/**
	 * mainView holds the cards and infoView the help page; Back swaps between them.
	 */
	public View mainView, infoView;
	public TextView headerText, knownText;
	public FKpanel kanjiPanel;
	public RadVarPanel variantPanel;
	public String radical, jpNameText1, romajiText, variantText, radLabel;
	public int sessionFlag = 0;
	public AsaApp app;
	public FlashPanel namePanel;
	public FlashPanel meaningPanel;
	public ExPanel examplePanel;
	public Button prevButton;
	public Button nextButton;
	public WebView infoWebView;
	/**
	 * Size tag from the root view; the three large-screen values select the bigger variant text
	 * sizes.
	 */
	public String screenSize = "";
	/**
	 * Scratch buffers and result of xorDecode; unlike RadEncore, these are per-instance.
	 */
	public byte[] output;
	public byte[] source;
	public String s;
	public String firstId, lastId;
	/**
	 * currentId is the row on screen; firstIdValue and lastIdValue are the numeric bounds of the
	 * range, and firstId and lastId are their text forms for the header.
	 */
	public int currentId = 1, firstIdValue, lastIdValue;

	
	/**
	 * Base64-decodes input and XORs byte i with key byte i % key length of radLabel, then reads
	 * the result as UTF-8. radLabel must be set before the first call.
	 */
	public final String xorDecode(String input) {
	    try {
	        source = Base64Codec.decode(input);
	        output = new byte[source.length];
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
	 * Reads the row that loadCard positioned cardCursor on and fills each panel, showing the value
	 * if that panel is revealed and a placeholder if not.
	 */
	public final void showCurrentCard() {
		radical = cardCursor.getString(1); // the radical
		// Indices follow loadCard's column list: 8 is known, 6 is enradmn used as the meaning, and
		// 7 is exkanji; column 5, frradmn, is not read.
		String known = cardCursor.getString(8);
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
		variantText = xorDecode(cardCursor.getString(2)); // the variant(s)
		if (variantPanel.showingLabel) {
			// A decoded "x" means no variant, which gives a grey novariant label at the small
			// size.
			if (!variantText.equals("x")) {
				variantPanel.highlighted = true;
				variantPanel.setTextColor(Color.BLACK);
				if (screenSize.equals("tablet") || screenSize.equals("sw600dp")
						|| screenSize.equals("sw720dp")) {
					// Unit 2 is TypedValue.COMPLEX_UNIT_SP: 120sp on large layouts, 84sp
					// otherwise.
					variantPanel.setTextSize(2, 120);	
				} else {
					variantPanel.setTextSize(2, 84);
				}
				variantPanel.setText(variantText);
				variantPanel.variantLabel = variantText;
			} else {
				variantPanel.highlighted = false;
				variantPanel.setTextColor(0xffbbbbbb);
				if (screenSize.equals("tablet") || screenSize.equals("sw600dp") 
						|| screenSize.equals("sw720dp")) {
					variantPanel.setTextSize(2, 24);	
				} else {
					variantPanel.setTextSize(2, 18);
				}
				variantPanel.setText(R.string.novariant);
				variantPanel.variantLabel = getString(R.string.novariant);
			}
		} else {
			// When the panel is hidden, only its label and highlight flag are stored, and it shows
			// the kshow placeholder.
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
		meaningPanel.frontText = cardCursor.getString(6); // meaning
		if (meaningPanel.showingBack) {
			meaningPanel.setText(meaningPanel.frontText);
		} else {
			meaningPanel.setText(R.string.show);
		}
		jpNameText1 = xorDecode(cardCursor.getString(3)); // name
		romajiText = xorDecode(cardCursor.getString(4)); // romaji
		// The back text joins the name and romaji on two lines.
		namePanel.frontText = jpNameText1 + "\n" + romajiText; // name (jp)
		if (namePanel.showingBack) {
			namePanel.setText(jpNameText1 + "\n" + romajiText);
		} else {
			namePanel.setText(R.string.show);
		}
		examplePanel.answerText = xorDecode(cardCursor.getString(7)); // example kanji
		if (examplePanel.showingAnswer) {
			examplePanel.setText(examplePanel.answerText);
		} else {
			examplePanel.setText(R.string.show);
		}
	}

	
	/**
	 * Queries the single radicals row with _id equal to currentId and moves onto it.
	 * showCurrentCard reads from this cursor without moving it, so a row with that id must exist.
	 */
	public final void loadCard() {
		cardCursor = ((SQLiteDatabase) dbHelper.db).query(true, "radicals",
				new String[] { "_id", "rad", "variant", "jpname", "romaji", "frradmn", "enradmn", "exkanji",
						"known", "enc" },
				"_id=" + currentId, null, null, null, null, null);
		if (cardCursor != null) {
			cardCursor.moveToFirst();
		}
	}


	/**
	 * Stores currentId as a string in app.currentRadCard and writes it to the row
	 * app.radCardRowId.
	 */
	public final void saveCardState() {
		app.currentRadCard = (Integer.toString(currentId));
		// the current position is kept in the "romaji" column of the state row
		ContentValues values = new ContentValues();
		values.put("romaji", app.currentRadCard);
		((SQLiteDatabase) dbHelper.db).update("radicals", values, "_id=" + app.radCardRowId, null);
	}


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radflashcards);
		app = (AsaApp) getApplicationContext();
		firstId = app.firstRadCard;
		lastId = app.lastRadCard;
		// All three app values must be numeric strings, or Integer.valueOf throws
		// NumberFormatException.
		currentId = Integer.valueOf(app.currentRadCard);
		firstIdValue = Integer.valueOf(app.firstRadCard);
		lastIdValue = Integer.valueOf(app.lastRadCard);
		String insetText = Integer.toString(lastIdValue - firstIdValue + 1);
		dbHelper = new DrillDb(this);
		dbHelper.open();
		kanjiPanel = (FKpanel) findViewById(R.id.fkpanel);
		kanjiPanel.setTypeface(app.kanjiTypeface);
		knownText = (TextView) findViewById(R.id.known);
		variantPanel = (RadVarPanel) findViewById(R.id.variants);
		variantPanel.setTypeface(app.kanjiTypeface);
		meaningPanel = (FlashPanel) findViewById(R.id.meaningpanel);
		namePanel = (FlashPanel) (findViewById(R.id.namepanel));
		namePanel.setTypeface(app.kanjiTypeface);
		examplePanel = (ExPanel) findViewById(R.id.expanel1);
		examplePanel.setTypeface(app.kanjiTypeface);
		// Must be set before loadCard and showCurrentCard, since xorDecode keys on it.
		radLabel = getString(R.string.rad);
		mainView = findViewById(R.id.f1);
		kanjiPanel.screenSizeQualifier = mainView.getTag().toString();
		variantPanel.sizeClass = mainView.getTag().toString();
		screenSize = mainView.getTag().toString();
		infoView = findViewById(R.id.info_f);
		headerText = (TextView) findViewById(R.id.fl_txt2);
		infoWebView = (WebView) findViewById(R.id.webview_f);
		infoWebView.getSettings().setDefaultTextEncodingName("utf-8");
		infoWebView.loadUrl("file:///android_asset/infoRadFlashcards.html");
		infoWebView.getSettings().setBuiltInZoomControls(true);
		Button bkButton = (Button) findViewById(R.id.button_f_b);
		// Codes 0 to 6 (back, prev, next, repeat, mark, info, and the last button) pick the action
		// inside RadFlashcardsClickListener.
		bkButton.setOnClickListener(new RadFlashcardsClickListener(this, 0));
		prevButton = (Button) findViewById(R.id.button_f_p);
		prevButton.setOnClickListener(new RadFlashcardsClickListener(this, 1));
		nextButton = (Button) findViewById(R.id.button_f_n);
		nextButton.setOnClickListener(new RadFlashcardsClickListener(this, 2));
		Button repeatButton = (Button) findViewById(R.id.button_f_r);
		repeatButton.setOnClickListener(new RadFlashcardsClickListener(this, 3));
		Button markButton = (Button) findViewById(R.id.mark_f);
		markButton.setOnClickListener(new RadFlashcardsClickListener(this, 4));
		Button infButton = (Button) findViewById(R.id.button_f_i);
		infButton.setOnClickListener(new RadFlashcardsClickListener(this, 5));
		Button delButton = (Button) findViewById(R.id.button_f_d);
		delButton.setOnClickListener(new RadFlashcardsClickListener(this, 6));
		// Prev is shown only past the first card of the range.
		if (currentId > firstIdValue) {
			prevButton.setVisibility(View.VISIBLE);
		}
		loadCard();
		showCurrentCard();
		// Closed right after display; each loadCard call opens a fresh cursor.
		cardCursor.close();
		// For example, card 12 in the range 1 to 50 gives the header "12  [1-50]".
		String startPlusPosition = Integer.toString(currentId) + "  ["
				+ firstId + "-" + lastId + "]";
		headerText.setText(startPlusPosition);
		SharedPreferences settings = getSharedPreferences("AsahiPrefsFile", 0);
		boolean firstrun = settings.getBoolean("firstrunradcards", true);
		if (firstrun) {
			// The flag is committed as false before the dialog appears, so the prompt shows only
			// on the first run.
			settings.edit().putBoolean("firstrunradcards", false).commit();
			AlertDialog.Builder firstRunDialog = new AlertDialog.Builder(this);
			firstRunDialog.setTitle(R.string.radflashcards)
					.setMessage(R.string.readinfoflash)
						.setIcon(R.drawable.icon)
								.setNeutralButton(R.string.ok, new NoOpDialogListener(3)).show();
		}
	}


	@Override
	public final void onDestroy() {
		// Closes whichever cursors exist, then the database helper.
		super.onDestroy();
		if (cardCursor != null) {
			cardCursor.close();
		}
		if (rangeCursor != null) {
			rangeCursor.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
	}


	@Override
	public final void onResume() {
		super.onResume();
	}


	@Override
	public final void onPause() {
		// Saves the position on every pause, then resets the drill flags and scores when
		// sessionFlag is 1.
		super.onPause();
		saveCardState();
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
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back hides the info panel if it is showing; otherwise it finishes with RESULT_OK.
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


	@Override
	public final void onStop() {
		super.onStop();
	}


	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {
		// Also saves the position to the app object and the database; nothing is added to the
		// Bundle.
		super.onSaveInstanceState(savedInstanceState);
		saveCardState();
	}

	
}

/*
 * Runs a kanji puzzle drill: it selects a range of cards from the database, draws unsolved ones at
 * random, decodes their text columns with a repeating-key XOR over Base64, and turns the drawn
 * kanji's stored SVG stroke data into Android Path objects that are scattered over a drag panel.
 * onCreate binds the views, applies the saved theme and colour preferences, opens the database and
 * registers a global-layout listener on the drag panel. loadCards fills spareList with cursor
 * positions, resetDrill restarts a pass through loadCards and loadNextCard, and loadNextCard
 * removes each entry it draws, so a card comes up once per pass. Score and progress counters are
 * mirrored in the application object and written to the database in onPause unless the drill has
 * finished, in which case they are zeroed.
 */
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
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.DrillDb;
import androidx.appcompat.app.p0;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.LayoutListener;

import util.TextFormatter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import app.drill.Base64Codec;
import app.drill.TreeNode;
import app.drill.DrillClickListener4;

/**
 * Keeps all drill state in public fields so DrillClickListener4 and LayoutListener, which are
 * built with this activity in onCreate, can read and change it.
 */
public class PuzzleDrill extends AppCompatActivity {

	/**
	 * Scratch buffers for encryptbutton; being static, they are shared by every instance and
	 * overwritten on each call.
	 */
	public static byte[] plainBytes;
	public static byte[] bout2;
	public static char[] encodedChars;
	/**
	 * Scratch buffers for decryptbutton; decipherstring is also its return value.
	 */
	public static byte[] bin;
	public static byte[] bout;
	public static String decipherstring;
	public View questionPanel;
	public TextView kunPanel1;
	public String levelLabel;
	public View answerTopButtons;
	public TextView kunPanel2;
	public View bottomNav;
	public TextView exPanel1;
	public View bottomNavAnswer;
	public TextView exPanel2;
	public View seeCardView;
	public TextView exPanel3;
	public View treeView;
	public TreePanel treePanel;
	public String meaning1;
	public View infoView;
	public String meaning2;
	public View infoTView;
	public String meaning3;
	public WebView infoWebView;
	public String onExtra;
	public WebView treeInfoWebView;
	public String kunExtra;
	public DragPanel dragPanel;
	public Cursor cardsCursor;
	public DrawGuide drawGuide;
	public Cursor kanjiCursor;
	public TextView knownText;
	public Cursor extraCursor;
	public View scoreBarLayout;
	public Cursor spareCursorA;
	public View progressLayout;
	public Cursor spareCursorB;
	public TextView scoreText;
	public TreeNode spareDatabase;
	public TextView progressText;
	public p0 spareHelper;
	public String kanji;
	public TextView promptText;
	public String spareText;
	public TextView messageText;
	public Button getAnswerButton;
	public Button colorsButton;
	public Button animButton;
	public AsaApp asaApp;
	public Button againButton;
	public Button makButton;
	public int cardPosition;
	public Button encButton;
	public String titleText;
	public Button nextButton;
	public String subtitleText;
	public Button seeCardButton;
	public ActionBar actionBar;
	public Button infoButton;
	public Menu mMenu;
	public Button restartButton;
	public int randomIndex;
	public Button showTreeButton;
	public int extraCount;
	public int extraIndex;
	public int extraState;
	public int remainingCount;
	public DrillDb drillDb;
	public String rangeinit;
	public MProgressbar scoreBar;
	public String range;
	public MProgressbar progressBar;
	public String rangeSize;
	public String saveTextScore;
	public String saveTextScore2;
	public TextView meaningsText;
	public TextView onText;
	public TextView kunText;
	public int maxCards;
	public TextView treeMeaningsText;
	public TextView treeOnText;
	public TextView treeKunText;
	public int pathCount;
	public TextView fill1Text;
	public SharedPreferences cp;
	public TextView fill2Text;
	public TextView fill3Text;
	public TextView fkPanel;
	public TextView mnPanel;
	public View drillView;
	public TextView onPanel;
	public String cipherKey;
	/**
	 * Applied to every path parseSvgPath builds; a new Matrix is the identity, so paths keep their
	 * SVG coordinates unless this matrix is changed.
	 */
	public final Matrix spareMatrix = new Matrix();
	public String displayText = "";
	public int spareLevel = 1;
	/**
	 * Cursor positions, as strings, of the cards still to be drawn in this pass; loadCards fills
	 * it and loadNextCard removes each entry it uses.
	 */
	public final ArrayList<String> spareList = new ArrayList<String>();
	public String kanjiNumber = "1";
	/**
	 * Becomes false when loadCards finds no rows or loadNextCard runs out; after that,
	 * loadNextCard takes its no-cards branch.
	 */
	public boolean hasCards = true;
	/**
	 * When true, onResume restarts the drill through resetDrill and shows a toast.
	 */
	public boolean resetNeeded = false;
	/**
	 * Set by loadNextCard once no card can be drawn; onPause then zeroes the scores instead of
	 * saving them.
	 */
	public boolean drillFinished = false;
	public boolean spareFlag = false;
	public int cardCount = 0;
	public int doneCount = 0;
	public int correctCount = 0;
	public int answeredCount = 0;
	public int scorePercent = 0;
	/**
	 * Reused for every length and position measurement in loadNextCard, so each use calls setPath
	 * first.
	 */
	public final PathMeasure pathMeasure = new PathMeasure();
	/**
	 * 1 selects the black theme; any other value selects the default one.
	 */
	public int blackTheme;
	/**
	 * Mirrors the "colors" preference; only 0 switches the panel's colouring off.
	 */
	public int setting;
	public String tag;
	public int progressPercent;
	
	/**
	 * Theme 0 and colour setting 1 are the defaults until onCreate reads the saved preferences.
	 */
	public PuzzleDrill() {
		new RectF();
		blackTheme = 0;
		setting = 1;
		tag = "";
		progressPercent = 0;
	}
	
	// XORs the text with the key and returns it Base64-encoded
	public final String encryptbutton(String s){
        try {
            plainBytes = s.getBytes("UTF-8");
            int length = plainBytes.length;
            bout2 = new byte[length];
            for (int i = 0; i < length; i++) {
            	 byte[] byteKey = cipherKey.getBytes();
                     bout2[i] = (byte) (byteKey[i%byteKey.length] ^ plainBytes[i]);
                     encodedChars = Base64Codec.encode(bout2);
                     }
            return new String(encodedChars);
        } catch (UnsupportedEncodingException e) {
            System.out.println(e.getMessage());
            System.out.println("UnsupportedEncodingException");
            return s;
        }
    }
	
	// Base64-decodes the text and XORs it with the key
	public final String decryptbutton(String s){
        try {
            bin = Base64Codec.decode(s);
            int length = bin.length;
            bout = new byte[length];
            final byte[] byteKey = cipherKey.getBytes();
            final int keyLen = byteKey.length;
 
            for (int i = 0; i < length; i++) {
                     bout[i] = (byte) (bin[i] ^ byteKey[i%keyLen]);
            }
 
            decipherstring = new String(bout,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.out.println(e.getMessage());
            System.out.println("UnsupportedEncodingException");
        }
        return decipherstring;
    }

	// Builds a Path from SVG path data (M/m, C/c, S/s commands)
	public final Path parseSvgPath(String svgPath) {
		Path path = new Path();
		
		// Splitting on digits, signs, commas, dots and spaces leaves only the command letters;
		// "M10,20c1,2,3,4,5,6" yields "M" and "c" once the empty pieces are dropped.
		String[] p1 = svgPath.split("[-0-9,. ]");
		
		// Splitting on letters leaves one parameter group per command, here "10,20" and
		// "1,2,3,4,5,6", so commands and groups share an index.
		String[] p2 = svgPath.split("[a-zA-Z]");
		
		ArrayList<String> commands = new ArrayList<String>();
		
			for (int i = 0, len = p1.length; i < len; i++) {
				if (p1[i].length() == 0) continue;
				commands.add(p1[i]);
			}

			for (int i = 0; i < commands.size(); i++) {
				
			}
		
		// Only a capacity hint for the Path, based on the raw split count.
		path.incReserve(p1.length);
		ArrayList<String> params = new ArrayList<String>();
		
			for (int i = 0, len = p2.length; i < len; i++) {
				if (p2[i].length() == 0) continue;
				// Values must be separated by commas, since each group is split on "," below; a
				// doubled comma is collapsed first so it does not produce an empty number.
				p2[i] = p2[i].replace(",,", ",");
				params.add(p2[i]);
			}
		
			for (int j = 0; j < params.size(); j++) {
				
			}

		int commandCount = commands.size();
		
		Float f0 = 0.0f;
		ArrayList<ArrayList<Float>> v = new ArrayList<ArrayList<Float>>();
			
			// Every command needs its own parameter group; if a letter has no numbers after it,
			// params.get(i) runs past the list.
			for (int i = 0; i < commandCount; i++) {
				ArrayList<Float> pvTemp = new ArrayList<Float>();
				String str2[] = params.get(i).split("[,]");
				for (String str : str2) {
					f0 = Float.valueOf(str);
					f0.floatValue();
					pvTemp.add(f0);
				}
				v.add(pvTemp);
			}	
		
		float x0 = 0;	
		float y0 = 0;
		
			for (int k = 0; k < commandCount; k++) {			
			
				// Only the first character of each command is used, and letters other than M, m,
				// C, c, S and s add nothing to the path while still taking up their parameter
				// group.
				switch (commands.get(k).charAt(0)) {
			
				case 'm':
				case 'M':
					// Both cases use absolute coordinates, so a relative m is placed as if it were
					// absolute.
					path.moveTo(v.get(k).get(0), v.get(k).get(1)); 
					break;
					
			case 'c':
				// Relative cubic: both control points and the end point are offsets from the
				// current point.
				path.rCubicTo(v.get(k).get(0), v.get(k).get(1), v
                        .get(k).get(2), v.get(k).get(3), v
                        .get(k).get(4), v.get(k).get(5)); 
				break;
			
			case 'C': 
				 path.cubicTo(v.get(k).get(0), v.get(k).get(1),
                         v.get(k).get(2), v.get(k).get(3),
                         v.get(k).get(4), v.get(k).get(5)); 
				break;
				
			// The first control point is the previous command's second control point reflected
			// through the current point: end - control2 after c or C, p2 - p0 after s or S, and
			// (0, 0) otherwise. After c 1,2,3,4,5,6 that is (2, 2).
			case 's':
				float[] start = TextFormatter.smoothStart(commands, v, k);
				x0 = start[0];
				y0 = start[1];
				path.rCubicTo(x0, y0, v
                        .get(k).get(0), v.get(k).get(1), v
                        .get(k).get(2), v.get(k).get(3));
				break;
				
		case 'S': 
			
				// Measures the path built so far; getPosTan at the full length puts the end point
				// of the measured contour in pos.
				PathMeasure p = new PathMeasure(path, false);	
				
				float len = p.getLength();
	            float[] pos = new float[] { 0.0f, 0.0f };
	            float[] tan = new float[] { 0.0f, 0.0f };
	            p.getPosTan(len, pos, tan);
	            // A six-value group means the previous command was a cubic. If that previous
	            // command is neither C nor c, x0 and y0 keep the values from an earlier command.
	            // Because k - 1 is read, S cannot be the first command.
	            if (v.get(k - 1).size() == 6) {
	                String prev = commands.get(k - 1);
	 
	               if (prev.equals("C")) {
	                   // After an absolute C the control point is the reflection 2*end - control2.
	                   // With end 10 and control2 8 it is 12.
	                   x0 = v.get(k - 1).get(4) * 2 
	                                   - v.get(k - 1).get(2);
	                   y0 = v.get(k - 1).get(5) * 2 
	                                   - v.get(k - 1).get(3);
	               } else if (prev.equals("c")) {
	                   // After a relative c the measured end point is used directly as the first
	                   // control point.
	                   x0 = pos[0];
	                   y0 = pos[1];
	               }
		   }
		   else
		   {
			   // When the previous command was not a cubic, the first control point is the current
			   // point.
			   x0 = pos[0];
               y0 = pos[1];
		   }
		   
		   path.cubicTo(x0, y0, v
                   .get(k).get(0), v.get(k).get(1), v
                   .get(k).get(2), v.get(k).get(3));
		   break;
		}
	} 	
	
	// Done after all commands, so the matrix moves the finished path as a whole.
	path.transform(spareMatrix); 
	return path;
}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain every id looked up below; each cast assumes the view has that
		// exact type.
		setContentView(R.layout.puzzledrill);	
		
		actionBar = getSupportActionBar();
		
		if (actionBar != null) {
	
			actionBar.setDisplayHomeAsUpEnabled(true);
			ColorDrawable cw = new ColorDrawable(Color.parseColor("#FFA2B2C2"));
			actionBar.setBackgroundDrawable(cw);
		}	
		asaApp = (AsaApp) getApplicationContext();
		
		drillView = findViewById(R.id.drillview);
		questionPanel = findViewById(R.id.question_panel);
		answerTopButtons = findViewById(R.id.top_buttons_answer);
		bottomNav = findViewById(R.id.bottom_nav);
		bottomNavAnswer = findViewById(R.id.bottom_nav_ans);
		
		// The drill view needs a tag set in the layout, because toString is called on it directly.
		tag = drillView.getTag().toString();
		
		messageText = (TextView) findViewById(R.id.msg);
		dragPanel = (DragPanel) findViewById(R.id.svgpanel);
		drawGuide = (DrawGuide) findViewById(R.id.drawguide);
		knownText = (TextView) findViewById(R.id.known);
	
		treeView = findViewById(R.id.treeview);
		seeCardView = findViewById(R.id.seecardview);
		infoView = findViewById(R.id.infoview);
		infoTView = findViewById(R.id.info_t);
		
		fkPanel = (TextView) findViewById(R.id.fkpanel);
		// Every text view that shows kanji or readings uses the application's kanji typeface; the
		// meaning, prompt and fill views keep the default one.
		fkPanel.setTypeface(AsaApp.kanjiTypeface);
		mnPanel = (TextView) findViewById(R.id.mnpanel);
		onPanel = (TextView) findViewById(R.id.onpanel);
		onPanel.setTypeface(AsaApp.kanjiTypeface);
		kunPanel1 = (TextView) findViewById(R.id.kunpanel1);
		kunPanel1.setTypeface(AsaApp.kanjiTypeface);
		kunPanel2 = (TextView) findViewById(R.id.kunpanel2);
		kunPanel2.setTypeface(AsaApp.kanjiTypeface);
		
		exPanel1 = (TextView) findViewById(R.id.expanel1);
		exPanel1.setTypeface(AsaApp.kanjiTypeface);
		exPanel2 = (TextView) findViewById(R.id.expanel2);
		exPanel2.setTypeface(AsaApp.kanjiTypeface);
		exPanel3 = (TextView) findViewById(R.id.expanel3);
		exPanel3.setTypeface(AsaApp.kanjiTypeface);
	
		treePanel = (TreePanel) findViewById(R.id.treepanel);
		
		meaningsText = (TextView) findViewById(R.id.meanings);
		onText = (TextView) findViewById(R.id.on);
		onText.setTypeface(AsaApp.kanjiTypeface);
		kunText = (TextView) findViewById(R.id.kun);
		kunText.setTypeface(AsaApp.kanjiTypeface);
		
		treeMeaningsText = (TextView) findViewById(R.id.meaningstree);
		treeOnText = (TextView) findViewById(R.id.ontree);
		treeOnText.setTypeface(AsaApp.kanjiTypeface);
		treeKunText = (TextView) findViewById(R.id.kuntree);
		treeKunText.setTypeface(AsaApp.kanjiTypeface);
		
		fill1Text = (TextView) findViewById(R.id.fill1);
		fill2Text = (TextView) findViewById(R.id.fill2);
		fill3Text = (TextView) findViewById(R.id.fill3);
		
		promptText = (TextView) findViewById(R.id.prompt);
		
		infoWebView = (WebView) findViewById(R.id.webview_info);
		// Both help pages are local HTML assets, decoded as UTF-8 and zoomable.
		infoWebView.getSettings().setDefaultTextEncodingName("utf-8");
		infoWebView.loadUrl("file:///android_asset/html/infoPuzzleDrill.html");
		
	    infoWebView.getSettings().setBuiltInZoomControls(true);
		
		treeInfoWebView = (WebView) findViewById(R.id.webview_t);
		treeInfoWebView.getSettings().setDefaultTextEncodingName("utf-8");
		treeInfoWebView.loadUrl("file:///android_asset/html/infoDecomp.html");	
		
		treeInfoWebView.getSettings().setBuiltInZoomControls(true);
	
		scoreBar = (MProgressbar) findViewById(R.id.scorebar);
		scoreText = (TextView) findViewById(R.id.score_m1);
		saveTextScore = getString(R.string.score);
		scoreText.setText(saveTextScore);
	
		progressBar = (MProgressbar) findViewById(R.id.progressbar);
		progressText = (TextView) findViewById(R.id.progresstext);
		saveTextScore2 = getString(R.string.progress);
		progressText.setText(saveTextScore2);
		
		scoreBarLayout = findViewById(R.id.scorebar_layout);
		progressLayout = findViewById(R.id.progress_layout);
		
		restartButton = (Button) findViewById(R.id.button_restart);
		// One listener class serves every button, and the integer picks the action; these numbers
		// must stay in step with DrillClickListener4.
		restartButton.setOnClickListener(new DrillClickListener4(this, 5));
		colorsButton = (Button) findViewById(R.id.colors_button);
		colorsButton.setOnClickListener(new DrillClickListener4(this, 6));
		againButton = (Button) findViewById(R.id.again_button);
		againButton.setOnClickListener(new DrillClickListener4(this, 7));
		animButton = (Button) findViewById(R.id.anim);
		animButton.setOnClickListener(new DrillClickListener4(this, 8));
		showTreeButton = (Button) findViewById(R.id.showtree);
		showTreeButton.setOnClickListener(new DrillClickListener4(this, 9));
		infoButton = (Button) findViewById(R.id.button_info);
		infoButton.setOnClickListener(new DrillClickListener4(this, 10));
		
		Button seeTreeButton = (Button) findViewById(R.id.button_t_i);
		seeTreeButton.setOnClickListener(new DrillClickListener4(this, 11));
		Button backToDrillButton = (Button) findViewById(R.id.button_b2d);
		backToDrillButton.setOnClickListener(new DrillClickListener4(this, 12));
		Button backToKanjiButton2 = (Button) findViewById(R.id.button_bk2dr);
		backToKanjiButton2.setOnClickListener(new DrillClickListener4(this, 13));
	
		getAnswerButton = (Button) findViewById(R.id.getanswer);
		getAnswerButton.setOnClickListener(new DrillClickListener4(this, 0));		
		nextButton = (Button) findViewById(R.id.next);
		nextButton.setOnClickListener(new DrillClickListener4(this, 1));
		seeCardButton = (Button) findViewById(R.id.seecard_button);
		seeCardButton.setOnClickListener(new DrillClickListener4(this, 2));
		makButton = (Button) findViewById(R.id.button_mak);
		makButton.setOnClickListener(new DrillClickListener4(this, 3));
		encButton = (Button) findViewById(R.id.button_enc);
		encButton.setOnClickListener(new DrillClickListener4(this, 4));
		
		// A missing blacktheme key reads as -1. The branch below then hands 0 for that key to
		// TextFormatter.putInt, and since -1 is not 1, the default theme is applied.
		cp = getSharedPreferences("AsahiPrefsFile", MODE_PRIVATE);
		blackTheme = cp.getInt("blacktheme", -1);
		if (blackTheme == -1)
		{
			TextFormatter.putInt(cp, "blacktheme", 0);
		}
		// These colours and drawables must match the black_theme case in onOptionsItemSelected,
		// which applies the same set when the theme is switched from the menu.
		if (blackTheme == 1)
		{
			dragPanel.setBackgroundColor(Color.BLACK);
 			dragPanel.invalidate();
 			meaningsText.setTextColor(Color.WHITE);
 			meaningsText.setBackgroundColor(Color.BLACK);
 			meaningsText.invalidate();
 			onText.setTextColor(Color.WHITE);
 			onText.setBackgroundColor(Color.BLACK);
 			onText.invalidate();
 			kunText.setTextColor(Color.WHITE);
 			kunText.setBackgroundColor(Color.BLACK);
 			kunText.invalidate();
 			fill1Text.setBackgroundColor(Color.BLACK);
 			fill2Text.setBackgroundColor(Color.BLACK);
 			fill3Text.setBackgroundColor(Color.BLACK);
 			scoreBarLayout.setBackgroundColor(Color.BLACK);
 			scoreText.setTextColor(Color.WHITE);
 			progressLayout.setBackgroundColor(Color.BLACK);
 			progressText.setTextColor(Color.WHITE);
 			scoreBar.setBackgroundColor(Color.BLACK);
 			progressBar.setBackgroundColor(Color.BLACK);
 			progressBar.invalidate();
 			bottomNav.setBackgroundColor(Color.BLACK);
 			getAnswerButton.setBackgroundColor(Color.BLACK);
 			getAnswerButton.setTextColor(Color.WHITE);
 			answerTopButtons.setBackgroundColor(Color.BLACK);
 			bottomNavAnswer.setBackgroundColor(Color.BLACK);
 			showTreeButton.setBackgroundResource(R.drawable.treeb);
 			animButton.setBackgroundResource(R.drawable.showstrb);
 			againButton.setBackgroundResource(R.drawable.againb);
 			nextButton.setBackgroundResource(R.drawable.nextb);
 			infoButton.setBackgroundResource(R.drawable.infob);
 			seeCardButton.setBackgroundResource(R.drawable.see_buttonb);
 			restartButton.setBackgroundResource(R.drawable.restart_buttonb);
 			messageText.setBackgroundColor(Color.BLACK);
 			messageText.setTextColor(Color.LTGRAY);
 			makButton.setBackgroundColor(Color.BLACK);
			makButton.setTextColor(Color.WHITE);
			encButton.setBackgroundColor(Color.BLACK);
			encButton.setTextColor(Color.WHITE);
		}
		else
		{
			// These colours must match the default_theme case in onOptionsItemSelected.
			dragPanel.setBackgroundColor(Color.LTGRAY);
 			dragPanel.invalidate();
 			meaningsText.setTextColor(Color.BLACK);
 			meaningsText.setBackgroundColor(0xffeeeeee);
 			meaningsText.invalidate();
 			onText.setTextColor(Color.BLACK);
 			onText.setBackgroundColor(0xffdddddd);
 			onText.invalidate();
 			kunText.setTextColor(Color.BLACK);
 			kunText.setBackgroundColor(0xffdddddd);
 			kunText.invalidate();
 			fill1Text.setBackgroundColor(0xffa2b2c2);
 			fill2Text.setBackgroundColor(0xffa2b2c2);
 			fill3Text.setBackgroundColor(0xffa2b2c2);
 			scoreBarLayout.setBackgroundColor(0xffa2b2c2);
 			scoreText.setTextColor(Color.BLACK);
 			scoreBar.setBackgroundColor(0xffa2b2c2);
 			progressLayout.setBackgroundColor(0xffa2b2c2);
 			progressText.setTextColor(Color.BLACK);
 			progressBar.setBackgroundColor(0xffa2b2c2);
 			getAnswerButton.setBackgroundColor(Color.LTGRAY);
 			getAnswerButton.setTextColor(Color.BLACK);
 			answerTopButtons.setBackgroundColor(0xffa2b2c2);
 			bottomNavAnswer.setBackgroundColor(0xffa2b2c2);
 			showTreeButton.setBackgroundResource(R.drawable.tree);
 			animButton.setBackgroundResource(R.drawable.showstrs);
 			againButton.setBackgroundResource(R.drawable.again);
 			nextButton.setBackgroundResource(R.drawable.next1);
 			infoButton.setBackgroundResource(R.drawable.info);
 			seeCardButton.setBackgroundResource(R.drawable.see_button);
 			restartButton.setBackgroundResource(R.drawable.restart_button);
 			messageText.setBackgroundColor(Color.LTGRAY);
 			messageText.setTextColor(Color.BLACK);
 			bottomNav.setBackgroundColor(0xffa2b2c2);
 			makButton.setBackgroundColor(Color.LTGRAY);
			makButton.setTextColor(Color.BLACK);
			encButton.setBackgroundColor(Color.LTGRAY);
			encButton.setTextColor(Color.BLACK);
		}
		
		// On a fresh install this reads -1, which both hands 1 to TextFormatter.putInt and falls
		// into the coloured branch; only a stored 0 turns colouring off.
		setting = cp.getInt("colors", -1);
		if (setting == -1)
		{
			TextFormatter.putInt(cp, "colors", 1);	
		}
		if (setting == 0)
		{
			dragPanel.colored = false;
			dragPanel.invalidate();
		}
		else
		{
			dragPanel.colored = true;
			dragPanel.invalidate();
		}
		
		int widthPixels = getBaseContext().getResources().getDisplayMetrics().widthPixels;
		// Must be loaded before the first call to encryptbutton or decryptbutton, since both read
		// it.
		cipherKey = getString(R.string.previousFc);
		
		// Opened here and closed in onDestroy; every query and update in this class goes through
		// it.
		drillDb = new DrillDb(this);
		drillDb.open();
		
		// The range bounds are numeric strings; rangeSize counts both ends, so a range of 1 to 100
		// gives "100". A non-numeric bound makes Integer.valueOf throw.
		rangeinit = asaApp.rangeStart;
		range = asaApp.rangeEnd;
		answeredCount = asaApp.puzzleAnswered;
		correctCount = asaApp.puzzleCorrect;
		maxCards = asaApp.drillSize;
		rangeSize = Integer.toString(Integer.valueOf(range)-Integer.valueOf(rangeinit)+1);
		
		// Order mode 1 also makes loadCards filter and sort by the jlpt column and makes
		// loadNextCard show column 17 as the kanji number.
		if (asaApp.orderMode == 1)
		{
			levelLabel = "JLPT";
		}
		else
		{
			levelLabel = "Jōyō";
		}
		
			// The drag panel has no size until layout, so further setup that depends on its
			// dimensions goes through this listener.
			dragPanel.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(8, this));
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
	
		// Keeps the menu so onOptionsItemSelected can uncheck the other theme item.
		getMenuInflater().inflate(R.menu.draw_menu, menu);
		mMenu = menu;
		if (blackTheme == 1)
		{
			menu.findItem(R.id.black_theme).setChecked(true);
			menu.findItem(R.id.default_theme).setChecked(false);
		}
		else
		{
			menu.findItem(R.id.black_theme).setChecked(false);
			menu.findItem(R.id.default_theme).setChecked(true);
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		
		// Cursors may still be null if no card was ever loaded, hence the checks.
		if (cardsCursor != null) {cardsCursor.close();}
		if (kanjiCursor != null) {kanjiCursor.close();}
		if (extraCursor != null) {extraCursor.close();}
		if (drillDb != null) {drillDb.close();}
		
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			
			// Back closes the topmost overlay first, in this order; the tree help view returns to
			// the tree view rather than to the drill.
			if (seeCardView.isShown()) 
			{
				seeCardView.setVisibility(View.GONE);
				drillView.setVisibility(View.VISIBLE);
				return true;
			}
			if (treeView.isShown()) 
			{
				
				treeView.setVisibility(View.GONE);
				drillView.setVisibility(View.VISIBLE);
				return true;
			}
			if (infoView.isShown()) 
			{
				infoView.setVisibility(View.GONE);
				drillView.setVisibility(View.VISIBLE);
				return true;
			}
			if (infoTView.isShown()) 
			{
				infoTView.setVisibility(View.GONE);
				treeView.setVisibility(View.VISIBLE);
				return true;
			}
			// In every remaining case the activity finishes, and the key is reported as handled.
			if (drillView.isShown()) 
			{
				if (hasCards == false)
				{
				
					finish();	
				}
				else
				{
					finish();
				}
			}
			else
			{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
	
		// commit writes the preference synchronously, and blackTheme is updated so later screens
		// in this activity use the new theme.
		switch (item.getItemId()) {
			case R.id.default_theme:
				
	 			dragPanel.setBackgroundColor(Color.LTGRAY);
	 			dragPanel.invalidate();
	 			meaningsText.setTextColor(Color.BLACK);
	 			meaningsText.setBackgroundColor(0xffeeeeee);
	 			meaningsText.invalidate();
	 			onText.setTextColor(Color.BLACK);
	 			onText.setBackgroundColor(0xffdddddd);
	 			onText.invalidate();
	 			kunText.setTextColor(Color.BLACK);
	 			kunText.setBackgroundColor(0xffdddddd);
	 			kunText.invalidate();
	 			fill1Text.setBackgroundColor(0xffa2b2c2);
	 			fill2Text.setBackgroundColor(0xffa2b2c2);
	 			fill3Text.setBackgroundColor(0xffa2b2c2);
	 			scoreBarLayout.setBackgroundColor(0xffa2b2c2);
	 			scoreText.setTextColor(Color.BLACK);
	 			scoreBar.setBackgroundColor(0xffa2b2c2);
	 			progressLayout.setBackgroundColor(0xffa2b2c2);
	 			progressText.setTextColor(Color.BLACK);
	 			progressBar.setBackgroundColor(0xffa2b2c2);
	 			getAnswerButton.setBackgroundColor(Color.LTGRAY);
	 			getAnswerButton.setTextColor(Color.BLACK);
	 			answerTopButtons.setBackgroundColor(0xffa2b2c2);
	 			bottomNavAnswer.setBackgroundColor(0xffa2b2c2);
	 			showTreeButton.setBackgroundResource(R.drawable.tree);
	 			animButton.setBackgroundResource(R.drawable.showstrs);
	 			againButton.setBackgroundResource(R.drawable.again);
	 			nextButton.setBackgroundResource(R.drawable.next1);
	 			infoButton.setBackgroundResource(R.drawable.info);
	 			seeCardButton.setBackgroundResource(R.drawable.see_button);
	 			restartButton.setBackgroundResource(R.drawable.restart_button);
	 			messageText.setBackgroundColor(Color.LTGRAY);
	 			messageText.setTextColor(Color.BLACK);
	 			bottomNav.setBackgroundColor(0xffa2b2c2);
	 			makButton.setBackgroundColor(Color.LTGRAY);
				makButton.setTextColor(Color.BLACK);
				encButton.setBackgroundColor(Color.LTGRAY);
				encButton.setTextColor(Color.BLACK);
				
				item.setChecked(true);
				mMenu.findItem(R.id.black_theme).setChecked(false);
		 		getSharedPreferences("AsahiPrefsFile", MODE_PRIVATE).edit().putInt("blacktheme", 0).commit();
		 		blackTheme = 0;
				return true;
				
			case R.id.black_theme:
		
	 			dragPanel.setBackgroundColor(Color.BLACK);
	 			dragPanel.invalidate();
	 			meaningsText.setTextColor(Color.WHITE);
	 			meaningsText.setBackgroundColor(Color.BLACK);
	 			meaningsText.invalidate();
	 			onText.setTextColor(Color.WHITE);
	 			onText.setBackgroundColor(Color.BLACK);
	 			onText.invalidate();
	 			kunText.setTextColor(Color.WHITE);
	 			kunText.setBackgroundColor(Color.BLACK);
	 			kunText.invalidate();
	 			fill1Text.setBackgroundColor(Color.BLACK);
	 			fill2Text.setBackgroundColor(Color.BLACK);
	 			fill3Text.setBackgroundColor(Color.BLACK);
	 			scoreBarLayout.setBackgroundColor(Color.BLACK);
	 			scoreText.setTextColor(Color.WHITE);
	 			scoreBar.setBackgroundColor(Color.BLACK);
	 			progressLayout.setBackgroundColor(Color.BLACK);
	 			progressText.setTextColor(Color.WHITE);
	 			progressBar.setBackgroundColor(Color.BLACK);
	 			progressBar.invalidate();
	 			bottomNav.setBackgroundColor(Color.BLACK);
	 			getAnswerButton.setBackgroundColor(Color.BLACK);
				getAnswerButton.setTextColor(Color.WHITE);
	 			answerTopButtons.setBackgroundColor(Color.BLACK);
	 			bottomNavAnswer.setBackgroundColor(Color.BLACK);
	 			showTreeButton.setBackgroundResource(R.drawable.treeb);
	 			animButton.setBackgroundResource(R.drawable.showstrb);
	 			againButton.setBackgroundResource(R.drawable.againb);
	 			nextButton.setBackgroundResource(R.drawable.nextb);
	 			infoButton.setBackgroundResource(R.drawable.infob);
	 			seeCardButton.setBackgroundResource(R.drawable.see_buttonb);
	 			restartButton.setBackgroundResource(R.drawable.restart_buttonb);
	 			messageText.setBackgroundColor(Color.BLACK);
	 			messageText.setTextColor(Color.LTGRAY);
	 			makButton.setBackgroundColor(Color.BLACK);
				makButton.setTextColor(Color.WHITE);
				encButton.setBackgroundColor(Color.BLACK);
				encButton.setTextColor(Color.WHITE);
				item.setChecked(true);
				mMenu.findItem(R.id.default_theme).setChecked(false);
				getSharedPreferences("AsahiPrefsFile", MODE_PRIVATE).edit().putInt("blacktheme", 1).commit();
				blackTheme = 1;
				return true;
				
			case R.id.adjustspeed:
				
				// Opens the speed screen; onResume picks up the saved speed when the user comes
				// back.
				startActivity(new Intent(getApplicationContext(), AdjustAnimSpeed.class));
				return true;
				    
				default:
					
					return super.onOptionsItemSelected(item);
				}
			}

	@Override
	public final void onPause() {
		super.onPause();	
	
	// A finished drill clears the in-memory, application-level and database scores, so the next
	// session starts from zero.
	if (drillFinished == true) {			
			correctCount = 0;
			answeredCount = 0;
			asaApp.puzzleCorrect = 0;
			asaApp.puzzleAnswered = 0;
			drillDb.resetPuzzleDone();
			drillDb.zeroPuzzleScore();		
			return;
		}
		// Otherwise the correct and answered counts are saved into the ddr and pknown columns of
		// one fixed cards row.
		ContentValues values = TextFormatter.newValues(drillDb);
		values.put("ddr", Integer.valueOf(correctCount));
		values.put("pknown", Integer.valueOf(answeredCount));
		((SQLiteDatabase) drillDb.db).update("cards", values, "_id=2142", null);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The panel keeps its own step when no speed has been saved.
		float duration = cp.getFloat("speedfloat", dragPanel.animSpeed);
		dragPanel.animSpeed = duration;		
			
	// Called after the speed is restored, so a restarted drill animates at the saved speed.
	if (resetNeeded == true)
	{
		resetDrill();
		Toast.makeText(this, R.string.resetneeded, Toast.LENGTH_LONG).show();
	}
		
	}

	/**
	 * Returns true once a card has been drawn and the panel has been loaded with its components.
	 * It returns false when the drill is over, meaning the list is empty or maxCards answers are
	 * reached, or when no cards were found. Needs loadCards to have run first, since it reads
	 * cardsCursor and spareList.
	 */
	public final boolean loadNextCard() {
		
		if (hasCards == true)
		{
			remainingCount = spareList.size();
			
			// Both limits apply: with maxCards 20 and 20 answers, the drill ends even if cards
			// remain in the list.
			if (remainingCount > 0 & answeredCount < maxCards)
			{
				// Picks an index from 0 to remainingCount - 1, and the stored entry gives the
				// cursor row.
				randomIndex = (int) (Math.random() * remainingCount);
				cardPosition = Integer.parseInt(spareList.get(randomIndex));
				cardsCursor.moveToPosition(cardPosition);
				kanji = decryptbutton(cardsCursor.getString(3));
				meaning1 = decryptbutton(cardsCursor.getString(4));
				meaning2 = decryptbutton(cardsCursor.getString(5));
				meaning3 = decryptbutton(cardsCursor.getString(6));
				displayText = meaning1;
				
				// "x" marks an empty meaning slot. With meaning2 "x" and meaning3 set, the text is
				// meaning1, a line break, then meaning3.
				if (!meaning2.equals("x")){
					displayText = meaning1 + "\n" + meaning2;
				}
				if (!meaning3.equals("x")){
					displayText += "\n" + meaning3;
				}
				
				meaningsText.setText(displayText);
				treeMeaningsText.setText(displayText);
				
				// The on-reading columns 7 and 8 are read as stored, without decryptbutton, while
				// the kun columns below are decoded.
				displayText = cardsCursor.getString(7);
				
				if (!displayText.equals("x"))
				{
					displayText = TextFormatter.appendColumn(cardsCursor, 7, new StringBuilder("On:  "));
				onExtra = cardsCursor.getString(8);
				if (!onExtra.equals("x")){
					displayText += ",   " + onExtra;
				}
				}
				else
				{
					displayText = getString(R.string.noonyomi);
				}
				onText.setText(displayText);
				treeOnText.setText(displayText);
				
				displayText = decryptbutton(cardsCursor.getString(9));
				
				if (!displayText.equals("x"))
				{
				displayText = "Kun:  "+decryptbutton(cardsCursor.getString(9));
				kunExtra = decryptbutton(cardsCursor.getString(10));
				if (!kunExtra.equals("x")){
					displayText += "\n" + "          "+kunExtra;
				}
				}
				else
				{
					displayText = getString(R.string.nokunyomi);
				}
				kunText.setText(displayText);
				treeKunText.setText(displayText);
				
				// Column 17 is jlpt and column 2 is korder in the projection built by loadCards.
				if (asaApp.orderMode == 1)
				{
					kanjiNumber = cardsCursor.getString(17);
				}
				else
				{
					kanjiNumber = cardsCursor.getString(2);
				}
				// Removing the drawn entry stops the card from coming up again in this pass.
				spareList.remove(randomIndex);
				remainingCount = spareList.size();
				titleText = String.format(getString(R.string.kanjipuzzle) + " (kanji %s )", kanjiNumber);
				subtitleText = " [ " + rangeinit + "-" + range + " ]  (" + levelLabel + ")";
				actionBar.setTitle(titleText);
				actionBar.setSubtitle(subtitleText);
				
				// The stroke query is given the kanji re-encoded with encryptbutton rather than
				// the plain text.
				kanjiCursor = drillDb.getStrokes(encryptbutton(kanji));
				startManagingCursor(kanjiCursor);
		        int rowCount = kanjiCursor.getCount();	 
				ArrayList<String> kanjiStrings = new ArrayList<String>();
				ArrayList<ArrayList<Path>> allPaths2 = new ArrayList<ArrayList<Path>>();
				ArrayList<Path> paths = new ArrayList<Path>();
				ArrayList<PointF> targets = new ArrayList<PointF>();
				new ArrayList<Float>();
				
				// Assumes at least one stroke row. Only the first row's column 3 goes through
				// decryptbutton; the other rows are used as stored.
				kanjiCursor.moveToPosition(0);
					String st0 = decryptbutton(kanjiCursor.getString(3));
					kanjiStrings.add(st0);
					if (rowCount > 1)
					{
						for (int i = 1; i < rowCount; i++) {
						
							kanjiCursor.moveToPosition(i);
							kanjiStrings.add(kanjiCursor.getString(3));
						}
					}
					
				// One entry per component: its stroke paths, the combined path and its start point
				for(int i = 0; i < rowCount; i++){
					// Each row holds a component's strokes as SVG path strings separated by
					// semicolons. Each stroke is parsed twice: once for the per-stroke list and
					// once to be appended to the combined path.
					String[] s00 = kanjiStrings.get(i).split("[;]");
					for (int j = 0, len2 = s00.length; j < len2; j++) {
					}
					int len = s00.length;
					ArrayList<Path> strokes = new ArrayList<Path>();
					for (int s = 0; s < len; s++) {
						strokes.add(s, parseSvgPath(s00[s]));	
					}
					allPaths2.add(strokes);
					String[] s01 = kanjiStrings.get(i).split("[;]");
					len = s01.length;
					
					Path combined = new Path();
					for (int s = 0; s < len; s++) {
						combined.addPath(parseSvgPath(s01[s]));
					}
					paths.add(combined);
				    // The point at distance 0 along the combined path, the start of its first
				    // measured stroke, becomes the component's target on the panel.
				    pathMeasure.setPath(paths.get(i), false);
				    float[] pos = new float[] { 0.0f, 0.0f };
				    float[] tan = new float[] { 0.0f, 0.0f };
				    pathMeasure.getPosTan(0, pos, tan);
				    targets.add(new PointF(pos[0], pos[1]));		    
				}
				
				dragPanel.targets = targets;
				
				ArrayList<ArrayList<Float>> strokeLengthList = new ArrayList<ArrayList<Float>>();
				
				pathCount = allPaths2.size();	
					
				ArrayList<Float> pathLenList = new ArrayList<Float>();
				
					// For each component, this records each stroke's length in order and also sums
					// them, so a component with strokes of 30 and 50 gets the list [30, 50] and a
					// total of 80.
					for (int r = 0; r < pathCount; r++) {
						pathMeasure.setPath(paths.get(r), false);
						float len = 0;
						int len2 = allPaths2.get(r).size();
						ArrayList<Float> lengths = new ArrayList<Float>();
						for (int i = 0; i < len2; i++)
						{
							pathMeasure.setPath(allPaths2.get(r).get(i), false);
							lengths.add(pathMeasure.getLength());
							len += pathMeasure.getLength();
						}
						strokeLengthList.add(r, lengths);
						pathLenList.add(len);
					}
				
				// The panel's lists are swapped for the new ones; the Path objects in paths are
				// the same ones scatterPaths offsets below.
				dragPanel.paths.clear();
				dragPanel.paths = paths;
				ArrayList<RectF> stash2 = new ArrayList<RectF>();
				RectF r0 = new RectF();
				ArrayList<RectF> scratchLists = new ArrayList<RectF>();
				RectF r1 = new RectF();
				
					// Bounds are taken before scatterPaths runs, so stash keeps each component's
					// unscattered position. Every scratchLists entry is the one shared RectF r1.
					for (int l = 0; l < pathCount; l++) {
						paths.get(l).computeBounds(r0,true);
						stash2.add(new RectF(r0));
						scratchLists.add(r1);
					}
				dragPanel.stash.clear();
				dragPanel.stash = stash2;
				dragPanel.scratchLists.clear();
				dragPanel.scratchLists = scratchLists;
				// A starting value only; scatterPaths overwrites bounds through computeBounds.
				dragPanel.bounds = new RectF(stash2.get(0));
				dragPanel.strokePaths.clear();
				dragPanel.strokePaths = allPaths2;
				dragPanel.strokeCount = pathCount;
				scatterPaths();
				dragPanel.invalidate();
				dragPanel.strokeLengths.clear();
				dragPanel.strokeLengths = strokeLengthList;
				dragPanel.strokeCounts.clear();
				
					// Each component's stroke count is the length of its stroke-length list.
					for (int z = 0; z < pathCount; z++) {
						dragPanel.strokeCounts.add(Integer.valueOf(strokeLengthList.get(z).size()));
					}
						
				dragPanel.complete = false;
				
				return true;
			}
			else
			{
				
				// Marks the drill finished and clears the done flags in the database; onPause then
				// zeroes the scores.
				actionBar.setTitle(R.string.kanjipuzzle);
				drillFinished = true;
				drillDb.resetPuzzleDone();
				hasCards = false;
				return false;
			}
		}
		else
		{
			
			// Shown when loadCards found no rows in the range: the message view replaces the
			// puzzle, and the see-card and tree buttons are hidden.
			actionBar.setTitle(getString(R.string.kanjipuzzle) + getString(R.string.zerocards));
			if(blackTheme == 1)
			{
				dragPanel.setBackgroundColor(Color.BLACK);
				messageText.setBackgroundColor(Color.BLACK);
				messageText.setTextColor(Color.LTGRAY);	
			}
			else
			{
				dragPanel.setBackgroundColor(Color.LTGRAY);
				messageText.setBackgroundColor(Color.LTGRAY);
				messageText.setTextColor(Color.BLACK);	
			}
			messageText.setText(getString(R.string.nocardsp));
			messageText.setVisibility(View.VISIBLE);
			seeCardButton.setVisibility(View.INVISIBLE);
			showTreeButton.setVisibility(View.INVISIBLE);
			return false;
		}
	}

	// Moves every component to a random position inside the panel
	public final void scatterPaths() {
		for (int i1 = 0; i1 < pathCount; i1++) 
        {
			((Path) dragPanel.paths.get(i1)).computeBounds(dragPanel.bounds, true);
			
        	double double2 = Math.random();	 
		
			// The random left edge stays between 0 and the panel width minus the component width,
			// so the component fits unless it is wider than the panel.
			float targetX = (float) (double2*(dragPanel.viewWidth-(dragPanel.bounds.right-dragPanel.bounds.left)));
    		
    		double double3 = Math.random();
            
            float targetY = (float) (double3*(dragPanel.viewHeight-(dragPanel.bounds.bottom-dragPanel.bounds.top)));
           
            Float dx;
            
            // Both branches give targetX - left - offsetX. For example, with a width of 500, a
            // left of 100, a right of 200, a random value of 0.5 and an offsetX of 0, targetX is
            // 200 and dx is 100, so the component's left edge moves to 200.
            if(targetX > dragPanel.bounds.left)
            {
            	dx = (targetX-dragPanel.bounds.left-dragPanel.offsetX);
            }
            else
            {
            	dx = -(dragPanel.bounds.left-targetX+dragPanel.offsetX);
            }
            
            Float dy;
            
            if(targetY > dragPanel.bounds.top)
            {
            	dy = (targetY-dragPanel.bounds.top-dragPanel.offsetY);
            }
            else
            {
            	dy = -(dragPanel.bounds.top-targetY+dragPanel.offsetY);
            }
            // The strokes and the combined path are moved by the same dx and dy, so they stay
            // aligned. Afterwards bounds holds the last component's new box.
            dragPanel.segmentCount = ((ArrayList) dragPanel.strokePaths.get(i1)).size();
        
        	for (int j = 0; j < dragPanel.segmentCount; j++)
        	{
        		((Path) ((ArrayList) dragPanel.strokePaths.get(i1)).get(j)).offset(dx.floatValue(),dy.floatValue());
   
        	}
        	((Path) dragPanel.paths.get(i1)).offset(dx.floatValue(),dy.floatValue());
        	
        	((Path) dragPanel.paths.get(i1)).computeBounds(dragPanel.bounds, true);
        	
        }

	}

	public final void loadCards() {
		
		int listType = asaApp.orderMode;
		// Only rows with bushu and pknown both "0" and the order column inside the range are
		// selected. The bounds are bound as strings, and rows are sorted by the same column that
		// is filtered.
		String selection = listType == 1 ? "bushu=? and pknown=? and jlpt between? AND ?"
				: "bushu=? and pknown=? and korder between? AND ?";
		String[] selectionArgs = {"0", "0", rangeinit, range};
		Cursor cursor;
		if (listType == 1)
		{
			cursor = ((SQLiteDatabase) drillDb.db).query("cards",
					new String[]{"_id", "pknown", "korder", "kanji", "m1", "m2", "m3", "on1", "on2", "kun1", "kun2",
					"exjp1", "exjp2", "exjp3", "ex1", "ex2", "ex3", "jlpt", "pd", "pdr", "bushu"}, selection,
					selectionArgs, null, null, "jlpt", null);
		}
		else
		{
			cursor = ((SQLiteDatabase) drillDb.db).query("cards",
					new String[]{"_id", "pknown", "korder", "kanji", "m1", "m2", "m3", "on1", "on2", "kun1", "kun2",
					"exjp1", "exjp2", "exjp3", "ex1", "ex2", "ex3", "jlpt", "pd", "pdr", "bushu"}, selection,
					selectionArgs, null, null, "korder", null);
		}
		cardsCursor = cursor;
		startManagingCursor(cursor);		
		
		cardCount = cardsCursor.getCount(); 
		// The rows not selected count as done: a range of 100 with 60 rows left gives 40.
		doneCount = Integer.valueOf(rangeSize)-cardCount;
		// With no rows, it returns before spareList is touched; resetDrill has already cleared it.
		if (cardCount < 1) {
			hasCards = false;
			return;
		} 
		hasCards = true; 
		
		if (cardsCursor != null) {
			cardsCursor.moveToFirst();
		}
		
		spareList.clear();
		
		// Only rows whose column 18, pd, is "0" become drawable, so spareList can be shorter than
		// cardCount, which the progress figures use.
		for(int i=0; i < cardCount; ++i)
		{
			cardsCursor.moveToPosition(i);
			if ( cardsCursor.getString(18).equals("0"))
			{
				spareList.add(String.valueOf(i));
			}
		}
	}

	/**
	 * Clears the scores everywhere before loading, then loads the card list and the first card.
	 * The question layout is shown only if a card was drawn; otherwise the no-more-cards text is
	 * set and the bars are refreshed with zeroed counts.
	 */
	public final void resetDrill() {
		
		correctCount = 0;
		answeredCount = 0;
		asaApp.puzzleCorrect = 0; 
		asaApp.puzzleAnswered = 0;
		drillDb.resetPuzzleDone();
		drillDb.zeroPuzzleScore();
		spareList.clear();
		resetNeeded = false;
		drillFinished = false;
		
		loadCards();	
		
		if(loadNextCard())
		{
		drillView.setVisibility(View.VISIBLE);
		questionPanel.setVisibility(View.VISIBLE);
		answerTopButtons.setVisibility(View.INVISIBLE);
		
		showTreeButton.setVisibility(View.VISIBLE);
		
		animButton.setVisibility(View.VISIBLE);
		seeCardButton.setVisibility(View.VISIBLE);
		dragPanel.setVisibility(View.VISIBLE);
		drawGuide.setVisibility(View.VISIBLE);
		bottomNav.setVisibility(View.VISIBLE);
		bottomNavAnswer.setVisibility(View.INVISIBLE);
		messageText.setText("");
		messageText.setVisibility(View.INVISIBLE);
		bottomNav.setVisibility(View.VISIBLE);	
		
		infoButton.setVisibility(View.VISIBLE);
		
		colorsButton.setVisibility(View.VISIBLE);
		againButton.setVisibility(View.VISIBLE);
		getAnswerButton.setVisibility(View.VISIBLE);
		updateProgress();
		updateScore();
		// The known marker is hidden with a transparent colour rather than through its visibility.
		knownText.setTextColor(Color.TRANSPARENT);
		
		if (blackTheme == 1)
		{
			dragPanel.setBackgroundColor(Color.BLACK);
		}
		else
		{
			dragPanel.setBackgroundColor(Color.LTGRAY);
		}
		
		dragPanel.invalidate();
		}
		else
		{
			
			messageText.setText(getString(R.string.nomorecardsp));
    		updateScore();
    		updateProgress();
		}
	}

	public final void updateProgress() {
		remainingCount = spareList.size();	

		if (cardCount > 0)
		{
			// Integer percentage of rows answered: 7 of 30 gives 23. The check avoids dividing by
			// zero when no rows were found.
			progressPercent = answeredCount * 100 / cardCount;
		}
		else
		{
			progressPercent = 0;
		}
		
		progressBar.progress = progressPercent;
		TextFormatter.setCountText(new StringBuilder().append(saveTextScore2).append("    ").append(answeredCount).append("  /  "), cardCount, progressText);
		
	}

	public final void updateScore() {
		
		if (answeredCount > 0)
		{
			// Integer percentage of correct answers: 5 of 8 gives 62. With no answers, the score
			// shows 0 instead of dividing by zero.
			scorePercent = correctCount * 100 / answeredCount;
		}
		else
		{
			scorePercent = 0;
		}
		
		scoreBar.progress = scorePercent;
		TextFormatter.setScoreText(scorePercent, new StringBuilder().append(saveTextScore).append("   "), "   %", scoreText);
		
	}
	
}

/*
 * Runs a kanji stroke-puzzle drill: one pending card is picked at random from a database cursor,
 * its XOR-and-Base64 encoded text fields are decoded and shown, and its strokes are parsed from
 * SVG path strings into Path objects that are scattered over a drag panel. The pendingCards list
 * holds cursor positions as strings. loadCardQueue fills it and each successful showNextPuzzle
 * call removes one entry, so loadCardQueue must run first, and restartSession does both after
 * zeroing the counters kept here, in the application object and in the database. onPause saves
 * score and progress while cards remain, and resets them when the queue is empty or a reset is
 * pending. Theme and colour choices are read from and written to shared preferences.
 */
package com.zalvito.asahikanji.jlpt;

import android.content.ContentValues;
import android.content.Context;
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
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.DrillDb;
import androidx.appcompat.app.p0;
import androidx.appcompat.widget.LayoutListener;

import util.TextFormatter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import app.drill.Base64Codec;
import app.drill.DrillActionListener;
import app.drill.TreeNode;

/**
 * Most state is held in public fields, and onCreate passes this activity to every button listener
 * and to the layout listener it creates.
 */
public class RepeatPuzzleDrill extends AppCompatActivity {

    public int stateCounter = 1;

    /**
     * Rows come from puzzleRepeatCards; the positions stored in pendingCards index into this
     * cursor, and it is closed in onDestroy.
     */
    public Cursor cardCursor;
    /**
     * Holds the stroke rows of the current kanji, with the SVG path text in column 3; each shown
     * card replaces it.
     */
    public Cursor answerCursor;
    public Cursor unusedCursor;
    public Cursor extraCursor;

    /**
     * Both are whole-number percentages from integer division: progressPercent is progressCount
     * out of totalCards, and scorePercent is correctScore out of progressCount.
     */
    public int progressPercent = 0, scorePercent;
    /**
     * Restored from the application object in onCreate, zeroed by restartSession and by the reset
     * branch of onPause, and otherwise written to the database in onPause.
     */
    public int progressCount, correctScore;
    /**
     * Row count of cardCursor, set by loadCardQueue; it is the denominator in updateProgress and
     * appears in the title.
     */
    public int totalCards;
    /**
     * Size of pendingCards, read before a card is picked and read again after its entry is
     * removed.
     */
    public int remainingCount;
    /**
     * randomPos indexes pendingCards, while currentCardIndex is the cursor position parsed from
     * the entry found there.
     */
    public int currentCardIndex, randomPos;
    public DrillDb dbHelper;
    /**
     * Entries are String forms of int positions, written by String.valueOf in loadCardQueue and
     * read back with Integer.parseInt in showNextPuzzle.
     */
    public final ArrayList pendingCards = new ArrayList();  // positions of the cards still to be drilled
    /**
     * A numeric string from the application object; with rangeEnd it gives rangeSize in onCreate.
     */
    public String rangeStart;
    /**
     * Set by loadCardQueue to rangeSize minus totalCards, e.g. a range of 100 with 80 rows
     * returned gives 20.
     */
    public int answeredCount;
    public AsaApp drillApp;

    //for XOR encoding and decoding strings
    public static byte[] rawBytes;
    /**
     * These buffers are static, so every instance and every call shares them, and each xorEncode
     * or xorDecode call replaces their contents.
     */
    public static byte[] xorBytes;
    public static byte[] encodedBytes;
    public static byte[] decodedBytes;
    public static char[] encodedChars;
    public static String decodedText;

    /**
     * 1 selects the black theme and 0 the default one. On the first run the preference is missing,
     * so this holds -1; every check tests for 1, so -1 gets the default colours.
     */
    public int blackThemeOn = 0;

    public View drillView;
    public View questionPanel;  // top question panel
    public View topButtonsAnswer;  //top buttons shown at same time as answer
    public View bottomNav;
    public View bottomNavAns;
    public View seeCardView;
    public View treeView;
    public View infoView;
    public View scorebarLayout;
    public View progressLayout;

    /**
     * Both bars receive their progress field from updateScore and updateProgress.
     */
    public MProgressbar scoreBar;
    public MProgressbar progressBar;
    public TextView scoreLabel;
    public TextView progressLabel;

    public Menu optionsMenu;
    public Button answerButton, seeCardButton;
    public Button infoButton;
    public Button restartButton;
    public Button colorsButton;
    public Button againButton;
    public Button animButton;
    public Button nextButton;
    public Button removeButton;
    public Button showTreeButton;
    public WebView infoWebView;
    public WebView decompWebView;
    public TextView fkText, onPanelText, kunPanel1Text, kunPanel2;
    public TextView expanel1, expanel2, expanel3, mnText;
    public View infoText;
    /**
     * Scratch string reused while the meanings, on and kun lines are built in showNextPuzzle.
     */
    public String cardText = "";
    public TextView kunText, kunTreeText, onText, onTreeText;
    public TextView meaningsText, meaningsTreeText;
    public TextView fill1Text, fill2Text, fill3Text, knownText, messageText, promptText;
    public TreeNode drillStore;
    public p0 drillTheme;

    public TreePanel treePanel;

    public DragPanel svgPanel;
    public DrawGuide drawGuide;

    /**
     * Read from cursor column 17 when orderMode is 1, otherwise from column 2.
     */
    public String kanjiIndex = "1";  // used for displaying the card key to user
    public boolean flagUnused = false;

    /**
     * Cleared by loadCardQueue when the cursor has no rows and by the first showNextPuzzle call
     * that finds no pending cards; it chooses which of showNextPuzzle's three branches runs.
     */
    public boolean hasCards = true;
    /**
     * While true, onPause resets the counters instead of saving them and onResume calls
     * restartSession; restartSession sets it back to false.
     */
    public boolean needsReset = false;

    public int spareCountE = 0;
    public int spareCountF = 0;
    public int spareCountG = 0;

    /**
     * Reused for every length and position reading in showNextPuzzle, so setPath has to come
     * before each read.
     */
    public final PathMeasure pathMeasure = new PathMeasure();
    /**
     * Number of strokes of the current kanji, set in showNextPuzzle; it bounds the loop in
     * scatterPaths.
     */
    public int pathCount = 0;

    RectF hitRect = new RectF();
    public String tagName = "";  // tag set on the main drill view

    /**
     * Applied to every path that parseSvgPath returns; this class only constructs it.
     */
    public final Matrix transformMatrix = new Matrix();

    public SharedPreferences prefs;          // access preferences file
    public ActionBar actionBar;

    public String cardKanji, cardKanjiAlt;
    public String kanjiReading, kanjiExtra1, kanjiExtra2;
    public String onyomiExtra, kunyomiExtra;
    /**
     * Loaded from a string resource in onCreate; xorEncode and xorDecode read it on every call, so
     * neither may run before that assignment.
     */
    public String xorKey;
    public String scoreLabelText, progressLabelText;
    /**
     * Inclusive size of the card range as a string, e.g. start "1" and end "100" give "100".
     */
    public String rangeSize;
    public String titleText, subtitleText;
    /**
     * Shown in the action bar subtitle; "JLPT" when orderMode is 1, otherwise "Jōyō".
     */
    public String levelLabel;
    /**
     * 0 turns svgPanel colouring off; any other value, including the -1 read on a first run, turns
     * it on.
     */
    public int colorsSetting = 1;


    //for XORing plaintext
    public final String xorEncode(String abc_str) {
        // Each UTF-8 byte is XORed with the key byte at its index modulo the key length, so a
        // three-byte key repeats: byte index 3 uses key index 0. The XORed bytes are then turned
        // into text by Base64Codec.encode.
        try {
            rawBytes = abc_str.getBytes("UTF-8");
            int rawLength = rawBytes.length;
            xorBytes = new byte[rawLength];

            for (int a = 0; a < rawLength; a++) {
                byte[] keyBytes = xorKey.getBytes();
                int keyLength = keyBytes.length;
                xorBytes[a] = (byte) (keyBytes[a % keyLength] ^ rawBytes[a]);
                // Only the value from the final pass, once every byte is set, is returned.
                encodedChars = Base64Codec.encode(xorBytes);
            }
        } catch (UnsupportedEncodingException ex) {
            System.out.println(ex.getMessage());
            System.out.println("UnsupportedEncodingException");
            return abc_str;  // graceful handling - return the same string unchanged
        }
        return String.valueOf(encodedChars);
    }

    /**
     * Reverses xorEncode: Base64-decode, XOR with the same repeating key, read as UTF-8. XOR with
     * the same key byte cancels itself, so decoding an encoded string with the same xorKey returns
     * the original, provided Base64Codec.decode reverses Base64Codec.encode.
     */
    public final String xorDecode(String abc_str) {
        try {
            encodedBytes = Base64Codec.decode(abc_str);
            int rawLength = encodedBytes.length;
            decodedBytes = new byte[rawLength];
            byte[] keyBytes = xorKey.getBytes();
            int keyLength = keyBytes.length;
            for (int a = 0; a < rawLength; a++) {
                decodedBytes[a] = (byte) (encodedBytes[a] ^ keyBytes[a % keyLength]);
            }
            decodedText = new String(decodedBytes, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            System.out.println(ex.getMessage());
            System.out.println("UnsupportedEncodingException");
            // note: the existing value of decodedText is returned
        }
        return decodedText;
    }

    // code for parsing SVG datasets into Path objects
    // supported commands: M, m, C, c, S, s; other commands are ignored
    //----------------------------------------------------------------

    /*
            C x1 y1, x2 y2, x y (or c dx1 dy1, dx2 dy2, dx dy)
            draws a curve from the current point to (x, y)
            with (x1, y1) and (x2, y2) as control points
    */
    // S x2 y2, x y (or s dx2 dy2, dx dy)
    // the first control point is derived from the previous command
    // or from the current point
    public final Path parseSvgPath(String strokePath) {
        Path scratchPath = new Path();
        // Splitting on digits, minus signs, commas, dots and spaces leaves only the command
        // letters, and splitting on letters leaves the number groups. For "M10,20c1,2,3,4,5,6" the
        // non-empty pieces are "M", "c" and "10,20", "1,2,3,4,5,6".
        String[] removeNums = strokePath.split("[-0-9,. ]");
        String[] stripAll = strokePath.split("[a-zA-Z]");   //strip alphabetic characters
        // Command letters in order; entry k pairs with number group k in dataElement.
        ArrayList firstElement = new ArrayList();

        // command letters, without empty elements
        int tempLength = removeNums.length;
        for(int k=0; k < tempLength; k++) {
            if(removeNums[k].length() != 0) {
                firstElement.add(removeNums[k]);
            }
        }
        for(int k=0; k < firstElement.size(); k++) {
        }

        // data strings, one per command, without empty elements
        int stripLetterLength = stripAll.length;
        ArrayList dataElement = new ArrayList ();
        // Reserves room for points up front, sized from the raw split length.
        scratchPath.incReserve(tempLength);

        for(int k=0; k < stripLetterLength; k++) {
            if(stripAll[k].length() != 0) {
                // A doubled comma would otherwise produce an empty piece that Float.valueOf
                // rejects.
                stripAll[k] = stripAll[k].replace(",,", ",");

                dataElement.add(stripAll[k]);
            }
        }
        // Both later loops run firstCount times and read dataElement and secondElement at the same
        // index, so there must be at least as many number groups as command letters.
        int firstCount = firstElement.size();
        for(int k=0; k < dataElement.size(); k++) {
        }
        ArrayList secondElement = new ArrayList();

        for(int k=0; k < firstCount; k++) {
            ArrayList scratchList = new ArrayList();
            // Values inside a command must be separated by commas; Float.valueOf trims surrounding
            // spaces but throws NumberFormatException on two numbers joined only by a space.
            String[] scratchVar = ((String) dataElement.get(k)).split("[,]");

            for(int j=0; j < scratchVar.length; j++) {
                float anEntry = Float.valueOf(scratchVar[j]).floatValue();
                scratchList.add(Float.valueOf(anEntry));
            }
            // secondElement is now an ArrayList of ArrayLists of floats, one per command
            secondElement.add(scratchList);
        }

        // ssX and ssY hold the first control point worked out for the latest 'S' or 's' command.
        float ssX = 0, ssY = 0;
        float reflectX, reflectY;
        float s, t;

        for(int k=0; k < firstCount; k++) {
            // Commands with no case here draw nothing, though their numbers were still parsed
            // above.
            switch(((String) firstElement.get(k)).charAt(0)) { // single letter check
                case 'M':
                case 'm':
                    // two arguments required for either command
                    scratchPath.moveTo(((Float) ((ArrayList) secondElement.get(k)).get(0)),
                            ((Float) ((ArrayList) secondElement.get(k)).get(1)));
                    break;
                // rCubicTo takes all three points as offsets from the current point, so at (10,
                // 10) "c1,2,3,4,5,6" ends at (15, 16).
                case 'c':  // relative to current point
                    scratchPath.rCubicTo((((Float) ((ArrayList) secondElement.get(k)).get(0))
                            ), (((Float) ((ArrayList) secondElement.get(k)).get(1))
                    ), (((Float) ((ArrayList) secondElement.get(k)).get(2))
                    ), (((Float) ((ArrayList) secondElement.get(k)).get(3))
                    ), (((Float) ((ArrayList) secondElement.get(k)).get(4))
                    ), (((Float) ((ArrayList) secondElement.get(k)).get(5))
                    ));
                    break;
                case 's':
                    // The first control point is the previous command's second control point
                    // reflected through the current point, or the current point itself after any
                    // other command. ssX and ssY keep this value for a following 'S'.
                    float[] start = TextFormatter.smoothStart(firstElement, secondElement, k);
                    ssX = start[0];
                    ssY = start[1];
                    // rCubicTo reads ssX and ssY, like the other two points, as offsets from the
                    // current point.
                    scratchPath.rCubicTo(ssX, ssY,
                            ((Float) ((ArrayList) secondElement.get(k)).get(0)
                            ), ((Float) ((ArrayList) secondElement.get(k)).get(1)
                            ), ((Float) ((ArrayList) secondElement.get(k)).get(2)
                            ), ((Float) ((ArrayList) secondElement.get(k)).get(3)
                            ));
                    break;
                case 'S': // UPPER case command signals absolute point (from 0, 0 origin)
                    s = 0;
                    t = 0;
                    // Measures the path built so far, so its end point can serve as the first
                    // control point when no reflection applies.
                    PathMeasure tempMeasure = new PathMeasure(scratchPath, false);
                    // Reflection needs a six-number previous command; an absolute 'C' gives the
                    // mirrored control point, and a relative 'c' gives the current end point
                    // instead. An 'S' cannot come first, because get(k - 1) with k at 0 throws
                    // IndexOutOfBoundsException.
                    if(((ArrayList) secondElement.get(k - 1)).size() == 6) {
                        if(((String) firstElement.get(k-1)).equals("C")) {
                            s = ((((Float) ((ArrayList) secondElement.get(k - 1)).get(2))
                            )) ;  // control point x2
                            t = (((Float) ((ArrayList) secondElement.get(k - 1)).get(3))) ;
                            reflectX = (((Float) ((ArrayList) secondElement.get(k - 1)).get(4))
                            );
                            reflectY = (((Float) ((ArrayList) secondElement.get(k - 1)).get(5))
                            );
                            // This reflects the previous control point through the previous end
                            // point. Control (2, 3) and end (10, 10) give (18, 17).
                            s = (reflectX * 2) - s;
                            t = (reflectY * 2) - t;
                            ssX = s;
                            ssY = t;
                        }
                        else if(((String) firstElement.get(k-1)).equals("c")) {
                            float[] arrayXY = {0, 0};
                            // getPosTan at the full length yields the end of the first contour,
                            // which is the whole path when it holds a single moveTo.
                            float pathLength = tempMeasure.getLength();
                            float[] aTan = {0, 0};
                            tempMeasure.getPosTan(pathLength, arrayXY, aTan);
                            tempMeasure = null;
                            ssX = arrayXY[0];
                            ssY = arrayXY[1];
                        }
                    }
                    else {
                        // end point of the path so far
                        float[] arrayXY = {0, 0};
                        float pathLength = tempMeasure.getLength();
                        float[] aTan = {0, 0};
                        tempMeasure.getPosTan(pathLength, arrayXY, aTan);
                        tempMeasure = null;
                        ssX = arrayXY[0];
                        ssY = arrayXY[1];
                    }

                    // cubicTo reads every point as absolute, including the control point found
                    // above.
                    scratchPath.cubicTo(ssX, ssY,
                            ((Float) ((ArrayList) secondElement.get(k)).get(0)
                            ), ((Float) ((ArrayList) secondElement.get(k)).get(1)
                            ), ((Float) ((ArrayList) secondElement.get(k)).get(2)
                            ), ((Float) ((ArrayList) secondElement.get(k)).get(3)
                            ));
                    break;
                // Absolute coordinates from the origin, unlike the relative 'c'.
                case 'C':
                    // 3 ordered pairs of arguments required (6 floats)
                    scratchPath.cubicTo(((Float) ((ArrayList) secondElement.get(k)).get(0)
                    ), ((Float) ((ArrayList) secondElement.get(k)).get(1)
                    ), ((Float) ((ArrayList) secondElement.get(k)).get(2)
                    ), ((Float) ((ArrayList) secondElement.get(k)).get(3)
                    ), ((Float) ((ArrayList) secondElement.get(k)).get(4)
                    ), ((Float) ((ArrayList) secondElement.get(k)).get(5)
                    ));
            }
        }
        scratchPath.transform(transformMatrix);  // shift paths
        return scratchPath;
    }

    /** Called when the activity is first created. */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Inflates the drill layout before any findViewById call below, which would otherwise
        // return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repeatp);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);  // gives us a back button
            ColorDrawable colorDrawable = new ColorDrawable(
                    Color.parseColor("#FFA2B2C2"));
            actionBar.setBackgroundDrawable(colorDrawable);
        }
        // The application object must be an AsaApp; it supplies the card range, order mode and the
        // saved counters read further down.
        drillApp = (AsaApp) getApplicationContext();

        drillView = findViewById(R.id.drillview);
        questionPanel = findViewById(R.id.question_panel);
        topButtonsAnswer = findViewById(R.id.top_buttons_answer);
        bottomNav = findViewById(R.id.bottom_nav);
        bottomNavAns = findViewById(R.id.bottom_nav_ans);

        // The drill view must carry a tag in the layout, or getTag returns null and toString
        // throws.
        tagName = drillView.getTag().toString();
        messageText = (TextView)findViewById(R.id.msg);

        svgPanel = (DragPanel) findViewById(R.id.svgpanel);
        drawGuide = (DrawGuide) findViewById(R.id.drawguide);
        knownText = (TextView) findViewById(R.id.known);

        treeView = findViewById(R.id.treeview);
        seeCardView = findViewById(R.id.seecardview);
        infoView = findViewById(R.id.infoview);

        infoText = findViewById(R.id.info_t);

        // Text views that show kanji or kana get the shared kanji typeface.
        fkText = (TextView) findViewById(R.id.fkpanel);
        fkText.setTypeface(AsaApp.kanjiTypeface);
        mnText = (TextView) findViewById(R.id.mnpanel);
        onPanelText = (TextView) findViewById(R.id.onpanel);
        onPanelText.setTypeface(AsaApp.kanjiTypeface);
        kunPanel1Text = (TextView) findViewById(R.id.kunpanel1);
        kunPanel1Text.setTypeface(AsaApp.kanjiTypeface);
        kunPanel2 = (TextView) findViewById(R.id.kunpanel2);
        kunPanel2.setTypeface(AsaApp.kanjiTypeface);
        expanel1 = (TextView) findViewById(R.id.expanel1);
        expanel1.setTypeface(AsaApp.kanjiTypeface);
        expanel2 = (TextView) findViewById(R.id.expanel2);
        expanel2.setTypeface(AsaApp.kanjiTypeface);
        expanel3 = (TextView) findViewById(R.id.expanel3);
        expanel3.setTypeface(AsaApp.kanjiTypeface);

        treePanel = (TreePanel) findViewById(R.id.treepanel);

        meaningsText = (TextView) findViewById(R.id.meanings);
        onText = (TextView) findViewById(R.id.on);
        onText.setTypeface(AsaApp.kanjiTypeface);
        kunText = (TextView) findViewById(R.id.kun);
        kunText.setTypeface(AsaApp.kanjiTypeface);

        meaningsTreeText = (TextView) findViewById(R.id.meaningstree);
        onTreeText = (TextView) findViewById(R.id.ontree);
        onTreeText.setTypeface(AsaApp.kanjiTypeface);
        kunTreeText = (TextView) findViewById(R.id.kuntree);
        kunTreeText.setTypeface(AsaApp.kanjiTypeface);

        fill1Text = (TextView) findViewById(R.id.fill1);
        fill2Text = (TextView) findViewById(R.id.fill2);
        fill3Text = (TextView) findViewById(R.id.fill3);

        promptText = (TextView) findViewById(R.id.prompt);

        // help pages
        infoWebView = (WebView) findViewById(R.id.webview_info);
        // Both help pages are bundled HTML assets, read as UTF-8 and zoomable.
        WebSettings webSettings1 = infoWebView.getSettings();
        webSettings1.setDefaultTextEncodingName("utf-8");
        infoWebView.loadUrl("file:///android_asset/html/infoRepeatPuzzleDrill.html");
        infoWebView.getSettings().setBuiltInZoomControls(true);

        decompWebView = (WebView) findViewById(R.id.webview_t);
        WebSettings webSettings2 = decompWebView.getSettings();
        webSettings2.setDefaultTextEncodingName("utf-8");
        decompWebView.loadUrl("file:///android_asset/html/infoDecomp.html");
        decompWebView.getSettings().setBuiltInZoomControls(true);

        // The bars and labels start with their string-resource captions; updateScore and
        // updateProgress later add the numbers.
        scoreBar = (MProgressbar) findViewById(R.id.scorebar);
        scoreLabel = (TextView) findViewById(R.id.score_m1);
        scoreLabelText = getString(R.string.score);
        scoreLabel.setText(scoreLabelText);
        progressBar = (MProgressbar) findViewById(R.id.progressbar);
        progressLabel = (TextView) findViewById(R.id.progresstext);
        progressLabelText = getString(R.string.progress);
        progressLabel.setText(progressLabelText);

        scorebarLayout = findViewById(R.id.scorebar_layout);
        progressLayout = findViewById(R.id.progress_layout);

        restartButton = (Button) findViewById(R.id.button_restart);
        // Every button gets the same listener class, told apart by the integer passed with this
        // activity; codes 0 to 12 are each used once in this method.
        restartButton.setOnClickListener(new DrillActionListener(this, 4));

        colorsButton = (Button) findViewById(R.id.colors_button);
        colorsButton.setOnClickListener(new DrillActionListener(this, 5));

        againButton = (Button)findViewById(R.id.again_button);
        againButton.setOnClickListener(new DrillActionListener(this, 6));

        animButton = (Button) findViewById(R.id.anim);
        animButton.setOnClickListener(new DrillActionListener(this, 7));

        showTreeButton = (Button) findViewById(R.id.showtree);
        showTreeButton.setOnClickListener(new DrillActionListener(this, 8));

        infoButton = (Button) findViewById(R.id.button_info);
        infoButton.setOnClickListener(new DrillActionListener(this, 9));

        Button treeInfoButton = (Button) findViewById(R.id.button_t_i);
        treeInfoButton.setOnClickListener(new DrillActionListener(this, 10));

        Button b2d = (Button) findViewById(R.id.button_b2d);
        b2d.setOnClickListener(new DrillActionListener(this, 11));

        Button bk2dr = (Button) findViewById(R.id.button_bk2dr);
        bk2dr.setOnClickListener(new DrillActionListener(this, 12));

        answerButton = (Button) findViewById(R.id.getanswer);
        answerButton.setOnClickListener(new DrillActionListener(this, 0));

        removeButton = (Button) findViewById(R.id.button_remove);
        removeButton.setOnClickListener(new DrillActionListener(this, 1));

        nextButton = (Button)findViewById(R.id.next);
        nextButton.setOnClickListener(new DrillActionListener(this, 2));

        seeCardButton = (Button)findViewById(R.id.seecard_button);
        seeCardButton.setOnClickListener(new DrillActionListener(this, 3));

        prefs = getSharedPreferences("AsahiPrefsFile", Context.MODE_PRIVATE);
        // -1 marks a missing preference; 0 is then stored so later starts find it, while this run
        // keeps -1 and takes the default colours.
        blackThemeOn = prefs.getInt("blacktheme", -1);
        if(blackThemeOn == -1) TextFormatter.putInt(prefs, "blacktheme", 0);
        // These colour settings match the black-theme case of onOptionsItemSelected, and the else
        // branch matches its default-theme case, so a change to one place needs the same change in
        // the other.
        if(blackThemeOn == 1) {
            svgPanel.setBackgroundColor(Color.BLACK);
            svgPanel.invalidate();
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
            scorebarLayout.setBackgroundColor(Color.BLACK);
            scoreLabel.setTextColor(Color.WHITE);
            progressLayout.setBackgroundColor(Color.BLACK);
            progressLabel.setTextColor(Color.WHITE);
            scoreBar.setBackgroundColor(Color.BLACK);
            progressBar.setBackgroundColor(Color.BLACK);
            progressBar.invalidate();
            bottomNav.setBackgroundColor(Color.BLACK);
            answerButton.setBackgroundColor(Color.BLACK);
            answerButton.setTextColor(Color.WHITE);
            topButtonsAnswer.setBackgroundColor(Color.BLACK);
            bottomNavAns.setBackgroundColor(Color.BLACK);
            showTreeButton.setBackgroundResource(R.drawable.treeb);
            animButton.setBackgroundResource(R.drawable.showstrb);
            againButton.setBackgroundResource(R.drawable.againb);
            nextButton.setBackgroundResource(R.drawable.nextb);
            infoButton.setBackgroundResource(R.drawable.infob);
            seeCardButton.setBackgroundResource(R.drawable.see_buttonb);
            restartButton.setBackgroundResource(R.drawable.restart_buttonb);
            messageText.setBackgroundColor(Color.BLACK);
            messageText.setTextColor(Color.LTGRAY);
            removeButton.setBackgroundColor(Color.BLACK);
            removeButton.setTextColor(Color.WHITE);
        }
        else {
            svgPanel.setBackgroundColor(Color.LTGRAY);
            svgPanel.invalidate();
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
            scorebarLayout.setBackgroundColor(0xffa2b2c2);
            scoreLabel.setTextColor(Color.BLACK);
            scoreBar.setBackgroundColor(0xffa2b2c2);
            progressLayout.setBackgroundColor(0xffa2b2c2);
            progressLabel.setTextColor(Color.BLACK);
            progressBar.setBackgroundColor(0xffa2b2c2);
            answerButton.setBackgroundColor(Color.LTGRAY);
            answerButton.setTextColor(Color.BLACK);
            topButtonsAnswer.setBackgroundColor(0xffa2b2c2);
            bottomNavAns.setBackgroundColor(0xffa2b2c2);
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
            removeButton.setBackgroundColor(Color.LTGRAY);
            removeButton.setTextColor(Color.BLACK);
        }

        // colors option, stored in SharedPreferences with 1 as default
        colorsSetting = prefs.getInt("colors", -1);

        if(colorsSetting == -1)
            TextFormatter.putInt(prefs, "colors", 1);
        if(colorsSetting == 0)
            svgPanel.colored=false;
        else {
            svgPanel.colored=true;
        }
        svgPanel.invalidate();

        DisplayMetrics metrics = getBaseContext().getResources().getDisplayMetrics();
        int metricsWidth = metrics.widthPixels;

        // Set before any card is decoded; xorEncode and xorDecode use it on every call.
        xorKey = (String) getString(R.string.previousFc);

        // Opened for the whole activity lifetime and closed in onDestroy after the cursors.
        dbHelper = new DrillDb(this);
        dbHelper.open();

        String rangeEnd;
        rangeStart = drillApp.rangeStart;
        rangeEnd = drillApp.rangeEnd;
        // Progress and score carry over from earlier sessions through the application object.
        progressCount = drillApp.repeatPuzzleAnswered;
        correctScore = drillApp.repeatPuzzleCorrect;
        // Integer.valueOf throws NumberFormatException if either bound is not a number; start "1"
        // and end "100" give 99, and adding 1 makes the range inclusive.
        int rangeDiff = Integer.valueOf(rangeEnd) - Integer.valueOf(rangeStart);
        rangeDiff = rangeDiff + 1;
        rangeSize = Integer.toString(rangeDiff);
        // orderMode also decides which cursor column showNextPuzzle uses for the kanji number.
        if(drillApp.orderMode == 1) levelLabel = "JLPT";
        else levelLabel = "Jōyō";

        // listener on the svgPanel layout
        svgPanel.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(9, this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The check marks of the two theme items follow blackThemeOn, with -1 counting as the
        // default theme.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.draw_menu, menu);
        // Kept so the theme cases in onOptionsItemSelected can uncheck the other item.
        optionsMenu = menu;
        if(blackThemeOn == 1) {
            MenuItem blackThemeItem = menu.findItem(R.id.black_theme);
            blackThemeItem.setChecked(true);
            MenuItem defaultThemeItem = menu.findItem(R.id.default_theme);
            defaultThemeItem.setChecked(false);
        }
        else {
            MenuItem blackThemeItem = menu.findItem(R.id.black_theme);
            blackThemeItem.setChecked(false);
            MenuItem defaultThemeItem = menu.findItem(R.id.default_theme);
            defaultThemeItem.setChecked(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The cursors are closed before the helper's close() call.
        if(cardCursor != null) cardCursor.close();
        // Only the two cursors these fields last held are closed here.
        if(answerCursor != null) answerCursor.close();
        if(dbHelper != null) dbHelper.close();
    }

    // back button closes the open overlay view, otherwise finishes the activity
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Overlays are tested in a fixed order: see-card, tree, info and then the info
                // text, which returns to the tree view instead of the drill view.
                if (seeCardView.isShown()) {
                    seeCardView.setVisibility(View.GONE);
                    drillView.setVisibility(View.VISIBLE);
                    return true;
                }
                else if (treeView.isShown()) {
                    treeView.setVisibility(View.GONE);
                    drillView.setVisibility(View.VISIBLE);
                    return true;
                }
                else if (infoView.isShown()) {
                    infoView.setVisibility(View.GONE);
                    drillView.setVisibility(View.VISIBLE);
                    return true;
                }
                else if (infoText.isShown()) {
                    infoText.setVisibility(View.GONE);
                    treeView.setVisibility(View.VISIBLE);
                    return true;
                }
                else if (drillView.isShown()) {
                    if (!hasCards) {
                        this.finish();
                        return true;
                    } else {
                        this.finish();
                        return true;
                    }
                }
                else {
                    this.finish();
                    return true;
                }
        }
        // Keys other than back keep the superclass handling.
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.adjustspeed:
                // The speed chosen there is read back from the "speedfloat" preference in
                // onResume.
                startActivity(new Intent(getApplicationContext(), AdjustAnimSpeed.class) );
                return true;
            // Applies the black colours, checks this item, unchecks the default one, and commits
            // blacktheme 1 so the next onCreate starts with the same theme.
            case R.id.black_theme:
                svgPanel.setBackgroundColor(Color.BLACK);
                svgPanel.invalidate();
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
                scorebarLayout.setBackgroundColor(Color.BLACK);
                scoreLabel.setTextColor(Color.WHITE);
                scoreBar.setBackgroundColor(Color.BLACK);
                progressLayout.setBackgroundColor(Color.BLACK);
                progressLabel.setTextColor(Color.WHITE);
                progressBar.setBackgroundColor(Color.BLACK);
                progressBar.invalidate();
                bottomNav.setBackgroundColor(Color.BLACK);
                answerButton.setBackgroundColor(Color.BLACK);
                answerButton.setTextColor(Color.WHITE);
                topButtonsAnswer.setBackgroundColor(Color.BLACK);
                bottomNavAns.setBackgroundColor(Color.BLACK);
                showTreeButton.setBackgroundResource(R.drawable.treeb);
                animButton.setBackgroundResource(R.drawable.showstrb);
                againButton.setBackgroundResource(R.drawable.againb);
                nextButton.setBackgroundResource(R.drawable.nextb);
                infoButton.setBackgroundResource(R.drawable.infob);
                seeCardButton.setBackgroundResource(R.drawable.see_buttonb);
                restartButton.setBackgroundResource(R.drawable.restart_buttonb);
                messageText.setBackgroundColor(Color.BLACK);
                messageText.setTextColor(Color.LTGRAY);
                removeButton.setBackgroundColor(Color.BLACK);
                removeButton.setTextColor(Color.WHITE);
                item.setChecked(true);
                optionsMenu.findItem(R.id.default_theme).setChecked(false);
                // This local prefs hides the field of the same name but opens the same preferences
                // file.
                SharedPreferences prefs =
                        getSharedPreferences( "AsahiPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("blacktheme", 1);
                editor.commit();
                blackThemeOn = 1;
                return true;
            // Restores the default colours, flips both check marks, and commits blacktheme 0 for
            // later starts.
            case R.id.default_theme:
                svgPanel.setBackgroundColor(Color.LTGRAY);
                svgPanel.invalidate();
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
                scorebarLayout.setBackgroundColor(0xffa2b2c2);
                scoreLabel.setTextColor(Color.BLACK);
                scoreBar.setBackgroundColor(0xffa2b2c2);
                progressLayout.setBackgroundColor(0xffa2b2c2);
                progressLabel.setTextColor(Color.BLACK);
                progressBar.setBackgroundColor(0xffa2b2c2);
                answerButton.setBackgroundColor(Color.LTGRAY);
                answerButton.setTextColor(Color.BLACK);
                topButtonsAnswer.setBackgroundColor(0xffa2b2c2);
                bottomNavAns.setBackgroundColor(0xffa2b2c2);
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
                removeButton.setBackgroundColor(Color.LTGRAY);
                removeButton.setTextColor(Color.BLACK);
                item.setChecked(true);
                optionsMenu.findItem(R.id.black_theme).setChecked(false);
                prefs = getSharedPreferences("AsahiPrefsFile", Context.MODE_PRIVATE);
                editor = prefs.edit();
                editor.putInt("blacktheme", 0);
                editor.commit();
                blackThemeOn = 0;
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // Saves only while a session is under way: with three cards still pending the counters are
        // written, but after the last card has been removed the list is empty and everything is
        // zeroed instead, here, in the application object and in the database.
        if(!needsReset && pendingCards.size() != 0) {
            // store score and progress in the cards row with _id 2142
            ContentValues values = TextFormatter.newValues(dbHelper);
            // correctScore goes to column "pdr" and progressCount to column "pd".
            values.put("pdr", Integer.valueOf(correctScore));
            values.put("pd", Integer.valueOf(progressCount));
            ((SQLiteDatabase) dbHelper.db).update("cards", values, "_id=2142", null);
        }
        else {  // if the user has reached the end of the list
            progressCount = correctScore = 0;
            drillApp.repeatPuzzleAnswered = 0;
            drillApp.repeatPuzzleCorrect = 0;
            dbHelper.resetRepeatPuzzleDone();
            dbHelper.zeroRepeatPuzzleScore();
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // get user animation speed preference if any; the panel keeps its own step without one
        svgPanel.animSpeed = prefs.getFloat("speedfloat", svgPanel.animSpeed);

        // A pending reset restarts the session on return to the activity, followed by a notice to
        // the user.
        if(needsReset) {
            restartSession();
            Toast.makeText(this, R.string.resetneededr, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * loadCardQueue must have run first, so cardCursor is open and pendingCards holds its
     * positions; svgPanel's view size should also be known, since scatterPaths uses it.
     */
    public final boolean showNextPuzzle() {
        // There are three outcomes. A card is shown and true is returned. The first call with no
        // pending cards sets the title, calls p0 once and clears hasCards. Every later call shows
        // the no-cards message. Both of the last two return false.
        if(hasCards && ((remainingCount = pendingCards.size())> 0)) {
            // returns position in the array, not value in the array
            randomPos = (int)(Math.random() * remainingCount);
            currentCardIndex = Integer.parseInt( (String)pendingCards.get(randomPos) );
            cardCursor.moveToPosition(currentCardIndex);
            // Columns 3 to 6 are XOR-decoded; a decoded "x" marks an empty field, which is left
            // out of the joined lines.
            cardKanji = xorDecode( cardCursor.getString(3) );
            // build the meanings string
            kanjiReading = xorDecode( cardCursor.getString(4) );
            kanjiExtra1 = xorDecode( cardCursor.getString(5) );
            kanjiExtra2 = xorDecode( cardCursor.getString(6) );
            cardText = kanjiReading;
            if(!kanjiExtra1.equals("x")) cardText = cardText + "\n" + kanjiExtra1;
            if(!kanjiExtra2.equals("x")) cardText = cardText + "\n" + kanjiExtra2;
            meaningsText.setText(cardText);
            meaningsTreeText.setText(cardText);
            cardText = cardCursor.getString(7);
            // Column 7 is compared with "x" as stored; TextFormatter.appendColumn builds the line
            // after the "On:" prefix, and column 8, when not "x", follows after a comma.
            if(!cardText.equals("x")) {
                StringBuilder builder = new StringBuilder("On:  ");
                cardText = TextFormatter.appendColumn(cardCursor, 7, builder);
                onyomiExtra = cardCursor.getString(8);
                if(!onyomiExtra.equals("x")) {
                    cardText = cardText + ",   " + onyomiExtra;
                }
            }
            else cardText = this.getString(R.string.noonyomi);  // set vars to text in 'strings.xml'
            onText.setText(cardText);
            onTreeText.setText(cardText);
            // Column 9 is decoded once for the "x" test and decoded again for the shown line;
            // column 10 adds an indented second line.
            cardText = xorDecode( cardCursor.getString(9) );
            if(!cardText.equals("x")) {
                cardText = "Kun:  " + xorDecode( cardCursor.getString(9) );
                kunyomiExtra = xorDecode( cardCursor.getString(10) );
                if(!kunyomiExtra.equals("x")) {
                    cardText = cardText + "\n          " + kunyomiExtra;
                }
            } else cardText = this.getString(R.string.nokunyomi);
            kunText.setText(cardText);
            kunTreeText.setText(cardText);  // set text views in the Tree View
            if(drillApp.orderMode == 1) {
                kanjiIndex = cardCursor.getString(17);
            }
            else {
                kanjiIndex = cardCursor.getString(2);
            }

            // totalCards is boxed to an Integer and printed through %s.
            titleText = String.format(
                    this.getString(R.string.rkanjipuzzle) + "  (%s kanji)", totalCards);
            subtitleText = "  kanji " + kanjiIndex + "  (" + levelLabel + ")";
            actionBar.setTitle(titleText);
            actionBar.setSubtitle(subtitleText);
            // randomPos is an int, so this calls remove(int) and drops the entry at that index
            // rather than searching for an equal value; the card cannot be drawn again in this
            // session.
            pendingCards.remove(randomPos);

            remainingCount = pendingCards.size();

            // get the answer strokes by querying the database with the current kanji
            startManagingCursor(answerCursor = dbHelper.getStrokes(xorEncode(cardKanji)));
            int k;
            int segmentCount;
            final ArrayList pathStrings = new ArrayList();
            final ArrayList allSplitOrders = new ArrayList();  // per stroke, the list of its substroke paths
            final ArrayList answerPaths = new ArrayList();
            // one path per stroke, joined from its substrokes
            final ArrayList startPos = new ArrayList();

            // The kanji must have at least one stroke row, because row 0 is read without a count
            // check.
            answerCursor.moveToPosition(0);
            pathStrings.add(xorDecode( answerCursor.getString(3) ));

            if(answerCursor.getCount() > 1) {
                // always call moveToPosition before getString
                String svgDrill;
                for (k = 1; k < answerCursor.getCount(); k++) {
                    answerCursor.moveToPosition(k);
                    svgDrill = answerCursor.getString(3);
                    pathStrings.add(svgDrill);
                }
            }
            // One pass per stroke row, which builds both its substroke paths and one joined path.
            k=0;
            while(k < answerCursor.getCount()) {
                // substrokes of a stroke are separated by ';'
                String[] subStrokes = ((String) pathStrings.get(k)).split("[;]");

                int substrokeCount = subStrokes.length;

                for(int d=0; d < subStrokes.length; d++) {
                }

                final ArrayList strokePathsList = new ArrayList();
                Path scratchPath;

                // Each substroke is parsed into a separate Path, kept in order in strokePathsList.
                for(int h=0; h < substrokeCount; h++) {
                    strokePathsList.add(h, parseSvgPath( subStrokes[h] ) );
                }
                allSplitOrders.add(strokePathsList);

                // the full stroke as one path
                String[] allStrokes = ((String) pathStrings.get(k)).split("[;]");
                // The same strings are parsed again into new Path objects and joined with addPath,
                // so the joined path and its substroke paths are separate objects; scatterPaths
                // therefore moves both by the same offset.
                scratchPath = new Path();
                for(int g=0; g < allStrokes.length; g++) {
                    scratchPath.addPath(parseSvgPath(allStrokes[g]));
                }
                answerPaths.add(scratchPath);
                // Distance 0 along the joined path gives its first point, which becomes the
                // stroke's target start point.
                pathMeasure.setPath((Path) answerPaths.get(k), false);
                float[] arrayXY = {0, 0};

                float[] aTan = {0, 0};
                pathMeasure.getPosTan(0, arrayXY, aTan);
                startPos.add(new PointF(arrayXY[0], arrayXY[1]));
                k++;
            }
            svgPanel.targets = startPos;  // start point of each stroke

            final ArrayList pathLengths = new ArrayList();  // for storing lengths of substrokes

            pathCount = allSplitOrders.size();
            final ArrayList fullLengths = new ArrayList();

            float fullLength = 0;
            // Substroke lengths are collected per stroke; two substrokes of length 30 and 45 give
            // the list [30, 45] and a full length of 75.
            for(k=0; k < pathCount; k++) {  // for each stroke
                pathMeasure.setPath((Path) answerPaths.get(k), false);

                segmentCount = (((ArrayList)allSplitOrders.get(k)).size());

                final ArrayList lengthList = new ArrayList();
                fullLength = 0;
                for (int i = 0; i < segmentCount; i++) {  // for each substroke
                    pathMeasure.setPath((Path) ((ArrayList) allSplitOrders.get(k)).get(i), false);
                    lengthList.add( pathMeasure.getLength() );
                    fullLength += pathMeasure.getLength();
                }
                pathLengths.add(k, lengthList);
                fullLengths.add(fullLength);
            }

            // clear() empties the list svgPanel held before, and the field then points at the new
            // list.
            svgPanel.paths.clear();
            svgPanel.paths = answerPaths;

            ArrayList stash = new ArrayList();
            RectF temp = new RectF();
            ArrayList scratchLists = new ArrayList();
            RectF temp2 = new RectF();

            // stash keeps a copy of each stroke's bounds taken before scatterPaths moves anything.
            for(int p=0; p < pathCount; p++) {  // for each stroke
                ((Path) answerPaths.get(p)).computeBounds(temp, true);
                stash.add( new RectF(temp) );
                scratchLists.add( temp2 );
            }

            svgPanel.stash.clear();
            svgPanel.stash = stash;

            svgPanel.scratchLists.clear();
            svgPanel.scratchLists = scratchLists;
            // Starts as a copy of the first stroke's bounds; scatterPaths overwrites it for every
            // stroke it moves.
            svgPanel.bounds = new RectF((RectF) stash.get(0));

            svgPanel.strokePaths.clear();
            svgPanel.strokePaths = allSplitOrders;
            // scatterPaths reads paths and strokePaths from svgPanel, so it has to run after both
            // assignments above.
            svgPanel.strokeCount = pathCount;
            scatterPaths();

            svgPanel.invalidate();

            svgPanel.strokeLengths.clear();  // lists of all measures of strokes
            svgPanel.strokeLengths = pathLengths;
            svgPanel.strokeCounts.clear();

            // strokeCounts gets the substroke count of each stroke, taken from the length lists.
            for(int p=0; p < pathCount; p++) {  // substroke count of each stroke
                svgPanel.strokeCounts.add(((ArrayList) pathLengths.get(p)).size() );
            }

            // Marks the new puzzle as not yet finished.
            svgPanel.complete = false;
            return true;
        }
        else if(hasCards) {
            actionBar.setTitle(R.string.rkanjipuzzle);
            // An empty queue clears the done marks in the database, so the next loadCardQueue can
            // queue cards again.
            dbHelper.resetRepeatPuzzleDone();
            hasCards = false;
            return false;
        }
        else {
            // From the second empty call on, the no-cards message is shown and the see-card and
            // tree buttons are hidden.
            actionBar.setTitle(this.getString(R.string.rkanjipuzzle) + this.getString(R.string.zerocards));
            if(blackThemeOn == 1) {
                svgPanel.setBackgroundColor(Color.BLACK);
                messageText.setBackgroundColor(Color.BLACK);
                messageText.setTextColor(Color.LTGRAY);
            }
            else {
                svgPanel.setBackgroundColor(Color.LTGRAY);
                messageText.setBackgroundColor(Color.LTGRAY);
                messageText.setTextColor(Color.BLACK);
            }
            messageText.setText(this.getString(R.string.nocardsrp));
            messageText.setVisibility(View.VISIBLE);
            seeCardButton.setVisibility(View.INVISIBLE);
            showTreeButton.setVisibility(View.INVISIBLE);
            return false;
        }
    }

    // moves each stroke to a random position inside the panel
    public final void scatterPaths() {
        // For each stroke, newX is picked at random so that the stroke's width still fits in the
        // panel width, and newY the same way for the height; a stroke wider than the panel gives a
        // negative range and a negative newX.
        for(int s=0; s < pathCount; s++) {
             ((Path) svgPanel.paths.get(s)).computeBounds(svgPanel.bounds, true);
            Double saveRandom = new Double(Math.random() );
            float newX = (float) (saveRandom * (
                    svgPanel.viewWidth - (svgPanel.bounds.right - svgPanel.bounds.left))  ) ;
            saveRandom = new Double(Math.random() );
            float newY = (float) ( saveRandom * (
                    svgPanel.viewHeight - (svgPanel.bounds.bottom - svgPanel.bounds.top) ) ) ;
            Float deltaX, deltaY;
            // With newX 150, left 20 and offsetX 10, deltaX is 120, which puts the left edge at
            // 140. With newX 150 and left 200, the else branch gives -60, which puts it at 140 too.
            if( newX > (svgPanel.bounds.left) ) {
                // Both branches work out to newX minus left minus offsetX; the second only writes
                // the subtraction the other way round.
                deltaX =  ( (newX - (svgPanel.bounds.left) ) - svgPanel.offsetX );
            }
            else {
                deltaX = -( ((svgPanel.bounds.left) - newX) + svgPanel.offsetX );
            }
            if( newY > (svgPanel.bounds.top) ) {
                deltaY =  ( (newY - svgPanel.bounds.top) - svgPanel.offsetY );
            }
            else {
                deltaY = -( ((svgPanel.bounds.top) - newY) + svgPanel.offsetY );
            }
            // Every substroke path of the stroke receives the same offset as the joined path,
            // keeping the two in step.
            svgPanel.segmentCount = ((ArrayList)svgPanel.strokePaths.get(s)).size();
            for(int y=0; y < svgPanel.segmentCount; y++) {
                ((Path) ((ArrayList)svgPanel.strokePaths.get(s)).get(y)).offset(deltaX, deltaY);
            }
            ((Path) svgPanel.paths.get(s)).offset(deltaX, deltaY);
            ((Path) svgPanel.paths.get(s)).computeBounds(svgPanel.bounds, true);
        }
    }

    // loads the cards and queues the positions of those with "0" in column 18
    public final void loadCardQueue() {
        // startManagingCursor ties the new cursor to the activity lifecycle; totalCards counts
        // every row it returns.
        startManagingCursor(cardCursor = dbHelper.puzzleRepeatCards());
        totalCards = cardCursor.getCount();
        answeredCount = Integer.valueOf(rangeSize) - totalCards;
        // An empty cursor returns before the list is cleared; restartSession has already emptied
        // it.
        if(totalCards < 1) { hasCards = false;  return; }
        else hasCards = true;

        if(cardCursor != null )
            cardCursor.moveToFirst();
        pendingCards.clear();  // clears cardlist objects from the list

        for(int i = 0; i < totalCards; i++) {
            cardCursor.moveToPosition(i);
            // Only rows whose column 18 is exactly "0" are queued, so a partly finished range
            // resumes with just the cards still marked that way.
            String scoreEntry = cardCursor.getString(18);
            if( scoreEntry.equals("0") ) {
                pendingCards.add( String.valueOf(i) );
            }
        }
    }

    /**
     * Zeroes the counters here, in the application object and in the database before the queue is
     * reloaded, so the loaded cards and the shown counters start from the same reset state.
     */
    public final void restartSession() {
        progressCount = correctScore = 0;
        drillApp.repeatPuzzleAnswered = 0;
        drillApp.repeatPuzzleCorrect = 0;
        dbHelper.resetRepeatPuzzleDone();
        dbHelper.zeroRepeatPuzzleScore();
        pendingCards.clear();

        // Cleared before loading, so a later onPause saves progress rather than resetting it
        // again.
        needsReset = false;
        loadCardQueue();

        // A shown card makes the question views, drawing panel and bottom buttons visible, hides
        // the answer views and refreshes both bars.
        if(showNextPuzzle()) {  // returns boolean if card is available
            drillView.setVisibility(View.VISIBLE);
            questionPanel.setVisibility(View.VISIBLE);
            topButtonsAnswer.setVisibility(View.INVISIBLE);
            showTreeButton.setVisibility(View.VISIBLE);
            animButton.setVisibility(View.VISIBLE);
            seeCardButton.setVisibility(View.VISIBLE);
            svgPanel.setVisibility(View.VISIBLE);
            drawGuide.setVisibility(View.VISIBLE);
            bottomNav.setVisibility(View.VISIBLE);
            bottomNavAns.setVisibility(View.INVISIBLE);
            messageText.setText("");
            messageText.setVisibility(View.INVISIBLE);
            bottomNav.setVisibility(View.VISIBLE);
            infoButton.setVisibility(View.VISIBLE);
            colorsButton.setVisibility(View.VISIBLE);
            againButton.setVisibility(View.VISIBLE);
            answerButton.setVisibility(View.VISIBLE);
            updateProgress();
            updateScore();
            if(blackThemeOn == 1) {
                knownText.setTextColor(Color.TRANSPARENT);
                svgPanel.setBackgroundColor(Color.BLACK);
                svgPanel.invalidate();
            }
            else {
                knownText.setTextColor(Color.TRANSPARENT);
                svgPanel.setBackgroundColor(Color.LTGRAY);
                svgPanel.invalidate();
            }
        }
        else {
            // With no card available only the message and the two bars are updated.
            messageText.setText(this.getString(R.string.nomorecardsrp));
            updateProgress();
            updateScore();
        }
    }

    public final void updateProgress () {
        // Integer division truncates: 7 answered of 20 cards gives 700 / 20 = 35; the zero check
        // avoids dividing by zero when no cards were loaded.
        if(totalCards > 0)
            progressPercent = (progressCount * 100) / totalCards;
        else progressPercent = 0;
        progressBar.progress = progressPercent;  // set the horizontal bar for progress amount
        // The label reads as the caption, the answered count and a slash, and
        // TextFormatter.setCountText adds the total and sets the label.
        StringBuilder builder = new StringBuilder(progressLabelText + "    " + String.valueOf(progressCount) + "  /  ");
        TextFormatter.setCountText(builder, totalCards, progressLabel);
    }

    public final void updateScore() {
        // Score is the share of answered cards that were correct, truncated: 5 of 7 gives 500 / 7
        // = 71; before any answer it stays 0 instead of dividing by zero.
        if(progressCount > 0)
            scorePercent = (correctScore * 100) / progressCount;
        else scorePercent = 0;
        scoreBar.progress = scorePercent;  // set the horizontal bar for score amount
        StringBuilder builder = new StringBuilder(scoreLabelText + "   ");
        TextFormatter.setScoreText(scorePercent, builder, "   %",scoreLabel);
    }
}

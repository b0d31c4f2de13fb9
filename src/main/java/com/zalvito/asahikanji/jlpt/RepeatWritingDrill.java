/*
 * Runs a kanji writing drill as an Android activity. loadCards reads the card rows from DrillDb
 * and collects the cursor positions whose column 18 is "0". showNextCard then picks one of those
 * positions at random, removes it from the pending list, decodes the card's text columns with the
 * string-resource key and shows its meanings and readings. For the chosen kanji it also loads the
 * stroke rows, turns each row's SVG path data into Path objects through parseSvgPaths, measures
 * them and hands paths and lengths to the hint and answer panels. xorKey must be set, as onCreate
 * does, before any card is decoded. The theme is applied in onCreate and from the options menu and
 * saved under "blacktheme", while onPause writes the solved count to column d6 of one cards row.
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
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.appcompat.widget.LayoutListener;

import util.TextFormatter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import app.drill.Base64Codec;
import app.drill.RepeatWritingDrillClickListener;
import app.drill.TreeNode;

public class RepeatWritingDrill extends AppCompatActivity {

    public AsaApp app;

    public p0 toolbarHelper;

    public androidx.appcompat.app.ActionBar supportBar;

    public Button restartButton;
    public Button hint1Button;
    public Button hint2Button;
    public Button hint3Button;
    public Button hint4Button;
    public Button hint5Button;
    public Button hint6Button;
    public Button undoButton;
    public Button getAnswerButton;
    public Button nextButton;
    public Button seeCardButton;
    public Button animButton;
    public Button infoButton;
    public Button showTreeButton;

    public Button crButton;
    public Button removeButton;

    public MProgressbar progressBar;
    public MProgressbar progressBarAv;

    public TextView meaningsText;
    public TextView onText;
    public TextView kunText;

    public TextView meaningsTreeText;
    public TextView onTreeText;
    public TextView kunTreeText;

    public TextView fill1Text;
    public TextView fill2Text;
    public TextView fill3Text;

    public TextView progressText;
    public TextView progressTextAv;
    public TextView knownText;
    public TextView promptText;

    public TextView fkPanelText;
    public TextView mnPanelText;
    public TextView onPanelText;
    public TextView kunPanelText1;
    public TextView kunPanelText2;
    public TextView exPanelText1;
    public TextView exPanelText2;
    public TextView exPanelText3;

    public TextView noCardsMsg;
    public TextView noCardsMsgAp;

    public View quizView;
    public View answerView;
    public View treeView;
    public View seeCardView;
    public View infoView;
    public View infoTreeView;

    public View bottomNav;
    public View progressLayout;
    public View progressLayoutAv;
    public View hintsLayout;
    public View topNavAv;
    public View bottomNavAv;

    public DrawnAnswer drawnAnswer;
    public DrawPanelW drawPanel;
    public TreePanel treePanel;

    public TreeNode sessionHelper;

    public WebView infoWebView;
    public WebView decompWebView;

    public DrawHints drawHints;
    public DrawGuide drawGuide;

    public AnswerPanel answerPanel;

    public SharedPreferences prefs;
    public int themeMode;
    public Menu optionsMenu;

    /**
     * Holds the drill's card rows; the strings in pendingIndices are positions in this cursor, not
     * row ids, so its row order must stay fixed while a pass runs.
     */
    public Cursor cardCursor;
    /**
     * Holds the stroke rows of the kanji now shown, one row per stroke group with the SVG text in
     * column 3; it is replaced on each showNextCard and closed in onDestroy.
     */
    public Cursor answerCursor;
    public Cursor pendingCursor;
    public Cursor tempCursor;

    public DrillDb cardRepository;

    /**
     * Decimal strings of cardCursor positions still to be asked in this pass; loadCards fills it,
     * and each successful showNextCard removes exactly one entry.
     */
    public final ArrayList pendingIndices;

    /**
     * Applied to every Path that parseSvgPaths builds; as constructed it is the identity, which
     * leaves the SVG coordinates unchanged.
     */
    public final Matrix transformMatrix;

    /**
     * Static scratch buffers shared by encodeWithKey and decodeWithKey across all instances; each
     * call overwrites them, so a result must be used before the next call.
     */
    public static byte[] utf8Bytes;
    public static byte[] xorBytes;
    public static char[] decodedChars;

    public static byte[] decodedBytes;
    /**
     * Return value of decodeWithKey, kept in a static field, so the String handed back is replaced
     * by the next call.
     */
    public static String decodedText;
    public static byte[] encodedBytes;

    /**
     * Flags read across lifecycle calls: finished makes onPause store zero progress, hasCards
     * false makes showNextCard show the empty message, and needsReset makes onResume restart the
     * drill.
     */
    public boolean answerRevealed;
    public boolean finished;
    public boolean hasCards;
    public boolean needsReset;
    public boolean quizStarted;

    /**
     * Despite the name, this is a cursor position parsed from pendingIndices and passed to
     * cardCursor.moveToPosition.
     */
    public int currentCardId;
    /**
     * Index into pendingIndices of the entry chosen by showNextCard, used to remove that entry
     * once the card is shown.
     */
    public int currentIndex;
    /**
     * Cards solved in this pass; restored from app.repeatWritingSolved in onCreate, used by
     * updateProgress, and saved to column d6 in onPause.
     */
    public int solvedCount;
    public int remainingCount;
    /**
     * Row count of cardCursor, including rows that are already done, so it is the denominator of
     * the progress percentage.
     */
    public int totalCards;
    /**
     * Scales the drawing stroke width: five times this value in the default theme, three times in
     * the black theme chosen from the menu.
     */
    public int brushSize;
    public int progressPercent;
    /**
     * Number of stroke groups for the current kanji; it sets the hint layer limit and how many of
     * the six hint buttons are shown.
     */
    public int unusedLabel;
    public int unusedCount;
    public int defaultStepCount;

    /**
     * String form of the answer view's tag, read once in onCreate.
     */
    public String answerTag;
    public String rangeStart;
    /**
     * Shown in the subtitle; read from column 17 when app.orderMode is 1, otherwise from column 2.
     */
    public String kanjiGrade;
    /**
     * Decoded kanji of the current card; it is encoded again to look up its stroke rows.
     */
    public String currentKanji;
    public String unusedText;
    public String unusedText2;
    public String unusedText3;
    public String unusedText4;
    public String unusedText5;

    /**
     * "JLPT" when app.orderMode is 1, otherwise "Jōyō"; added to the subtitle after the grade.
     */
    public String levelName;
    /**
     * Bytes of this string are cycled over the data in encodeWithKey and decodeWithKey, so both
     * directions must use the same value.
     */
    public String xorKey;
    /**
     * Scratch string reused while building the meanings, on and kun lines in showNextCard; after
     * that call it holds the kun line.
     */
    public String meaningsDisplay;
    public String hintText;
    public String repeatLabel;
    public String progressLabel;
    public String kanjiInfoLabel;

    /**
     * Reused by showNextCard to measure each stroke path; setPath resets it for every path.
     */
    public final PathMeasure pathMeasure;

    public RepeatWritingDrill() {
        // Sets starting state; hasCards starts true, and loadCards sets it again from the real row
        // count.
        this.transformMatrix = new Matrix();
        this.meaningsDisplay = "";
        this.defaultStepCount = 1;
        this.pendingIndices = new ArrayList<>();
        this.kanjiGrade = "1";
        this.hasCards = true;
        this.needsReset = false;
        this.finished = false;
        this.answerRevealed = false;
        this.solvedCount = 0;
        this.quizStarted = false;
        this.totalCards = 0;
        this.progressPercent = 0;
        this.pathMeasure = new PathMeasure();

        new Handler();
        this.themeMode = 0;
        this.answerTag = "";
    }

    // XORs the UTF-8 bytes with the key and encodes the result
    public final String encodeWithKey(String text) {
        // Each byte i of the UTF-8 text is XORed with key byte i mod key length, so a 3-byte key
        // over 5 bytes uses key bytes 0, 1, 2, 0, 1. The XORed bytes then go through
        // Base64Codec.encode, and the characters come back as a String.
        try {
            utf8Bytes = text.getBytes("UTF-8");
            xorBytes = new byte[utf8Bytes.length];
            for (int i = 0; i < xorBytes.length; i++) {
                byte[] out = xorBytes;
                // The key is turned into bytes with the platform default charset on every pass,
                // while the text uses UTF-8.
                out[i] = (byte) ((xorKey.getBytes())[i % (xorKey.getBytes()).length] ^ (utf8Bytes[i]));
                // Runs on every pass; the value kept is the one from the last pass, when every
                // byte has been XORed.
                decodedChars = Base64Codec.encode(out);
            }
            return new String(decodedChars);
        } catch (UnsupportedEncodingException e) {
            System.out.println(e.getMessage());
            System.out.println("UnsupportedEncodingException");
            // On an encoding failure the input text comes back unchanged.
            return text;
        }
    }

    // Decodes the text and XORs it with the key back to a UTF-8 string
    public final String decodeWithKey(String text) {
        try {
            // Undoes encodeWithKey in reverse order: decode first, then XOR with the same cycling
            // key. XOR undoes itself: 0x41 ^ 0x07 = 0x46, and 0x46 ^ 0x07 = 0x41.
            encodedBytes = Base64Codec.decode(text);
            decodedBytes = new byte[encodedBytes.length];
            byte[] bytes = xorKey.getBytes();
            byte[] out = decodedBytes;
            int length = decodedBytes.length;
            for (int i = 0; i < length; i++) {
                out[i] = (byte) (encodedBytes[i] ^ bytes[i % bytes.length]);
            }
            // The restored bytes are read as UTF-8, matching the charset encodeWithKey used.
            decodedText = new String(decodedBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.out.println(e.getMessage());
            System.out.println("UnsupportedEncodingException");
        }
        return decodedText;
    }

    // Builds one Path per ';'-separated stroke from SVG path commands (M, m, C, c, S, s)
    public final ArrayList parseSvgPaths(String svg) {
        // Each ';'-separated piece becomes one Path, and paths.add(i, path) keeps the output in
        // the same order as the input pieces.
        String[] strokes = svg.split("[;]");
        for (int i = 0; i < strokes.length; i++) {
        }
        int strokeCount = strokes.length;
        ArrayList paths = new ArrayList();
        for (int i = 0; i < strokeCount; i++) {
            String stroke = strokes[i];
            Path path = new Path();
            // Splitting on digits, '-', ',', '.' and space leaves only the command letters, while
            // splitting on letters leaves the number groups. For "M10,20C1,2,3,4,5,6" the
            // non-empty pieces are M and C, and "10,20" and "1,2,3,4,5,6".
            String[] commandTokens = stroke.split("[-0-9,. ]");
            String[] argTokens = stroke.split("[a-zA-Z]");
            ArrayList commands = new ArrayList();
            for (String token : commandTokens) {
                if (token.length() != 0) {
                    commands.add(token);
                }
            }
            for (int j = 0; j < commands.size(); j++) {
            }
            // Only a capacity hint for the path; the count includes the empty pieces the split
            // left behind.
            path.incReserve(commandTokens.length);
            ArrayList argGroups = new ArrayList();
            for (String token : argTokens) {
                if (token.length() != 0) {
                    // A doubled comma becomes one, so a group such as "1,,2" splits into two
                    // numbers instead of leaving an empty piece for Float.valueOf.
                    token = token.replace(",,", ",");
                    argGroups.add(token);
                }
            }
            int groupCount = argGroups.size();
            for (int j = 0; j < groupCount; j++) {
            }
            int commandCount = commands.size();
            ArrayList args = new ArrayList();
            // Commands and number groups are paired by position: command j takes group j, so there
            // must be at least as many groups as commands or argGroups.get throws.
            for (int j = 0; j < commandCount; j++) {
                ArrayList values = new ArrayList();
                for (String value : ((String) argGroups.get(j)).split("[,]")) {
                    // Float.valueOf throws NumberFormatException for any piece that is not a plain
                    // decimal number.
                    values.add(Float.valueOf(value));
                }
                args.add(values);
            }
            // Holds the first control point for S and s; each of those branches sets it before
            // use, so a value left from an earlier command is never drawn.
            float controlX = 0.0f;
            float controlY = 0.0f;
            for (int j = 0; j < commandCount; j++) {
                char command = ((String) commands.get(j)).charAt(0);
                ArrayList current = (ArrayList) args.get(j);
                // Absolute cubic: values 0 to 3 are the two control points and 4 to 5 the end
                // point.
                if (command == 'C') {
                    path.cubicTo(
                            (Float) current.get(0),
                            (Float) current.get(1),
                            (Float) current.get(2),
                            (Float) current.get(3),
                            (Float) current.get(4),
                            (Float) current.get(5));
                } else if (command == 'M' || command == 'm') {
                    // Lowercase m is handled here too, as an absolute moveTo.
                    path.moveTo((Float) current.get(0), (Float) current.get(1));
                } else if (command == 'S') {
                    // The pen position is found by measuring the path built so far and taking the
                    // point at its full length.
                    PathMeasure measure = new PathMeasure(path, false);
                    float length = measure.getLength();
                    float[] position = {0.0f, 0.0f};
                    measure.getPosTan(length, position, new float[]{0.0f, 0.0f});
                    // S reads the command before it, so S cannot be the first command of a stroke:
                    // index -1 would throw.
                    int previousIndex = j - 1;
                    ArrayList previous = (ArrayList) args.get(previousIndex);
                    // After a 6-value C, the first control point is the previous second control
                    // point reflected through its end: for C 1,2,3,4,5,6 it is (2*5-3, 2*6-4) =
                    // (7, 8). After a 6-value c, or after any command with another value count,
                    // the pen position is used.
                    if (previous.size() == 6) {
                        if (((String) commands.get(previousIndex)).equals("C")) {
                            float control2X = (Float) previous.get(2);
                            float control2Y = (Float) previous.get(3);
                            float endX = (Float) previous.get(4);
                            controlY = (Float) previous.get(5) * 2.0f - control2Y;
                            controlX = endX * 2.0f - control2X;
                        } else if (((String) commands.get(previousIndex)).equals("c")) {
                            controlX = position[0];
                            controlY = position[1];
                        }
                    } else {
                        controlX = position[0];
                        controlY = position[1];
                    }
                    // Absolute smooth cubic: the derived point is the first control, values 0 to 1
                    // the second control and 2 to 3 the end.
                    path.cubicTo(
                            controlX, controlY,
                            (Float) current.get(0),
                            (Float) current.get(1),
                            (Float) current.get(2),
                            (Float) current.get(3));
                } else if (command == 'c') {
                    // Relative cubic: all six values are offsets from the pen position.
                    path.rCubicTo(
                            (Float) current.get(0),
                            (Float) current.get(1),
                            (Float) current.get(2),
                            (Float) current.get(3),
                            (Float) current.get(4),
                            (Float) current.get(5));
                } else if (command == 's') {
                    // The first control point is the previous command's second control point
                    // reflected through the pen: its end minus its second control point after c,
                    // C, s or S, and (0, 0) otherwise. After c (1,2,3,4,5,6) it is (5-3, 6-4) =
                    // (2, 2). Like the rest of rCubicTo, it is relative to the pen.
                    float[] start = TextFormatter.smoothStart(commands, args, j);
                    controlX = start[0];
                    controlY = start[1];
                    path.rCubicTo(
                            controlX, controlY,
                            (Float) current.get(0),
                            (Float) current.get(1),
                            (Float) current.get(2),
                            (Float) current.get(3));
                }
            }
            // The matrix is applied after the whole stroke is built, so it scales or moves every
            // command of the stroke alike.
            path.transform(transformMatrix);
            paths.add(i, path);
        }
        return paths;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // setContentView must run before the findViewById calls below, or they return null.
        super.onCreate(bundle);
        setContentView(R.layout.repeatw);
        this.app = (AsaApp) getApplicationContext();

        this.supportBar = getSupportActionBar();

        if (this.supportBar != null) {
            this.supportBar.setDisplayHomeAsUpEnabled(true);
            this.supportBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFA2B2C2")));
        }

        this.quizView = findViewById(R.id.quizzview);
        this.answerView = findViewById(R.id.answerview);

        // The answer view needs a tag set in the layout; without one, getTag() is null and
        // toString throws.
        this.answerTag = this.answerView.getTag().toString();

        this.treeView = findViewById(R.id.treeview);
        this.seeCardView = findViewById(R.id.seecardview);
        this.infoView = findViewById(R.id.infoview);
        this.infoTreeView = findViewById(R.id.info_t);

        this.drawPanel = (DrawPanelW) findViewById(R.id.drawpanel);
        this.drawHints = (DrawHints) findViewById(R.id.drawhints);
        this.drawGuide = (DrawGuide) findViewById(R.id.drawguide);
        this.answerPanel = (AnswerPanel) findViewById(R.id.svgpanel);
        this.drawnAnswer = (DrawnAnswer) findViewById(R.id.drawnanswer);
        this.progressBar = (MProgressbar) findViewById(R.id.progressbar);
        this.progressText = (TextView) findViewById(R.id.progresstext);

        // Read once here and reused by updateProgress as the start of both progress lines.
        this.progressLabel = getString(R.string.progress);

        this.progressText.setText(this.progressLabel);

        this.bottomNav = findViewById(R.id.bottom_nav);
        this.progressLayout = findViewById(R.id.progress_layout);

        this.progressLayoutAv = findViewById(R.id.progress_layout_av);
        this.hintsLayout = findViewById(R.id.hints_layout);

        this.topNavAv = findViewById(R.id.top_nav_av);
        this.bottomNavAv = findViewById(R.id.bottom_nav_av);
        this.progressBarAv = (MProgressbar) findViewById(R.id.progressbar_av);
        this.progressTextAv = (TextView) findViewById(R.id.progresstext_av);

        this.progressTextAv.setText(this.progressLabel);

        this.noCardsMsg = (TextView) findViewById(R.id.nocardsmsg);
        this.noCardsMsgAp = (TextView) findViewById(R.id.nocardsmsgap);

        this.knownText = (TextView) findViewById(R.id.known);

        this.fkPanelText = (TextView) findViewById(R.id.fkpanel);
        // Fields that show kanji or kana get the app's kanji typeface; the meanings views keep the
        // default face.
        this.fkPanelText.setTypeface(AsaApp.kanjiTypeface);
        this.mnPanelText = (TextView) findViewById(R.id.mnpanel);
        this.onPanelText = (TextView) findViewById(R.id.onpanel);
        this.onPanelText.setTypeface(AsaApp.kanjiTypeface);
        this.kunPanelText1 = (TextView) findViewById(R.id.kunpanel1);
        this.kunPanelText1.setTypeface(AsaApp.kanjiTypeface);
        this.kunPanelText2 = (TextView) findViewById(R.id.kunpanel2);
        this.kunPanelText2.setTypeface(AsaApp.kanjiTypeface);

        this.exPanelText1 = (TextView) findViewById(R.id.expanel1);
        this.exPanelText1.setTypeface(AsaApp.kanjiTypeface);
        this.exPanelText2 = (TextView) findViewById(R.id.expanel2);
        this.exPanelText2.setTypeface(AsaApp.kanjiTypeface);
        this.exPanelText3 = (TextView) findViewById(R.id.expanel3);
        this.exPanelText3.setTypeface(AsaApp.kanjiTypeface);

        this.treePanel = (TreePanel) findViewById(R.id.treepanel);
        this.meaningsText = (TextView) findViewById(R.id.meanings);

        this.onText = (TextView) findViewById(R.id.on);
        this.onText.setTypeface(AsaApp.kanjiTypeface);
        this.kunText = (TextView) findViewById(R.id.kun);
        this.kunText.setTypeface(AsaApp.kanjiTypeface);
        this.meaningsTreeText = (TextView) findViewById(R.id.meaningstree);
        this.onTreeText = (TextView) findViewById(R.id.ontree);
        this.onTreeText.setTypeface(AsaApp.kanjiTypeface);
        this.kunTreeText = (TextView) findViewById(R.id.kuntree);
        this.kunTreeText.setTypeface(AsaApp.kanjiTypeface);
        this.fill1Text = (TextView) findViewById(R.id.fill1);
        this.fill2Text = (TextView) findViewById(R.id.fill2);
        this.fill3Text = (TextView) findViewById(R.id.fill3);

        this.promptText = (TextView) findViewById(R.id.prompt);

        this.infoWebView = (WebView) findViewById(R.id.webview_info);
        // Both WebViews load fixed pages bundled in the app's assets, read as UTF-8, with zoom
        // controls on.
        this.infoWebView.getSettings().setDefaultTextEncodingName("utf-8");
        this.infoWebView.loadUrl("file:///android_asset/html/infoRepeatWritingDrill.html");
        this.infoWebView.getSettings().setBuiltInZoomControls(true);
        this.decompWebView = (WebView) findViewById(R.id.webview_t);
        this.decompWebView.getSettings().setDefaultTextEncodingName("utf-8");
        this.decompWebView.loadUrl("file:///android_asset/html/infoDecomp.html");
        this.decompWebView.getSettings().setBuiltInZoomControls(true);

        this.restartButton = (Button) findViewById(R.id.button_restart);
        // Every button gets a RepeatWritingDrillClickListener built with this activity and its own
        // integer code; codes 0 to 18 are each used once below, including three buttons that are
        // set up here but not kept in fields.
        this.restartButton.setOnClickListener(new RepeatWritingDrillClickListener(this, 10));
        this.hint1Button = (Button) findViewById(R.id.hint1);
        this.hint1Button.setOnClickListener(new RepeatWritingDrillClickListener(this, 11));
        this.hint2Button = (Button) findViewById(R.id.hint2);
        this.hint2Button.setOnClickListener(new RepeatWritingDrillClickListener(this, 12));
        this.hint3Button = (Button) findViewById(R.id.hint3);
        this.hint3Button.setOnClickListener(new RepeatWritingDrillClickListener(this, 13));
        this.hint4Button = (Button) findViewById(R.id.hint4);
        this.hint4Button.setOnClickListener(new RepeatWritingDrillClickListener(this, 14));
        this.hint5Button = (Button) findViewById(R.id.hint5);
        this.hint5Button.setOnClickListener(new RepeatWritingDrillClickListener(this, 15));
        this.hint6Button = (Button) findViewById(R.id.hint6);
        this.hint6Button.setOnClickListener(new RepeatWritingDrillClickListener(this, 16));
        this.animButton = (Button) findViewById(R.id.anim);
        this.animButton.setOnClickListener(new RepeatWritingDrillClickListener(this, 17));
        this.showTreeButton = (Button) findViewById(R.id.showtree);
        this.showTreeButton.setOnClickListener(new RepeatWritingDrillClickListener(this, 18));
        this.infoButton = (Button) findViewById(R.id.button_info);
        this.infoButton.setOnClickListener(new RepeatWritingDrillClickListener(this, 0));
        ((Button) findViewById(R.id.button_t_i)).setOnClickListener(new RepeatWritingDrillClickListener(this, 1));
        ((Button) findViewById(R.id.button_b2d)).setOnClickListener(new RepeatWritingDrillClickListener(this, 2));
        ((Button) findViewById(R.id.button_bk2dr)).setOnClickListener(new RepeatWritingDrillClickListener(this, 3));
        this.crButton = (Button) findViewById(R.id.button_cr);
        this.crButton.setOnClickListener(new RepeatWritingDrillClickListener(this, 4));
        this.undoButton = (Button) findViewById(R.id.undo);
        this.undoButton.setOnClickListener(new RepeatWritingDrillClickListener(this, 5));
        this.getAnswerButton = (Button) findViewById(R.id.getanswer);
        this.getAnswerButton.setOnClickListener(new RepeatWritingDrillClickListener(this, 6));
        this.nextButton = (Button) findViewById(R.id.next_ap);
        this.nextButton.setOnClickListener(new RepeatWritingDrillClickListener(this, 7));
        this.seeCardButton = (Button) findViewById(R.id.seecard_button);
        this.seeCardButton.setOnClickListener(new RepeatWritingDrillClickListener(this, 8));
        this.removeButton = (Button) findViewById(R.id.button_remove);
        this.removeButton.setOnClickListener(new RepeatWritingDrillClickListener(this, 9));

        this.prefs = getSharedPreferences("AsahiPrefsFile", Context.MODE_PRIVATE);
        // -1 marks a missing preference. On a first run 0 is written for later launches, but
        // themeMode stays -1 for this run, so the else branch below applies the default theme.
        this.themeMode = this.prefs.getInt("blacktheme", -1);
        if (this.themeMode == -1) {
            TextFormatter.putInt(this.prefs, "blacktheme", 0);
        }

        // Only 1 selects the black theme; 0 and the first-run -1 both take the default branch.
        if (this.themeMode == 1) {
            this.meaningsText.setTextColor(Color.WHITE);
            this.meaningsText.setBackgroundColor(Color.BLACK);
            this.meaningsText.invalidate();
            this.onText.setTextColor(Color.WHITE);
            this.onText.setBackgroundColor(Color.BLACK);
            this.onText.invalidate();
            this.kunText.setTextColor(Color.WHITE);
            this.kunText.setBackgroundColor(Color.BLACK);
            this.kunText.invalidate();

            this.fill1Text.setBackgroundColor(Color.BLACK);
            this.fill2Text.setBackgroundColor(Color.BLACK);
            this.fill3Text.setBackgroundColor(Color.BLACK);

            this.hintsLayout.setBackgroundColor(Color.BLACK);
            this.hintsLayout.setBackgroundColor(Color.BLACK);

            this.drawPanel.paint.setColor(-2236963);
            this.drawPanel.setBackgroundColor(Color.BLACK);
            this.drawPanel.invalidate();
            this.progressLayout.setBackgroundColor(Color.BLACK);
            this.progressText.setTextColor(Color.WHITE);
            this.progressBar.setBackgroundColor(Color.BLACK);
            this.bottomNav.setBackgroundColor(Color.BLACK);
            this.crButton.setBackgroundColor(Color.BLACK);
            this.crButton.setTextColor(Color.WHITE);
            this.undoButton.setBackgroundColor(Color.BLACK);
            this.undoButton.setTextColor(Color.WHITE);
            this.getAnswerButton.setBackgroundColor(Color.BLACK);
            this.getAnswerButton.setTextColor(Color.WHITE);
            this.topNavAv.setBackgroundColor(Color.BLACK);
            this.bottomNavAv.setBackgroundColor(Color.BLACK);

            // The answer bitmap is filled with black so no earlier drawing shows through.
            this.drawnAnswer.bitmap.eraseColor(Color.BLACK);
            this.drawnAnswer.setBackgroundColor(Color.BLACK);
            this.answerPanel.setBackgroundColor(Color.BLACK);
            this.progressLayoutAv.setBackgroundColor(Color.BLACK);
            this.progressTextAv.setTextColor(Color.WHITE);
            this.progressBarAv.setBackgroundColor(Color.BLACK);

            this.showTreeButton.setBackgroundResource(R.drawable.treeb);
            this.animButton.setBackgroundResource(R.drawable.showstrb);
            this.nextButton.setBackgroundResource(R.drawable.nextb);
            this.infoButton.setBackgroundResource(R.drawable.infob);
            this.seeCardButton.setBackgroundResource(R.drawable.see_buttonb);
            this.restartButton.setBackgroundResource(R.drawable.restart_buttonb);

            this.removeButton.setBackgroundColor(Color.BLACK);
            this.removeButton.setTextColor(Color.WHITE);

            this.noCardsMsg.setBackgroundColor(Color.BLACK);
            this.noCardsMsg.setTextColor(Color.LTGRAY);
            this.noCardsMsg.invalidate();
        } else {
            this.meaningsText.setTextColor(Color.BLACK);
            this.meaningsText.setBackgroundColor(-1118482);
            this.meaningsText.invalidate();
            this.onText.setTextColor(Color.BLACK);
            this.onText.setBackgroundColor(-2236963);
            this.onText.invalidate();
            this.kunText.setTextColor(Color.BLACK);
            this.kunText.setBackgroundColor(-2236963);
            this.kunText.invalidate();

            this.fill1Text.setBackgroundColor(-6114622);
            this.fill2Text.setBackgroundColor(-6114622);
            this.fill3Text.setBackgroundColor(-6114622);

            this.hintsLayout.setBackgroundColor(-5592406);

            // Clears the drawing bitmap and its paths before the new paint colour and width are
            // set, so nothing drawn in the old style remains.
            this.drawPanel.bitmap.eraseColor(0);
            this.drawPanel.paths.clear();
            this.drawPanel.invalidate();
            this.drawPanel.paint.setColor(Color.BLACK);

            // For example, a brushSize of 4 gives a stroke width of 20.
            this.drawPanel.strokeWidth = this.brushSize * 5;
            this.drawPanel.paint.setStrokeWidth(this.drawPanel.strokeWidth);
            this.drawPanel.setBackgroundColor(Color.LTGRAY);
            this.drawPanel.invalidate();

            this.noCardsMsg.setBackgroundColor(Color.LTGRAY);
            this.noCardsMsg.setTextColor(Color.BLACK);

            this.progressLayout.setBackgroundColor(-6114622);
            this.progressText.setTextColor(Color.BLACK);
            this.progressBar.setBackgroundColor(-6114622);
            this.bottomNavAv.setBackgroundColor(-6114622);

            this.crButton.setBackgroundColor(Color.LTGRAY);
            this.crButton.setTextColor(Color.BLACK);
            this.undoButton.setBackgroundColor(Color.LTGRAY);
            this.undoButton.setTextColor(Color.BLACK);
            this.getAnswerButton.setBackgroundColor(Color.LTGRAY);
            this.getAnswerButton.setTextColor(Color.BLACK);
            this.topNavAv.setBackgroundColor(-6114622);

            this.showTreeButton.setBackgroundResource(R.drawable.tree);
            this.animButton.setBackgroundResource(R.drawable.showstrs);
            this.nextButton.setBackgroundResource(R.drawable.next1);
            this.infoButton.setBackgroundResource(R.drawable.info);
            this.seeCardButton.setBackgroundResource(R.drawable.see_button);
            this.restartButton.setBackgroundResource(R.drawable.restart_button);

            this.drawnAnswer.bitmap.eraseColor(-5592406);
            this.drawnAnswer.setBackgroundResource(R.drawable.border2);
            this.drawnAnswer.invalidate();

            this.answerPanel.setBackgroundColor(Color.LTGRAY);
            this.progressLayoutAv.setBackgroundColor(-6114622);
            this.progressTextAv.setTextColor(Color.BLACK);
            this.progressBarAv.setBackgroundColor(-6114622);
            this.bottomNav.setBackgroundColor(-6114622);
            this.noCardsMsg.setBackgroundColor(Color.LTGRAY);
            this.noCardsMsg.setTextColor(Color.BLACK);
            this.noCardsMsg.invalidate();
        }

        int widthPixels = getBaseContext().getResources().getDisplayMetrics().widthPixels;

        // Must be set before any encodeWithKey or decodeWithKey call; every card and stroke lookup
        // below depends on it.
        this.xorKey = getString(R.string.previousFc);

        // Opened here and closed in onDestroy; onPause writes through its db.
        this.cardRepository = new DrillDb(this);
        this.cardRepository.open();

        this.rangeStart = this.app.rangeStart;
        String rangeEnd = this.app.rangeEnd;
        // Restores the solved count kept in the application object, so progress carries over when
        // the activity is recreated.
        this.solvedCount = this.app.repeatWritingSolved;
        // Inclusive count of the range: a start of "1" and an end of "80" give 80. Both strings
        // must parse as integers, or Integer.valueOf throws NumberFormatException.
        int countRestored = (Integer.valueOf(rangeEnd).intValue() - Integer.valueOf(this.rangeStart).intValue()) + 1;

        if (this.app.orderMode == 1) {
            this.levelName = "JLPT";
        } else {
            this.levelName = "Jōyō";
        }

        // The listener, built with code 10 and this activity, is registered on the drawing panel
        // and runs when that panel is laid out.
        this.drawPanel.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(10, this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The two theme items are checked to match themeMode; the first-run value -1 checks the
        // default item.
        getMenuInflater().inflate(R.menu.draw_menu, menu);
        this.optionsMenu = menu;
        if (this.themeMode == 1) {
            this.optionsMenu.findItem(R.id.black_theme).setChecked(true);
            this.optionsMenu.findItem(R.id.default_theme).setChecked(false);
        } else {
            this.optionsMenu.findItem(R.id.black_theme).setChecked(false);
            this.optionsMenu.findItem(R.id.default_theme).setChecked(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // Closes both card cursors and then the database they were read from.
        super.onDestroy();
        if (this.cardCursor != null) {
            this.cardCursor.close();
        }
        Cursor cursor = this.answerCursor;
        if (cursor != null) {
            cursor.close();
        }

        if (this.cardRepository != null) {
            this.cardRepository.close();
        }
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Only key code 4 is handled here; any other key goes to the default handling.
        if (i != 4) {
            return super.onKeyDown(i, keyEvent);
        }
        // The first overlay found open is closed: card and tree views return to the answer view,
        // the info view returns to the quiz, and the tree info view returns to the tree.
        if (this.seeCardView.isShown()) {
            this.seeCardView.setVisibility(View.GONE);
            this.answerView.setVisibility(View.VISIBLE);
            return true;
        } else if (this.treeView.isShown()) {
            this.treeView.setVisibility(View.GONE);
            this.answerView.setVisibility(View.VISIBLE);
            return true;
        } else if (this.infoView.isShown()) {
            this.infoView.setVisibility(View.GONE);
            this.quizView.setVisibility(View.VISIBLE);
            return true;
        } else if (this.infoTreeView.isShown()) {
            this.infoTreeView.setVisibility(View.GONE);
            this.treeView.setVisibility(View.VISIBLE);
            return true;
        } else if (!this.answerView.isShown()) {
            finish();
            return true;
        } else {
            // On the answer screen, the activity finishes once no cards remain; otherwise the quiz
            // view returns for the next card.
            if (this.remainingCount == 0) {
                finish();
            } else {
                this.answerView.setVisibility(View.GONE);
                this.quizView.setVisibility(View.VISIBLE);
            }
            return true;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // adjustspeed opens AdjustAnimSpeed, black_theme and default_theme restyle the screen in
        // place, and any other item goes to the superclass.
        if (itemId != R.id.adjustspeed) {
            if (itemId != R.id.black_theme) {
                if (itemId != R.id.default_theme) {
                    return super.onOptionsItemSelected(menuItem);
                }
                this.meaningsText.setTextColor(Color.BLACK);
                this.meaningsText.setBackgroundColor(-1118482);
                this.meaningsText.invalidate();
                this.onText.setTextColor(Color.BLACK);
                this.onText.setBackgroundColor(-2236963);
                this.onText.invalidate();
                this.kunText.setTextColor(Color.BLACK);
                this.kunText.setBackgroundColor(-2236963);
                this.kunText.invalidate();
                this.fill1Text.setBackgroundColor(-6114622);
                this.fill2Text.setBackgroundColor(-6114622);
                this.fill3Text.setBackgroundColor(-6114622);
                this.hintsLayout.setBackgroundColor(-5592406);
                // Wipes the drawing so strokes made in the old colours do not stay on the new
                // background.
                this.drawPanel.bitmap.eraseColor(0);
                this.drawPanel.paths.clear();
                this.drawPanel.invalidate();
                this.drawPanel.paint.setColor(Color.BLACK);

                this.drawPanel.strokeWidth = this.brushSize * 5;
                this.drawPanel.paint.setStrokeWidth(this.drawPanel.strokeWidth);
                this.drawPanel.setBackgroundColor(Color.LTGRAY);
                this.drawPanel.invalidate();

                this.noCardsMsg.setBackgroundColor(Color.LTGRAY);
                this.noCardsMsg.setTextColor(Color.BLACK);

                this.progressLayout.setBackgroundColor(-6114622);
                this.progressText.setTextColor(Color.BLACK);
                this.progressBar.setBackgroundColor(-6114622);
                this.bottomNavAv.setBackgroundColor(-6114622);

                this.crButton.setBackgroundColor(Color.LTGRAY);
                this.crButton.setTextColor(Color.BLACK);
                this.undoButton.setBackgroundColor(Color.LTGRAY);
                this.undoButton.setTextColor(Color.BLACK);
                this.getAnswerButton.setBackgroundColor(Color.LTGRAY);
                this.getAnswerButton.setTextColor(Color.BLACK);
                this.topNavAv.setBackgroundColor(-6114622);
                this.showTreeButton.setBackgroundResource(R.drawable.tree);
                this.animButton.setBackgroundResource(R.drawable.showstrs);
                this.nextButton.setBackgroundResource(R.drawable.next1);
                this.infoButton.setBackgroundResource(R.drawable.info);
                this.seeCardButton.setBackgroundResource(R.drawable.see_button);
                this.restartButton.setBackgroundResource(R.drawable.restart_button);
                this.drawnAnswer.bitmap.eraseColor(-5592406);
                this.drawnAnswer.setBackgroundResource(R.drawable.border2);
                this.drawnAnswer.invalidate();
                this.answerPanel.setBackgroundColor(Color.LTGRAY);

                this.noCardsMsgAp.setBackgroundColor(Color.LTGRAY);
                this.noCardsMsgAp.setTextColor(Color.BLACK);

                this.progressLayoutAv.setBackgroundColor(-6114622);
                this.progressTextAv.setTextColor(Color.BLACK);
                this.progressBarAv.setBackgroundColor(-6114622);
                this.bottomNav.setBackgroundColor(-6114622);

                this.removeButton.setBackgroundColor(Color.LTGRAY);
                this.removeButton.setTextColor(Color.BLACK);

                this.drawPanel.bitmap.eraseColor(0);
                this.drawPanel.paths.clear();
                this.drawPanel.invalidate();

                menuItem.setChecked(true);
                this.optionsMenu.findItem(R.id.black_theme).setChecked(false);
                // commit writes the choice synchronously, so onCreate reads it on the next launch.
                getSharedPreferences("AsahiPrefsFile", Context.MODE_PRIVATE).edit().putInt("blacktheme", 0).commit();
                this.themeMode = 0;
                return true;
            }
            this.meaningsText.setTextColor(Color.WHITE);
            this.meaningsText.setBackgroundColor(Color.BLACK);
            this.meaningsText.invalidate();
            this.onText.setTextColor(Color.WHITE);
            this.onText.setBackgroundColor(Color.BLACK);
            this.onText.invalidate();
            this.kunText.setTextColor(Color.WHITE);
            this.kunText.setBackgroundColor(Color.BLACK);
            this.kunText.invalidate();
            this.fill1Text.setBackgroundColor(Color.BLACK);
            this.fill2Text.setBackgroundColor(Color.BLACK);
            this.fill3Text.setBackgroundColor(Color.BLACK);
            this.hintsLayout.setBackgroundColor(Color.BLACK);
            this.drawPanel.bitmap.eraseColor(0);
            this.drawPanel.paths.clear();
            this.drawPanel.invalidate();

            this.drawPanel.paint.setColor(Color.LTGRAY);
            // The black theme uses three times brushSize against five in the default theme:
            // brushSize 4 gives 12 here and 20 there.
            this.drawPanel.strokeWidth = this.brushSize * 3;
            this.drawPanel.paint.setStrokeWidth(this.drawPanel.strokeWidth);
            this.drawPanel.setBackgroundColor(Color.BLACK);
            this.drawPanel.invalidate();

            this.noCardsMsg.setBackgroundColor(Color.BLACK);
            this.noCardsMsg.setTextColor(Color.LTGRAY);
            this.progressLayout.setBackgroundColor(Color.BLACK);
            this.progressText.setTextColor(Color.WHITE);
            this.progressBar.setBackgroundColor(Color.BLACK);
            this.bottomNav.setBackgroundColor(Color.BLACK);
            this.crButton.setBackgroundColor(Color.BLACK);
            this.crButton.setTextColor(Color.WHITE);
            this.undoButton.setBackgroundColor(Color.BLACK);
            this.undoButton.setTextColor(Color.WHITE);
            this.getAnswerButton.setBackgroundColor(Color.BLACK);
            this.getAnswerButton.setTextColor(Color.WHITE);
            this.topNavAv.setBackgroundColor(Color.BLACK);
            this.showTreeButton.setBackgroundResource(R.drawable.treeb);
            this.animButton.setBackgroundResource(R.drawable.showstrb);
            this.nextButton.setBackgroundResource(R.drawable.nextb);
            this.infoButton.setBackgroundResource(R.drawable.infob);
            this.seeCardButton.setBackgroundResource(R.drawable.see_buttonb);
            this.restartButton.setBackgroundResource(R.drawable.restart_buttonb);

            this.drawnAnswer.bitmap.eraseColor(Color.BLACK);
            this.drawnAnswer.setBackgroundColor(Color.BLACK);
            this.answerPanel.setBackgroundColor(Color.BLACK);

            this.noCardsMsgAp.setBackgroundColor(Color.BLACK);
            this.noCardsMsgAp.setTextColor(Color.LTGRAY);

            this.progressLayoutAv.setBackgroundColor(Color.BLACK);
            this.progressTextAv.setTextColor(Color.WHITE);
            this.progressBarAv.setBackgroundColor(Color.BLACK);
            this.bottomNavAv.setBackgroundColor(Color.BLACK);
            this.removeButton.setBackgroundColor(Color.BLACK);
            this.removeButton.setTextColor(Color.WHITE);

            menuItem.setChecked(true);
            this.optionsMenu.findItem(R.id.default_theme).setChecked(false);
            this.drawPanel.bitmap.eraseColor(0);
            this.drawPanel.paths.clear();
            this.drawPanel.invalidate();

            // Saved as 1, the only value onCreate treats as the black theme.
            getSharedPreferences("AsahiPrefsFile", Context.MODE_PRIVATE).edit().putInt("blacktheme", 1).commit();
            this.themeMode = 1;
            return true;
        }
        startActivity(new Intent(getApplicationContext(), AdjustAnimSpeed.class));
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Read again on every resume, so a speed changed in AdjustAnimSpeed applies on return. If
        // the preference was never written, the panel keeps its own step.
        float f = this.prefs.getFloat("speedfloat", this.answerPanel.animationStep);
        // The panel reads animationStep as its animation speed, so the stored value takes effect
        // on the next animation.
        this.answerPanel.animationStep = f;
        // When needsReset is set, the drill restarts from zero and a long toast tells the user
        // why.
        if (this.needsReset) {
            restartQuiz();
            Toast.makeText(this, R.string.resetneededr, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // A finished pass stores 0 and clears app.repeatWritingSolved, so the next session
        // starts from zero. Otherwise the current solvedCount is stored in column d6. onCreate
        // restores solvedCount from app.repeatWritingSolved.
        if (this.finished) {
            // Zeroing both the field and the app copy keeps onCreate from restoring stale
            // progress.
            this.solvedCount = 0;
            this.app.repeatWritingSolved = 0;
            this.cardRepository.resetRepeatWritingDone();
            DrillDb repository = this.cardRepository;
            ContentValues values = TextFormatter.newValues(repository);
            values.put("d6", Integer.valueOf(0));
            ((SQLiteDatabase) repository.db).update("cards", values, "_id=2142", null);
            // Returns so the write of solvedCount below does not run.
            return;
        }
        DrillDb repository = this.cardRepository;
        ContentValues values = TextFormatter.newValues(repository);
        values.put("d6", Integer.valueOf(this.solvedCount));
        ((SQLiteDatabase) repository.db).update("cards", values, "_id=2142", null);
    }

    public final boolean showNextCard() {
        // Returns true when a card was loaded and false otherwise. When a pass runs out, the first
        // call marks it finished and clears hasCards, and the next call reaches this branch and
        // shows the empty message.
        if (!this.hasCards) {
            this.finished = true;
            this.supportBar.setTitle(getString(R.string.repeat) + getString(R.string.zerocards));
            if (this.themeMode == 1) {
                this.drawnAnswer.bitmap.eraseColor(Color.BLACK);
                this.drawnAnswer.setBackgroundColor(Color.BLACK);
                this.noCardsMsg.setBackgroundColor(Color.BLACK);
                this.noCardsMsg.setTextColor(Color.LTGRAY);
            } else {
                this.drawnAnswer.bitmap.eraseColor(Color.LTGRAY);
                this.drawnAnswer.setBackgroundColor(Color.LTGRAY);
                this.noCardsMsg.setBackgroundColor(Color.LTGRAY);
                this.noCardsMsg.setTextColor(Color.BLACK);
            }
            // The quiz is closed off by hiding the next, tree, animation, remove and card buttons.
            this.noCardsMsg.setText(getString(R.string.nocardsw));
            this.noCardsMsg.setVisibility(View.VISIBLE);
            this.nextButton.setVisibility(View.INVISIBLE);
            this.showTreeButton.setVisibility(View.INVISIBLE);
            this.animButton.setVisibility(View.INVISIBLE);
            this.removeButton.setVisibility(View.INVISIBLE);
            this.seeCardButton.setVisibility(View.INVISIBLE);
            return false;
        }
        this.remainingCount = this.pendingIndices.size();
        // No pending cards: the pass is over, the done marks are reset in the database, and
        // hasCards false routes the next call to the empty message.
        if (this.remainingCount <= 0) {
            this.finished = true;
            this.supportBar.setTitle(R.string.repeat);
            // The second setTitle replaces the first, so the title shows repeatLabel as built for
            // the last card.
            this.supportBar.setTitle(this.repeatLabel);
            this.supportBar.setSubtitle("");
            this.cardRepository.resetRepeatWritingDone();
            this.hasCards = false;
            return false;
        }
        // Picks an index in 0 to remainingCount-1: with 5 left and Math.random() returning 0.73, 5
        // * 0.73 = 3.65 truncates to 3.
        this.currentIndex = (int) (Math.random() * ((double) this.remainingCount));
        this.currentCardId = Integer.parseInt((String) this.pendingIndices.get(this.currentIndex));
        this.cardCursor.moveToPosition(this.currentCardId);
        // Columns 3 to 6 are stored encoded; 3 is the kanji and 4 to 6 are meaning lines, with "x"
        // marking an empty line.
        this.currentKanji = decodeWithKey(this.cardCursor.getString(3));
        this.unusedText = decodeWithKey(this.cardCursor.getString(4));
        this.unusedText2 = decodeWithKey(this.cardCursor.getString(5));
        this.unusedText3 = decodeWithKey(this.cardCursor.getString(6));
        this.meaningsDisplay = this.unusedText;
        // Meaning lines are joined with newlines and each "x" line is skipped: meanings "a", "x",
        // "c" show as two lines, a and c.
        if (!this.unusedText2.equals("x")) {
            this.meaningsDisplay = this.unusedText + "\n" + this.unusedText2;
        }
        if (!this.unusedText3.equals("x")) {
            this.meaningsDisplay = this.meaningsDisplay + "\n" + this.unusedText3;
        }
        this.meaningsText.setText(this.meaningsDisplay);
        this.meaningsTreeText.setText(this.meaningsDisplay);
        // Column 7 is compared as stored, without decoding; "x" means there is no on reading, and
        // a resource string is shown instead.
        this.meaningsDisplay = this.cardCursor.getString(7);
        if (!this.meaningsDisplay.equals("x")) {
            this.meaningsDisplay = TextFormatter.appendColumn(this.cardCursor, 7, new StringBuilder("On:  "));
            this.unusedText4 = this.cardCursor.getString(8);
            // A second on reading from column 8 is added after a comma unless it is "x".
            if (!this.unusedText4.equals("x")) {
                this.meaningsDisplay = this.meaningsDisplay + ",   " + this.unusedText4;
            }
        } else {
            this.meaningsDisplay = getString(R.string.noonyomi);
        }
        this.onText.setText(this.meaningsDisplay);
        this.onTreeText.setText(this.meaningsDisplay);
        // Column 9 holds the first kun reading, decoded; "x" shows the no-kun string.
        this.meaningsDisplay = decodeWithKey(this.cardCursor.getString(9));
        if (!this.meaningsDisplay.equals("x")) {
            this.meaningsDisplay = "Kun:  " + decodeWithKey(this.cardCursor.getString(9));
            this.unusedText5 = decodeWithKey(this.cardCursor.getString(10));
            if (!this.unusedText5.equals("x")) {
                // The second kun reading from column 10 goes on a new line, indented with ten
                // spaces.
                this.meaningsDisplay = this.meaningsDisplay + "\n          " + this.unusedText5;
            }
        } else {
            this.meaningsDisplay = getString(R.string.nokunyomi);
        }
        this.kunText.setText(this.meaningsDisplay);
        this.kunTreeText.setText(this.meaningsDisplay);
        if (this.app.orderMode == 1) {
            this.kanjiGrade = this.cardCursor.getString(17);
        } else {
            this.kanjiGrade = this.cardCursor.getString(2);
        }
        // remove(int) drops the entry by position, so each card is asked once per pass and
        // remainingCount shrinks by one.
        this.pendingIndices.remove(this.currentIndex);
        this.remainingCount = this.pendingIndices.size();
        // The title shows the total row count, not how many cards are left.
        this.repeatLabel = String.format(getString(R.string.repeat) + "  (%s kanji)", new Object[]{Integer.valueOf(this.totalCards)});
        this.kanjiInfoLabel = "  kanji " + this.kanjiGrade + "  (" + this.levelName + ")";
        this.supportBar.setTitle(this.repeatLabel);
        this.supportBar.setSubtitle(this.kanjiInfoLabel);
        // Stroke rows are looked up by the encoded kanji, so the same xorKey has to produce the
        // stored form.
        this.answerCursor = this.cardRepository.getStrokes(encodeWithKey(this.currentKanji));
        startManagingCursor(this.answerCursor);
        ArrayList svgStrings = new ArrayList();
        int cardCount = this.answerCursor.getCount();
        ArrayList strokeGroups = new ArrayList();
        // The kanji needs at least one stroke row; with none, moveToPosition(0) fails and
        // getString throws.
        this.answerCursor.moveToPosition(0);
        svgStrings.add(this.answerCursor.getString(3));
        strokeGroups.add(parseSvgPaths(decodeWithKey((String) svgStrings.get(0))));
        if (cardCount > 1) {
            for (int i = 1; i < cardCount; i++) {
                this.answerCursor.moveToPosition(i);
                svgStrings.add(this.answerCursor.getString(3));
                strokeGroups.add(parseSvgPaths((String) svgStrings.get(i)));
            }
        }
        // lengthGroups mirrors strokeGroups: lengthGroups[g][p] is the measured length of path p
        // in stroke group g.
        ArrayList lengthGroups = new ArrayList();
        this.unusedLabel = strokeGroups.size();
        for (int group = 0; group < this.unusedLabel; group++) {
            int pathCount = ((ArrayList) strokeGroups.get(group)).size();
            ArrayList lengths = new ArrayList();
            for (int p = 0; p < pathCount; p++) {
                this.pathMeasure.setPath((Path) ((ArrayList) strokeGroups.get(group)).get(p), false);
                lengths.add(Float.valueOf(this.pathMeasure.getLength()));
            }
            lengthGroups.add(group, lengths);
        }
        // The hint and answer panels end up holding the same list object, so a change made through
        // one is seen by the other.
        this.drawHints.strokeLayers.clear();
        this.drawHints.strokeLayers = strokeGroups;
        this.answerPanel.strokePaths.clear();
        this.answerPanel.strokePaths = strokeGroups;
        this.answerPanel.strokeGroupCount = strokeGroups.size();
        this.answerPanel.strokeLengths.clear();
        this.answerPanel.strokeLengths = lengthGroups;
        // pathCounts gets one entry per group, the number of paths in that group.
        this.answerPanel.pathCounts.clear();
        for (int group = 0; group < this.unusedLabel; group++) {
            this.answerPanel.pathCounts.add(((ArrayList) lengthGroups.get(group)).size());
        }
        this.drawHints.colorLayerLimit = this.unusedLabel;
        // Hint button k is shown only when there are at least k stroke groups; hint 1 stays
        // visible. With 3 groups, hints 1 to 3 show and hints 4 to 6 hide, and all six get the
        // same background.
        this.hint1Button.setBackgroundColor(-3355444);
        if (this.unusedLabel > 1) {
            this.hint2Button.setVisibility(View.VISIBLE);
            this.hint2Button.setBackgroundColor(-3355444);
        } else {
            this.hint2Button.setVisibility(View.INVISIBLE);
            this.hint2Button.setBackgroundColor(-3355444);
        }
        if (this.unusedLabel > 2) {
            this.hint3Button.setVisibility(View.VISIBLE);
            this.hint3Button.setBackgroundColor(-3355444);
        } else {
            this.hint3Button.setVisibility(View.INVISIBLE);
            this.hint3Button.setBackgroundColor(-3355444);
        }
        if (this.unusedLabel > 3) {
            this.hint4Button.setVisibility(View.VISIBLE);
            this.hint4Button.setBackgroundColor(-3355444);
        } else {
            this.hint4Button.setVisibility(View.INVISIBLE);
            this.hint4Button.setBackgroundColor(-3355444);
        }
        if (this.unusedLabel > 4) {
            this.hint5Button.setVisibility(View.VISIBLE);
            this.hint5Button.setBackgroundColor(-3355444);
        } else {
            this.hint5Button.setVisibility(View.INVISIBLE);
            this.hint5Button.setBackgroundColor(-3355444);
        }
        if (this.unusedLabel > 5) {
            this.hint6Button.setVisibility(View.VISIBLE);
            this.hint6Button.setBackgroundColor(-3355444);
        } else {
            this.hint6Button.setVisibility(View.INVISIBLE);
            this.hint6Button.setBackgroundColor(-3355444);
        }
        // Clears the strokes drawn for the previous card.
        this.drawPanel.paths.clear();
        return true;
    }

    public final void loadCards() {
        // Every row counts toward totalCards, but only rows whose column 18 is "0" go into the
        // pass.
        this.cardCursor = this.cardRepository.writingRepeatCards();
        startManagingCursor(this.cardCursor);
        this.totalCards = this.cardCursor.getCount();
        // With no rows, only hasCards changes; pendingIndices is left as it was, and restartQuiz
        // clears it first.
        if (this.totalCards < 1) {
            this.hasCards = false;
            return;
        }
        this.hasCards = true;
        Cursor cursor = this.cardCursor;
        if (cursor != null) {
            cursor.moveToFirst();
        }
        this.pendingIndices.clear();
        for (int i = 0; i < this.totalCards; i++) {
            this.cardCursor.moveToPosition(i);
            // Positions are stored as strings: if column 18 of four rows reads "0", "1", "0", "0",
            // the list becomes "0", "2", "3".
            if ((this.cardCursor.getString(18)).equals("0")) {
                this.pendingIndices.add(String.valueOf(i));
            }
        }
        this.remainingCount = this.pendingIndices.size();
        updateProgress();
    }

    public final void restartQuiz() {
        // Runs before loadCards, so the reset is in place when loadCards reads column 18.
        this.cardRepository.resetRepeatWritingDone();
        this.solvedCount = 0;
        this.app.repeatWritingSolved = this.solvedCount;
        this.quizStarted = false;
        this.finished = false;
        this.needsReset = false;
        this.pendingIndices.clear();
        loadCards();
        // On success the quiz screen is rebuilt: drawing and hint layers cleared, answer view
        // hidden, quiz buttons shown; otherwise the answer-panel message is set and progress
        // redrawn.
        if (showNextCard()) {
            this.drawPanel.bitmap.eraseColor(0);
            this.drawPanel.invalidate();
            this.answerPanel.setVisibility(View.VISIBLE);
            this.drawHints.drawInColor = false;
            this.drawHints.showLayer1 = false;
            this.drawHints.showLayer2 = false;
            this.drawHints.showLayer3 = false;
            this.drawHints.showLayer4 = false;
            this.drawHints.showLayer5 = false;
            this.drawHints.invalidate();
            this.noCardsMsgAp.setText("");
            this.answerView.setVisibility(View.GONE);
            this.nextButton.setVisibility(View.VISIBLE);
            this.showTreeButton.setVisibility(View.VISIBLE);
            this.animButton.setVisibility(View.VISIBLE);
            this.removeButton.setVisibility(View.VISIBLE);
            this.seeCardButton.setVisibility(View.VISIBLE);
            this.quizView.setVisibility(View.VISIBLE);
            this.noCardsMsgAp.setVisibility(View.INVISIBLE);
            if (this.themeMode == 1) {
                this.drawnAnswer.setBackgroundColor(Color.BLACK);
                this.answerPanel.setBackgroundColor(Color.BLACK);
                this.answerPanel.invalidate();
                this.knownText.setTextColor(0);
                return;
            }
            this.drawnAnswer.setBackgroundResource(R.drawable.border2);
            this.answerPanel.setBackgroundColor(Color.LTGRAY);
            this.answerPanel.invalidate();
            this.knownText.setTextColor(0);
            return;
        }
        this.noCardsMsgAp.setText(getString(R.string.nocardsrw));
        updateProgress();
    }

    public final void updateProgress() {
        // Integer percent that truncates: 7 solved of 30 gives 700 / 30 = 23. The guard skips the
        // division when there are no cards and shows 0.
        if (this.totalCards > 0) {
            this.progressPercent = (this.solvedCount * 100) / this.totalCards;
        } else {
            this.progressPercent = 0;
        }

        this.progressBar.progress = this.progressPercent;
        StringBuilder label = new StringBuilder();
        label.append(this.progressLabel);
        label.append("    ");
        label.append(this.solvedCount);
        label.append("  /  ");
        // TextFormatter.setCountText gets the partly built label, the total and the target view;
        // the same steps follow for the second progress bar.
        TextFormatter.setCountText(label, this.totalCards, this.progressText);
        this.progressBarAv.progress = this.progressPercent;
        StringBuilder label2 = new StringBuilder();
        label2.append(this.progressLabel);
        label2.append("    ");
        label2.append(this.solvedCount);
        label2.append("  /  ");
        TextFormatter.setCountText(label2, this.totalCards, this.progressTextAv);
    }
}

/*
 * Shows one flashcard at a time from a SQLite "cards" table: the kanji, meanings, readings and
 * examples, each in a panel that shows either the answer or a placeholder. onCreate reads the
 * range, order mode and current card number from the application object, opens the database, wires
 * eleven buttons to one listener class keyed by index, then runs loadCursor and showCard. showCard
 * decodes most columns with decrypt, which needs fc_prev set first. onPause writes the card number
 * back to the application object and to a fixed table row, and onResume reads it back; parsePaths
 * turns compact path command strings into Android Path objects.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.DrillDb;
import androidx.appcompat.app.p0;

import util.TextFormatter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import app.drill.NoOpDialogListener;
import app.drill.Base64Codec;
import app.drill.TreeNode;
import app.drill.FlashcardsClickListener;

public class Flashcards extends Activity {

    /**
     * Static, so every Flashcards instance shares these buffers; encrypt leaves the last call's
     * input bytes, XOR result and Base64 characters in them.
     */
    public static byte[] keyInputBytes;
    public static byte[] xorOutputBytes;
    public static char[] charBuffer;
    public AsaApp app;
    public DrillDb mDbHelper;
    public Cursor cursor;
    public Cursor cursor1;
    public Cursor cursor2;
    public View f1;
    public FKpanel fkp;
    public TextView knownView;
    public Mnpanel mnp;
    public OnPanel onp;
    public KunPanel kunp;
    public ExPanel exppanel1;
    public ExPanel expanel1b;
    public ExPanel exppanel2;
    public ExPanel expanel2b;
    public ExPanel exppanel3;
    public ExPanel expanel3b;
    public TreePanel treepanel;
    /**
     * Written by decrypt; decodedString is also what decrypt returns when UTF-8 decoding throws,
     * so that case yields the previous result, or null before any successful call.
     */
    public byte[] inputBytes;
    public byte[] outputBytes;
    public String decodedString;
    public TextView exptree;
    public TextView on;
    public TextView kun;
    public TextView promptView;
    public AnimPanel2 animpanel2;
    public TextView onView;
    public TextView opView;
    public TextView okView;
    public TextView okpView;
    public String exjp2Text;
    public String exjp3Text;
    public String ex2Text;
    public String ex3Text;
    public String kanji;
    public String meaning1;
    public String meaning2;
    public String meaning3;
    public String onyomi1;
    public String onyomi2;
    public String kunyomi1;
    public String kunyomi2;
    public String mnString = "";
    public String fc_prev;
    public String modeLabel;
    public View infof;
    public View infot;
    public View xt_f;
    public View pa_anim;
    public String firstKanji;
    public String lastKanji;
    /**
     * Current card number in the active order; loadCursor filters on it, the previous button
     * appears only above rangeStart, and onPause and onResume carry it through app.currentKanji.
     */
    public int jlptLevel;
    public TextView title;
    public Button nb;
    public Button pb;
    public WebView wf;
    public WebView wt;
    public int max;
    public int min;
    public int cardCount;
    public boolean showingAlternate = false;
    public String BACKUPkanji;
    public int state = 1;
    /**
     * onPause runs the score resets only when this is 1; it starts at 0.
     */
    public int h_anim = 0;
    public String BACKUPmeaning;
    public Cursor cursorA;
    public Cursor cursorB;
    public final PathMeasure measure1 = new PathMeasure();
    /**
     * Applied to every path parsePaths builds; onCreate sets it to a new Matrix, so parsePaths
     * must not run before onCreate.
     */
    public Matrix matrix;
    public p0 dialogHolder;
    public TreeNode listenerHolder;

    /**
     * XORs the UTF-8 bytes of input with the bytes of fc_prev, repeating the key, and returns the
     * Base64 text of the result; decrypt undoes it with the same key, since XOR with the same byte
     * twice cancels out.
     */
    public final String encrypt(String input) {
        try {
            keyInputBytes = input.getBytes("UTF-8"); // input to bytes
            int length = keyInputBytes.length;
            xorOutputBytes = new byte[length]; // size of result bytes
            // The key uses the platform default charset while input uses UTF-8; fc_prev must be
            // non-empty, because i % keyLength divides by its length.
            byte[] keyBytes = fc_prev.getBytes(); // key to bytes
            int keyLength = keyBytes.length;
            for (int i = 0; i < length; i++) {
                // With a 3-byte key, input byte 4 is XORed with key byte 4 % 3 = 1.
                xorOutputBytes[i] = (byte) (keyBytes[i % keyLength] ^ keyInputBytes[i]);
                charBuffer = Base64Codec.encode(xorOutputBytes);
            }
            return new String(charBuffer);
        } catch (UnsupportedEncodingException ex) {
            System.out.println(ex.getMessage());
            System.out.println("UnsupportedEncodingException");
            return input; // this should never happen
        }
    }

    /**
     * Reverses encrypt: Base64-decodes input, XORs each byte with the repeating fc_prev bytes, and
     * reads the result as UTF-8; the result is also kept in decodedString.
     */
    public final String decrypt(String input) {
        try {
            inputBytes = Base64Codec.decode(input);          // input to bytes
            int inputLength = inputBytes.length;
            outputBytes = new byte[inputLength];        // size of result bytes
            byte[] keyBytes = fc_prev.getBytes();          // key to bytes
            int keyLength = keyBytes.length;       	    // length of key string
            for (int i = 0; i < inputLength; i++) {
                outputBytes[i] = (byte) (inputBytes[i] ^ keyBytes[i % keyLength]);
            }

            decodedString = new String(outputBytes, "UTF-8");

        } catch (UnsupportedEncodingException ex) {
            System.out.println(ex.getMessage());
            System.out.println("UnsupportedEncodingException");
        }

        return decodedString;

    }

    /**
     * Splits the string on ';' into groups and builds one Path per group, so the list index
     * matches the group index. Within a group, command letters and number runs are split apart and
     * paired by position, then replayed as Path calls.
     */
    public final ArrayList parsePaths(String pathCommandsString) {
        String[] groupsCommandStrings = pathCommandsString.split("[;]");
        int groupsNumber = groupsCommandStrings.length;
        ArrayList paths = new ArrayList();
        Path activePath = null;
        for (int i = 0; i < groupsNumber; i++) {
            String karray = groupsCommandStrings[i];
            activePath = new Path();
            // For "M10,20C1,2,3,4,5,6" this keeps the letters "M" and "C", and the next split
            // keeps "10,20" and "1,2,3,4,5,6".
            String[] strings = karray.split("[-0-9,. ]");
            String[] tre = karray.split("[a-zA-Z]");
            ArrayList<String> oper = new ArrayList<>();
            int strCmdLength = strings.length;
            for (int l = 0; l < strCmdLength; l++) {
                if (strings[l].length() != 0)
                    oper.add(strings[l]);
            }
            int sc = oper.size();
            for (int j = 0; j < sc; j++) {
            }
            activePath.incReserve(strCmdLength);
            ArrayList cor = new ArrayList();
            int strCrdLength = tre.length;
            for (int t = 0; t < strCrdLength; t++) {
                if (tre[t].length() != 0) {
                    // Collapsing ",," keeps split from producing an empty string there, which
                    // Float.valueOf would reject.
                    tre[t] = tre[t].replace(",,", ",");
                    cor.add(tre[t]);
                }
            }
            int scrd = cor.size();
            for (int r = 0; r < scrd; r++) {
            }
            int sc1 = oper.size();
            ArrayList al = new ArrayList(); //(x,y) cor
            // The j-th command takes the j-th number group, so cor needs at least as many entries
            // as oper.
            for (int j = 0; j < sc1; j++) {
                ArrayList ai = new ArrayList();
                String c = (String) cor.get(j);
                String[] n = c.split("[,]");
                for (String s : n) {
                    Float f = Float.valueOf(s);
                    f.floatValue();
                    ai.add(f);
                }
                al.add(ai);
            }
            float curx = 0;
            float cury = 0;
            for (int j = 0; j < sc1; j++) {
                // Only the first character is read. A letter other than m, M, C, c, s or S adds no
                // segment, but its number group still takes its slot, so the later pairs stay
                // aligned.
                switch (oper.get(j).charAt(0)) {
                    // Both cases call moveTo, so a lowercase m is placed at absolute coordinates.
                    case 'm':
                    case 'M':
                        activePath.moveTo((Float) (((ArrayList) al.get(j)).get(0)), (Float) (((ArrayList) al.get(j)).get(1)));
                        break;
                    case 'C':
                        activePath.cubicTo((Float) (((ArrayList) al.get(j)).get(0)), (Float) (((ArrayList) al.get(j)).get(1)), (Float) (((ArrayList) al.get(j)).get(2)),
                                (Float) (((ArrayList) al.get(j)).get(3)), (Float) (((ArrayList) al.get(j)).get(4)), (Float) (((ArrayList) al.get(j)).get(5)));
                        break;
                    case 'c':
                        // rCubicTo takes all six numbers as offsets from the current point.
                        activePath.rCubicTo((Float) (((ArrayList) al.get(j)).get(0)), (Float) (((ArrayList) al.get(j)).get(1)), (Float) (((ArrayList) al.get(j)).get(2)),
                                (Float) (((ArrayList) al.get(j)).get(3)), (Float) (((ArrayList) al.get(j)).get(4)), (Float) (((ArrayList) al.get(j)).get(5)));
                        break;
                    // The first control point reflects the previous segment's second control point
                    // through the current point: its end minus its second control point after c, C,
                    // s or S, else 0. After c 1,2,3,4,5,6, curx = 5 - 3 = 2.
                    case 's':
                        float[] start = TextFormatter.smoothStart(oper, al, j);
                        curx = start[0];
                        cury = start[1];
                        // The four numbers give the second control point and the end point, both
                        // relative.
                        activePath.rCubicTo(curx, cury, (Float) (((ArrayList) al.get(j)).get(0)), (Float) (((ArrayList) al.get(j)).get(1)), (Float) (((ArrayList) al.get(j)).get(2)),
                                (Float) (((ArrayList) al.get(j)).get(3)));
                        break;
                    case 'S':
                        // first control point comes from the previous segment or the current end point
                        PathMeasure measure = new PathMeasure(activePath, false);
                        float totalLength = measure.getLength();
                        float[] lastPoint = {0, 0};
                        float[] lastvector = {0, 0};
                        // At the full length, getPosTan gives the path's current end point, which
                        // is the fallback first control point.
                        measure.getPosTan(totalLength, lastPoint, lastvector);
                        // After a 6-number "C", the previous second control point is reflected.
                        // With x1=3 and x2=5, curx = 2*5 - 3 = 7.
                        if (((ArrayList) al.get(j - 1)).size() == 6) {
                            if (((String) oper.get(j - 1)).equals("C")) {
                                float x1 = (Float) (((ArrayList) al.get(j - 1)).get(2));
                                float y1 = (Float) (((ArrayList) al.get(j - 1)).get(3));
                                float x2 = (Float) (((ArrayList) al.get(j - 1)).get(4));
                                float y2 = (Float) (((ArrayList) al.get(j - 1)).get(5));
                                cury = (2 * y2 - y1);
                                curx = (2 * x2 - x1);
                            } else {
                                // After a relative "c" the stored control points are offsets, so
                                // the absolute end point is used instead. After a six-number group
                                // under any other letter, curx and cury keep their values from an
                                // earlier s or S in this group, or 0.
                                if (((String) oper.get(j - 1)).equals("c")) {
                                    curx = lastPoint[0];
                                    cury = lastPoint[1];
                                }
                            }
                        } else {
                            // When the previous group does not have six numbers, as after a
                            // moveTo, the first control point falls on the current point.
                            curx = lastPoint[0];
                            cury = lastPoint[1];
                        }
                        // S is absolute, so cubicTo receives the four numbers unchanged.
                        activePath.cubicTo(curx, cury, (Float) (((ArrayList) al.get(j)).get(0)), (Float) (((ArrayList) al.get(j)).get(1)), (Float) (((ArrayList) al.get(j)).get(2)),
                                (Float) (((ArrayList) al.get(j)).get(3)));
                        break;
                }
            }
            RectF bounds = new RectF();
            activePath.computeBounds(bounds, true);
            // The transform runs after the whole group is replayed, so the S branch above measured
            // untransformed coordinates.
            activePath.transform(matrix);
            // Index i always equals the current size here, so this appends in group order.
            paths.add(i, activePath);
        }
        return paths;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flashcardlayout);

        // The cast requires the application class to be AsaApp.
        app = (AsaApp) getApplicationContext();
        int mode = app.orderMode;

        firstKanji = app.rangeStart;
        lastKanji = app.rangeEnd;
        // These fields must hold decimal integer strings, or Integer.valueOf throws and the
        // activity fails to start.
        jlptLevel = Integer.valueOf(app.currentKanji);
        min = Integer.valueOf(app.rangeStart);
        max = Integer.valueOf(app.rangeEnd);

        int k1_k = Integer.valueOf(lastKanji) - Integer.valueOf(firstKanji);
        Integer.toString(k1_k + 1);

        // orderMode 1 also makes loadCursor select by the jlpt column; any other value selects by
        // korder.
        if (app.orderMode == 1) {
            modeLabel = "JLPT";
        } else modeLabel = "Jōyō";

        matrix = new Matrix();

        mDbHelper = new DrillDb(this);
        // The database must be open before loadCursor queries mDbHelper.db.
        mDbHelper.open();

        fkp = (FKpanel) findViewById(R.id.fkpanel);
        fkp.setTypeface(AsaApp.kanjiTypeface);
        knownView = (TextView) findViewById(R.id.known);
        mnp = (Mnpanel) findViewById(R.id.meanings);
        onp = (OnPanel) findViewById(R.id.onpanel);
        onp.setTypeface(AsaApp.kanjiTypeface);
        kunp = (KunPanel) findViewById(R.id.kunpanel);
        kunp.setTypeface(AsaApp.kanjiTypeface);
        exppanel1 = (ExPanel) findViewById(R.id.expanel1);
        exppanel1.setTypeface(AsaApp.kanjiTypeface);
        expanel1b = (ExPanel) findViewById(R.id.expanel1b);
        exppanel2 = (ExPanel) findViewById(R.id.expanel2);
        exppanel2.setTypeface(AsaApp.kanjiTypeface);
        expanel2b = (ExPanel) findViewById(R.id.expanel2b);
        exppanel3 = (ExPanel) findViewById(R.id.expanel3);
        exppanel3.setTypeface(AsaApp.kanjiTypeface);
        expanel3b = (ExPanel) findViewById(R.id.expanel3b);
        treepanel = (TreePanel) findViewById(R.id.treepanel);
        exptree = (TextView) findViewById(R.id.meaningstree);

        on = (TextView) findViewById(R.id.on);
        on.setTypeface(AsaApp.kanjiTypeface);
        kun = (TextView) findViewById(R.id.kun);
        kun.setTypeface(AsaApp.kanjiTypeface);
        promptView = (TextView) findViewById(R.id.prompt);
        animpanel2 = (AnimPanel2) findViewById(R.id.svgpanel);
        opView = (TextView) findViewById(R.id.meaningsanim);
        onView = (TextView) findViewById(R.id.onanim);
        onView.setTypeface(AsaApp.kanjiTypeface);
        okView = (TextView) findViewById(R.id.kunanim);
        okView.setTypeface(AsaApp.kanjiTypeface);
        okpView = (TextView) findViewById(R.id.promptanim);
        // Set before showCard, because every decrypt call uses it as the XOR key.
        fc_prev = getString(R.string.previousFc);

        f1 = findViewById(R.id.f1);
        // The layout must give f1 a tag, or toString throws here.
        fkp.screenSizeQualifier = f1.getTag().toString();

        infof = findViewById(R.id.info_f);
        infot = findViewById(R.id.info_t);
        xt_f = findViewById(R.id.treeview);
        pa_anim = findViewById(R.id.animview);
        title = (TextView) findViewById(R.id.title);

        wf = (WebView) findViewById(R.id.webview_f);
        wf.getSettings().setDefaultTextEncodingName("utf-8");
        wf.loadUrl("file:///android_asset/infoFlashcards.html");
        wf.getSettings().setBuiltInZoomControls(true);

        wt = (WebView) findViewById(R.id.webview_t);
        wt.getSettings().setDefaultTextEncodingName("utf-8");
        wt.loadUrl("file:///android_asset/html/infoDecomp.html");
        wt.getSettings().setBuiltInZoomControls(true);

        Button buttontreeinfo = (Button) findViewById(R.id.button_t_i);
        // One listener class serves all eleven buttons; the integer from 0 to 10 tells it which
        // button was pressed.
        buttontreeinfo.setOnClickListener(new FlashcardsClickListener(this, 0));
        Button readmeButton = (Button) findViewById(R.id.button_f_d);
        readmeButton.setOnClickListener(new FlashcardsClickListener(this, 1));
        Button button = (Button) findViewById(R.id.button_f_b);
        button.setOnClickListener(new FlashcardsClickListener(this, 2));
        Button showtreeButton = (Button) findViewById(R.id.showtree);
        showtreeButton.setOnClickListener(new FlashcardsClickListener(this, 3));
        Button animButton = (Button) findViewById(R.id.anim);
        animButton.setOnClickListener(new FlashcardsClickListener(this, 4));
        Button playanimButton = (Button) findViewById(R.id.playanim);
        playanimButton.setOnClickListener(new FlashcardsClickListener(this, 5));
        pb = (Button) findViewById(R.id.button_f_p);
        pb.setOnClickListener(new FlashcardsClickListener(this, 6));
        nb = (Button) findViewById(R.id.button_f_n);
        nb.setOnClickListener(new FlashcardsClickListener(this, 7));
        Button rb = (Button) findViewById(R.id.button_f_r);
        rb.setOnClickListener(new FlashcardsClickListener(this, 8));
        Button markButton = (Button) findViewById(R.id.mark_f);
        markButton.setOnClickListener(new FlashcardsClickListener(this, 9));
        Button indexButton = (Button) findViewById(R.id.button_f_i);
        indexButton.setOnClickListener(new FlashcardsClickListener(this, 10));

        // previous button only past the first kanji of the range
        if (jlptLevel > Integer.valueOf(app.rangeStart)) {
            pb.setVisibility(View.VISIBLE);
        }
        // The cursor is needed only while showCard reads the row, so it is closed right after.
        loadCursor();
        showCard();

        cursor.close();

        String s1 = "Flashcards:  kanji " + Integer.toString(jlptLevel) + "  [" + firstKanji + "-" + lastKanji + " " + modeLabel + "]";
        title.setText(s1);

        // The flag is stored as false before the dialog is built, so the intro dialog appears only
        // on the first run.
        boolean show = getSharedPreferences("AsahiPrefsFile",
                MODE_PRIVATE)
                .getBoolean("firstrunflashcards", true);
        if (show) {
            getSharedPreferences("AsahiPrefsFile",
                    MODE_PRIVATE)
                    .edit()
                    .putBoolean("firstrunflashcards", false)
                    .commit();
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.flashcards);
            dialog.setMessage(R.string.readinfoflash);
            dialog.setIcon(R.drawable.icon);
            dialog.setNeutralButton(R.string.ok, new NoOpDialogListener(1));
            dialog.show();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // onCreate has already closed cursor; closing it here covers any cursor opened later.
        if (cursor != null) {
            cursor.close();
        }
        if (cursor1 != null) {
            cursor1.close();
        }
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the topmost overlay first. The info page over the card returns to the card,
        // the tree info page returns to the tree, and the tree or animation view returns to the
        // card. Only when none is shown does it finish with RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (infof.isShown()) {
                infof.setVisibility(View.GONE);
                f1.setVisibility(View.VISIBLE);
                return true;
            } else if (infot.isShown()) {
                infot.setVisibility(View.GONE);
                xt_f.setVisibility(View.VISIBLE);
                return true;
            } else if (xt_f.isShown()) {
                xt_f.setVisibility(View.GONE);
                f1.setVisibility(View.VISIBLE);
                return true;
            } else if (pa_anim.isShown()) {
                pa_anim.setVisibility(View.GONE);
                f1.setVisibility(View.VISIBLE);
                return true;
            } else {
                Intent i = new Intent();
                setResult(RESULT_OK, i);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // remember current kanji in app
        app.currentKanji = Integer.toString(jlptLevel);
        // store current kanji in db
        ContentValues values = new ContentValues();
        // The card number is stored in the kun1 column of the row with that fixed _id, so it
        // outlives the process.
        values.put("kun1", app.currentKanji);
        ((SQLiteDatabase) mDbHelper.db).update("cards", values, "_id=2142", null);
        // When h_anim is 1, the helper calls run and all twelve score counters are reset
        // together.
        if (h_anim == 1) {
            // Six reset helpers run on the database, then the drill scores are zeroed both in the
            // database and in the application object.
            mDbHelper.resetMeaningsOneDone();
            mDbHelper.resetMeaningsTwoDone();
            mDbHelper.resetKunOneDone();
            mDbHelper.resetKunTwoDone();
            mDbHelper.resetOnOneDone();
            mDbHelper.resetOnTwoDone();
            mDbHelper.zeroKanjiDrillScores();
            app.resetKanjiDrillScores();
        }

    }

    @Override
    public final void onResume() {
        super.onResume();

        // Picks up the number onPause stored, or a value another screen set in the meantime.
        jlptLevel = Integer.valueOf(app.currentKanji);

    }

    @Override
    public final void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Selects the row whose jlpt or korder column equals jlptLevel, depending on orderMode. Both
     * column lists share positions 0 to 16, so showCard's indexes work in either mode; only the
     * jlpt query adds column 17. showCard assumes the query returned a row.
     */
    public final void loadCursor() {

        if (app.orderMode == 1) {
            cursor = ((SQLiteDatabase) mDbHelper.db).query(true, "cards",
                    new String[]{"_id", "known", "korder", "kanji", "m1", "m2", "m3", "on1", "on2", "kun1", "kun2",
                            "exjp1", "exjp2", "exjp3", "ex1", "ex2", "ex3", "jlpt"},
                    TextFormatter.whereClause("jlpt=", jlptLevel), null, null, null, "jlpt", null);
        } else cursor = ((SQLiteDatabase) mDbHelper.db).query(true, "cards",
                new String[]{"_id", "known", "korder", "kanji", "m1", "m2", "m3", "on1", "on2", "kun1", "kun2",
                        "exjp1", "exjp2", "exjp3", "ex1", "ex2", "ex3"},
                TextFormatter.whereClause("korder=", jlptLevel), null, null, null, "korder", null);

        if (cursor != null) cursor.moveToFirst();
    }

    /**
     * Reads the current cursor row into the fields and panels. Each panel keeps its full text in a
     * field, and its visible text is either that text or a placeholder resource, depending on the
     * panel's state flag. mnString is reused as scratch text for each section in turn, so after
     * this method it holds the third English example.
     */
    public final void showCard() {
        kanji = decrypt(cursor.getString(3));
        BACKUPkanji = kanji;
        String isKnown = cursor.getString(1);
        // Column 1 "1" marks the card as known and gives it a tinted background with visible text;
        // any other value gets a grey background and fully transparent text.
        if (isKnown.equals("1")) {
            fkp.setBackgroundColor(0xffe0f9f2);
            knownView.setTextColor(0xff000000);
        } else {
            knownView.setTextColor(0x00000000);
            fkp.setBackgroundColor(0xffcccccc);
        }
        fkp.text = kanji;
        if (fkp.showingAlternate) {
            fkp.setText(kanji);
        } else fkp.setText(R.string.kshow);
        meaning1 = decrypt(cursor.getString(4));
        meaning2 = decrypt(cursor.getString(5));
        meaning3 = decrypt(cursor.getString(6));
        mnString = meaning1;
        // "x" marks an empty meaning; with meanings "a", "x" and "c" the text becomes "a\nc".
        if (!meaning2.equals("x")) {
            mnString += "\n" + meaning2;
        }
        if (!meaning3.equals("x")) {
            mnString += "\n" + meaning3;
        }

        if (mnp.expanded) {
            mnp.setText(mnString);
        } else mnp.setText(R.string.kshow);

        mnp.label = mnString;

        exptree.setText(mnString);
        opView.setText(mnString);
        // The on-yomi columns are used as stored, without decrypt, unlike the kun-yomi columns
        // below.
        onyomi1 = cursor.getString(7);
        onyomi2 = cursor.getString(8);
        // A second reading is added only when the first exists, so a row with only on2 set shows
        // the no-reading text.
        if (!onyomi1.equals("x")) {
            mnString = "On-yomi:       " + onyomi1;
            if (!onyomi2.equals("x")) {
                mnString += ",   " + onyomi2;
            }
        } else {
            mnString = getString(R.string.noonyomi);
        }
        onp.onLabel = mnString;
        if (onp.expanded) {
            onp.setText(mnString);
        } else onp.setText(R.string.show);
        on.setText(mnString);
        onView.setText(mnString);
        // The same rule as the on-yomi, but the second kun-yomi goes on its own indented line.
        kunyomi1 = decrypt(cursor.getString(9));
        kunyomi2 = decrypt(cursor.getString(10));
        if (!kunyomi1.equals("x")) {
            mnString = "Kun-yomi:      " + kunyomi1;
            if (!kunyomi2.equals("x")) {
                mnString += "\n" + "                         " + kunyomi2;
            }
        } else {
            mnString = getString(R.string.nokunyomi);
        }
        kunp.kunLabel = mnString;
        if (kunp.expanded) kunp.setText(mnString);
        else kunp.setText(R.string.show);
        kun.setText(mnString);
        okView.setText(mnString);
        // The first example pair has no "x" check, so its decoded text is used as it is.
        String exjp1Text = decrypt(cursor.getString(11));
        exppanel1.answerText = exjp1Text;
        if (exppanel1.showingAnswer) {
            exppanel1.setText(exjp1Text);
        } else exppanel1.setText(R.string.show);

        String ex1Text = decrypt(cursor.getString(14));
        expanel1b.answerText = ex1Text;
        if (expanel1b.showingAnswer) {
            expanel1b.setText(ex1Text);
        } else expanel1b.setText(R.string.show);

        // "x" marks an empty example
        mnString = decrypt(cursor.getString(12));
        if (!mnString.equals("x")) {
            exjp2Text = mnString;
        } else exjp2Text = "";
        exppanel2.answerText = exjp2Text;
        if (exppanel2.showingAnswer) {
            exppanel2.setText(exjp2Text);
        } else exppanel2.setText(R.string.show);

        // Columns 12, 15, 13 and 16 are the second and third Japanese and English examples, each
        // cleared to "" when stored as "x".
        mnString = decrypt(cursor.getString(15));
        if (!mnString.equals("x")) {
            ex2Text = mnString;
        } else ex2Text = "";
        expanel2b.answerText = ex2Text;
        if (expanel2b.showingAnswer) {
            expanel2b.setText(ex2Text);
        } else expanel2b.setText(R.string.show);

        mnString = decrypt(cursor.getString(13));
        if (!mnString.equals("x")) {
            exjp3Text = mnString;
        } else exjp3Text = "";
        exppanel3.answerText = exjp3Text;
        if (exppanel3.showingAnswer) {
            exppanel3.setText(exjp3Text);
        } else exppanel3.setText(R.string.show);

        mnString = decrypt(cursor.getString(16));
        if (!mnString.equals("x")) {
            ex3Text = mnString;
        } else ex3Text = "";
        expanel3b.answerText = ex3Text;
        if (expanel3b.showingAnswer) {
            expanel3b.setText(ex3Text);
        } else expanel3b.setText(R.string.show);
    }
}

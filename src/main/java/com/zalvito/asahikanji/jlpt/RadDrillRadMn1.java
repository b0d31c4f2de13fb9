/*
 * Runs a four-choice drill in which a radical's prompt text is shown and the user picks the
 * matching answer text from four panels. loadRadicals opens a cursor over a fixed id range and
 * collects the cursor positions of rows whose column 5 is "0". showNextQuestion draws one of those
 * positions at random, removes it, picks three distractors through pickAnswerOptions and shuffles
 * the four positions onto the panels. handleAnswer scores only the first tap on each question,
 * updates the bars, the database and the counters on AsaApp, and when the list is empty writes a
 * summary to the app's HTML and text logs. The ready and answered flags fix the order of calls: a
 * new question is drawn only after a correct answer.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.DrillDb;

import util.TextFormatter;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import app.drill.Base64Codec;
import app.drill.RadDrillClickListener;

public class RadDrillRadMn1 extends Activity {
    /**
     * Static buffers shared by every instance; decodeString overwrites all three on each call.
     */
    public static byte[] decodedBytes;
    public static byte[] xorBytes;
    public static String decodedString;
    public TextView exampleText;
    public String drillTime;
    public String currentDrillTime;
    public String optionText;
    public Cursor radicalCursor;
    /**
     * Cursor position of the radical being asked; handleAnswer compares the tapped answer against
     * this position, not against a panel index.
     */
    public int correctPos;
    /**
     * Index into remainingList, not a cursor position; used only to remove the drawn entry.
     */
    public int randomPos;
    public AsaApp asaApp;
    public int wrongPos;
    /**
     * Row count of radicalCursor; the denominator of progressPercent and the exclusive upper bound
     * for distractor positions.
     */
    public int radicalCount;
    /**
     * Decimal string of rangeSize minus radicalCount, shown in the end-of-drill message.
     */
    public String excludedCount;
    public int questionIndex;
    /**
     * Size of remainingList after the current question has been removed from it, so 0 in
     * handleAnswer means the last question is being answered.
     */
    public int remaining;
    public String radSt;
    public String radEnd;
    public View mainLayout;
    /**
     * Number of ids from radSt to radEnd inclusive, e.g. 124 - 1 + 1 = 124.
     */
    public int rangeSize;
    public View detailLayout;
    /**
     * Cursor positions for the four panels; slot 0 holds the correct one before the shuffle.
     */
    public int[] optionPositions;
    public View infoLayout;
    /**
     * Answer texts in pick order, never shuffled; used to reject duplicate distractor texts and by
     * saveProgress to tell whether a question is on screen.
     */
    public String[] optionTexts;
    public TextView rangeText;
    public TextView nextText;
    public TextView infoText;
    public WebView webView;
    public DrillDb dbHelper;
    public TKpanel panel1;
    public TKpanel panel2;
    public TKpanel panel3;
    public TKpanel panel4;
    public Qpanel questionPanel;
    public MProgressbar scoreBar;
    public Button showButton;
    public Button nextButton;
    public MProgressbar progressBar;
    public String scoreLabel;
    public String progressLabel;
    public String decodeKey;
    public TextView scoreText;
    public TextView progressText;
    public TextView fkPanel;
    public TextView variantsText;
    public TextView meaningText;
    public TextView nameText;
    /**
     * Cursor positions stored as decimal strings, so they are valid only for the current
     * radicalCursor.
     */
    public final ArrayList remainingList = new ArrayList<>();
    public String previousId = "0";
    /**
     * Holds column 0 of a row as a string; each database call parses it with Integer.parseInt.
     */
    public String currentId = "1";
    public int correctCount = 0;
    public int answeredCount = 0;
    public int scorePercent = 0;
    public int progressPercent = 0;
    /**
     * Set once the current question has been scored, so later taps change no counts.
     */
    public boolean answered = false;
    /**
     * True when the next question may be drawn; only a correct answer sets it back to true.
     */
    public boolean ready = true;
    /**
     * False when the range has fewer than 10 rows or the drill has ended; showNextQuestion then
     * does nothing.
     */
    public boolean hasItems = true;
    public boolean drillRunning = true;
    /**
     * Tag of the main layout; "tablet", "sw600dp" and "sw720dp" select the larger text sizes.
     */
    public String SsizeFlag = "";

    /** Возвращает true если ответ ok, иначе false. */
    public static boolean handleAnswer(RadDrillRadMn1 activity, int answer) {
        // answer must be a cursor position, as held in optionPositions. The show button appears
        // after any tap, and colour 0 (fully transparent) hides the "please answer" prompt.
        activity.showButton.setVisibility(View.VISIBLE);
        activity.nextText.setTextColor(0);

        if (answer == activity.correctPos) {
            // ===== ПРАВИЛЬНО =====
            activity.ready = true;
            // Only the first tap on a question is scored, so a correct tap after a wrong one just
            // unlocks the next question. Example: 3 correct of 4, then correct: correctCount 4,
            // answeredCount 5, score 4*100/5 = 80.
            if (!activity.answered) {
                int correct = ++activity.correctCount;
                int answeredNow = activity.answeredCount + 1;
                activity.answeredCount = answeredNow;
                activity.scorePercent = correct * 100 / answeredNow;
                // Integer division truncates: 5 answered of 124 rows gives 500/124 = 4 percent.
                activity.progressPercent = answeredNow * 100 / activity.radicalCount;
                // Mirrored on AsaApp so that onCreate can restore the running score when the
                // activity is created again.
                AsaApp app = activity.asaApp;
                app.radMn1Correct = activity.correctCount;
                app.radMn1Answered = activity.answeredCount;
                activity.scoreBar.progress = activity.scorePercent;
                TextView scoreView = activity.scoreText;
                StringBuilder builder = new StringBuilder().append(activity.scoreLabel).append("       ");
                TextFormatter.setScoreText(activity.scorePercent, builder, "  %", scoreView);
                activity.scoreBar.invalidate();
                activity.progressBar.progress = activity.progressPercent;
                TextView progressView = activity.progressText;
                TextFormatter.setCountText(new StringBuilder().append(activity.progressLabel).append("    ")
                        .append(activity.answeredCount).append("  /  "), activity.radicalCount, progressView);
                activity.progressBar.invalidate();
                // Records the current radical as done in the database before the end check, so the
                // last question is recorded too.
                activity.dbHelper.markRadMnOneDone(Integer.parseInt(activity.currentId));
                // remaining already excludes this question, so 0 means the drill is finished.
                if (activity.remaining == 0) {
                    activity.ready = true;
                    activity.drillRunning = false;
                    // One Date and one format serve both logs, so the HTML and text entries carry
                    // the same date line.
                    Date date = new Date();
                    DateFormat dateFormat =
                            android.text.format.DateFormat.getDateFormat(activity.getApplicationContext());
                    ArrayList htmlLog = activity.asaApp.htmlLog;
                    TextFormatter.addDateLine(dateFormat, date, new StringBuilder("Date: "), htmlLog);
                    ArrayList textLog = activity.asaApp.textLog;
                    TextFormatter.addDateLine(dateFormat, date, new StringBuilder("Date: "), textLog);
                    ArrayList htmlLog1 = activity.asaApp.htmlLog;
                    TextFormatter.addWithText(
                            new StringBuilder("<BR>Radical >> Meaning  ").append(activity.radSt).append(" - "),
                            activity.radEnd, " <BR>", htmlLog1);
                    ArrayList htmlLog2 = activity.asaApp.htmlLog;
                    TextFormatter.addScoreLine(new StringBuilder("Score: "), activity.scorePercent,
                            "  %<BR><BR>", htmlLog2);
                    ArrayList textLog1 = activity.asaApp.textLog;
                    TextFormatter.addWithText(
                            new StringBuilder("\nRadical >> Meaning  ").append(activity.radSt).append(" - "),
                            activity.radEnd, " \n", textLog1);
                    ArrayList textLog2 = activity.asaApp.textLog;
                    TextFormatter.addScoreLine(new StringBuilder("Score:  "), activity.scorePercent,
                            "  %\n\n", textLog2);
                    // -16776961 is opaque blue (Color.BLUE).
                    activity.questionPanel.setTextColor(-16776961);
                    if (!activity.SsizeFlag.equals("tablet")
                            && !activity.SsizeFlag.equals("sw600dp")
                            && !activity.SsizeFlag.equals("sw720dp")) {
                        // Size unit 2 is TypedValue.COMPLEX_UNIT_SP; phones get 18sp and the three
                        // larger screen tags get 24sp.
                        activity.questionPanel.setTextSize(2, 18.0f);
                    } else {
                        activity.questionPanel.setTextSize(2, 24.0f);
                    }
                    // A count of "0" shows only the end message; "1" appends one suffix resource,
                    // and any other count appends the other.
                    if (activity.excludedCount.equals("0")) {
                        activity.questionPanel.setText(activity.getString(R.string.over));
                    } else if (activity.excludedCount.equals("1")) {
                        activity.questionPanel.setText(
                                activity.getString(R.string.over) + "\n( " +
                                        activity.excludedCount +
                                        activity.getString(R.string.over_known_excluded));
                    } else {
                        activity.questionPanel.setText(
                                activity.getString(R.string.over) + "\n( " +
                                        activity.excludedCount +
                                        activity.getString(R.string.over_known_excluded2));
                    }
                    // Hiding Next and clearing hasItems turns later showNextQuestion calls into
                    // no-ops.
                    activity.nextText.setText("");
                    activity.nextButton.setVisibility(View.INVISIBLE);
                    activity.hasItems = false;
                }
            }
            // Set on every correct tap, including retries, so the counts cannot be changed again.
            activity.answered = true;
            return true;
        }

        // ===== НЕПРАВИЛЬНО =====
        if (!activity.answered) {
            // The first wrong tap counts as answered with no correct: 3 correct of 4, then wrong,
            // gives 3*100/5 = 60.
            int answeredNow = ++activity.answeredCount;
            activity.scorePercent = activity.correctCount * 100 / answeredNow;
            activity.progressPercent = answeredNow * 100 / activity.radicalCount;
            AsaApp app = activity.asaApp;
            app.radMn1Correct = activity.correctCount;
            app.radMn1Answered = activity.answeredCount;
            activity.scoreBar.progress = activity.scorePercent;
            TextView scoreView = activity.scoreText;
            StringBuilder builder = new StringBuilder().append(activity.scoreLabel).append("    ");
            TextFormatter.setScoreText(activity.scorePercent, builder, " %", scoreView);
            activity.scoreBar.invalidate();
            activity.progressBar.progress = activity.progressPercent;
            TextView progressView = activity.progressText;
            TextFormatter.setCountText(new StringBuilder().append(activity.progressLabel).append("    ")
                    .append(activity.answeredCount).append("  /  "), activity.radicalCount, progressView);
            activity.progressBar.invalidate();
            // currentId still holds the asked radical's id here, so it goes to the repeat list and
            // is marked done first.
            activity.radicalCursor.moveToPosition(activity.correctPos);
            activity.dbHelper.addRadicalToRepeatList(Integer.parseInt(activity.currentId));
            activity.dbHelper.markRadMnOneDone(Integer.parseInt(activity.currentId));
            // Then the row the user wrongly chose is read, and its id replaces currentId and is
            // also added to the repeat list; later code that reads currentId sees the chosen row's
            // id.
            activity.radicalCursor.moveToPosition(answer);
            String chosenId = activity.currentId = activity.radicalCursor.getString(0);
            activity.dbHelper.addRadicalToRepeatList(Integer.parseInt(chosenId));

            // Same end-of-drill logging and message as the correct branch.
            if (activity.remaining == 0) {
                activity.ready = true;
                activity.drillRunning = false;
                Date date = new Date();
                DateFormat dateFormat =
                        android.text.format.DateFormat.getDateFormat(activity.getApplicationContext());
                ArrayList htmlLog = activity.asaApp.htmlLog;
                TextFormatter.addDateLine(dateFormat, date, new StringBuilder("Date: "), htmlLog);
                ArrayList textLog = activity.asaApp.textLog;
                TextFormatter.addDateLine(dateFormat, date, new StringBuilder("Date: "), textLog);
                ArrayList htmlLog1 = activity.asaApp.htmlLog;
                TextFormatter.addWithText(
                        new StringBuilder("<BR>Radical >> Meaning  ").append(activity.radSt).append(" - "),
                        activity.radEnd, " <BR>", htmlLog1);
                ArrayList htmlLog2 = activity.asaApp.htmlLog;
                TextFormatter.addScoreLine(new StringBuilder("Score: "), activity.scorePercent,
                        "  %<BR><BR>", htmlLog2);
                ArrayList textLog1 = activity.asaApp.textLog;
                TextFormatter.addWithText(
                        new StringBuilder("\nRadical >> Meaning  ").append(activity.radSt).append(" - "),
                        activity.radEnd, "\n", textLog1);
                ArrayList textLog2 = activity.asaApp.textLog;
                TextFormatter.addScoreLine(new StringBuilder("Score:  "), activity.scorePercent,
                        "  %\n\n", textLog2);
                activity.questionPanel.setTextColor(-16776961);
                if (!activity.SsizeFlag.equals("tablet")
                        && !activity.SsizeFlag.equals("sw600dp")
                        && !activity.SsizeFlag.equals("sw720dp")) {
                    activity.questionPanel.setTextSize(2, 18.0f);
                } else {
                    activity.questionPanel.setTextSize(2, 24.0f);
                }
                if (activity.excludedCount.equals("0")) {
                    activity.questionPanel.setText(activity.getString(R.string.over));
                } else if (activity.excludedCount.equals("1")) {
                    activity.questionPanel.setText(
                            activity.getString(R.string.over) + "\n( " +
                                    activity.excludedCount +
                                    activity.getString(R.string.over_known_excluded));
                } else {
                    activity.questionPanel.setText(
                            activity.getString(R.string.over) + "\n( " +
                                    activity.excludedCount +
                                    activity.getString(R.string.over_known_excluded2));
                }
                activity.nextText.setText("");
                activity.nextButton.setVisibility(View.INVISIBLE);
                activity.hasItems = false;
            }
            // A wrong tap still leaves ready false, so the user must find the right panel before
            // moving on.
            activity.answered = true;
            return false;
        }
        // Repeated wrong taps on an already scored question return false and change nothing.
        return false;
    }

    /**
     * Base64-decodes rawKey, XORs each byte with decodeKey's bytes reused cyclically, and reads
     * the result as UTF-8. Example: with a 3-byte key, byte 5 is XORed with key[5 % 3] = key[2].
     * If the charset exception is caught, the previous static decodedString is returned.
     */
    public final String decodeString(String rawKey) {
        try {
            decodedBytes = Base64Codec.decode(rawKey);
            int length = decodedBytes.length;
            xorBytes = new byte[length];
            byte[] key = decodeKey.getBytes();
            int keyLength = key.length;
            // XOR с ключом по кругу
            for (int j = 0; j < length; j++) {
                xorBytes[j] = (byte) (decodedBytes[j] ^ key[j % keyLength]);
            }
            decodedString = new String(xorBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.out.println(e.getMessage());
            System.out.println("UnsupportedEncodingException");
        }
        return decodedString;
    }

    public final void showNextQuestion() {
        // Does nothing once hasItems is false.
        if (this.hasItems) {
            if (this.ready) {
                // Cleared at once so that a second tap cannot skip a question before it is
                // answered.
                this.ready = false;

                View button = this.showButton;
                if (button != null) {
                    button.setVisibility(View.INVISIBLE);
                }

                // Сбросим подсветку ответов
                this.panel1.showMarker = false;
                this.panel2.showMarker = false;
                this.panel3.showMarker = false;
                this.panel4.showMarker = false;

                // Очистим массив вариантов
                for (int i = 0; i < 4; i++) {
                    // Clearing is needed because the duplicate check below compares against slots
                    // 1 and 2, which would otherwise still hold the last question's texts.
                    this.optionTexts[i] = "";
                }

                // Проверяем остались ли радикалы
                ArrayList list = this.remainingList;
                // If the list is empty nothing is drawn, and ready stays false.
                this.remaining = list.size();
                if (this.remaining > 0) {
                    // Берём случайный радикал
                    this.randomPos = (int) (Math.random() * this.remaining);
                    int position = Integer.parseInt((String) list.get(this.randomPos));
                    this.correctPos = position;
                    this.optionPositions[0] = position;
                    this.radicalCursor.moveToPosition(position);
                    // Column 2 is the answer text, column 1 the prompt shown in the question
                    // panel, and column 0 the id.
                    this.optionTexts[0] = this.radicalCursor.getString(2);
                    this.questionPanel.setText(this.radicalCursor.getString(1));
                    this.currentId = this.radicalCursor.getString(0);

                    // Убрать выбранный радикал из списка
                    list.remove(this.randomPos);
                    this.remaining = list.size();

                    // Cleared so that the first tap on the new question is scored.
                    this.answered = false;

                    // Подбираем варианты ответов
                    for (int i = 1; i < 4; i++) {
                        // Redraws until the distractor's text differs from those already placed;
                        // positions already differ from correctPos, but this also rejects rows
                        // that share an answer text.
                        this.wrongPos = pickAnswerOptions(this.correctPos);
                        while (this.optionTexts[0].equals(this.optionText)
                                || this.optionTexts[1].equals(this.optionText)
                                || this.optionTexts[2].equals(this.optionText)) {
                            this.wrongPos = pickAnswerOptions(this.correctPos);
                        }
                        this.optionPositions[i] = this.wrongPos;
                        this.optionTexts[i] = this.optionText;
                    }

                    // Перемешиваем варианты
                    Random random = new Random();
                    // Swaps each slot with a random slot; only positions are shuffled, and
                    // optionTexts keeps pick order.
                    for (int i = 0; i < 4; i++) {
                        int nextInt = random.nextInt(4);
                        int[] positions = this.optionPositions;
                        int tmp = positions[i];
                        positions[i] = positions[nextInt];
                        positions[nextInt] = tmp;
                    }

                    // Each panel reads its text from the cursor at its shuffled position, so a tap
                    // on a panel must report optionPositions of that panel to match correctPos.
                    this.radicalCursor.moveToPosition(this.optionPositions[0]);
                    String text1 = this.radicalCursor.getString(2);
                    this.panel1.setText(text1);
                    this.radicalCursor.moveToPosition(this.optionPositions[1]);
                    String text2 = this.radicalCursor.getString(2);
                    this.panel2.setText(text2);
                    this.panel2.invalidate();
                    this.radicalCursor.moveToPosition(this.optionPositions[2]);
                    String text3 = this.radicalCursor.getString(2);
                    this.panel3.setText(text3);
                    this.radicalCursor.moveToPosition(this.optionPositions[3]);
                    String text4 = this.radicalCursor.getString(2);
                    this.panel4.setText(text4);
                    this.panel4.invalidate();
                    return;
                }
            } else {
                // Ещё не ответили
                this.nextText.setText(R.string.pleaseanswer);
                this.nextText.setTextColor(-65536);
                this.questionPanel.invalidate();
            }
        }
    }

    /** Случайная позиция в курсоре, отличная от excluded; её текст попадает в optionText. */
    public final int pickAnswerOptions(int excluded) {
        // Draws r in [0,1) and takes floor(r * radicalCount), retrying until it differs from
        // excluded; with 124 rows and r = 0.5 the position is 62.
        double random = Math.random();
        int count = this.radicalCount;
        int position;
        while (true) {
            position = (int) (random * count);
            if (position != excluded) {
                break;
            }
            random = Math.random();
            count = this.radicalCount;
        }

        // Leaves the cursor on the picked row, and the caller reads the text from optionText
        // rather than from the return value.
        this.radicalCursor.moveToPosition(position);
        this.optionText = this.radicalCursor.getString(2);
        return position;
    }

    /** Загрузка радикалов из БД. */
    public final void loadRadicals() {
        // Queries the rows for radSt..radEnd; startManagingCursor ties the cursor to the
        // activity's lifecycle.
        this.radicalCursor = this.dbHelper.radicalRange(this.radSt, this.radEnd);
        startManagingCursor(this.radicalCursor);
        this.radicalCount = this.radicalCursor.getCount();
        // Example: rangeSize 124 with 110 rows gives "14".
        this.excludedCount = Integer.toString(this.rangeSize - this.radicalCount);
        // With fewer than 10 rows the list is not rebuilt and onCreate shows the extend_rad
        // message instead of a question.
        if (this.radicalCount < 10) {
            this.hasItems = false;
            return;
        }

        this.hasItems = true;
        Cursor cursor = this.radicalCursor;
        if (cursor != null) {
            cursor.moveToFirst();
        }

        ArrayList list = this.remainingList;
        list.clear();
        int i = 0;
        // Scans every row and keeps the positions whose column 5 is "0"; rows with any other value
        // never enter the pool.
        while (i < this.radicalCursor.getCount()) {
            this.radicalCursor.moveToPosition(i);
            if (this.radicalCursor.getString(5).equals("0")) {
                list.add(String.valueOf(i));
            }
            i++;
        }
        this.remaining = list.size();
    }

    /** Сохраняет прогресс в БД. */
    public final void saveProgress() {
        // An empty list with no question still on screen means every radical has been drilled, so
        // the counts on AsaApp are reset to zero.
        if (this.remainingList.size() == 0 && !(this.hasItems && !"".equals(this.optionTexts[0]))) {
            // Counters on AsaApp are zeroed so that the next onCreate starts from 0, and the done
            // marks and stored score are reset in the database.
            AsaApp app = this.asaApp;
            app.radMn1Correct = 0;
            app.radMn1Answered = 0;
            this.dbHelper.resetRadMnOneDone();
            this.dbHelper.zeroRadMnOneScore(AsaApp.radCardRowId);
            return;
        }
        // Otherwise writes correctCount to column "d1" and answeredCount to column "variant" of
        // the row AsaApp.radCardRowId in table "radicals"; running it twice writes the same
        // values.
        DrillDb helper = this.dbHelper;
        int correct = this.correctCount;
        int answeredNow = this.answeredCount;
        int id = AsaApp.radCardRowId;
        ContentValues values = TextFormatter.newValues(helper);
        values.put("d1", Integer.valueOf(correct));
        values.put("variant", Integer.valueOf(answeredNow));
        ((SQLiteDatabase) helper.db).update("radicals", values, "_id=" + id, null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Order matters: loadRadicals sets hasItems before it is tested, and the option arrays
        // must exist before showNextQuestion writes them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.raddrill1);

        this.mainLayout = findViewById(R.id.m1);
        this.detailLayout = findViewById(R.id.m2);
        this.infoLayout = findViewById(R.id.m3);
        // SsizeFlag comes from the layout tag, so the chosen layout resource decides the text
        // sizes.
        this.SsizeFlag = this.mainLayout.getTag().toString();
        this.rangeText = (TextView) findViewById(R.id.rad_range);
        this.infoText = (TextView) findViewById(R.id.i_tx);
        this.decodeKey = getString(R.string.rad);

        this.asaApp = (AsaApp) getApplicationContext();

        this.dbHelper = new DrillDb(this);
        this.dbHelper.open();

        // The range is fixed at ids 1 to 124.
        this.radSt = "1";
        this.radEnd = "124";

        AsaApp app = this.asaApp;
        // Restores the running counts kept on AsaApp from an earlier instance.
        this.answeredCount = app.radMn1Answered;
        this.correctCount = app.radMn1Correct;

        // 124 - 1 + 1 = 124 ids in the range.
        this.rangeSize = Integer.valueOf("124").intValue() - Integer.valueOf(this.radSt).intValue() + 1;

        this.rangeText.setText(
                Integer.toString(Integer.valueOf(this.radSt).intValue()) +
                        getString(R.string.to) +
                        Integer.toString(Integer.valueOf(this.radEnd).intValue()));

        this.showButton = (Button) findViewById(R.id.button_on_s);
        this.showButton.setOnClickListener(new RadDrillClickListener(this, 3));
        // Needs dbHelper opened above; it sets radicalCount, excludedCount, hasItems and the pool.
        loadRadicals();
        this.panel1 = (TKpanel) findViewById(R.id.tkpanel1);
        this.panel2 = (TKpanel) findViewById(R.id.tkpanel2);
        this.panel3 = (TKpanel) findViewById(R.id.tkpanel3);
        this.panel4 = (TKpanel) findViewById(R.id.tkpanel4);
        this.questionPanel = (Qpanel) findViewById(R.id.qpanel);
        this.questionPanel.setTypeface(AsaApp.kanjiTypeface);
        this.nextText = (TextView) findViewById(R.id.nextrad);
        this.nextText.setTextColor(-16776961);
        this.scoreBar = (MProgressbar) findViewById(R.id.scorebar);
        this.scoreText = (TextView) findViewById(R.id.score);
        this.scoreLabel = getString(R.string.score);
        this.scoreText.setText(this.scoreLabel);
        this.progressBar = (MProgressbar) findViewById(R.id.progressbar);
        this.progressText = (TextView) findViewById(R.id.progress);
        this.progressLabel = getString(R.string.progress);
        this.progressText.setText(this.progressLabel);
        this.fkPanel = (TextView) findViewById(R.id.fkpanel);
        this.fkPanel.setTypeface(AsaApp.kanjiTypeface);
        this.meaningText = (TextView) findViewById(R.id.meaningpanel);
        this.variantsText = (TextView) findViewById(R.id.variants);
        this.variantsText.setTypeface(AsaApp.kanjiTypeface);
        this.nameText = (TextView) findViewById(R.id.namepanel);
        this.exampleText = (TextView) findViewById(R.id.expanel);
        this.exampleText.setTypeface(AsaApp.kanjiTypeface);
        this.webView = (WebView) findViewById(R.id.webview);
        this.webView.getSettings().setDefaultTextEncodingName("utf-8");
        this.webView.loadUrl("file:///android_asset/infoRadDrills.html");
        this.webView.getSettings().setBuiltInZoomControls(true);
        // Allocated after loadRadicals but before showNextQuestion, which fills both arrays.
        this.optionTexts = new String[4];
        this.optionPositions = new int[4];
        // Too few rows: a message replaces the question, and the show button and prompt are
        // hidden.
        if (!this.hasItems) {
            this.answered = false;
            this.questionPanel.setTextColor(-16776961);
            if (!this.SsizeFlag.equals("tablet") && !this.SsizeFlag.equals("sw600dp") && !this.SsizeFlag.equals("sw720dp")) {
                this.questionPanel.setTextSize(2, 16.0f);
            } else {
                this.questionPanel.setTextSize(2, 22.0f);
            }
            this.questionPanel.setText(R.string.extend_rad);
            View button = this.showButton;
            if (button != null) {
                button.setVisibility(View.INVISIBLE);
            }
            this.nextText.setTextColor(0);
        } else {
            this.hasItems = true;
            // ready starts true, so this draws the first question; it is cleared again right
            // after.
            showNextQuestion();
            this.ready = false;
            // Guards against division by zero. Example: restored 20 answered and 15 correct with
            // 124 rows gives score 75 and progress 2000/124 = 16.
            int i = this.answeredCount;
            if (i > 0) {
                this.scorePercent = this.correctCount * 100 / i;
            } else {
                this.scorePercent = 0;
            }
            int i2 = this.radicalCount;
            if (i2 > 0) {
                this.progressPercent = i * 100 / i2;
            } else {
                this.progressPercent = 0;
            }
            this.scoreBar.progress = this.scorePercent;
            TextView scoreView = this.scoreText;
            StringBuilder builder = new StringBuilder().append(this.scoreLabel).append("   ");
            TextFormatter.setScoreText(this.scorePercent, builder, "   %", scoreView);
            this.progressBar.progress = this.progressPercent;
            TextView progressView = this.progressText;
            TextFormatter.setCountText(new StringBuilder().append(this.progressLabel).append("    ")
                    .append(this.answeredCount).append("  /  "), this.radicalCount, progressView);
        }

        ((Button) findViewById(R.id.button_on_b)).setOnClickListener(new RadDrillClickListener(this, 4));
        ((Button) findViewById(R.id.button_on_i)).setOnClickListener(new RadDrillClickListener(this, 5));
        ((Button) findViewById(R.id.bk_button)).setOnClickListener(new RadDrillClickListener(this, 6));
        ((Button) findViewById(R.id.bk_info_button)).setOnClickListener(new RadDrillClickListener(this, 7));

        this.nextButton = (Button) findViewById(R.id.button_on_n);
        this.nextButton.setOnClickListener(new RadDrillClickListener(this, 8));
        ((Button) findViewById(R.id.button_on_r)).setOnClickListener(new RadDrillClickListener(this, 9));
        this.questionPanel.setOnClickListener(new RadDrillClickListener(this, 10));

        this.panel1.setOnClickListener(new RadDrillClickListener(this, 11));
        this.panel2.setOnClickListener(new RadDrillClickListener(this, 0));
        this.panel3.setOnClickListener(new RadDrillClickListener(this, 1));
        this.panel4.setOnClickListener(new RadDrillClickListener(this, 2));
    }

    @Override
    public final void onDestroy() {
        // Closes the cursor and the database helper opened in onCreate.
        super.onDestroy();
        Cursor cursor = this.radicalCursor;
        if (cursor != null) {
            cursor.close();
        }
        DrillDb helper = this.dbHelper;
        if (helper != null) {
            helper.close();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than Back get the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        // Back first closes the detail and info layouts and returns to the main layout, without
        // leaving the drill.
        if (this.detailLayout.isShown() || this.infoLayout.isShown()) {
            // Закрыть detail-панель
            this.detailLayout.setVisibility(View.GONE);
            this.infoLayout.setVisibility(View.GONE);
            this.mainLayout.setVisibility(View.VISIBLE);
            return true;
        }

        // Выход из drill
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Saves on every pause so progress is stored before the process may be killed.
        saveProgress();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The Bundle gets nothing extra; progress lives in the database and on AsaApp.
        saveProgress();
    }
}

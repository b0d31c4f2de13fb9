/*
 * Handles the two buttons of the restart dialog for the OnDrillTwo drill, reaching the drill
 * through the DrillClickListener3 it was built with. Type 0 resets stored progress in the
 * database, zeroes the drill's and the application's counters, reloads the cards, shows a first
 * question and redraws score and progress at zero. Any other type only shows a toast saying the
 * restart was cancelled.
 */
package app.drill;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.AsaApp;
import com.zalvito.asahikanji.jlpt.OnDrillTwo;
import com.zalvito.asahikanji.jlpt.R;

import util.TextFormatter;

public final class RestartDrillClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final DrillClickListener3 listener;

    public RestartDrillClickListener(DrillClickListener3 drillClickListener3, int type) {
        this.type = type;
        this.listener = drillClickListener3;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is not read; the action depends only on type.
        switch (this.type) {
            case 0:
                OnDrillTwo onDrillTwo = this.listener.drill;
                // Both database resets run before loadCards, and the AsaApp copies of the counters
                // are zeroed together with the drill's own.
                onDrillTwo.dbHelper.resetOnTwoDone();
                onDrillTwo.dbHelper.zeroOnTwoScore();
                onDrillTwo.correctCount = 0;
                onDrillTwo.answeredCount = 0;
                AsaApp asaApp = onDrillTwo.app;
                asaApp.onTwoCorrect = 0;
                asaApp.onTwoAnswered = 0;
                onDrillTwo.pendingIndexes.clear();
                onDrillTwo.loadCards();
                onDrillTwo.nextButton.setVisibility(View.VISIBLE);
                // readyForNext is true only for the showNextQuestion call and goes back to false
                // right after it; inQuestion is set and finished is cleared before that call.
                onDrillTwo.inQuestion = true;
                onDrillTwo.finished = false;
                onDrillTwo.readyForNext = true;
                onDrillTwo.showNextQuestion();
                onDrillTwo.readyForNext = false;
                // Score and progress drop to 0%, and the progress line then reads the label,
                // answeredCount (now 0) and totalCount, for example "label    0  /  20".
                onDrillTwo.scorePercent = 0;
                onDrillTwo.progressPercent = 0;
                onDrillTwo.scoreBar.progress = 0;
                TextView scoreView = onDrillTwo.scoreView;
                StringBuilder scoreText = new StringBuilder().append(onDrillTwo.scoreLabel).append("   ");
                TextFormatter.setScoreText(onDrillTwo.scorePercent, scoreText, "   %", scoreView);
                onDrillTwo.scoreBar.invalidate();
                onDrillTwo.progressBar.progress = onDrillTwo.progressPercent;
                TextView progressView = onDrillTwo.progressView;
                TextFormatter.setCountText(new StringBuilder().append(onDrillTwo.progressLabel).append("    ").append(onDrillTwo.answeredCount).append("  /  "), onDrillTwo.totalCount, progressView);
                onDrillTwo.progressBar.invalidate();
                onDrillTwo.questionPanel.setTextColor(-16777216);
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP. The text is 120 sp for the tablet, sw600dp
                // and sw720dp tags and 92 sp otherwise, and its size is set only when hasCards is
                // true.
                if (onDrillTwo.hasCards) {
                    if (onDrillTwo.screenSizeTag.equals("tablet") || onDrillTwo.screenSizeTag.equals("sw600dp") || onDrillTwo.screenSizeTag.equals("sw720dp")) {
                        onDrillTwo.questionPanel.setTextSize(2, 120.0f);
                    } else {
                        onDrillTwo.questionPanel.setTextSize(2, 92.0f);
                    }
                }
                // Duration 0 is Toast.LENGTH_SHORT, the same as in the cancel branch.
                Toast.makeText(onDrillTwo, R.string.done, 0).show();
                return;
            default:
                Toast.makeText(this.listener.drill, R.string.restart_cancelled, 0).show();
                return;
        }
    }
}

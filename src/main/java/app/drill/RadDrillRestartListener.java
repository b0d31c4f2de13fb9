/*
 * Runs the yes or no button of the radical drill's restart dialog. Yes clears stored progress in
 * the database, on the activity and on the app object, then rebuilds the radical list and shows
 * the first question. It also resets the score and progress bars and their labels to zero. No only
 * shows a cancelled toast.
 */
package app.drill;

import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.AsaApp;
import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.RadDrillRadMn1;

import util.TextFormatter;

public final class RadDrillRestartListener implements DialogInterface.OnClickListener {
    public final RadDrillClickListener host;
    public final int action;

    public RadDrillRestartListener(RadDrillClickListener host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        switch (action) {
        case 0:
            RadDrillRadMn1 activity = host.activity;
            // The drill's done flags and its pair in the state row are reset before the lists are
            // rebuilt, so loadRadicals queues every radical again.
            activity.dbHelper.resetRadMnOneDone();
            activity.dbHelper.zeroRadMnOneScore(AsaApp.radCardRowId);
            // The in-memory counters on the activity and the app object are zeroed to match the
            // database.
            activity.correctCount = 0;
            activity.answeredCount = 0;
            activity.asaApp.radMn1Correct = 0;
            activity.asaApp.radMn1Answered = 0;
            activity.remainingList.clear();
            activity.loadRadicals();
            activity.nextButton.setVisibility(View.VISIBLE);
            activity.drillRunning = true;
            // ready is true only for this showNextQuestion call, matching the state in which the
            // click listener advances. It is then set back to false, so the next click on the
            // advance buttons asks for an answer first.
            activity.ready = true;
            activity.showNextQuestion();
            activity.ready = false;
            // Both percentages restart at 0, and each bar is invalidated after getting its value
            // so it redraws. The labels read, for example, scoreLabel, 0 and a percent sign, and
            // progressLabel with 0 / radicalCount, since answeredCount is already 0.
            activity.scorePercent = 0;
            activity.progressPercent = 0;
            activity.scoreBar.progress = activity.scorePercent;
            TextView textView = activity.scoreText;
            TextFormatter.setScoreText(activity.scorePercent, new StringBuilder().append(activity.scoreLabel).append("   "), "   %", textView);
            activity.scoreBar.invalidate();
            activity.progressBar.progress = activity.progressPercent;
            TextFormatter.setCountText(new StringBuilder().append(activity.progressLabel).append("    ").append(activity.answeredCount).append("  /  "), activity.radicalCount, activity.progressText);
            activity.progressBar.invalidate();
            // The question text goes back to black. When hasItems is true, its size follows
            // SsizeFlag: 120sp on tablet, sw600dp or sw720dp, and 92sp otherwise.
            activity.questionPanel.setTextColor(Color.BLACK);
            if (activity.hasItems) {
                if (!activity.SsizeFlag.equals("tablet") && !activity.SsizeFlag.equals("sw600dp") && !activity.SsizeFlag.equals("sw720dp")) {
                    activity.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 92.0F);
                } else {
                    activity.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 120.0F);
                }
            }

            Toast.makeText(activity, R.string.done, Toast.LENGTH_SHORT).show();
            break;
        default:
            Toast.makeText(this.host.activity, R.string.restart_cancelled, Toast.LENGTH_SHORT).show();
            break;
        }
    }
}

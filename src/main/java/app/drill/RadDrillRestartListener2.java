/*
 * Handles the restart dialog built by RadDrillClickListener4, reaching the drill through
 * owner.drill. Action 0 clears done flags and the score in the database, zeroes the drill's and
 * the app's counters, empties unansweredIndices before loadRadicals refills the items, shows the
 * first question and redraws score and progress from zero. Any other action only shows a cancelled
 * toast.
 */
package app.drill;

import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.AsaApp;
import com.zalvito.asahikanji.jlpt.R;

public final class RadDrillRestartListener2 implements DialogInterface.OnClickListener {

    public final int action;
    public final RadDrillClickListener4 owner;

    public RadDrillRestartListener2(RadDrillClickListener4 listener, int action) {
        this.action = action;
        this.owner = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {

            case 0:
                owner.drill.dbHelper.resetMnRadTwoDone();
                // The drill's pair in the radicals state row is zeroed after t0.
                owner.drill.dbHelper.zeroMnRadTwoScore(AsaApp.radCardRowId);
                // Drill and app counters are zeroed together so the app's mnRad2 totals match the
                // restarted drill.
                owner.drill.correctCount = 0;
                owner.drill.answeredCount = 0;
                AsaApp app = owner.drill.app;
                app.mnRad2Correct = 0;
                app.mnRad2Answered = 0;
                owner.drill.unansweredIndices.clear();
                owner.drill.loadRadicals();
                owner.drill.nextButton.setVisibility(View.VISIBLE);
                // sessionOpen lets action 8 act. canAdvance is true only across nextQuestion, so a
                // later next tap asks for an answer first.
                owner.drill.sessionOpen = true;
                owner.drill.canAdvance = true;
                owner.drill.nextQuestion();
                owner.drill.canAdvance = false;
                // Both bars are set to zero and invalidated; the progress text reads as the label,
                // then 0 / totalCount.
                owner.drill.scorePercent = 0;
                owner.drill.progressPercent = 0;
                owner.drill.scoreBar.progress = owner.drill.scorePercent;
                owner.drill.scoreText.setText(owner.drill.scoreLabel + "   " + owner.drill
                        .scorePercent + "   %");
                owner.drill.scoreBar.invalidate();
                owner.drill.progressBar.progress = owner.drill.progressPercent;
                owner.drill.progressText.setText(owner.drill.progressLabel + "    " + owner.drill
                        .answeredCount + "  /  " + owner.drill.totalCount);
                owner.drill.progressBar.invalidate();
                owner.drill.questionPanel.setTextColor(Color.BLACK);
                // When hasItems is set, the question text is set to 24sp, with no split by screen
                // size.
                if(owner.drill.hasItems) {
                    owner.drill.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
                }
                Toast.makeText(owner.drill, R.string.done, Toast.LENGTH_SHORT).show();
                break;

            // The no button only reports that the restart was cancelled and leaves all progress
            // unchanged.
            default:
                Toast.makeText(owner.drill, R.string.restart_cancelled,
                   Toast.LENGTH_SHORT).show();
                break;
                
            }
	}

}

/*
 * Handles the two buttons of the restart dialog built by KunDrillClickListener2, reaching all
 * drill state through owner.drill. Action 0 clears the drill's saved progress in the database and
 * the app-wide counters, reloads the questions, shows the first one and redraws score and progress
 * from zero. Any other action only shows a cancelled toast.
 */
package app.drill;

import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.AsaApp;
import com.zalvito.asahikanji.jlpt.R;

public final class KunDrillRestartListener implements DialogInterface.OnClickListener {

    public final int action;
    public final KunDrillClickListener2 owner;

    public KunDrillRestartListener(KunDrillClickListener2 listener, int action) {
        this.action = action;
        this.owner = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {

            case 0:
                // Done flags and the score are cleared in the database, then the drill's and the
                // app's copies of the correct and answered counts are zeroed to match.
                owner.drill.dbHelper.resetKunTwoDone();
                owner.drill.dbHelper.zeroKunTwoScore();
                owner.drill.correctCount = 0;
                owner.drill.answeredCount = 0;
                AsaApp app = owner.drill.app;
                app.kunTwoCorrect = 0;
                app.kunTwoAnswered = 0;
                // pendingIndices is emptied before loadCursor refills the questions.
                owner.drill.pendingIndices.clear();
                owner.drill.loadCursor();
                owner.drill.nextButton.setVisibility(View.VISIBLE);
                owner.drill.inProgress = true;
                owner.drill.finished = false;
                // readyForNext is forced true only around nextQuestion, so the first question
                // loads although nothing was answered; afterwards it is false, so action 8 asks
                // for an answer first.
                owner.drill.readyForNext = true;
                owner.drill.nextQuestion();
                owner.drill.readyForNext = false;
                // Both bars are set to zero and invalidated to redraw, and the progress text reads
                // as the label, then 0 / totalQuestions.
                owner.drill.scorePercent = 0;
                owner.drill.progressPercent = 0;
                owner.drill.scoreBar.progress = owner.drill.scorePercent;
                owner.drill.scoreText.setText(owner.drill.scoreLabel + "   " + owner.drill
                        .scorePercent + "   %");
                owner.drill.scoreBar.invalidate();
                owner.drill.progressBar.progress = owner.drill.progressPercent;
                owner.drill.progressText.setText(owner.drill.progressLabel + "    " + owner.drill
                        .answeredCount + "  /  " + owner.drill.totalQuestions);
                owner.drill.progressBar.invalidate();
                owner.drill.questionPanel.setTextColor(Color.BLACK);
                // The question text size is reset only when hasQuestions is set: 92sp on any
                // screen size other than tablet, sw600dp or sw720dp, and 120sp on those three.
                if(owner.drill.hasQuestions) {
                    if(!owner.drill.screenSize.equals("tablet") && !owner.drill.screenSize.equals("sw600dp") && !owner.drill.screenSize.equals("sw720dp")) {
                        owner.drill.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,92);
                    } else {
                        owner.drill.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,120);
                    }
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

/*
 * Dispatches clicks on the report screen by a fixed action code. A tap either closes the screen
 * with an OK result, switches between the main and info panels, or asks before clearing the logs.
 * Any other code shares reportText as plain text through a chooser.
 */
package app.drill;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.Report;

public final class ReportClickListener implements View.OnClickListener {

    public final Report report;
    /**
     * Codes 0 to 3 are handled; any other value, such as 4, shares the report.
     */
    public final int action;

    public ReportClickListener(Report report, int action) {
        this.action = action;
        this.report = report;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {

        case 0:
            Intent intent = new Intent();
            // -1 is Activity.RESULT_OK.
            report.setResult(-1, intent);
            report.finish();
            return;

        case 1:
            report.mainPanel.setVisibility(View.GONE);
            report.infoPanel.setVisibility(View.VISIBLE);
            return;

        case 2:
            report.mainPanel.setVisibility(View.VISIBLE);
            report.infoPanel.setVisibility(View.GONE);
            return;

        case 3:
            AlertDialog.Builder builder = new AlertDialog.Builder(report);
            builder.setTitle("Asahi Kanji");
            builder.setMessage(R.string.clear_report);
            builder.setIcon(R.drawable.icon);
            // Yes maps to code 0, which clears the logs; no maps to code 1, which only shows a
            // toast.
            builder.setPositiveButton(R.string.yes, new ReportClearListener(this, 0));
            builder.setNegativeButton(R.string.no, new ReportClearListener(this, 1));
            builder.show();
            return;

        default:
            // An ACTION_SEND intent typed text/plain. The subject is a fixed string, the body is
            // the report's current reportText, and the chooser title is empty.
            Intent intent1 = new Intent("android.intent.action.SEND");
            intent1.setType("text/plain");
            intent1.putExtra("android.intent.extra.SUBJECT", "Asahi Kanji JLPT-N5 (Android v2.0)");
            intent1.putExtra("android.intent.extra.TEXT", report.reportText);
            report.startActivity(Intent.createChooser(intent1, ""));
            return;
        }
    }
}

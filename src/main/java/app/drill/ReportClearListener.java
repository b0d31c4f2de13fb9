/*
 * Handles the two buttons of the clear-report dialog from ReportClickListener action 3. Code 0
 * empties the report's HTML and text logs and reseeds each with its header; any other code only
 * shows a cancellation toast.
 */
package app.drill;

import android.content.DialogInterface;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.R;

public final class ReportClearListener implements DialogInterface.OnClickListener {

    public final ReportClickListener listener;
    public final int action;

    public ReportClearListener(ReportClickListener reportClickListener, int action) {
        this.action = action;
        listener = reportClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch(action) {

        case 0:
            // Both logs are cleared and then given one header entry each, so entryCount becomes 1
            // afterwards.
            listener.report.app.htmlLog.clear();
            listener.report.app.textLog.clear();
            listener.report.app.htmlLog.add("<meta name = \"viewport\" content = \"width = device-width\"><META http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><h4>Drills that you have completed:</h4><BR>");
            listener.report.app.textLog.add("Drills that you have completed:\n\n");
            // The web view shows a cleared notice rather than the new log header. The base and
            // history URLs are null.
            listener.report.reportWebView.loadDataWithBaseURL(null, "<meta name = \"viewport\" content = \"width = device-width\"><META http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><h4>Report has been cleared</h4><BR>", "text/html", "UTF-8", null);
            listener.report.entryCount = listener.report.app.htmlLog.size();
            // reportText is emptied, so the share action sends an empty body until new text is
            // set.
            listener.report.reportText = "";
            Toast.makeText(listener.report, R.string.done, 0).show();
            return;
        default:
            Toast.makeText(listener.report, R.string.reset_cancelled, 0).show();
            return;
        }
    }
}

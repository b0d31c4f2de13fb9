/*
 * Answers the buttons of a restart confirmation: action 0 calls restartSession on the drill held
 * by the DrillActionListener and then shows a done toast, while any other action only shows a
 * cancelled toast. The button argument passed to onClick is ignored; the action fixed at
 * construction decides.
 */
package app.drill;

import android.content.DialogInterface;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.R;

// Handles the dialog button presses for a restart
public final class RestartDialogListener implements DialogInterface.OnClickListener {
	
	public final int action;
	public final DrillActionListener target;
	
	public RestartDialogListener(DrillActionListener target, int action) {
		this.action = action;
		this.target = target;
	}

   @Override
   public final void onClick(DialogInterface dialog, int look) {
	   switch (action) {
	   case 0: target.drill.restartSession();
   				Toast resetDoneToast = Toast.makeText(target.drill, R.string.done, Toast.LENGTH_SHORT);
    			resetDoneToast.show();
   				break;
   				 
	   default: 		
   				Toast resetKoToast = Toast.makeText(target.drill, R.string.restart_cancelled, Toast.LENGTH_SHORT);
    			resetKoToast.show();
	   }
   }	
 }

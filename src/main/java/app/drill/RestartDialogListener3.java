package app.drill;

import android.content.DialogInterface;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.R;

public final class RestartDialogListener3 implements DialogInterface.OnClickListener
{
	public final int mode; // 0 confirms the restart, anything else cancels it
	public final DrillClickListener4 owner; // parent has a reference to drill

	public RestartDialogListener3(DrillClickListener4 creator, int action)
	{
		mode = action;
		owner = creator;
	}

	public void onClick(DialogInterface dlg, int which)
	{
		// The clicked button index is ignored; only mode picks the outcome.
		switch (mode)
		{
			default:
				Toast.makeText(owner.drill, R.string.restart_cancelled, Toast.LENGTH_SHORT).show();
				break;

			case 0:
				owner.drill.resetDrill();
				Toast.makeText(owner.drill, R.string.done, Toast.LENGTH_SHORT).show();
				break;
		}
	}
}

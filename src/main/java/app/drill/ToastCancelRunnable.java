/*
 * Cancels its toast when run, whatever the mode. The speed screen posts it 500 ms after showing a
 * toast, to cut the toast short.
 */
package app.drill;

import android.widget.Toast;

public final class ToastCancelRunnable
	implements Runnable {
public final int mode;
	public final Toast toast;
	public ToastCancelRunnable(Toast toast, int mode) {
		this.mode =
		mode;
		this.toast =
		toast; }
@Override
public final void run() {
switch(this.mode) {
case 0:
toast.cancel();
break;
case 1:
toast.cancel();
break;
case 2:
toast.cancel();
break;
case 3:
toast.cancel();
break;
default:
toast.cancel();
break; }}}

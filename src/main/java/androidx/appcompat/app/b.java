package androidx.appcompat.app;

import android.app.Activity;
import android.view.View;

/** Button clicks of the info pages; kind 7 is RadPresentation's back button. */
public final class b implements View.OnClickListener {
	public final int a;
	public final Object b;

	public b(int kind, Object host) {
		this.a = kind;
		this.b = host;
	}

	@Override
	public final void onClick(View view) {
		switch (this.a) {
			case 7:
				// back to the radicals menu
				((Activity) this.b).finish();
				return;
		}
	}
}

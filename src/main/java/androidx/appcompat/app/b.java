package androidx.appcompat.app;

import android.app.Activity;
import android.view.View;

/** Back button of an info page (kind 4 FullVersion, kind 7 RadPresentation): closes the page. */
public final class b implements View.OnClickListener {
	public final int a;
	public final Object b;

	public b(int kind, Object host) {
		this.a = kind;
		this.b = host;
	}

	@Override
	public final void onClick(View view) {
		((Activity) this.b).finish();
	}
}

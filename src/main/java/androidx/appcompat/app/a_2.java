package androidx.appcompat.app;

import android.app.Activity;
import android.view.View;

/** Back button of an info page (kind 5 LiteVersion): closes the page. */
public final class a_2 implements View.OnClickListener {
	public final int a;
	public final Object b;

	public a_2(int kind, Object host) {
		this.a = kind;
		this.b = host;
	}

	@Override
	public final void onClick(View view) {
		((Activity) this.b).finish();
	}
}

package androidx.appcompat.widget;

import android.database.DataSetObserver;

/** Data observer of a wheel (kind 3, host the WheelViewAsahi); no adapter registers it. */
public final class i1 extends DataSetObserver {
	public final int a;
	public final Object b;

	public i1(int kind, Object host) {
		this.a = kind;
		this.b = host;
	}
}

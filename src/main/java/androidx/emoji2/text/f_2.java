package androidx.emoji2.text;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.zalvito.asahikanji.jlpt.AsaApp;
import com.zalvito.asahikanji.jlpt.R;

/** Row binders of the cursor lists; kind 11 is RadList: the radical in the kanji typeface. */
public final class f_2 implements SimpleCursorAdapter.ViewBinder {
	public final int a;

	public f_2(int kind) {
		this.a = kind;
	}

	@Override
	public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		if (this.a == 11 && view.getId() == R.id.rad) {
			((TextView) view).setTypeface(AsaApp.kanjiTypeface);
		}
		// the adapter still sets the text
		return false;
	}
}

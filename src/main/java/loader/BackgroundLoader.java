package loader;

import android.content.Context;

import java.util.ArrayList;

import loaders.DataLoader;

/** A loader that builds its list in loadResults, off the main thread. */
public abstract class BackgroundLoader extends DataLoader {

	public BackgroundLoader(Context context) {
		super(context);
	}

	public abstract ArrayList loadResults();

	@Override
	public Object loadInBackground() {
		return loadResults();
	}
}

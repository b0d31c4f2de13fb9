package loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/** A loader whose result the LoaderManager hands to the screen's callbacks. */
public abstract class DataLoader extends AsyncTaskLoader<Object> {

	public DataLoader(Context context) {
		super(context);
	}
}

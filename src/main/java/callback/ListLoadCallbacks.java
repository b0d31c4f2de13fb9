package callback;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import loader.BackgroundLoader;

/** LoaderManager callbacks without the id and loader arguments, as KanjiPage writes them. */
public interface ListLoadCallbacks extends LoaderManager.LoaderCallbacks<Object> {

	BackgroundLoader onCreateLoader();

	void onLoadFinished(Object data);

	void onLoaderReset();

	@Override
	default Loader<Object> onCreateLoader(int id, Bundle args) {
		return onCreateLoader();
	}

	@Override
	default void onLoadFinished(Loader<Object> loader, Object data) {
		onLoadFinished(data);
	}

	@Override
	default void onLoaderReset(Loader<Object> loader) {
		onLoaderReset();
	}
}

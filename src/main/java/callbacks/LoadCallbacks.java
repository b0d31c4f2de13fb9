package callbacks;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import loaders.DataLoader;

/** LoaderManager callbacks under the names SearchActivity gives them. */
public interface LoadCallbacks extends LoaderManager.LoaderCallbacks<Object> {

	DataLoader createLoader();

	void onLoaded(Object data);

	void onReset();

	@Override
	default Loader<Object> onCreateLoader(int id, Bundle args) {
		return createLoader();
	}

	@Override
	default void onLoadFinished(Loader<Object> loader, Object data) {
		onLoaded(data);
	}

	@Override
	default void onLoaderReset(Loader<Object> loader) {
		onReset();
	}
}

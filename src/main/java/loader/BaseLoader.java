package loader;

import android.content.Context;

/** A BackgroundLoader that hands a cancelled load's result to onDiscardResult. */
public abstract class BaseLoader extends BackgroundLoader {

	public BaseLoader(Context context) {
		super(context);
	}

	public abstract void onDiscardResult(Object result);

	@Override
	public void onCanceled(Object data) {
		onDiscardResult(data);
	}
}

/*
 * Keeps the last delivered result in a field. On each start it hands that result straight back,
 * and it runs a new load only when nothing is cached or the content has changed. Stopping cancels
 * a running load.
 */
package com.jalronor.transport.ctrl;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loads when started and delivers the result it holds; subclasses supply loadInBackground.
 */
public abstract class AsyncLoader<T> extends AsyncTaskLoader<T> {

	private T _result;

	public AsyncLoader(Context context) {
		super(context);
	}

	@Override
	protected void onStartLoading() {
		if (_result != null) {
			deliverResult(_result);
		}
		if (takeContentChanged() || _result == null) {
			forceLoad();
		}
	}

	@Override
	public void deliverResult(T result) {
		_result = result;
		// A result that arrives while the loader is stopped is only stored, and is delivered on
		// the next start.
		if (isStarted()) {
			super.deliverResult(result);
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}
}

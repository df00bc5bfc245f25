// Stand-in for Google Play services (play-services-base) written for this project; not the vendor's code.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The result of a call that runs on its own thread, started by the first await or
 * setResultCallback. A subclass gives the work and the result that stands for a failure.
 */
public abstract class PendingResult<R extends Result> {
	private static final long CALLBACK_TIMEOUT_SECONDS = 30;
	private FutureTask<R> task;

	/** Does the work, off the main thread. */
	protected abstract R call() throws Exception;

	/** The result when the work fails or time runs out. */
	protected abstract R createFailedResult(Status status);

	private synchronized FutureTask<R> start() {
		if (task == null) {
			task = new FutureTask<>(this::call);
			new Thread(task, "PendingResult").start();
		}
		return task;
	}

	/** Blocks until the result is there or the time is up (then a failed result with RESULT_TIMEOUT). */
	public R await(long time, TimeUnit units) {
		try {
			return start().get(time, units);
		} catch (TimeoutException e) {
			return createFailedResult(Status.RESULT_TIMEOUT);
		} catch (Exception e) {
			return createFailedResult(Status.RESULT_INTERNAL_ERROR);
		}
	}

	/** Delivers the result to the callback on the main looper. */
	public void setResultCallback(final ResultCallback<? super R> callback) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final R result = await(CALLBACK_TIMEOUT_SECONDS, TimeUnit.SECONDS);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(result);
					}
				});
			}
		}, "PendingResult callback").start();
	}
}

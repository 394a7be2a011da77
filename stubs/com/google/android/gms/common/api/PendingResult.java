/*
 * Stand-in for Google Tag Manager (not served on Maven Central): the container comes from the
 * bundled default container resource; pushed events are only logged. See the README.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/** Hands its result to the callback on the main thread. */
public class PendingResult<R> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(final ResultCallback<R> callback, long time, TimeUnit unit) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onResult(result);
			}
		});
	}
}

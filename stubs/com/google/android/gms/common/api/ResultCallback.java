/*
 * Stand-in for Google Tag Manager (not served on Maven Central): the container comes from the
 * bundled default container resource; pushed events are only logged. See the README.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
	void onResult(R result);
}

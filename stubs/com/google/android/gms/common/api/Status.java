/*
 * Stand-in for Google Tag Manager (not served on Maven Central): the container comes from the
 * bundled default container resource; pushed events are only logged. See the README.
 */
package com.google.android.gms.common.api;

public final class Status {
	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isSuccess() {
		return statusCode <= 0;
	}
}

/*
 * Stand-in for SQLCipher's SQLException. SQLCipher is served, but its native library is built for
 * Android devices only and can't load on this host; see the README.
 */
package net.sqlcipher;

public class SQLException extends RuntimeException {
	public SQLException(String message) {
		super(message);
	}
}

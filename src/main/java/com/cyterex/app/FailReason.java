/*
 * Enumerates ten failure kinds from OFFLINE to HTTP. The entries object is built once from
 * values() and returned unchanged by getEntries.
 */
package com.cyterex.app;

public enum FailReason {
	OFFLINE,
	NOT_LOGGED_IN,
	MISSING_SCOPE,
	UNAUTHORIZED,
	FORBIDDEN,
	RATE_LIMITED,
	NOT_LIVE,
	UNSUPPORTED,
	TOO_LONG,
	HTTP;

	private static final S3.a_2 $ENTRIES = B2.R5_2.a(values());


	public static S3.a_2 getEntries() {
		return $ENTRIES;
	}
}

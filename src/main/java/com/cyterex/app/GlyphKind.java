/*
 * Enumerates nine glyph kinds. The entries object is built once from values() and returned by
 * getEntries.
 */
package com.cyterex.app;

public enum GlyphKind {
	CHECKBOX,
	MUTED,
	SUN,
	PARTLY,
	CLOUD,
	RAIN,
	SNOW,
	FOG,
	THUNDER;

	private static final S3.a_2 $ENTRIES = B2.R5_2.a(values());


	public static S3.a_2 getEntries() {
		return $ENTRIES;
	}
}

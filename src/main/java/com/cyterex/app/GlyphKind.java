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

	private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());


	public static kotlin.enums.EnumEntries getEntries() {
		return $ENTRIES;
	}
}

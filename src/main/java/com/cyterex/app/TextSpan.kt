/*
 * Models a line's content as a closed set of span kinds, so TextRender's `when` branches need no
 * else case.
 */
package com.cyterex.app

/**
 * A run of content in a text widget line: literal text, a row of rating stars,
 * or an inline vector glyph.
 */
internal sealed interface TextSpan {
    data class Text(val s: String) : TextSpan
    data class Stars(val n: Int) : TextSpan
    /** A vector glyph, optionally filled; [kind] picks the shape. */
    data class Glyph(val kind: GlyphKind, val filled: Boolean) : TextSpan
}

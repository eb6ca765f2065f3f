/*
 * Defines fixed message tags, each carrying a string resource id for its label.
 */
package com.cyterex.app

enum class MessageTag(val labelRes: Int) { INFO(R.string.predef_tag_info), HYPE(R.string.predef_tag_hype), MOD(R.string.predef_tag_mod), BRB(R.string.predef_tag_brb), THANKS(R.string.predef_tag_thanks);
    /**
     * Matches the exact, case-sensitive enum name and returns null when none matches.
     */
    companion object { fun fromName(name: String) = entries.firstOrNull { it.name == name } }
}

/*
 * Each filter has a string resource for its label, and matches decides whether a UnifiedMessage
 * passes; ALL lets every message through.
 */
package com.cyterex.app

enum class ChatFilter(val labelRes: Int) {
    ALL(R.string.chat_filter_all),
    MODS(R.string.chat_filter_mods),
    SUBS(R.string.chat_filter_subs),
    DONATIONS(R.string.chat_filter_donations);

    fun matches(m: UnifiedMessage): Boolean = when (this) {
        ALL -> true
        MODS -> m.isMod
        SUBS -> m.isSub
        DONATIONS -> m.isDonation
    }
}

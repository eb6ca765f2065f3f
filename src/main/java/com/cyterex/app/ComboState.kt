package com.cyterex.app

/** A running emote combo: the emote, its image [url] and how many messages in a row carried it. */
data class ComboState(
    val name: String,
    val url: String,
    val count: Int,
    val lastMs: Long,
) {
    /** 0 when the count has just gone up, 1 once the pop has settled. */
    fun popProgress(nowMs: Long): Float = ((nowMs - lastMs).toFloat() / POP_MS).coerceIn(0f, 1f)

    companion object {
        const val POP_MS = 400L
    }
}

package com.cyterex.app

/**
 * En ferdig skrevet melding med tilhørende [tags].
 */
data class PredefinedMessage(
    val id: String,
    val text: String,
    val tags: Set<MessageTag> = emptySet()
)

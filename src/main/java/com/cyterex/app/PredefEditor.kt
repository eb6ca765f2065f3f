package com.cyterex.app

/**
 * Working state of the predef editor; [id] may be null.
 */
internal data class PredefEditor(
    val id: String?,
    val text: String,
    val tags: Set<MessageTag>,
)

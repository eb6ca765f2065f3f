package com.cyterex.app

/**
 * Immutable snapshot of the relay link state.
 */
data class RemoteLinkState(
    val registered: Boolean = false,
    val authed: Boolean = false,
    val lastContactMs: Long = 0L,
    val lastError: String? = null,
)

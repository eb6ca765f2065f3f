package com.cyterex.app

/**
 * Immutable snapshot of the relay link state.
 */
data class RemoteLinkState(
    val registered: Boolean = false,
    val authed: Boolean = false,
    val lastOkAtMs: Long = 0L,
    val error: String? = null,
)

package com.cyterex.app

/**
 * One effect pass: its key, whether it is enabled, and its named parameters.
 */
data class PassSpec(
    val key: String,
    val enabled: Boolean = true,
    val params: Map<String, Float> = emptyMap(),
)

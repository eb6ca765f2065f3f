package com.cyterex.app

class DiscordUiBridge(
    /** Maskerer en lagret webhook for visning i UI. */
    val mask: (String) -> String?,
    /** Sjekker om en webhook er gyldig. */
    val validate: (String) -> Boolean,
    /**
     * Optional callback for a test send.
     */
    val sendTest: ((String, String) -> DiscordResult)? = null,
    /**
     * Spør om en webhook er markert død.
     */
    val isDead: (String) -> Boolean = { false },
)

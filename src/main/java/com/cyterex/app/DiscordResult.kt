package com.cyterex.app

sealed class DiscordResult {
    val isOk: Boolean
        get() = this is Ok

    object Ok : DiscordResult()

    /**
     * @param httpStatus HTTP-statuskoden fra Discord, 0 som standard.
     */
    data class Failed(
        val reason: FailReason,
        val httpStatus: Int = 0,
        val retryAfterSec: Int = 0,
        /**
         * Webhooken er markert død.
         */
        val dead: Boolean = false,
        /**
         * Lagt bort i webhookkøen i stedet for å sendes.
         */
        val dropped: Boolean = false,
    ) : DiscordResult()
}

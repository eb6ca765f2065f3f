/*
 * A chat message is split into tokens: plain text runs and named emotes with their URL.
 */
package com.cyterex.app

sealed interface ChatToken {
    data class Words(val text: String) : ChatToken
    data class Emote(val name: String, val url: String) : ChatToken
}

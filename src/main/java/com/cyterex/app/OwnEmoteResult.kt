/*
 * A failure carries only a fixed reason code, while a success may carry a message.
 */
package com.cyterex.app

/** Rezultat operațiunilor pe emote-ul personal. */
sealed class OwnEmoteResult {
  data class Ok(val message: String = "") : OwnEmoteResult()

  data class Failed(val reason: Reason) : OwnEmoteResult()

  enum class Reason { NOT_REGISTERED, TOO_LARGE, BAD_TYPE, BAD_NAME, FULL, RATE, NETWORK, OTHER }
}

/*
 * Carries one incoming chat message together with its sender's roles and subscription tier.
 */
package com.cyterex.app

// an incoming chat message handled by the bot
data class BotMessage(
  val platform: ChatPlatform,
  val user: String,
  val text: String,
  val senderId: String?,
  val messageId: String?,
  val isOwner: Boolean,
  val isModerator: Boolean,
  val isSubscriber: Boolean,
  val subTier: Int?,
  val state: ChatPostState? = null
) {
  /**
   * When senderId is null, prefixing the platform name keeps the same user name on two platforms
   * as two different keys.
   */
  val senderKey: String get() = senderId ?: "${platform.name}:$user"

  // true when the message state marks it as deleted
  val isDeleted: Boolean get() = state?.deleted == true
}

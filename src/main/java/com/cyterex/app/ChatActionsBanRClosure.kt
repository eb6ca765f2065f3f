/*
 * Bans or times out a message's sender on the platform that message came from, and reports the
 * outcome as an ApiResult. Twitch and YouTube first look up a channel id (the broadcaster id or
 * the live chat id), and a failed lookup is returned unchanged.
 */
package com.cyterex.app

internal class ChatActionsBanRClosure(
    private val m: UnifiedMessage,
    private val actions: ChatActions,
    private val sender: String,
    private val durationSec: Int?,
    private val reason: String?,
) : suspend () -> ApiResult<Unit> {
    override suspend fun invoke(): ApiResult<Unit> = when (m.platform) {
        ChatPlatform.TWITCH -> when (val result = actions.twitchBroadcasterId()) {
            is ApiResult.Failed -> result
            // Twitch caps timeouts at 14 days.
            is ApiResult.Ok<*> -> actions.twitch.banUser(
                result.value as String, sender, durationSec?.coerceAtMost(1_209_600), reason
            )
        }
        // Kick takes a numeric user id, so a sender that isn't a number gives UNSUPPORTED with the
        // sender attached.
        ChatPlatform.KICK -> sender.toLongOrNull()
            ?.let { actions.kick.banUser(it, durationSec, reason) }
            ?: ApiResult.Failed(FailReason.UNSUPPORTED, 0, sender)
        ChatPlatform.YOUTUBE -> when (val result = actions.youTubeLiveChatId()) {
            is ApiResult.Failed -> result
            is ApiResult.Ok<*> -> actions.youtube.banUser(result.value as String, sender, durationSec)
        }
        ChatPlatform.RUMBLE, ChatPlatform.ONETAP -> ApiResult.Failed(FailReason.UNSUPPORTED)
    }
}

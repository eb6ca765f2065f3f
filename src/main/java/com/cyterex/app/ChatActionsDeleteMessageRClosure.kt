/*
 * Deletes one chat message by id on the platform the message came from. Twitch first looks up the
 * broadcaster id and returns that failure unchanged.
 */
package com.cyterex.app

internal class ChatActionsDeleteMessageRClosure(
    private val m: UnifiedMessage,
    private val actions: ChatActions,
    private val id: String,
) : suspend () -> ApiResult<Unit> {
    override suspend fun invoke(): ApiResult<Unit> = when (m.platform) {
        ChatPlatform.TWITCH -> when (val result = actions.twitchBroadcasterId()) {
            is ApiResult.Failed -> result
            is ApiResult.Ok<*> -> actions.twitch.deleteMessage(result.value as String, id)
        }
        ChatPlatform.KICK -> actions.kick.deleteMessage(id)
        ChatPlatform.YOUTUBE -> actions.youtube.deleteMessage(id)
        ChatPlatform.RUMBLE -> ApiResult.Failed(FailReason.UNSUPPORTED)
        // OneTap moderation only reports true or false, so false becomes an HTTP failure with no
        // other detail.
        ChatPlatform.ONETAP -> if (actions.roomsApi.moderate("delete", id)) ApiResult.Ok(Unit) else ApiResult.Failed(FailReason.HTTP)
    }
}

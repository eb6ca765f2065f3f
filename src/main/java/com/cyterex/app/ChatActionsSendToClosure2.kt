/*
 * Passes a text message to the ChatActions send method for the chosen platform and returns that
 * call's result.
 */
package com.cyterex.app

internal class ChatActionsSendToClosure2(
    private val platform: ChatPlatform,
    private val actions: ChatActions,
    private val msg: String,
) : suspend () -> ApiResult<Unit> {
    override suspend fun invoke(): ApiResult<Unit> = when (platform) {
        ChatPlatform.TWITCH -> actions.sendTwitch(msg)
        ChatPlatform.KICK -> actions.sendKick(msg)
        ChatPlatform.YOUTUBE -> actions.sendYouTube(msg)
        // Rumble and OneTap have no send path here, so they fail at once as UNSUPPORTED.
        ChatPlatform.RUMBLE, ChatPlatform.ONETAP -> ApiResult.Failed(FailReason.UNSUPPORTED)
    }
}

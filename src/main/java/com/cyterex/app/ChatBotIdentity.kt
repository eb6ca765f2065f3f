/*
 * Decides whether a chat sender counts as owner or moderator, and builds the bot's message view
 * from that. A sender is owner when their id equals the signed-in account id for that platform.
 * The platform mod flag is trusted, except on Twitch, where it is void when the account and
 * channel differ.
 */
package com.cyterex.app

import android.content.Context

class ChatBotIdentity(context: Context, private val settings: SettingsStore) {

    private val appContext = context.applicationContext
    private val twitch = TwitchAuth(appContext)
    private val kick = KickAuth(appContext)
    private val youTube = YouTubeAuth(appContext)

    fun isModerator(m: UnifiedMessage): Boolean {
        if (!m.isMod) return false
        if (m.platform == ChatPlatform.TWITCH) {
            // A Twitch mod flag is rejected when the signed-in account differs from the configured channel.
            try {
                val channel = settings.twitchChannel.trim()
                val login = twitch.login.trim()
                // For example, channel "Foo" and login "foo" match when case is ignored, so the
                // flag stands.
                if (channel.isNotEmpty() && login.isNotEmpty() && !channel.equals(login, ignoreCase = true)) {
                    return false
                }
            } catch (_: Exception) {
            }
        }
        return true
    }

    fun isOwner(m: UnifiedMessage): Boolean {
        // A missing or blank sender id, or no own id for the platform, means not owner.
        val senderId = m.senderId?.trim()?.takeIf { it.isNotEmpty() } ?: return false
        val ownId = ownId(m.platform) ?: return false
        return senderId == ownId
    }

    /**
     * Returns null for Rumble and OneTap, for empty ids, and when any auth lookup throws.
     */
    fun ownId(platform: ChatPlatform): String? = try {
        when (platform) {
            ChatPlatform.TWITCH -> twitch.userId.trim().takeIf { it.isNotEmpty() }
            // Kick ids are numeric, and zero or below yields null.
            ChatPlatform.KICK -> kick.broadcasterUserId.takeIf { it > 0 }?.toString()
            ChatPlatform.YOUTUBE -> youTube.channelId.trim().takeIf { it.isNotEmpty() }
            ChatPlatform.RUMBLE -> null
            ChatPlatform.ONETAP -> null
        }
    } catch (_: Exception) {
        null
    }

    fun toBotMessage(m: UnifiedMessage): BotMessage = BotMessage(
        platform = m.platform,
        user = m.user,
        text = m.text,
        senderId = m.senderId,
        messageId = m.messageId,
        isOwner = isOwner(m),
        isModerator = isModerator(m),
        isSubscriber = m.isSub,
        subTier = m.subTier,
        state = m.state,
    )
}

package com.cyterex.app

/**
 * Valgt mål når vi SENDER.
 */
enum class SendTarget(val labelRes: Int, val platform: ChatPlatform?) {
    ALL(R.string.chat_target_all, null),
    TWITCH(R.string.platform_twitch_label, ChatPlatform.TWITCH),
    KICK(R.string.platform_kick_label, ChatPlatform.KICK),
    YOUTUBE(R.string.platform_youtube_label, ChatPlatform.YOUTUBE);

    companion object {
        // Ukjent plattform eller nøkkel faller tilbake til ALL.
        fun forPlatform(p: ChatPlatform): SendTarget = entries.find { it.platform == p } ?: ALL
        fun fromKey(key: String): SendTarget = entries.find { it.name == key } ?: ALL
    }
}

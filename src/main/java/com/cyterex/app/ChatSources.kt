/*
 * Turns raw IRCv3 server lines into IrcLine values, wraps viewer messages into UnifiedMessage, and
 * maps Twitch tag data to alert kinds, amounts and sub tiers. parseIrc cuts tags, prefix and
 * command off the front of the line in that order, and its tag map has the form the Twitch helpers
 * read. WebSocket opcodes and size caps are shared constants.
 */
package com.cyterex.app

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

private const val BROWSER_UA =
    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36"
const val KICK_PUSHER_APP_KEY = "YOUR_KICK_PUSHER_APP_KEY"
const val KICK_PUSHER_CLUSTER = "us2"

// --- IRC codec ---

/**
 * Parse a single IRCv3 line. Null on malformed input (no throw) so a bad
 * server line can't kill the reader loop.
 */
internal fun parseIrc(line: String): IrcLine? {
    // rest shrinks as each leading section is cut off, so each later check reads only the text
    // that remains.
    var rest = line
    var tags: Map<String, String> = emptyMap()
    if (rest.startsWith("@")) {
        val sp = rest.indexOf(' ')
        // A tag block with no space after it leaves no command, so the whole line is rejected.
        if (sp < 0) return null
        tags = rest.substring(1, sp).split(';').mapNotNull { kv ->
            val eq = kv.indexOf('=')
            // Entries without '=' or with an empty key are dropped, but an empty value is kept, so
            // "a=;b" gives {a=""}.
            if (eq <= 0) null else kv.substring(0, eq) to unescapeTag(kv.substring(eq + 1))
        }.toMap()
        rest = rest.substring(sp + 1)
    }
    var prefix = ""
    if (rest.startsWith(":")) {
        val sp = rest.indexOf(' ')
        if (sp < 0) return null
        prefix = rest.substring(1, sp)
        rest = rest.substring(sp + 1)
    }
    val sp = rest.indexOf(' ')
    // A line with no space, such as "PING", is all command and has an empty trailing part.
    val command = if (sp < 0) rest else rest.substring(0, sp)
    val afterCommand = if (sp < 0) "" else rest.substring(sp + 1)
    // Only the trailing text is kept, and middle parameters such as a channel are dropped:
    // "PRIVMSG #c :hi there" gives command PRIVMSG and trailing "hi there".
    val trailIdx = afterCommand.indexOf(" :")
    val trailing = when {
        afterCommand.startsWith(":") -> afterCommand.substring(1)
        trailIdx >= 0 -> afterCommand.substring(trailIdx + 2)
        else -> ""
    }
    return IrcLine(tags, prefix, command, trailing)
}

/**
 * Escapes are replaced in this order: \s becomes a space, \: becomes a semicolon, \r and \n are
 * removed, then \\ becomes one backslash.
 */
private fun unescapeTag(value: String): String = value
    .replace("\\s", " ")
    .replace("\\:", ";")
    .replace("\\r", "")
    .replace("\\n", "")
    .replace("\\\\", "\\")

// A flow that never emits, for sources without chat control.
internal val NoChatControl: SharedFlow<ChatControl> = MutableSharedFlow()

/** Wrap a viewer message into the unified model. */
fun ChatMessage.toUnified(platform: ChatPlatform = ChatPlatform.TWITCH): UnifiedMessage = UnifiedMessage(
    platform = platform,
    user = user,
    text = text,
)

// --- Alerts (sub / resub / gift / raid / cheer) ---

/**
 * Map a Twitch USERNOTICE `msg-id` to an alert kind, or null when it isn't an
 * alert we show. Sub upgrades (`giftpaidupgrade`, `anongiftpaidupgrade`,
 * `primepaidupgrade`) count as subs.
 */
internal fun twitchEventKind(event: String): AlertKind? = when (event) {
    "sub", "resub", "primepaidupgrade", "giftpaidupgrade", "anongiftpaidupgrade" -> AlertKind.SUB
    "subgift", "anonsubgift", "submysterygift" -> AlertKind.GIFT
    "raid" -> AlertKind.RAID
    "bitsbadgetier" -> AlertKind.CHEER
    else -> null // everything else -> ignore
}

/** Amount for a Twitch alert: months (sub/resub), gift count, viewers (raid), bits (cheer). */
internal fun twitchEventAmount(event: String, tags: Map<String, String>): Int = when (event) {
    "sub", "resub" -> tags["msg-param-cumulative-months"]?.toIntOrNull() ?: 0
    "subgift" -> 1
    "submysterygift" -> tags["msg-param-mass-gift-count"]?.toIntOrNull() ?: 0
    "anonsubgift" -> 1
    "raid" -> tags["msg-param-viewerCount"]?.toIntOrNull() ?: 0
    "bitsbadgetier" -> tags["msg-param-threshold"]?.toIntOrNull() ?: 0
    else -> 0
}

/**
 * Map a Twitch `badges` IRCv3 tag to a sub tier: 3 for a `subscriber/` badge
 * version of 3000 or more, 2 for 2000 or more, else 1. Null when there is no
 * `subscriber/` badge or its version isn't a number.
 */
internal fun twitchSubTier(badgesTag: String): Int? {
    val sub = badgesTag.split(',').firstOrNull { it.trim().startsWith("subscriber/") } ?: return null
    // Only the first subscriber badge counts, so "broadcaster/1,subscriber/2012" yields version
    // 2012 and tier 2.
    val version = sub.substringAfter('/').trim().toIntOrNull() ?: return null
    return when {
        version >= 3000 -> 3
        version >= 2000 -> 2
        else -> 1
    }
}

// --- WebSocket opcodes ---

private const val OP_CONT = 0
/**
 * These are frame opcodes from the WebSocket protocol: text, binary, close, ping and pong.
 */
private const val OP_TEXT = 1
private const val OP_BINARY = 2
private const val OP_CLOSE = 8
private const val OP_PING = 9
private const val OP_PONG = 10

// Caps on incoming frame size and on retained chat text length.
private const val TAG = "OneTapChat"
/**
 * 1 shl 20 is 1,048,576 bytes.
 */
private const val MAX_FRAME_BYTES = 1 shl 20
private const val MAX_TEXT_CHARS = 400

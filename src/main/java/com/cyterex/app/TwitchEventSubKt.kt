package com.cyterex.app

import org.json.JSONObject

private const val ES_URL = "wss://eventsub.wss.twitch.tv/ws"
private const val ES_SUBS = "https://api.twitch.tv/helix/eventsub/subscriptions"
private const val ES_TAG = "OneTapEventSub"

// EventSub subscription types, each paired with its version string.
val EVENTSUB_TYPES: List<Pair<String, String>> = listOf(
    "channel.channel_points_custom_reward_redemption.add" to "1", // custom channel-point reward redeemed
    "channel.poll.begin" to "1",
    "channel.poll.end" to "1",
    "channel.prediction.begin" to "1",
    "channel.prediction.end" to "1",
    "channel.hype_train.begin" to "2",
    "channel.hype_train.end" to "2",
)

/** Map one EventSub notification to an AlertEvent, or null for an unknown type or a blank sender. */
fun eventSubToAlert(type: String, e: JSONObject): AlertEvent? {
    val out: AlertEvent? = when (type) {
        "channel.channel_points_custom_reward_redemption.add" -> {
            val reward = e.optJSONObject("reward")?.optString("title").orEmpty().trim()
            val input = e.optTrimmed("user_input")
            val who = e.optTrimmed("user_name").ifEmpty { e.optTrimmed("user_login") }
            AlertEvent(AlertKind.REDEEM, who, listOf(reward, input).filter { it.isNotEmpty() }.joinToString(": "), ChatPlatform.TWITCH)
        }
        "channel.poll.begin" -> {
            val title = e.optTrimmed("title")
            val choices = titles(e, "choices")
            AlertEvent(AlertKind.POLL, title, choices, ChatPlatform.TWITCH)
        }
        "channel.poll.end" -> {
            val title = e.optTrimmed("title")
            val choices = e.optJSONArray("choices")
            val top = choices?.let { arr ->
                (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }
                    .maxByOrNull { it.optInt("votes", 0) }
            }
            val summary = top?.let { "${it.optString("title")} (${it.optInt("votes")})".takeIf { _ -> top.optInt("votes", 0) > 0 }.orEmpty() }.orEmpty()
            AlertEvent(AlertKind.POLL, title, summary, ChatPlatform.TWITCH)
        }
        "channel.prediction.begin" -> {
            val title = e.optTrimmed("title")
            val outcomes = titles(e, "outcomes")
            AlertEvent(AlertKind.PREDICTION, title, outcomes, ChatPlatform.TWITCH)
        }
        "channel.prediction.end" -> {
            val title = e.optTrimmed("title")
            val winnerId = e.optTrimmed("winning_outcome_id")
            val outcomes = e.optJSONArray("outcomes")
            val summary = outcomes?.let { arr ->
                (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }
                    .firstOrNull { it.optString("id") == winnerId }?.optString("title")
            }.orEmpty()
            AlertEvent(AlertKind.PREDICTION, title, summary, ChatPlatform.TWITCH)
        }
        "channel.hype_train.begin" -> {
            val level = e.optInt("level", 1)
            AlertEvent(AlertKind.HYPE, "Hype train", "$level", ChatPlatform.TWITCH)
        }
        "channel.hype_train.end" -> AlertEvent(AlertKind.HYPE, "Hype train", e.optInt("level", 1).toString(), ChatPlatform.TWITCH)
        else -> null
    }
    return out?.takeIf { it.who.isNotBlank() }
}

private fun JSONObject.optTrimmed(key: String): String = optString(key).trim()

private fun titles(e: JSONObject, key: String): String {
    val arr = e.optJSONArray(key) ?: return ""
    return (0 until arr.length()).mapNotNull { arr.optJSONObject(it)?.optString("title")?.takeIf { t -> t.isNotBlank() } }
        .take(4).joinToString(" / ")
}

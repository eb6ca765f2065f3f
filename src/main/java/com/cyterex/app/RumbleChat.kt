package com.cyterex.app

import java.util.regex.Pattern

import org.json.JSONObject

/**
 * Lesing av live Rumble-chat via livestream-API-en (get-data):
 *
 *   data.chat.recent_messages → [{ created_on, username, text }]
 */

private const val RUMBLE_TAG = "OneTapRumble"

/** Streng sjekk — ikke et vilkårlig rumble.com-sidelenke. */
fun isRumbleApiUrl(u: String): Boolean =
    Pattern.compile("^https://(www\\.)?rumble\\.com/-livestream-api/get-data\\?\\S+$")
        .matcher(u.trim()).matches()

/**
 * Parserer get-data-responsen til meldingstripler fra data.chat.recent_messages.
 * Mangler noen av feltene, blir resultatet en tom liste.
 */
fun parseRumbleMessages(json: JSONObject): List<Triple<String, String, String>> {  // [created_on, username, text]
    val chat = json.optJSONObject("data")?.optJSONObject("chat") ?: return emptyList()
    val arr = chat.optJSONArray("recent_messages") ?: return emptyList()
    return (0 until arr.length()).mapNotNull { i ->
        val m = arr.optJSONObject(i) ?: return@mapNotNull null
        Triple(m.optString("created_on"), m.optString("username"), m.optString("text"))
    }
}

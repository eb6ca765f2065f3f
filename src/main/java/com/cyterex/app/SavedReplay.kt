/*
 * Describes one saved replay file and converts it to and from a compact JSON object with
 * one-letter keys, so toJson and fromJson must use the same keys.
 */
package com.cyterex.app

import org.json.JSONObject

data class SavedReplay(
    val id: String,
    val fileName: String,
    val createdAtMs: Long,
    val durationMs: Long,
    val sizeBytes: Long,
    val width: Int,
    val height: Int,
    val hasAudio: Boolean,
) {
    fun toJson(): JSONObject = JSONObject()
        .put("id", id)
        .put("f", fileName)
        .put("t", createdAtMs)
        .put("d", durationMs)
        .put("s", sizeBytes)
        .put("w", width)
        .put("h", height)
        .put("a", hasAudio)

    companion object {
        fun fromJson(o: JSONObject): SavedReplay? {
            return try {
                // A record with no file name is rejected as null. A missing id falls back to the
                // file name, and other missing fields default to 0 or false.
                val file = o.optString("f").ifEmpty { return null }
                SavedReplay(
                    id = o.optString("id").ifEmpty { file },
                    fileName = file,
                    createdAtMs = o.optLong("t"),
                    durationMs = o.optLong("d"),
                    sizeBytes = o.optLong("s"),
                    width = o.optInt("w"),
                    height = o.optInt("h"),
                    hasAudio = o.optBoolean("a"),
                )
            } catch (e: Exception) {
                null
            }
        }

        // Joins the current time in base 36 with a random 0..65535 suffix, which takes up to four
        // base-36 characters. There is no separator between the two parts.
        fun newId(): String =
            "r" + System.currentTimeMillis().toString(36) +
                (0..0xFFFF).random().toString(36)
    }
}

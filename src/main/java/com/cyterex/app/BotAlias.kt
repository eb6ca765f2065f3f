/*
 * Holds one alias and its replacement text, and converts it to and from JSON; reading yields null
 * for missing input or blank trimmed fields.
 */
package com.cyterex.app

import org.json.JSONObject

/** One personal shortcut: an alias and the text it stands for. */
data class BotAlias(val alias: String, val replacement: String) {
    fun toJson(): JSONObject = JSONObject().put("alias", alias).put("replacement", replacement)
    companion object {
        fun fromJson(j: JSONObject?): BotAlias? {
            if (j == null) return null
            // Missing keys read as empty strings, so the blank check below rejects them.
            val a = j.optString("alias", "").trim()
            val r = j.optString("replacement", "").trim()
            if (a.isEmpty() || r.isEmpty()) return null
            return BotAlias(a, r)
        }
    }
}

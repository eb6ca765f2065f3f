/*
 * Stores the donation profile as one JSON string under the "config" key of a private preferences
 * file, with the last published handle kept under its own key. load rebuilds DonationSettings from
 * that JSON, falling back to empty fields and a locale-derived country when nothing is saved or
 * parsing fails. save serializes the whole profile back, replacing the previous one.
 */
package com.cyterex.app

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/** Persistence for the donation profile in shared preferences. */
class DonationStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("donations", Context.MODE_PRIVATE)
    /**
     * Takes the country of the first configured locale; if that lookup throws or gives a blank
     * code, the JVM default locale's country is used instead, which may itself be blank.
     */
    private val defaultCountry: String = runCatching {
        context.resources.configuration.locales[0].country
    }.getOrNull()?.takeIf { it.isNotBlank() } ?: Locale.getDefault().country

    var publishedHandle: String?
        get() = prefs.getString("publishedHandle", null)
        set(handle) = prefs.edit().putString("publishedHandle", handle).apply()

    fun load(): DonationSettings {
        val raw = prefs.getString("config", null)
        if (raw == null) {
            // When nothing has been saved yet, a blank country becomes "ZZ" here.
            return DonationSettings(defaultCountry.ifBlank { "ZZ" }, "", "", "", emptyMap(), emptySet())
        }
        return try {
            val o = JSONObject(raw)
            val values = mutableMapOf<String, String>()
            o.optJSONObject("values")?.let { v ->
                val it = v.keys()
                while (it.hasNext()) {
                    val k = it.next()
                    values[k] = v.optString(k)
                }
            }
            val enabled = mutableSetOf<String>()
            o.optJSONArray("enabled")?.let { a ->
                for (i in 0 until a.length()) enabled.add(a.getString(i))
            }
            DonationSettings(
                country = o.optString("country", defaultCountry),
                handle = o.optString("handle"),
                displayName = o.optString("displayName"),
                message = o.optString("message"),
                values = values,
                enabled = enabled,
            )
        } catch (_: Exception) {
            // Any parse error discards the whole saved profile.
            DonationSettings(defaultCountry, "", "", "", emptyMap(), emptySet())
        }
    }

    fun save(s: DonationSettings) {
        val o = JSONObject().apply {
            put("country", s.country)
            // The handle is normalized on save, so a later load returns it trimmed and lowercased,
            // the form handleIsValid checks.
            put("handle", s.handle.trim().lowercase(Locale.ROOT))
            put("displayName", s.displayName)
            put("message", s.message)
            put("values", JSONObject().apply {
                for ((key, value) in s.values) put(key, value)
            })
            put("enabled", JSONArray().apply {
                for (id in s.enabled) put(id)
            })
        }
        prefs.edit().putString("config", o.toString()).apply()
    }
}

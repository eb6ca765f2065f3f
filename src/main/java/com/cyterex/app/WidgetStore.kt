/*
 * Saves the whole widget list as one JSON array string under "list" in the private "widgets"
 * preferences. save overwrites the whole array and load rebuilds the list from it.
 */
package com.cyterex.app

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import org.json.JSONArray

class WidgetStore(context: Context) {

    private val prefs: SharedPreferences = context.applicationContext
        .getSharedPreferences("widgets", Context.MODE_PRIVATE)

    fun load(): List<Widget> {
        val raw = prefs.getString("list", null) ?: return emptyList()
        // Any failure while parsing gives an empty list instead of a partial one.
        return runCatching {
            val arr = JSONArray(raw)
            val out = mutableListOf<Widget>()
            for (i in 0 until arr.length()) {
                // Entries that fromJson returns null for are skipped.
                Widget.fromJson(arr.getJSONObject(i))?.let { out.add(it) }
            }
            out
        }.getOrDefault(emptyList())
    }

    fun save(list: List<Widget>) {
        val arr = JSONArray()
        list.forEach { arr.put(it.toJson()) }
        prefs.edit { putString("list", arr.toString()) }
    }
}

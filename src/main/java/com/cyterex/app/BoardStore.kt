package com.cyterex.app

import android.content.Context
import androidx.core.content.edit
import org.json.JSONArray
import org.json.JSONObject

/** The board's items, kept as one JSON array in shared preferences. */
class BoardStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("streamboard", Context.MODE_PRIVATE)

    fun load(): List<BoardItem> = try {
        val arr = JSONArray(prefs.getString(KEY, "[]"))
        (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            // Skip rather than throw: an action name the app does not know
            // drops that tile, not the whole board.
            val action = BoardAction.entries.firstOrNull { it.name == o.optString("action") }
                ?: return@mapNotNull null
            BoardItem(o.optString("id"), o.optString("label"), action, o.optString("arg"))
        }
    } catch (_: Exception) { emptyList() }

    fun save(items: List<BoardItem>) {
        val arr = JSONArray()
        for (it in items) {
            arr.put(JSONObject().put("id", it.id).put("label", it.label)
                .put("action", it.action.name).put("arg", it.arg))
        }
        prefs.edit { putString(KEY, arr.toString()) }
    }

    companion object { private const val KEY = "items" }
}

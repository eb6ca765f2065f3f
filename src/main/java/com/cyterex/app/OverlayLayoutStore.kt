package com.cyterex.app

import android.content.Context
import androidx.core.content.edit
import org.json.JSONArray

class OverlayLayoutStore(context: Context) {
  private val prefs = context.applicationContext.getSharedPreferences("overlay_layout", Context.MODE_PRIVATE)

  fun load(): OverlayLayout {
    val raw = prefs.getString(KEY_LAYOUT, null) ?: return OverlayLayout.defaults()
    return try {
      val array = JSONArray(raw)
      val loaded =
        (0 until array.length())
          .mapNotNull { i -> OverlayItem.fromJson(array.getJSONObject(i)) }
      OverlayLayout(
        OverlayType.values().map { type -> loaded.firstOrNull { it.type == type } ?: OverlayItem.default(type) }
      )
    } catch (_: Exception) {
      OverlayLayout.defaults()
    }
  }

  fun save(layout: OverlayLayout) {
    val array = JSONArray()
    layout.items.forEach { array.put(it.toJson()) }
    prefs.edit { putString(KEY_LAYOUT, array.toString()) }
  }

  private companion object {
    const val KEY_LAYOUT = "layout"
  }
}

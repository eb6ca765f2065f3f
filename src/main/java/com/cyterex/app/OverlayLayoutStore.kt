/*
 * Saves the layout as a JSON array string in private shared preferences and rebuilds it on load.
 * load() returns exactly one item per overlay type.
 */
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
      // Bad JSON or an array element that is not an object throws here, so the whole layout resets
      // to defaults.
      OverlayLayout.defaults()
    }
  }

  /** The saved layout with each overlay on as the settings' flags say (the stream and the editor show these). */
  fun load(clock: Boolean, status: Boolean, speed: Boolean, logo: Boolean): OverlayLayout {
    val on = mapOf(OverlayType.CLOCK to clock, OverlayType.STATUS to status, OverlayType.SPEED to speed, OverlayType.LOGO to logo)
    // getValue cannot miss, because load() yields all four types and the map covers each one.
    // Stored enabled flags are ignored.
    return OverlayLayout(load().items.map { it.copy(enabled = on.getValue(it.type)) })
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

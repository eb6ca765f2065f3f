/*
 * Holds one overlay's position, scale and on/off flag, with x and y as fractions in 0..1, and
 * turns it to and from JSON. Reading falls back to per-type defaults and clamps what it reads.
 */
package com.cyterex.app

import org.json.JSONObject

data class OverlayItem(
  val type: OverlayType,
  val x: Float = 0.03f,
  val y: Float = 0.03f,
  val scale: Float = 1f,
  val enabled: Boolean = false
) {
  fun toJson(): JSONObject =
    JSONObject()
      .put("type", type.name)
      .put("x", x)
      .put("y", y)
      .put("scale", scale)
      .put("enabled", enabled)

  companion object {
    // Every type starts disabled at scale 1; only the starting position differs.
    fun default(type: OverlayType): OverlayItem =
      when (type) {
        OverlayType.CLOCK -> OverlayItem(type, x = 0.8f, y = 0.03f)
        OverlayType.SPEED -> OverlayItem(type, x = 0.03f, y = 0.90f)
        OverlayType.STATUS -> OverlayItem(type, x = 0.66f, y = 0.92f)
        OverlayType.LOGO -> OverlayItem(type, x = 0.03f, y = 0.03f)
      }

    fun fromJson(o: JSONObject): OverlayItem? {
      // A missing or unknown type name makes valueOf throw, so that entry is dropped as null.
      val type = runCatching { OverlayType.valueOf(o.optString("type")) }.getOrNull() ?: return null
      val default = default(type)
      // Missing keys take the type's default. Out-of-range values are clamped, e.g. x 1.4 becomes
      // 1.0 and scale 0.2 becomes 0.5.
      return OverlayItem(
        type = type,
        x = o.optDouble("x", default.x.toDouble()).toFloat().coerceIn(0f, 1f),
        y = o.optDouble("y", default.y.toDouble()).toFloat().coerceIn(0f, 1f),
        scale = o.optDouble("scale", 1.0).toFloat().coerceIn(0.5f, 3f),
        enabled = o.optBoolean("enabled", default.enabled)
      )
    }
  }
}

package com.cyterex.app

import org.json.JSONObject

/**
 * Real-time privacy settings: detector flags, background mode, how regions are
 * obscured, strength and custom user-placed zones.
 *
 *  - Pure data, serialised to and from JSON via [toJson] / [fromJson].
 */
data class PrivacySpec(
    /** Auto-hide / anonymise faces. */
    val faces: Boolean = false,

    /** Auto-redact on-screen text. */
    val text: Boolean = false,

    /** Whole-photo background replacement/blur. */
    val background: BackgroundMode = BackgroundMode.OFF,

    /** HOW detected regions are obscured (blur vs solid black). */
    val mode: PrivacyMode = PrivacyMode.BLUR,

    /** Obscuring strength, [MIN_STRENGTH]..[MAX_STRENGTH]. */
    val strength: Float = 0.8f,

    /** Custom user-placed regions (up to [MAX_ZONES] when parsed). */
    val zones: List<PrivacyZone> = emptyList(),

    /** Resolved background image path, used when [background] needs it. */
    val backgroundImage: String? = null
) {
    /** True when ANY real-time layer is active in the next frame. */
    val anyOn: Boolean get() = faces || text || background != BackgroundMode.OFF || zones.isNotEmpty()

    /** True when at least one detector is needed. */
    val needsDetectors: Boolean get() = faces || text || background != BackgroundMode.OFF

    /** Merge rules: OR semantics on flags, first non-OFF background, higher strength, combined distinct zones. */
    infix fun or(other: PrivacySpec): PrivacySpec = PrivacySpec(
        faces = faces || other.faces,
        text = text || other.text,
        background = if (background == BackgroundMode.OFF) other.background else background,
        mode = mode,
        strength = maxOf(strength, other.strength),
        zones = (zones + other.zones).distinct(),
        backgroundImage = backgroundImage ?: other.backgroundImage
    )

    /** Serialise to JSON; a missing [backgroundImage] is written as JSON null. */
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("faces", faces)
            put("text", text)
            put("bg", background.name)
            put("mode", mode.name)
            put("strength", strength.toDouble())
            put("zones", PrivacyZone.listToJson(zones))
            put("bgImage", backgroundImage ?: JSONObject.NULL)
        }
    }

    companion object {
        /** Maximum number of custom zones read from JSON. */
        const val MAX_ZONES: Int = 4

        const val MIN_STRENGTH: Float = 0.1f
        const val MAX_STRENGTH: Float = 1.0f

        /**
         * Parse from JSON. Missing/invalid fields fall back to safe defaults.
         */
        fun fromJson(json: JSONObject?): PrivacySpec {
            if (json == null) return PrivacySpec()
            // Wrap the ENTIRE parse in try/catch so malformed JSON never crashes.
            return try {
                val faces = json.optBoolean("faces", false)
                val text = json.optBoolean("text", false)
                val bg = runCatching {
                    BackgroundMode.valueOf(json.optString("bg"))
                }.getOrNull() ?: BackgroundMode.OFF
                val mode = runCatching {
                    PrivacyMode.valueOf(json.optString("mode"))
                }.getOrNull() ?: PrivacyMode.BLUR
                val strength = json.optDouble("strength", 0.8).toFloat()
                val safeStrength = (if (strength.isNaN()) 0.8f else strength).coerceIn(MIN_STRENGTH, MAX_STRENGTH)
                val zones = PrivacyZone.listFromJson(json.optJSONArray("zones"))
                PrivacySpec(
                    faces = faces,
                    text = text,
                    background = bg,
                    mode = mode,
                    strength = safeStrength,
                    zones = zones,
                    backgroundImage = json.optString("bgImage").takeIf { it.isNotEmpty() && it != "null" }
                )
            } catch (e: Exception) {
                PrivacySpec()
            }
        }
    }
}

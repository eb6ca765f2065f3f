package com.cyterex.app

import org.json.JSONObject

/**
 * En scene = et navngivet sæt af stream-indstillinger (kamera, layout, lyd, overlays, chat)
 * der kan aktiveres i ét tryk.
 *
 * Scener gemmes som JSON i SharedPreferences og anvendes via [applyScene].
 */
data class Scene(
    val id: String,
    var name: String,
    /** Foretrukket kamera — null = skift kun mellem front og bag efter [frontFullscreen]. */
    var cameraId: String? = null,
    /** Front-kameraet i fuldskærm. */
    var frontFullscreen: Boolean = false,
    /** Dual-cam PiP aktiv — false = solo. */
    var dualCamera: Boolean = false,
    /** Dual-cam PiP-form. */
    var pipShape: Int = 0,
    var muted: Boolean = false,
    var overlayClock: Boolean = false,
    var overlayStatus: Boolean = false,
    var overlaySpeed: Boolean = false,
    var overlayLogo: Boolean = false,
    var showChat: Boolean = true,
    /** Video-effekter. */
    var effects: List<EffectSpec> = emptyList(),
    /** Privatzoner. */
    var privacy: PrivacySpec = PrivacySpec(),
) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id); put("name", name)
        put("cameraId", cameraId ?: JSONObject.NULL)
        put("frontFullscreen", frontFullscreen); put("dualCamera", dualCamera)
        put("pipShape", pipShape); put("muted", muted)
        put("ovClock", overlayClock); put("ovStatus", overlayStatus)
        put("ovSpeed", overlaySpeed); put("ovLogo", overlayLogo)
        put("showChat", showChat)
        put("fx", EffectSpec.listToJson(effects))
        put("pv", privacy.toJson())
    }

    companion object {
        fun fromJson(o: JSONObject) = Scene(
            id = o.optString("id"),
            name = o.optString("name"),
            cameraId = o.optString("cameraId").takeIf { it.isNotEmpty() && it != "null" },
            frontFullscreen = o.optBoolean("frontFullscreen"),
            dualCamera = o.optBoolean("dualCamera"),
            pipShape = o.optInt("pipShape"),
            muted = o.optBoolean("muted"),
            overlayClock = o.optBoolean("ovClock"),
            overlayStatus = o.optBoolean("ovStatus"),
            overlaySpeed = o.optBoolean("ovSpeed"),
            overlayLogo = o.optBoolean("ovLogo"),
            showChat = o.optBoolean("showChat", true),
            effects = EffectSpec.listFromJson(o.optJSONArray("fx")),
            privacy = PrivacySpec.fromJson(o.optJSONObject("pv")),
        )
    }
}

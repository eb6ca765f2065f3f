/*
 * Assembles one JSON status snapshot for remote control. `build` runs eight put helpers in a fixed
 * order on a single JSONObject. Each helper guards its own reads, so a failing store, engine call
 * or system service only changes its own keys. Free-text strings such as scene names, camera id,
 * OBS scene, platform keys and destination names go through `clip`, which caps them at MAX_STR
 * characters. The class keeps no state of its own between calls; each snapshot is built fresh from
 * the injected stores, the engine and the application context.
 */
package com.cyterex.app

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * Bygger statuspakken for fjernstyring som ett [JSONObject]: scener (aktiv scene og lista over
 * alle scener), kamera (lommelykt, zoom, kamera-id, dobbeltkamera), lyd og opptak, batteri,
 * tittertall per plattform, chat-/tilgangsflagg, valgfri OBS-status og Go-Live-mål.
 * Hver del fylles for seg; feiler en del, får den standardverdier, så resten av pakken beholdes.
 */
class RemoteStatusBuilder(
    private val context: Context,
    private val engine: StreamEngine,
    private val settings: SettingsStore,
    private val scenes: SceneStore
) {
    /**
     * Battery lookups use the application context, both for the system service and for the sticky
     * broadcast.
     */
    private val appContext = context.applicationContext

    /**
     * The caller passes the values the builder cannot read itself. `phoneStreaming` ends up under
     * the key "remoteStart", and a null `obsStatus` yields an "obs" object with only default
     * values.
     */
    fun build(chatConnected: Boolean, viewers: Map<String, Int>, obsStatus: ObsStatusSource?, phoneStreaming: Boolean): JSONObject {
        val o = JSONObject()
        putScenes(o)
        putCamera(o)
        putAudioAndCap(o)
        putBattery(o)
        putViewers(o, viewers)
        putFlags(o, chatConnected, phoneStreaming)
        putObs(o, obsStatus)
        putDestinations(o)
        return o
    }

    private fun putScenes(o: JSONObject) {
        try {
            val activeId = scenes.activeId
            val all = scenes.scenes()
            // If `activeId` matches no scene in the list, "scene" becomes "" while "sceneId" still
            // carries the id unchanged.
            val active = if (activeId != null) all.firstOrNull { it.id == activeId } else null
            o.put("sceneId", activeId ?: "")
            o.put("scene", active?.name?.let { clip(it) } ?: "")
            o.put("scenes", JSONArray().also { a ->
                all.forEach { a.put(JSONObject().put("id", clip(it.id)).put("name", clip(it.name))) }
            })
        } catch (e: Exception) {
            // The fallback overwrites any keys already written before the failure. It uses safePut
            // so that the fallback itself cannot throw out of build.
            safePut(o, "sceneId", "")
            safePut(o, "scene", "")
            safePut(o, "scenes", JSONArray())
        }
    }

    /** Zoom-grensene hentes med én `zoomRange()`-lesing; verdier som ikke er endelige, blir 1. */
    private fun putCamera(o: JSONObject) {
        try {
            o.put("torch", engine.isTorchOn())
            // Both bounds come from one `zoomRange()` read. For example, a range of (NaN, 8f) is
            // reported as zoomMin 1.0 and zoomMax 8.0.
            val zoomRange = engine.zoomRange()
            val zoomMin = finite(zoomRange.first, 1f)
            val zoomMax = finite(zoomRange.second, 1f)
            o.put("zoom", finite(engine.currentZoom(), 1f))
            o.put("zoomMin", zoomMin)
            o.put("zoomMax", zoomMax)
            o.put("cameraId", clip(engine.currentCameraId() ?: ""))
            o.put("dualCam", engine.dualCamMode)
        } catch (e: Exception) {
            // These defaults replace whatever part of the camera block was written before the
            // exception.
            safePut(o, "torch", false)
            safePut(o, "zoom", 1.0)
            safePut(o, "zoomMin", 1.0)
            safePut(o, "zoomMax", 1.0)
            safePut(o, "cameraId", "")
            safePut(o, "dualCam", false)
        }
    }

    private fun putAudioAndCap(o: JSONObject) {
        try {
            o.put("muted", engine.isMuted)
            o.put("recording", engine.stats.value.recording)
            // If any engine read fails, all three keys fall back, and the bitrate cap becomes 0.
            o.put("bitrateCapKbps", engine.bitrateCapKbps())
        } catch (e: Exception) {
            safePut(o, "muted", false)
            safePut(o, "recording", false)
            safePut(o, "bitrateCapKbps", 0)
        }
    }

    /** Batteri: BatteryManager er hovedkilden; `ACTION_BATTERY_CHANGED`-stickyen brukes til
     *  charging-flagget og som nivåfall (i % av `scale`) hvis den første ikke gir et gyldig nivå. */
    private fun putBattery(o: JSONObject) {
        // -1 means the level is unknown. Any value outside 0..100, including an
        // unsupported-property result, triggers the sticky fallback below.
        var battery = -1
        try {
            val bm = appContext.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
            if (bm != null) battery = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        } catch (e: Exception) { /* sticky-fallbacken under */ }
        var charging = false
        try {
            // Calling registerReceiver with a null receiver registers nothing and returns the last
            // sticky ACTION_BATTERY_CHANGED intent, or null.
            val battIntent = appContext.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            if (battIntent != null) {
                val status = battIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                // A full battery counts as charging, because the device is still on power.
                charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL
                if (battery !in 0..100) {
                    val level = battIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                    val scale = battIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                    // The level is scaled to a percentage with integer division. For example,
                    // level 45 with scale 50 gives 90, and level 1 with scale 3 gives 33. A
                    // missing level or a zero scale leaves `battery` unchanged.
                    if (level >= 0 && scale > 0) battery = level * 100 / scale
                }
            }
        } catch (e: Exception) { /* best effort */ }
        // Any value still outside 0..100 at this point is reported as -1.
        safePut(o, "battery", if (battery in 0..100) battery else -1)
        safePut(o, "charging", charging)
    }

    private fun putViewers(o: JSONObject, viewers: Map<String, Int>) {
        val viewObj = JSONObject()
        try {
            for ((platformName, count) in viewers) {
                // Blank names and negative counts are skipped. Names are lowercased before
                // clipping, so "YouTube" and "youtube" share one key and the later entry wins.
                if (platformName.isNotBlank() && count >= 0) viewObj.put(clip(platformName.lowercase()), count)
            }
        } catch (e: Exception) { /* behold delpakken */ }
        // The viewer object is written even if the loop threw partway, and then holds only the
        // entries added so far.
        safePut(o, "viewers", viewObj)
    }

    private fun putFlags(o: JSONObject, chatConnected: Boolean, phoneStreaming: Boolean) {
        safePut(o, "chatConnected", chatConnected)
        // If the setting cannot be read, remote chat is reported as not allowed.
        safePut(o, "remoteChat", try { settings.remoteChatAllowed } catch (e: Exception) { false })
        safePut(o, "remoteStart", phoneStreaming)
    }

    /** OBS-status; uten kilde får alle feltene standardverdier. */
    private fun putObs(o: JSONObject, obsStatus: ObsStatusSource?) {
        val obs = JSONObject()
        try {
            // Each field falls back on its own, so a present source with a null scene still yields
            // "scene": "".
            obs.put("configured", obsStatus?.configured ?: false)
            obs.put("connected", obsStatus?.connected ?: false)
            obs.put("scene", obsStatus?.scene?.let { clip(it) } ?: "")
            obs.put("streaming", obsStatus?.streaming ?: false)
            obs.put("recording", obsStatus?.recording ?: false)
        } catch (e: Exception) { /* behold delpakken */ }
        safePut(o, "obs", obs)
    }

    /** Visningsnavnene til Go-Live-målene. */
    private fun putDestinations(o: JSONObject) {
        val arr = JSONArray()
        try {
            // If the settings call throws midway, the names already added are kept.
            settings.destinationsForGoLive().forEach { arr.put(clip(it.displayName)) }
        } catch (e: Exception) { /* behold delpakken */ }
        safePut(o, "destinations", arr)
    }

    /**
     * Widens the Float to Double for JSON. NaN or ±Infinity become the fallback, which is 1.0 at
     * every call site here.
     */
    private fun finite(value: Float, fallback: Float): Double {
        val d = value.toDouble()
        return if (d.isNaN() || d.isInfinite()) fallback.toDouble() else d
    }

    /** Kutter strenger til høyst [MAX_STR] tegn. */
    private fun clip(s: String): String = if (s.length <= MAX_STR) s else s.substring(0, MAX_STR)

    private fun safePut(o: JSONObject, key: String, value: Any?) {
        try { o.put(key, value) } catch (e: Exception) { /* behold delpakken */ }
    }

    companion object {
        /**
         * Both JSON values and the viewer keys are cut to this length.
         */
        const val MAX_STR = 64
    }
}

/*
 * Keeps the app's settings in one private SharedPreferences file and exposes each one as a
 * property that reads with a fixed default and writes through apply(). The destination list is the
 * only structured value: it is stored as one JSON string keyed by destination id and merged over
 * the built-in default list on every read. Several helpers combine keepAlive, per-destination
 * enablement, the chosen quality preset, the bitrate override and platform limits to decide where
 * and how to stream. No values are cached in the class, so each getter and helper reads the
 * current preferences.
 */
package com.cyterex.app

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject

/** Persists app settings in SharedPreferences. */
class SettingsStore(context: Context) {
    /**
     * Every accessor goes through this single file. apply() updates the in-memory preferences
     * right away and writes to disk in the background, so a read straight after a set already sees
     * the new value.
     */
    private val prefs = context.getSharedPreferences("onetap", Context.MODE_PRIVATE)

    /**
     * Builds the list from defaultDestinations(), so its order and membership come from the
     * defaults. Saved ids that are not in the defaults are ignored, and a default id with no saved
     * entry is returned unchanged.
     */
    fun destinations(): List<Destination> {
        val defaults = defaultDestinations()
        // Nothing saved yet, so the defaults are used as they are.
        val saved = prefs.getString("destinations", null) ?: return defaults
        // Malformed JSON, or any other exception while merging, returns the untouched defaults
        // rather than a partial list.
        return try {
            val json = JSONObject(saved)
            defaults.map { d ->
                json.optJSONObject(d.id)?.let {
                    // A saved entry replaces enabled, url and key as a group. A field missing from
                    // the stored object becomes false or an empty string, not the default's value.
                    // For example, {"twitch":{"enabled":true}} yields enabled = true, url = "" and
                    // key = "".
                    d.copy(
                        enabled = it.optBoolean("enabled", false),
                        url = it.optString("url", ""),
                        key = it.optString("key", "")
                    )
                } ?: d
            }
        } catch (_: Exception) { defaults }
    }

    /**
     * Overwrites the whole stored map. An id left out of the list has no saved entry on the next
     * destinations() call, so it reverts to its default.
     */
    fun saveDestinations(list: List<Destination>) {
        val json = JSONObject()
        // Only the id, enabled, url and key are written; other Destination fields always come from
        // the defaults. If two entries share an id, JSONObject.put keeps the later one.
        list.forEach { d ->
            json.put(d.id, JSONObject().apply {
                put("enabled", d.enabled); put("url", d.url); put("key", d.key)
            })
        }
        prefs.edit().putString("destinations", json.toString()).apply()
    }

    /**
     * Read by keepAliveUnroutable, destinationsForGoLive and obsSwitcherAllowed, so changing it
     * changes routing as well as the scene-switching permission.
     */
    var keepAlive: Boolean
        get() = prefs.getBoolean("keepAlive", false)
        set(v) = prefs.edit().putBoolean("keepAlive", v).apply()

    var remoteChatAllowed: Boolean
        get() = prefs.getBoolean("remoteChatAllowed", false)
        set(v) = prefs.edit().putBoolean("remoteChatAllowed", v).apply()

    /** True when Keep-Alive is on but neither OneTap Cloud nor My PC is an
     *  enabled, configured destination. */
    fun keepAliveUnroutable(): Boolean {
        // With Keep-Alive off, no routing conflict is possible.
        if (!keepAlive) return false
        // True when no enabled, configured destination has id "cloud" or "homepc". This includes
        // the case where nothing at all is enabled.
        return enabledConfigured().none { it.id == "cloud" || it.id == "homepc" }
    }

    /**
     * Index into DeviceProfiler.presets(), with -1 selecting the recommendation. effectiveConfig
     * and requestedBitrateKbps also fall back to the recommendation when the index is out of
     * range.
     */
    var qualityPreset: Int
        get() = prefs.getInt("qualityPreset", -1) // -1 = recommended
        set(v) = prefs.edit().putInt("qualityPreset", v).apply()

    var videoCodec: String
        get() = prefs.getString("videoCodec", "auto") ?: "auto"
        set(v) = prefs.edit().putString("videoCodec", v).apply()

    /**
     * The flag and its timestamp are written in one edit, so they are stored together. Setting
     * false also clears the timestamp to 0.
     */
    var remoteStartEnabled: Boolean
        get() {
            // A stored false wins regardless of the timestamp.
            if (!prefs.getBoolean("remoteStart", false)) return false
            val armedAt = remoteStartEnabledAtMs
            // The setting expires on read, not in storage. If it is armed at time T, a read at T +
            // 23 h returns true and one at T + 25 h returns false, while the stored flag stays
            // true. A clock earlier than armedAt gives a negative difference, which still counts
            // as inside the window.
            return armedAt > 0 && System.currentTimeMillis() - armedAt < REMOTE_START_TTL_MS
        }
        set(v) = prefs.edit().putBoolean("remoteStart", v)
            .putLong("remoteStartAt", if (v) System.currentTimeMillis() else 0L).apply()

    /**
     * Writes only the timestamp. Storing 0 makes remoteStartEnabled read false even with the flag
     * set, and storing the current time restarts the window.
     */
    var remoteStartEnabledAtMs: Long
        get() = prefs.getLong("remoteStartAt", 0L)
        set(v) = prefs.edit().putLong("remoteStartAt", v).apply()

    /** Destinations to stream to. With Keep-Alive on, only OneTap Cloud and My PC
     *  are used, unless neither of them is enabled. */
    fun destinationsForGoLive(): List<Destination> {
        // Each call re-reads and re-parses the stored destinations.
        val all = enabledConfigured()
        if (!keepAlive) return all
        // With Keep-Alive on, and with cloud, twitch and youtube enabled, only cloud is returned.
        // With only twitch and youtube enabled, the filter is empty, so both are returned.
        return all.filter {
            it.id == "cloud" || it.id == "homepc"
        }.ifEmpty { all }
    }

    /**
     * A destination counts only if it is both enabled and reports isConfigured(). This list feeds
     * routing, keepAliveUnroutable and bitrateCeiling.
     */
    fun enabledConfigured(): List<Destination> = destinations().filter { it.enabled && it.isConfigured() }

    // --- Replay mode ---
    var replayEnabled: Boolean
        get() = prefs.getBoolean("replayEnabled", false)
        set(v) = prefs.edit().putBoolean("replayEnabled", v).apply()
    /**
     * Stored under the key "replayDelay", not the property name, as are several other settings
     * here. Renaming a key would orphan the existing value.
     */
    var replayDelaySec: Int
        get() = prefs.getInt("replayDelay", 3)
        set(v) = prefs.edit().putInt("replayDelay", v).apply()
    var replayClipSec: Int
        get() = prefs.getInt("replayClip", 10)
        set(v) = prefs.edit().putInt("replayClip", v).apply()
    var replaySpeed: String
        get() = prefs.getString("replaySpeed", "1x") ?: "1x"
        set(v) = prefs.edit().putString("replaySpeed", v).apply()
    var replayTransition: String
        get() = prefs.getString("replayTransition", "fade") ?: "fade"
        set(v) = prefs.edit().putString("replayTransition", v).apply()
    var replayBadge: Boolean
        get() = prefs.getBoolean("replayBadge", true)
        set(v) = prefs.edit().putBoolean("replayBadge", v).apply()
    /**
     * Default of 30 seconds. Nothing here checks how it relates to replayClipSec or
     * replayDelaySec.
     */
    var replayWindowSec: Int
        get() = prefs.getInt("replayWindow", 30)
        set(v) = prefs.edit().putInt("replayWindow", v).apply()

    // --- TTS Announcer ---
    var ttsEnabled: Boolean
        get() = prefs.getBoolean("ttsEnabled", false)
        set(v) = prefs.edit().putBoolean("ttsEnabled", v).apply()
    /**
     * ttsToPhone and ttsToStream are independent flags, so both, either or neither may be on.
     */
    var ttsToPhone: Boolean
        get() = prefs.getBoolean("ttsToPhone", true)
        set(v) = prefs.edit().putBoolean("ttsToPhone", v).apply()
    var ttsToStream: Boolean
        get() = prefs.getBoolean("ttsToStream", false)
        set(v) = prefs.edit().putBoolean("ttsToStream", v).apply()
    var ttsChat: Boolean
        get() = prefs.getBoolean("ttsChat", true)
        set(v) = prefs.edit().putBoolean("ttsChat", v).apply()
    var ttsAlerts: Boolean
        get() = prefs.getBoolean("ttsAlerts", true)
        set(v) = prefs.edit().putBoolean("ttsAlerts", v).apply()
    var ttsSayName: Boolean
        get() = prefs.getBoolean("ttsSayName", true)
        set(v) = prefs.edit().putBoolean("ttsSayName", v).apply()

    var themeMode: String
        get() = prefs.getString("themeMode", "dark") ?: "dark"
        set(v) = prefs.edit().putString("themeMode", v).apply()
    var accentColor: String
        get() = prefs.getString("accentColor", "red") ?: "red"
        set(v) = prefs.edit().putString("accentColor", v).apply()

    var chatEnabled: Boolean
        get() = prefs.getBoolean("chatEnabled", true)
        set(v) = prefs.edit().putBoolean("chatEnabled", v).apply()
    /**
     * Stored as free text with default "ALL". No value is checked against a fixed set here.
     */
    var chatSendTarget: String
        get() = prefs.getString("chatSendTarget", "ALL") ?: "ALL"
        set(v) = prefs.edit().putString("chatSendTarget", v).apply()

    var language: String
        get() = prefs.getString("lang", "en") ?: "en"
        set(v) = prefs.edit().putString("lang", v).apply()

    /**
     * Any value of 0 or below means no override, because effectiveConfig and requestedBitrateKbps
     * only use it when it is above 0.
     */
    var bitrateOverrideKbps: Int
        get() = prefs.getInt("bitrateOverride", -1)
        set(v) = prefs.edit().putInt("bitrateOverride", v).apply()
    var discordOnlyWhenLive: Boolean
        get() = prefs.getBoolean("dcOnlyLive", true)
        set(v) = prefs.edit().putBoolean("dcOnlyLive", v).apply()

    var chatShowDeleted: Boolean
        get() = prefs.getBoolean("chatShowDeleted", true)
        set(v) = prefs.edit().putBoolean("chatShowDeleted", v).apply()
    var chatEmotes: Boolean
        get() = prefs.getBoolean("chatEmotes", true)
        set(v) = prefs.edit().putBoolean("chatEmotes", v).apply()
    /**
     * The value is stored as given and never clamped.
     */
    var chatOpacity: Float
        get() = prefs.getFloat("chatOpacity", 0.62f)
        set(v) = prefs.edit().putFloat("chatOpacity", v).apply()
    /**
     * chatX and chatY default to -1, which nothing in this class interprets.
     */
    var chatX: Float
        get() = prefs.getFloat("chatX", -1f)
        set(v) = prefs.edit().putFloat("chatX", v).apply()
    var chatY: Float
        get() = prefs.getFloat("chatY", -1f)
        set(v) = prefs.edit().putFloat("chatY", v).apply()
    var chatW: Float
        get() = prefs.getFloat("chatW", 260f)
        set(v) = prefs.edit().putFloat("chatW", v).apply()
    var chatH: Float
        get() = prefs.getFloat("chatH", 220f)
        set(v) = prefs.edit().putFloat("chatH", v).apply()
    /** Chat rotation in degrees, stored normalized to 0..359. */
    var chatRotation: Int
        get() = prefs.getInt("chatRotation", 0)
        set(v) = prefs.edit().putInt("chatRotation", ((v % 360) + 360) % 360).apply()

    var galleryPermissionDenied: Boolean
        get() = prefs.getBoolean("galleryPermDenied", false)
        set(v) = prefs.edit().putBoolean("galleryPermDenied", v).apply()

    var recordFormat: String
        get() = prefs.getString("recordFormat", "mp4") ?: "mp4"
        set(v) = prefs.edit().putString("recordFormat", v).apply()
    var recordHeight: Int
        get() = prefs.getInt("recordHeight", 0)
        set(v) = prefs.edit().putInt("recordHeight", v).apply()

    var recordBitrateKbps: Int
        get() = prefs.getInt("recordBitrate", 0)
        set(v) = prefs.edit().putInt("recordBitrate", v).apply()
    var recordTracks: String
        get() = prefs.getString("recordTracks", "all") ?: "all"
        set(v) = prefs.edit().putString("recordTracks", v).apply()
    var recordAutoStop: Boolean
        get() = prefs.getBoolean("recordAutoStop", true)
        set(v) = prefs.edit().putBoolean("recordAutoStop", v).apply()
    /**
     * Stored in megabytes with a default of 500. It is not enforced here.
     */
    var recordMinFreeMb: Int
        get() = prefs.getInt("recordMinFree", 500)
        set(v) = prefs.edit().putInt("recordMinFree", v).apply()

    var recordSeparateQuality: Boolean
        get() = prefs.getBoolean("recordSeparate", false)
        set(v) = prefs.edit().putBoolean("recordSeparate", v).apply()

    var recordKeyframeSec: Int
        get() = prefs.getInt("recordKeyframeSec", 2)
        set(v) = prefs.edit().putInt("recordKeyframeSec", v).apply()

    // Photo Series (Burst)
    var photoSeriesIntervalSec: Int
        get() = prefs.getInt("psInterval", 5)
        set(v) = prefs.edit().putInt("psInterval", v).apply()
    /**
     * Default of 0, stored as given.
     */
    var photoSeriesMax: Int
        get() = prefs.getInt("psMax", 0)
        set(v) = prefs.edit().putInt("psMax", v).apply()

    // Snapshots
    var snapshotQuality: Int
        get() = prefs.getInt("snapQuality", 90)
        set(v) = prefs.edit().putInt("snapQuality", v).apply()
    /**
     * Default of 0 seconds. Any integer is accepted.
     */
    var snapshotCountdownSec: Int
        get() = prefs.getInt("snapCountdown", 0)
        set(v) = prefs.edit().putInt("snapCountdown", v).apply()
    var snapshotToGallery: Boolean
        get() = prefs.getBoolean("snapToGallery", true)
        set(v) = prefs.edit().putBoolean("snapToGallery", v).apply()
    var snapshotToWidget: Boolean
        get() = prefs.getBoolean("snapToWidget", true)
        set(v) = prefs.edit().putBoolean("snapToWidget", v).apply()

    var historyEnabled: Boolean
        get() = prefs.getBoolean("historyEnabled", true)
        set(v) = prefs.edit().putBoolean("historyEnabled", v).apply()

    // --- Alerts ---
    var alertsEnabled: Boolean
        get() = prefs.getBoolean("alertsEnabled", true)
        set(v) = prefs.edit().putBoolean("alertsEnabled", v).apply()

    // --- Blerp ---
    var blerpEnabled: Boolean
        get() = prefs.getBoolean("blerpEnabled", false)
        set(v) = prefs.edit().putBoolean("blerpEnabled", v).apply()
    var blerpToPhone: Boolean
        get() = prefs.getBoolean("blerpToPhone", true)
        set(v) = prefs.edit().putBoolean("blerpToPhone", v).apply()
    /**
     * Trimmed on write, so reads never return surrounding whitespace. The other trimmed string
     * settings behave the same way.
     */
    var blerpUrl: String
        get() = prefs.getString("blerpUrl", "") ?: ""
        set(v) = prefs.edit().putString("blerpUrl", v.trim()).apply()

    // --- OBS companion ---
    var obsEnabled: Boolean
        get() = prefs.getBoolean("obsEnabled", false)
        set(v) = prefs.edit().putBoolean("obsEnabled", v).apply()
    var obsAutoSwitch: Boolean
        get() = prefs.getBoolean("obsAutoSwitch", false)
        set(v) = prefs.edit().putBoolean("obsAutoSwitch", v).apply()
    var obsAutoStartStream: Boolean
        get() = prefs.getBoolean("obsAutoStartStream", false)
        set(v) = prefs.edit().putBoolean("obsAutoStartStream", v).apply()
    var obsAutoStopStream: Boolean
        get() = prefs.getBoolean("obsAutoStopStream", false)
        set(v) = prefs.edit().putBoolean("obsAutoStopStream", v).apply()
    var obsAutoStartRecord: Boolean
        get() = prefs.getBoolean("obsAutoStartRecord", false)
        set(v) = prefs.edit().putBoolean("obsAutoStartRecord", v).apply()
    var obsAutoStopRecord: Boolean
        get() = prefs.getBoolean("obsAutoStopRecord", false)
        set(v) = prefs.edit().putBoolean("obsAutoStopRecord", v).apply()
    var obsDirect: Boolean
        get() = prefs.getBoolean("obsDirect", false)
        set(v) = prefs.edit().putBoolean("obsDirect", v).apply()
    /**
     * Empty by default. Only obsMainScene and obsBrbScene are checked for blankness, by
     * obsSwitcherAllowed.
     */
    var obsUrl: String
        get() = prefs.getString("obsUrl", "") ?: ""
        set(v) = prefs.edit().putString("obsUrl", v.trim()).apply()
    var obsMainScene: String
        get() = prefs.getString("obsMainScene", "") ?: ""
        set(v) = prefs.edit().putString("obsMainScene", v.trim()).apply()
    var obsBrbScene: String
        get() = prefs.getString("obsBrbScene", "") ?: ""
        set(v) = prefs.edit().putString("obsBrbScene", v.trim()).apply()
    var obsSourceName: String
        get() = prefs.getString("obsSourceName", "") ?: ""
        set(v) = prefs.edit().putString("obsSourceName", v.trim()).apply()

    /** Automatic OBS scene switching needs both scenes set and Keep-Alive off. */
    fun obsSwitcherAllowed(): Boolean =
        obsEnabled && obsAutoSwitch && !keepAlive && !obsMainScene.isBlank() && !obsBrbScene.isBlank()

    // --- Chat translation ---
    var translateChat: Boolean
        get() = prefs.getBoolean("translateChat", false)
        set(v) = prefs.edit().putBoolean("translateChat", v).apply()
    var translateTarget: String
        get() = prefs.getString("translateTarget", "en") ?: "en"
        set(v) = prefs.edit().putString("translateTarget", v).apply()

    // --- Predefined messages ---
    var predefinedMessagesJson: String
        get() = prefs.getString("predefinedMessages", "") ?: ""
        set(v) = prefs.edit().putString("predefinedMessages", v).apply()

    // --- Web overlay ---
    var webOverlayEnabled: Boolean
        get() = prefs.getBoolean("webOverlayEnabled", false)
        set(v) = prefs.edit().putBoolean("webOverlayEnabled", v).apply()
    var webOverlayUrl: String
        get() = prefs.getString("webOverlayUrl", "") ?: ""
        set(v) = prefs.edit().putString("webOverlayUrl", v.trim()).apply()

    // --- Local recording ---
    var advancedUi: Boolean
        get() = prefs.getBoolean("advancedUi", false)
        set(v) = prefs.edit().putBoolean("advancedUi", v).apply()
    var recordLocally: Boolean
        get() = prefs.getBoolean("recordLocally", false)
        set(v) = prefs.edit().putBoolean("recordLocally", v).apply()
    /**
     * A plain flag. Nothing in this class ties it to recordLocally.
     */
    var recordWithoutStream: Boolean
        get() = prefs.getBoolean("recordNoStream", false)
        set(v) = prefs.edit().putBoolean("recordNoStream", v).apply()

    var chromeHintShown: Boolean
        get() = prefs.getBoolean("chromeHintShown", false)
        set(v) = prefs.edit().putBoolean("chromeHintShown", v).apply()

    // --- Experimental bonding ---
    var experimentalBonding: Boolean
        get() = prefs.getBoolean("expBonding", false)
        set(v) = prefs.edit().putBoolean("expBonding", v).apply()

    var remoteControlHintShown: Boolean
        get() = prefs.getBoolean("remoteControlHintShown", false)
        set(v) = prefs.edit().putBoolean("remoteControlHintShown", v).apply()

    // Overlays
    var overlayClock: Boolean
        get() = prefs.getBoolean("overlayClock", false)
        set(v) = prefs.edit().putBoolean("overlayClock", v).apply()
    var overlaySpeed: Boolean
        get() = prefs.getBoolean("overlaySpeed", false)
        set(v) = prefs.edit().putBoolean("overlaySpeed", v).apply()
    var overlayStatus: Boolean
        get() = prefs.getBoolean("overlayStatus", false)
        set(v) = prefs.edit().putBoolean("overlayStatus", v).apply()
    var overlayLogo: Boolean
        get() = prefs.getBoolean("overlayLogo", false)
        set(v) = prefs.edit().putBoolean("overlayLogo", v).apply()

    var onboarded: Boolean
        get() = prefs.getBoolean("onboarded", false)
        set(v) = prefs.edit().putBoolean("onboarded", v).apply()

    /**
     * Trimmed on write. Any letter case is kept as entered.
     */
    var twitchChannel: String
        get() = prefs.getString("twitchChannel", "") ?: ""
        set(v) = prefs.edit().putString("twitchChannel", v.trim()).apply()

    // Per-kind alert filters; disabled kinds are stored by name.
    fun alertKindEnabled(kind: AlertKind): Boolean =
        kind.name !in (prefs.getStringSet("alertKindsOff", emptySet()) ?: emptySet())
    /**
     * Only disabled kinds are stored, so a kind never touched, or a newly added one, reads as
     * enabled. Renaming an enum constant loses its stored state.
     */
    fun setAlertKindEnabled(kind: AlertKind, enabled: Boolean) {
        // The returned set is copied before editing, because SharedPreferences must not have the
        // instance it returned modified.
        val off = (prefs.getStringSet("alertKindsOff", emptySet()) ?: emptySet()).toMutableSet()
        // Adding an element already present, or removing one that is absent, leaves the set as it
        // was.
        if (enabled) off.remove(kind.name) else off.add(kind.name)
        prefs.edit().putStringSet("alertKindsOff", off).apply()
    }

    /** Lowest platform bitrate limit among enabled destinations, paired with that
     *  destination's display name; null when none has a limit. */
    fun bitrateCeiling(): Pair<Int, String>? {
        // Destinations without a known limit are skipped. For example, limits of 6000 for one id
        // and 8000 for another give (6000, that destination's displayName). On a tie, minByOrNull
        // keeps the first in destination order.
        return enabledConfigured().mapNotNull { d ->
            PlatformLimits.ceilingKbps(d.id)?.let { it to d.displayName }
        }.minByOrNull { it.first }
    }

    /** Lowers the video bitrate to [bitrateCeiling] when it is above it. */
    fun capToPlatforms(cfg: DeviceProfiler.StreamConfig): DeviceProfiler.StreamConfig {
        // With no limited destination enabled, the config is returned unchanged.
        val ceiling = bitrateCeiling() ?: return cfg
        // Only lowers the bitrate and never raises it. Other config fields are kept.
        return if (cfg.videoBitrateKbps > ceiling.first)
            cfg.copy(videoBitrateKbps = ceiling.first) else cfg
    }

    /** Selected preset (or the recommended one) with the bitrate override applied, capped to platform limits. */
    fun effectiveConfig(): DeviceProfiler.StreamConfig {
        // The same preset choice appears in requestedBitrateKbps, so a change to the selection
        // rule must be made in both.
        val config = if (qualityPreset == -1) {
            DeviceProfiler.recommend()
        } else {
            DeviceProfiler.presets().getOrNull(qualityPreset) ?: DeviceProfiler.recommend()
        }
        // The override is applied before the cap. For example, a preset at 8000, an override of
        // 12000 and a ceiling of 6000 give 6000; the same preset with no override and no ceiling
        // stays at 8000.
        return capToPlatforms(
            config.copy(
                videoBitrateKbps = if (bitrateOverrideKbps > 0) bitrateOverrideKbps else config.videoBitrateKbps
            )
        )
    }

    /** The bitrate a direct START will actually request, before capping. */
    fun requestedBitrateKbps(): Int {
        // Returns before DeviceProfiler is consulted. Unlike effectiveConfig, the result is never
        // capped, so it can exceed bitrateCeiling().
        if (bitrateOverrideKbps > 0) return bitrateOverrideKbps
        val config = if (qualityPreset == -1) {
            DeviceProfiler.recommend()
        } else {
            DeviceProfiler.presets().getOrNull(qualityPreset) ?: DeviceProfiler.recommend()
        }
        return config.videoBitrateKbps
    }

    companion object {
        /**
         * 24 hours in milliseconds (24 × 3,600,000), the window used by remoteStartEnabled.
         */
        const val REMOTE_START_TTL_MS = 86_400_000L

        /**
         * Returns a fresh list on each call. The ids are the JSON keys used by destinations() and
         * saveDestinations, and "cloud" and "homepc" are the ids that Keep-Alive routing looks
         * for, so changing an id separates it from any saved entry.
         */
        fun defaultDestinations(): List<Destination> = listOf(
            Destination("homepc", "My PC (OBS)", null),
            Destination("cloud", "OneTap Cloud", null),
            Destination("twitch", "Twitch", "rtmp://live.twitch.tv/app"),
            Destination("youtube", "YouTube", "rtmp://a.rtmp.youtube.com/live2"),
            Destination("kick", "Kick", "rtmps://fa723fc1b171.global-contribute.live-video.net/app"),
            Destination("custom1", "Custom 1", null),
            Destination("custom2", "Custom 2", null)
        )
    }
}

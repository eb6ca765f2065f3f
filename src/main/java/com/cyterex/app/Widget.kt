/*
 * Holds the settings of one overlay element, whatever its type, in a single immutable data class,
 * and converts it to and from JSON. Many fields only matter to some types, as the inline comments
 * mark. toJson writes every field under its own name, and fromJson reads the same keys back,
 * clamping each value to a fixed range and skipping entries with an unknown type. slideIndex and
 * ticksEverySecond work out time-dependent display state from a wall-clock time passed in by the
 * caller. template supplies the starting position and settings for each WidgetType.
 */
package com.cyterex.app

import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/** One positioned, styled overlay element. x/y are fractions of the screen in 0..1. */
data class Widget(
    val id: String = UUID.randomUUID().toString().take(8),
    val type: WidgetType,
    val enabled: Boolean = true,
    val x: Float = 0.05f,
    val y: Float = 0.05f,
    val scale: Float = 1f,
    val text: String = "",
    val color: Int = 0xFFFFFFFF.toInt(),
    val bg: Int = 0x99000000.toInt(),
    val minutes: Int = 10,
    val startedAtMs: Long = 0L,
    val goalTarget: Int = 50,
    val goalCount: Int = 0,
    val kind: String = "SUB",       // GOAL: event counted; LATEST: one kind or "ANY"
    val intervalSec: Int = 8,       // SLIDESHOW seconds per image
    val breakMinutes: Int = 5,      // POMODORO break length
    val imageCount: Int = 0,        // IMAGE/SLIDESHOW: number of images
    val nameA: String = "",         // SCOREBOARD: team/player names
    val nameB: String = "",
    val scoreA: Int = 0,
    val scoreB: Int = 0,
    val usernameColor: Int = 0xFFFFA300.toInt(), // CHAT: color of the username text
    val shadow: Boolean = true,      // CHAT: drop shadow behind the text
    val boldUsername: Boolean = true,
    val boldMessage: Boolean = true,
    val showTimestamp: Boolean = false,
    val showPlatform: Boolean = true,
    val newestAtTop: Boolean = false,
    val widthFrac: Float = 0.42f,    // CHAT: overlay width as a fraction of the screen width
    val maxLines: Int = 8,           // CHAT: recent messages kept on screen
    val units: String = "system",                 // system/metric/imperial
    val align: String = "left",                   // left/center/right
    val delaySec: Int = 0,                        // seconds of delay, 0..10
    val timerEnds: List<Long> = emptyList(),     // TIMERS: wall-clock end times
    val stopwatches: List<Stopwatch> = emptyList(),
    val checks: List<Boolean> = emptyList(),
    val ratings: List<Int> = emptyList(),
    val lapStartMs: Long = 0L,
    val lapsMs: List<Long> = emptyList(),
    val mapZoom: Int = 15,                        // map zoom level, 12..16 when loaded
    val privacyLat: Double = 0.0,
    val privacyLng: Double = 0.0,
    val privacyRadiusM: Int = 0,                  // metres, 0..MAX_PRIVACY_RADIUS_M
    val options: List<String> = emptyList(),      // POLL/WHEEL options
    val minCombo: Int = 3,                        // EMOTE_COMBO: threshold
    val resetAfterSec: Int = 5,                   // EMOTE_COMBO: quiet reset
    val windowSec: Int = 60,                      // POLL: voting window in seconds
    val weights: List<Int> = emptyList(),         // WHEEL: one weight per option
    val wheelAngle: Float = 0f,                   // WHEEL: normalised angle
    val sport: String = "GENERIC",                // one of ScoreRules.ALL
    val clockMaxMin: Int = 45,
    val clockDown: Boolean = false,
    val clockElapsedMs: Long = 0L,
    val clockRunningSinceMs: Long = 0L,
    val nameA2: String = "",
    val nameB2: String = "",
    val singles: Boolean = false,
    val goldenPoint: Boolean = true,
    val pointsA: Int = 0,
    val pointsB: Int = 0,
    val setsA: List<Int> = emptyList(),
    val setsB: List<Int> = emptyList(),
    val holes: Int = 18,
    val currentHole: Int = 0,
    val pars: List<Int> = GolfRules.DEFAULT_PARS,
    val strokes: List<Int> = emptyList(),
    val colorA: Int = 0xFF1E40AF.toInt(),
    val colorB: Int = 0xFFDC2626.toInt(),
    val period: Int = 1,
    val periodLabel: String = "",
    val possession: Int = 0,                      // 0..2
    val secondaryA: Int = 0,
    val secondaryB: Int = 0,
    val secondaryLabel: String = "",
    val layout: String = "stacked"                // stacked or sideBySide
) {
    /** The slide to show at wall-clock time [nowMs]. */
    fun slideIndex(nowMs: Long): Int {
        // Counts above 12 are treated as 12, the same limit as MAX_IMAGES, so a slideshow never
        // points at an image index past 11.
        val n = imageCount.coerceAtMost(12)
        // One image or none: nothing to rotate.
        if (n <= 1) return 0
        // An intervalSec below 1 is treated as 1 second, so stepMs is never zero and the division
        // below cannot fail. fromJson already clamps intervalSec to 2..300, so this floor only
        // matters for widgets built directly in code.
        val stepMs = (if (intervalSec >= 1) intervalSec else 1) * 1000L // at least 1 s per slide
        // The slide depends only on the wall clock, not on startedAtMs, so slideshows with the
        // same interval and image count stay in step. For example, intervalSec 8, imageCount 3 and
        // nowMs 60_000 give stepMs 8000 and 60000/8000 = 7, and 7 % 3 = 1, so the second image is
        // shown.
        return ((nowMs / stepMs) % n).toInt()
    }

    /** True when this widget's content changes every second and needs a redraw each second. */
    fun ticksEverySecond(nowMs: Long, format: TextFormat?): Boolean = when {
        // Types in DYNAMIC are checked first and always tick, whatever their other fields hold.
        type in DYNAMIC -> true
        // A TEXT widget ticks only when a format is supplied and that format reports it as dynamic
        // at nowMs. A null format gives false.
        type == WidgetType.TEXT && format?.isDynamic(this, nowMs) == true -> true
        // POLL only needs a redraw while its window is open.
        type == WidgetType.POLL -> startedAtMs > 0 && windowSec > 0 && nowMs < startedAtMs + windowSec * 1000L
        // Scoreboard clock ticks while running and not yet at its end.
        type == WidgetType.SCOREBOARD -> ClockRules.isRunning(this) && !ClockRules.atEnd(this, nowMs)
        else -> false
    }

    // Every field is written under a key equal to its property name, and Float values are widened
    // to Double. Values are written as they are, with no clamping, because fromJson clamps on
    // read. Any new field has to be added here and in fromJson under the same key, or it falls
    // back to its default after a save and reload.
    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id); put("type", type.name); put("enabled", enabled); put("x", x.toDouble()); put("y", y.toDouble())
        put("scale", scale.toDouble()); put("text", text); put("color", color); put("bg", bg)
        put("minutes", minutes); put("startedAtMs", startedAtMs); put("goalTarget", goalTarget)
        put("goalCount", goalCount); put("kind", kind); put("intervalSec", intervalSec)
        put("breakMinutes", breakMinutes); put("imageCount", imageCount)
        put("nameA", nameA); put("nameB", nameB); put("scoreA", scoreA); put("scoreB", scoreB)
        put("usernameColor", usernameColor); put("shadow", shadow)
        put("boldUsername", boldUsername); put("boldMessage", boldMessage)
        put("showTimestamp", showTimestamp); put("showPlatform", showPlatform); put("newestAtTop", newestAtTop)
        put("widthFrac", widthFrac.toDouble()); put("maxLines", maxLines)
        put("units", units); put("align", align); put("delaySec", delaySec); put("timerEnds", JSONArray(timerEnds))
        // Each stopwatch is written through its own toJson, so the array holds one object per
        // stopwatch.
        put("stopwatches", JSONArray().apply { stopwatches.forEach { put(it.toJson()) } })
        put("checks", JSONArray(checks)); put("ratings", JSONArray(ratings))
        put("lapStartMs", lapStartMs); put("lapsMs", JSONArray(lapsMs)); put("mapZoom", mapZoom)
        put("privacyLat", privacyLat); put("privacyLng", privacyLng)
        put("privacyRadiusM", privacyRadiusM); put("options", JSONArray(options))
        put("minCombo", minCombo); put("resetAfterSec", resetAfterSec); put("windowSec", windowSec)
        put("weights", JSONArray(weights)); put("wheelAngle", wheelAngle.toDouble())
        put("sport", sport); put("clockMaxMin", clockMaxMin); put("clockDown", clockDown)
        put("clockElapsedMs", clockElapsedMs); put("clockRunningSinceMs", clockRunningSinceMs)
        put("nameA2", nameA2); put("nameB2", nameB2); put("singles", singles); put("goldenPoint", goldenPoint)
        put("pointsA", pointsA); put("pointsB", pointsB); put("setsA", JSONArray(setsA)); put("setsB", JSONArray(setsB))
        put("holes", holes); put("currentHole", currentHole); put("pars", JSONArray(pars))
        put("strokes", JSONArray(strokes)); put("colorA", colorA); put("colorB", colorB)
        put("period", period); put("periodLabel", periodLabel); put("possession", possession)
        put("secondaryA", secondaryA); put("secondaryB", secondaryB); put("secondaryLabel", secondaryLabel)
        put("layout", layout)
    }

    // Holds the type sets, size limits, JSON parsing and per-type templates. The limits here are
    // the same bounds fromJson enforces.
    companion object {
        /**
         * These types redraw every second without any condition. POLL and SCOREBOARD are left out
         * because their redraw depends on state, which ticksEverySecond checks separately.
         */
        val DYNAMIC: Set<WidgetType> = setOf(
            WidgetType.COUNTDOWN, WidgetType.UPTIME, WidgetType.VIEWERS,
            WidgetType.LOCATION, WidgetType.POMODORO
        )
        /**
         * Upper bound for imageCount in fromJson; it matches the literal 12 in slideIndex.
         */
        const val MAX_IMAGES = 12
        /**
         * MIN_SCALE and MAX_SCALE bound scale in fromJson, so a stored scale of 5.0 loads as 3.0.
         */
        const val MIN_SCALE = 0.5f
        const val MAX_SCALE = 3f
        /**
         * Caps how many timerEnds, stopwatches and ratings entries are kept. lapsMs is allowed
         * MAX_INDEXED + 43, which is 51 entries.
         */
        const val MAX_INDEXED = 8

        /**
         * Returns null when "type" is missing or is not the exact name of a WidgetType: optString
         * gives "" for a missing key and valueOf throws, which runCatching turns into null. Every
         * other field falls back to the same default as the constructor when its key is absent.
         */
        fun fromJson(o: JSONObject): Widget? {
            // Unknown types are skipped; every other value is clamped to its valid range.
            val type = runCatching { WidgetType.valueOf(o.optString("type")) }.getOrNull() ?: return null
            // Each value is clamped as it is built. For example, x 1.4 becomes 1.0, minutes 0
            // becomes 1, holes 12 becomes 18, and a blank id gets a fresh 8-character random one.
            return Widget(
                id = o.optString("id").ifBlank { UUID.randomUUID().toString().take(8) },
                type = type,
                enabled = o.optBoolean("enabled", true),
                x = o.optDouble("x", 0.05).toFloat().coerceIn(0f, 1f),
                y = o.optDouble("y", 0.05).toFloat().coerceIn(0f, 1f),
                scale = o.optDouble("scale", 1.0).toFloat().coerceIn(MIN_SCALE, MAX_SCALE),
                text = o.optString("text"),
                color = o.optInt("color", 0xFFFFFFFF.toInt()),
                bg = o.optInt("bg", 0x99000000.toInt()),
                minutes = o.optInt("minutes", 10).coerceIn(1, 1440),
                startedAtMs = o.optLong("startedAtMs", 0L),
                goalTarget = o.optInt("goalTarget", 50).coerceAtLeast(1),
                goalCount = o.optInt("goalCount", 0).coerceAtLeast(0),
                kind = o.optString("kind", "SUB"),
                intervalSec = o.optInt("intervalSec", 8).coerceIn(2, 300),
                breakMinutes = o.optInt("breakMinutes", 5).coerceIn(1, 120),
                imageCount = o.optInt("imageCount", 0).coerceIn(0, MAX_IMAGES),
                nameA = o.optString("nameA"),
                nameB = o.optString("nameB"),
                scoreA = o.optInt("scoreA", 0).coerceAtLeast(0),
                scoreB = o.optInt("scoreB", 0).coerceAtLeast(0),
                usernameColor = o.optInt("usernameColor", 0xFFFFA300.toInt()),
                shadow = o.optBoolean("shadow", true),
                boldUsername = o.optBoolean("boldUsername", true),
                boldMessage = o.optBoolean("boldMessage", true),
                showTimestamp = o.optBoolean("showTimestamp", false),
                showPlatform = o.optBoolean("showPlatform", true),
                newestAtTop = o.optBoolean("newestAtTop", false),
                widthFrac = o.optDouble("widthFrac", 0.42).toFloat().coerceIn(0.15f, 0.95f),
                maxLines = o.optInt("maxLines", 8).coerceIn(2, 20),
                units = o.optString("units", "system").let { raw ->
                    if (raw == "metric" || raw == "imperial") raw else "system"
                },
                align = o.optString("align", "left").let { raw ->
                    if (raw == "center" || raw == "right") raw else "left"
                },
                delaySec = o.optInt("delaySec", 0).coerceIn(0, 10),
                timerEnds = o.longList("timerEnds").take(MAX_INDEXED).map { it.coerceAtLeast(0L) },
                stopwatches = o.stopwatchList("stopwatches").take(MAX_INDEXED),
                checks = o.boolList("checks").take(MAX_CHECKS),
                ratings = o.intList("ratings").take(MAX_INDEXED).map { it.coerceIn(0, 5) },
                lapStartMs = o.optLong("lapStartMs", 0L).coerceAtLeast(0L),
                lapsMs = o.longList("lapsMs").take(MAX_INDEXED + 43),
                mapZoom = o.optInt("mapZoom", 15).coerceIn(12, 16),
                privacyLat = o.optDouble("privacyLat", 0.0).takeIf { it.isFinite() }?.coerceIn(-90.0, 90.0) ?: 0.0,
                privacyLng = o.optDouble("privacyLng", 0.0).takeIf { it.isFinite() }?.coerceIn(-180.0, 180.0) ?: 0.0,
                privacyRadiusM = o.optInt("privacyRadiusM", 0).coerceIn(0, MAX_PRIVACY_RADIUS_M),
                options = o.stringList("options").take(MAX_OPTIONS).map { it.take(MAX_OPTION_LEN) },
                minCombo = o.optInt("minCombo", 3).coerceIn(ComboTracker.MIN_COMBO_RANGE),
                resetAfterSec = o.optInt("resetAfterSec", 5).coerceIn(ComboTracker.RESET_RANGE),
                windowSec = o.optInt("windowSec", 60).coerceIn(0, MAX_WINDOW_SEC),
                weights = o.intList("weights").take(MAX_OPTIONS).map { it.coerceIn(WheelMath.WEIGHT_RANGE) },
                wheelAngle = WheelMath.norm(o.optDouble("wheelAngle", 0.0).toFloat().takeIf { it.isFinite() } ?: 0f),
                sport = o.optString("sport", "GENERIC").takeIf { it in ScoreRules.ALL } ?: "GENERIC",
                clockMaxMin = o.optInt("clockMaxMin", 45).coerceIn(1, 180),
                clockDown = o.optBoolean("clockDown", false),
                clockElapsedMs = o.optLong("clockElapsedMs", 0L).coerceAtLeast(0L),
                clockRunningSinceMs = o.optLong("clockRunningSinceMs", 0L).coerceAtLeast(0L),
                nameA2 = o.optString("nameA2").take(18),
                nameB2 = o.optString("nameB2").take(18),
                singles = o.optBoolean("singles", false),
                goldenPoint = o.optBoolean("goldenPoint", true),
                pointsA = o.optInt("pointsA", 0).coerceAtLeast(0),
                pointsB = o.optInt("pointsB", 0).coerceAtLeast(0),
                setsA = o.intList("setsA").take(5).map { it.coerceAtLeast(0) },
                setsB = o.intList("setsB").take(5).map { it.coerceAtLeast(0) },
                holes = o.optInt("holes", 18).let { if (it == 9) 9 else 18 },
                currentHole = o.optInt("currentHole", 0).coerceIn(0, 17),
                // Only a full 18-hole par list is kept; anything else falls back to the defaults.
                pars = o.intList("pars").takeIf { it.size == 18 }?.map { it.coerceIn(1, 9) }
                    ?: GolfRules.DEFAULT_PARS,
                strokes = o.intList("strokes").take(72).map { it.coerceIn(-1, 20) },
                colorA = o.optInt("colorA", 0xFF1E40AF.toInt()),
                colorB = o.optInt("colorB", 0xFFDC2626.toInt()),
                period = o.optInt("period", 1).coerceIn(1, 99),
                periodLabel = o.optString("periodLabel").take(8),
                possession = o.optInt("possession", 0).coerceIn(0, 2),
                secondaryA = o.optInt("secondaryA", 0).coerceAtLeast(0),
                secondaryB = o.optInt("secondaryB", 0).coerceAtLeast(0),
                secondaryLabel = o.optString("secondaryLabel").take(8),
                layout = o.optString("layout", "stacked").let { if (it == "sideBySide") it else "stacked" })
        }

        /**
         * Caps the length of the checks list when it is loaded.
         */
        const val MAX_CHECKS = 25
        const val MAX_MAP_WIDGETS = 3
        /**
         * Upper bound, in metres, for privacyRadiusM in fromJson; stored values outside 0..5000
         * are clamped into that range.
         */
        const val MAX_PRIVACY_RADIUS_M = 5000
        /**
         * Both options and weights are cut to this many entries, so a wheel keeps at most 25 of
         * each.
         */
        const val MAX_OPTIONS = 25
        /**
         * Each option string longer than 40 characters is truncated when loaded.
         */
        const val MAX_OPTION_LEN = 40
        /**
         * Upper bound for windowSec. A windowSec of 0 is allowed, and with it ticksEverySecond
         * never reports a POLL as ticking.
         */
        const val MAX_WINDOW_SEC = 600
        /**
         * Maximum name length; nameA2 and nameB2 are cut to 18 characters in fromJson.
         */
        const val MAX_NAME = 18

        /**
         * These readers return an empty list when the key is missing or not an array. An element
         * that cannot be converted becomes the given fallback ("", false, 0 or 0L), so list
         * positions stay aligned with the stored array.
         */
        private fun JSONObject.stringList(key: String): List<String> =
            optJSONArray(key)?.let { array -> (0 until array.length()).map { array.optString(it, "") } }.orEmpty()
        private fun JSONObject.boolList(key: String): List<Boolean> =
            optJSONArray(key)?.let { array -> (0 until array.length()).map { array.optBoolean(it, false) } }.orEmpty()
        private fun JSONObject.intList(key: String): List<Int> =
            optJSONArray(key)?.let { array -> (0 until array.length()).map { array.optInt(it, 0) } }.orEmpty()
        private fun JSONObject.longList(key: String): List<Long> =
            optJSONArray(key)?.let { array -> (0 until array.length()).map { array.optLong(it, 0L) } }.orEmpty()
        /**
         * optJSONObject returns null for an element that is not an object, and that null is passed
         * straight to Stopwatch.fromJson.
         */
        private fun JSONObject.stopwatchList(key: String): List<Stopwatch> =
            optJSONArray(key)?.let { array ->
                (0 until array.length()).map { Stopwatch.fromJson(array.optJSONObject(it)) }
            }.orEmpty()

        /** Default position and settings for a new widget of [type]. */
        fun template(type: WidgetType): Widget = when (type) {
            // The when has no else branch, so each WidgetType needs its own branch here. Fields
            // not named in a branch keep the constructor defaults, such as scale 1 and enabled
            // true.
            WidgetType.TEXT -> Widget(type = type, x = 0.05f, y = 0.05f)
            WidgetType.COUNTDOWN -> Widget(type = type, x = 0.05f, y = 0.85f, minutes = 10)
            WidgetType.UPTIME -> Widget(type = type, x = 0.75f, y = 0.05f)
            WidgetType.GOAL -> Widget(type = type, x = 0.05f, y = 0.12f, goalTarget = 50)
            WidgetType.LATEST -> Widget(type = type, x = 0.55f, y = 0.85f, kind = "ANY")
            WidgetType.VIEWERS -> Widget(type = type, x = 0.75f, y = 0.12f)
            WidgetType.LOCATION -> Widget(type = type, x = 0.05f, y = 0.92f)
            WidgetType.QR -> Widget(type = type, x = 0.82f, y = 0.70f)
            WidgetType.IMAGE -> Widget(type = type, x = 0.05f, y = 0.72f)
            WidgetType.SLIDESHOW -> Widget(type = type, x = 0.05f, y = 0.72f, intervalSec = 8)
            WidgetType.POMODORO -> Widget(type = type, x = 0.05f, y = 0.85f, minutes = 25, breakMinutes = 5)
            WidgetType.SCOREBOARD -> Widget(type = type, x = 0.35f, y = 0.05f)
            // A colour of 0x00000000 has zero alpha, so CHAT, MAP and EMOTE_COMBO start with a
            // fully transparent background instead of the default dark one.
            WidgetType.CHAT -> Widget(type = type, x = 0.02f, y = 0.35f, bg = 0x00000000)
            // These values already lie within the ranges fromJson enforces: widthFrac 0.30 is
            // inside 0.15..0.95 and delaySec 5 is inside 0..10, so a new map survives a save and
            // reload unchanged.
            WidgetType.MAP -> Widget(type = type, x = 0.72f, y = 0.62f, bg = 0x00000000, widthFrac = 0.30f, delaySec = 5)
            WidgetType.SNAPSHOT -> Widget(type = type, x = 0.55f, y = 0.05f, intervalSec = 5, widthFrac = 0.35f)
            WidgetType.EMOTE_COMBO -> Widget(type = type, x = 0.40f, y = 0.80f, bg = 0x00000000)
            // A new poll starts with three placeholder options, and its windowSec stays at the
            // default of 60 seconds.
            WidgetType.POLL -> Widget(type = type, x = 0.60f, y = 0.40f, options = listOf("1", "2", "3"))
            WidgetType.BINGO -> Widget(type = type, x = 0.05f, y = 0.10f, bg = 0xCC000000.toInt())
            // Options and weights start at the same length of four with equal weights, so each
            // option begins with the same weight.
            WidgetType.WHEEL -> Widget(type = type, x = 0.62f, y = 0.15f,
                options = listOf("Yes", "No", "Later", "Spin again"), weights = listOf(1, 1, 1, 1))
        }
    }
}

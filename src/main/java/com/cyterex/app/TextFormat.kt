/*
 * Parses a user text template into a list of TextPart values and renders them as lines of TextSpan
 * for an overlay widget. parse scans the string once and uses placeholder and the unit parsers to
 * turn braced names into typed parts; anything it does not recognise is kept as literal text. The
 * constructor then walks the parts once to record which data sources (Needs) and how many indexed
 * controls the template uses. When drawing, isDynamic says whether the text must refresh every
 * second, slowKey builds a string that changes only when slowly changing values change, and render
 * produces the spans, with localized strings and clock text supplied through callbacks. The public
 * companion formatters convert metres and metres per second into display text, and defaultClock
 * caches one DateFormat per style for the current default locale, guarded by a lock.
 */
package com.cyterex.app

import com.cyterex.app.LengthUnit.FT
import com.cyterex.app.LengthUnit.KM
import com.cyterex.app.LengthUnit.M
import com.cyterex.app.LengthUnit.MI
import com.cyterex.app.LengthUnit.NMI
import com.cyterex.app.LengthUnit.YD
import com.cyterex.app.SpeedUnit.KMH
import com.cyterex.app.SpeedUnit.MPH
import com.cyterex.app.SpeedUnit.MPS
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToLong

/**
 * Parsed text template.
 *
 * Placeholders are written in braces: `{Bitrate}` or `{Speed:km/h}`. Anything in braces
 * that is not recognised is kept as literal text.
 */
class TextFormat private constructor(val parts: List<TextPart>) {

    /**
     * Union of the Needs of every placeholder, combined with Needs.plus in init; a template
     * holding only literals and line breaks keeps Needs.NONE.
     */
    val needs: Needs
    /**
     * Counts per Indexed kind. parse numbers each kind 0, 1, 2 in order, so each count is one more
     * than the highest index of that kind; for example `{timer} {timer}` gives 2.
     */
    val timerCount: Int
    val stopwatchCount: Int
    val checkboxCount: Int
    val ratingCount: Int
    /**
     * True when a `{laptimes}` placeholder appears.
     */
    val hasLapTimes: Boolean
    /**
     * True for any part other than Literal or NewLine, including parts whose Needs is NONE, such
     * as `{date}`.
     */
    val hasPlaceholders: Boolean

    /**
     * One pass over the parts fills every derived field; local counters are used so each val is
     * assigned exactly once after the loop.
     */
    init {
        var need = Needs.NONE
        var timers = 0
        var stopwatches = 0
        var checkboxes = 0
        var ratings = 0
        var laps = false
        var placeholders = false
        for (part in parts) {
            when (part) {
                is TextPart.Literal -> {}
                TextPart.NewLine -> {}
                else -> {
                    placeholders = true
                    // Speed parts need weather only for wind and need location otherwise; Length
                    // needs the barometer only for baroaltitude.
                    need = need + when (part) {
                        is TextPart.Speed -> if (part.kind == "wind") Needs(weather = true) else Needs(location = true)
                        is TextPart.Length -> if (part.kind == "baroaltitude") Needs(baro = true) else Needs(location = true)
                        is TextPart.Temp -> Needs(weather = true)
                        is TextPart.Indexed -> {
                            // This inner when only bumps a counter and its value is discarded; the
                            // branch result is the Needs.NONE below.
                            when (part.kind) {
                                "timer" -> timers++
                                "stopwatch" -> stopwatches++
                                "checkbox" -> checkboxes++
                                "rating" -> ratings++
                            }
                            Needs.NONE
                        }
                        is TextPart.Var -> when (part.name) {
                            "date", "time", "fulldate", "shorttime" -> Needs.NONE
                            "slope", "heading" -> Needs(location = true)
                            "conditions", "feelsliketemperature" -> Needs(weather = true)
                            "country", "countryflag", "state", "area", "city", "neighborhood" -> Needs(geo = true)
                            "resolution", "fps", "health", "bitrate", "bitrateandtotal" -> Needs(stream = true)
                            "laptimes" -> {
                                // Lap times draw on no data source but set the flag.
                                laps = true
                                Needs.NONE
                            }
                            "gforce", "gforcerecentmax", "gforcemax" -> Needs(gforce = true)
                            else -> Needs.NONE
                        }
                        else -> Needs.NONE
                    }
                }
            }
        }
        needs = need
        timerCount = timers
        stopwatchCount = stopwatches
        checkboxCount = checkboxes
        ratingCount = ratings
        hasLapTimes = laps
        hasPlaceholders = placeholders
    }

    /** True if the rendered text can change from one second to the next. */
    fun isDynamic(w: Widget, nowMs: Long): Boolean {
        // Returns true at the first part that can change within a second: a Var in DYNAMIC_VARS,
        // laptimes while a lap runs and is not finished, any speed except wind, altitude or
        // baroaltitude, a timer whose end lies in the future, or a running stopwatch. Checkboxes,
        // ratings and all other vars never make it true here.
        for (part in parts) {
            when (part) {
                is TextPart.Var -> when (part.name) {
                    in DYNAMIC_VARS -> return true
                    "laptimes" -> {
                        if (w.lapStartMs > 0 && !LapRules.finished(w)) return true // lap in progress
                    }
                }
                is TextPart.Speed -> if (part.kind != "wind") return true
                is TextPart.Length -> if (part.kind == "altitude" || part.kind == "baroaltitude") return true
                is TextPart.Indexed -> when (part.kind) {
                    "timer" -> if ((w.timerEnds.getOrElse(part.index) { 0L }) > nowMs) return true
                    "stopwatch" -> if (w.stopwatches.getOrNull(part.index)?.running == true) return true
                }
                else -> {}
            }
        }
        // No part needs a per-second refresh.
        return false
    }

    /**
     * Returns one span list per output line. The result always holds at least one line, so an
     * empty template gives a single empty line. str resolves string resource ids and clock formats
     * the time kinds.
     */
    internal fun render(
        w: Widget,
        v: TextVars,
        nowMs: Long,
        imperial: Boolean,
        str: (Int) -> String,
        clock: (kind: String, ms: Long) -> String
    ): List<List<TextSpan>> {
        val lines = ArrayList<List<TextSpan>>()
        var line = ArrayList<TextSpan>()

        // Closes the current line and starts a new one; a trailing NewLine therefore leaves a
        // final empty line.
        fun newLine() {
            lines += line
            line = ArrayList()
        }

        // Empty strings add nothing, and text is merged into a preceding Text span, so a literal
        // "Speed " followed by "36 km/h" becomes one span "Speed 36 km/h". A line alternates
        // merged Text with Glyph or Stars spans.
        fun text(s: String) {
            if (s.isEmpty()) return
            val last = line.lastOrNull()
            if (last is TextSpan.Text) {
                line[line.size - 1] = TextSpan.Text(last.s + s)
            } else {
                line.add(TextSpan.Text(s))
            }
        }

        // Renders one part. Inside render, calls resolve to this local function, which takes a
        // TextPart.
        fun render(part: TextPart) {
            when (part) {
                is TextPart.Literal -> text(part.text)
                TextPart.NewLine -> newLine()
                is TextPart.Var -> when (part.name) {
                    "date", "time", "shorttime", "fulldate" -> text(clock(part.name, nowMs))
                    "gforcerecentmax" -> text(gText(v.gForce?.recentMax))
                    "gforcemax" -> text(gText(v.gForce?.max))
                    "gforce" -> text(gText(v.gForce?.now))
                    "bitrateandtotal" -> text("${bitrateText(v.bitrateKbps)} ${bytesText(v.totalBytes)}")
                    "bitrate" -> text(bitrateText(v.bitrateKbps))
                    "laptimes" -> for ((i, s) in lapLines(w, nowMs, str).withIndex()) {
                        if (i > 0) newLine()
                        text(s)
                    }
                    "muted" -> if (v.muted) line.add(TextSpan.Glyph(GlyphKind.MUTED, true))
                    "conditions" -> {
                        // Without fresh weather this shows a dash. Otherwise it adds a glyph whose
                        // flag is false for night symbols, followed by a space and the localized
                        // description.
                        val weather = v.freshWeather()
                        if (weather == null) text("-") else {
                            line.add(
                                TextSpan.Glyph(
                                    WeatherSymbols.glyph(weather.symbol),
                                    !WeatherSymbols.isNight(weather.symbol)
                                )
                            )
                            text(" " + str(WeatherSymbols.textRes(weather.symbol)))
                        }
                    }
                    "heading" -> text(headingText(v, str))
                    else -> text(slowValue(part, v, imperial) ?: "-")
                }
                is TextPart.Speed -> text(
                    if (part.kind == "wind") windText(v, part.unit, imperial) else speedText(
                        if (part.kind == "speed") v.speedMps else v.averageSpeedMps,
                        part.unit, imperial, metricDefault = KMH
                    )
                )
                is TextPart.Length -> text(
                    when (part.kind) {
                        "altitude" -> altitudeText(v.altitudeM, part.unit, imperial)
                        "baroaltitude" -> altitudeText(v.baroAltitudeM, part.unit, imperial)
                        else -> lengthValue(part.kind, v, part.unit, imperial)
                    }
                )
                is TextPart.Temp -> text(tempText(v, part.unit, imperial))
                is TextPart.Indexed -> when (part.kind) {
                    "timer" -> text(Uptime.format((w.timerEnds.getOrElse(part.index) { 0L }) - nowMs))
                    "stopwatch" -> text(Uptime.format(w.stopwatches.getOrNull(part.index)?.elapsed(nowMs) ?: 0L))
                    "checkbox" -> line.add(TextSpan.Glyph(GlyphKind.CHECKBOX, w.checks.getOrElse(part.index) { false }))
                    "rating" -> line.add(TextSpan.Stars(w.ratings.getOrElse(part.index) { 0 }.coerceIn(0, 5)))
                }
            }
        }

        // Each part gets its own try, so a failure replaces only that part with a dash and spans
        // already added stay in place.
        for (part in parts) {
            try {
                render(part)
            } catch (e: Exception) {
                // A misbehaving template part must never take the overlay down.
                text("-")
            }
        }
        // The last line is added even if it is empty.
        lines += line
        return lines
    }

    /**
     * Key built from the values that change slowly; equal keys mean none of them changed.
     */
    fun slowKey(v: TextVars, imperial: Boolean): String = buildString {
        // Each part adds its slowValue followed by '|'. Parts that return null (literals, live
        // speed, altitude, indexed parts, time and the other per-second vars) are skipped through
        // continue and never affect the key. For example `{temperature} {city}` at 12.4 °C with no
        // place gives "12°C|-|".
        for (part in parts) {
            append(slowValue(part, v, imperial) ?: continue)
            append('|')
        }
    }

    /**
     * Returns text for values that change slowly, or null for parts that are handled elsewhere.
     * The clock, muted and conditions entries produce coarse key values rather than display text,
     * and only slowKey sees them, because render handles those names before reaching its fallback.
     */
    private fun slowValue(part: TextPart, vars: TextVars, imperial: Boolean): String? = when (part) {
        is TextPart.Speed -> when (part.kind) {
            "wind" -> windText(vars, part.unit, imperial)
            else -> null
        }
        is TextPart.Length -> when (part.kind) {
            "altitude", "baroaltitude" -> null
            else -> lengthValue(part.kind, vars, part.unit, imperial)
        }
        is TextPart.Temp -> tempText(vars, part.unit, imperial)
        is TextPart.Var -> when (part.name) {
            "slope" -> slopeText(vars)
            "resolution" -> resolutionText(vars)
            "fps" -> fpsText(vars)
            "feelsliketemperature" -> "-"
            "health" -> vars.health.toString()
            "conditions" -> vars.freshWeather()?.symbol ?: "-"
            "battery" -> batteryText(vars)
            "countryflag" -> flagText(vars)
            "country" -> vars.place?.country ?: "-"
            "state" -> vars.place?.state ?: "-"
            "area" -> vars.place?.area ?: "-"
            "city" -> vars.place?.city ?: "-"
            "neighborhood" -> vars.place?.neighborhood ?: "-"
            "latestfollower" -> vars.latestFollower ?: "-"
            "latestsubscriber" -> vars.latestSubscriber ?: "-"
            "subtitles" -> subtitlesText(vars)
            "cyclingpower" -> vars.external.cyclingPower?.toString() ?: ""
            "cyclingcadence" -> vars.external.cyclingCadence?.toString() ?: ""
            "stepcount" -> vars.external.stepCount?.toString() ?: ""
            "heartrate" -> heartRateText(vars, part.option)
            // Clock values only change the key once a minute or once a local day.
            "shorttime" -> "m" + vars.nowMs / 60_000L
            "date" -> "d" + localDay(vars.nowMs)
            "fulldate" -> "d" + localDay(vars.nowMs)
            "muted" -> if (vars.muted) "M" else ""
            else -> null
        }
        else -> null
    }

    /**
     * Shows a dash unless both dimensions are positive, otherwise for example "1280x720".
     */
    private fun resolutionText(vars: TextVars): String =
        if (vars.width > 0 && vars.height > 0) "${vars.width}x${vars.height}" else "-"

    /**
     * Shows a dash only without a fix and with a slope of exactly 0; otherwise the percent is
     * rounded, so 4.6 gives "5%".
     */
    private fun slopeText(vars: TextVars): String =
        if (!vars.hasFix && vars.slopePct == 0.0) "-" else "${vars.slopePct.roundToLong()}%"

    private fun batteryText(vars: TextVars): String =
        vars.batteryPct?.let { "$it%" } ?: "-"

    private fun fpsText(vars: TextVars): String =
        if (vars.fps > 0) "${vars.fps}" else "-"

    /**
     * One decimal in the default locale, so the separator may be a comma.
     */
    private fun gText(d: Double?): String =
        if (d == null) "-" else fmt1(d)

    /**
     * A blank or missing code gives a dash; otherwise the code is uppercased in the root locale so
     * the result does not depend on the device language.
     */
    private fun flagText(vars: TextVars): String =
        vars.place?.iso?.takeIf { it.isNotBlank() }?.uppercase(Locale.ROOT) ?: "-"

    /**
     * With no source this takes the first value in the map's iteration order. A named source is
     * tried as given, then lowercased. A missing reading gives an empty string rather than a dash.
     */
    private fun heartRateText(vars: TextVars, source: String?): String {
        val hr = vars.external.heartRate
        val bpm = if (source.isNullOrBlank()) hr.values.firstOrNull() else hr[source] ?: hr[source.lowercase(Locale.ROOT)]
        return bpm?.toString() ?: ""
    }

    /**
     * Joined with single spaces; an empty list yields an empty string.
     */
    private fun subtitlesText(vars: TextVars): String =
        vars.external.subtitles.joinToString(" ")

    /**
     * Picks the accumulated total for the kind. The dash applies only without a fix and with a
     * value of exactly 0, so totals stay visible after the fix is lost.
     */
    private fun lengthValue(kind: String, vars: TextVars, unit: LengthUnit, imperial: Boolean): String {
        val value = when (kind) {
            "altitudeascent" -> vars.ascentM
            "altitudedescent" -> vars.descentM
            "distance" -> vars.distanceM
            "splitaltitudeascent" -> vars.splitAscentM
            "splitaltitudedescent" -> vars.splitDescentM
            "splitdistance" -> vars.splitDistanceM
            else -> 0.0 // altitude / baroaltitude are not rendered here.
        }
        // Distances scale between units under SYSTEM, while ascent and descent use altitude
        // formatting: 1500 m metric gives "1.5 km" for distance and "1500 m" for ascent.
        if (!vars.hasFix && value == 0.0) return "-"
        return if (kind == "distance" || kind == "splitdistance") distanceText(value, unit, imperial)
        else altitudeText(value, unit, imperial)
    }

    /**
     * The heading is normalized into [0, 360), so -10 becomes 350. The sector is floor((deg +
     * 22.5) / 45) mod 8: 350 gives 8 mod 8 = 0 (north) and 100 gives 2 (east). The result is the
     * label followed by the rounded degrees.
     */
    private fun headingText(vars: TextVars, resString: (Int) -> String): String {
        val heading = vars.headingDeg ?: return "-"
        val deg = ((heading % 360f) + 360f) % 360f
        val compass = resString(HEADING_RES[(((deg + 22.5f) / 45f).toInt()) % 8])
        return "$compass ${deg.roundToLong()}°"
    }

    /**
     * Uses m/s when the unit is SYSTEM and not imperial. A gust is added in parentheses in the
     * same unit, so wind 4.2 with gust 7.8 m/s gives "4 (8) m/s".
     */
    private fun windText(vars: TextVars, unit: SpeedUnit, imperial: Boolean): String {
        val w = vars.freshWeather() ?: return "-"
        val u = resolveSpeed(unit, imperial, defaultMetric = MPS)
        val wind = speedNumber(w.windMps, u)
        val value = w.gustMps?.let { "$wind (${speedNumber(it, u)})" } ?: wind
        return "$value ${speedLabel(u)}"
    }

    /** One line per recorded lap, then the running lap; a negative lap marks the finish. */
    private fun lapLines(widget: Widget, nowMs: Long, resString: (Int) -> String): List<String> {
        // Laps are numbered from 1. The first negative entry adds the finished string and returns,
        // so no running lap follows it. The running lap counts from lapStartMs to now and is added
        // only when lapStartMs is positive.
        val out = ArrayList<String>()
        val pattern = resString(R.string.widget_lap_fmt)
        var n = 0
        for (lap in widget.lapsMs) {
            if (lap < 0) {
                out += resString(R.string.widget_lap_finished)
                return out
            }
            n++
            out += lapText(pattern, n, lap)
        }
        if (widget.lapStartMs > 0) {
            n++
            out += lapText(pattern, n, nowMs - widget.lapStartMs)
        }
        return out
    }

    /**
     * The pattern receives the lap number and the formatted time. If String.format throws, for
     * example on mismatched specifiers in a translation, plain "Lap n time" is used instead.
     */
    private fun lapText(pattern: String, n: Int, ms: Long): String = try {
        String.format(Locale.getDefault(), pattern, n, Uptime.format(ms))
    } catch (e: Exception) {
        "Lap $n ${Uptime.format(ms)}"
    }

    /**
     * SYSTEM resolves to °F when imperial and to °C otherwise. For example 21.5 °C gives 21.5 * 9
     * / 5 + 32 = 70.7, shown as "71°F"; Kelvin has a space before K.
     */
    private fun tempText(vars: TextVars, unit: TempUnit, imperial: Boolean): String {
        val w = vars.freshWeather() ?: return "-"
        val u = if (unit == TempUnit.SYSTEM) if (imperial) TempUnit.F else TempUnit.C else unit
        return when (u) {
            TempUnit.F -> "${(w.tempC * 9.0 / 5.0 + 32.0).roundToLong()}°F"
            TempUnit.K -> "${(w.tempC + 273.15).roundToLong()} K"
            else -> "${w.tempC.roundToLong()}°C"
        }
    }


    companion object {
        /**
         * Shared instance returned for an empty format, with every count at zero and needs NONE.
         */
        val EMPTY = TextFormat(emptyList())
        private const val DASH = "-"

        /**
         * Uses the default locale, so the decimal separator may be a comma.
         */
        private fun fmt1(d: Double): String = String.format(Locale.getDefault(), "%.1f", d)

        /**
         * Shifts the UTC time by the zone offset at that instant, then divides by the day length,
         * so the value goes up at local midnight.
         */
        private fun localDay(utcMs: Long): Long = (utcMs + TimeZone.getDefault().getOffset(utcMs)) / 86_400_000L

        /** Explicit `imperial` or `metric`, otherwise decided by the locale's country. */
        fun imperial(units: String, locale: Locale = Locale.getDefault()): Boolean = when {
            // An explicit setting wins, matched case-insensitively; any other value falls back to
            // the locale's country.
            units.lowercase(Locale.ROOT) == "imperial" -> true
            units.lowercase(Locale.ROOT) == "metric" -> false
            locale.country.uppercase(Locale.ROOT) in IMPERIAL_COUNTRIES -> true
            else -> false
        }

        /**
         * Scans left to right once. Literal characters build up in a buffer that is flushed before
         * each NewLine or placeholder, so neighbouring literal text becomes one Literal. The laps
         * map numbers indexed parts per kind.
         */
        fun parse(format: String): TextFormat {
            if (format.isEmpty()) return EMPTY
            val parts = ArrayList<TextPart>()
            val literal = StringBuilder()
            val laps = HashMap<String, Int>()

            fun flush() {
                if (literal.isNotEmpty()) {
                    parts += TextPart.Literal(literal.toString())
                    literal.setLength(0)
                }
            }

            var i = 0
            val n = format.length
            while (i < n) {
                val c = format[i]
                // Both a real newline and the two characters backslash and n become NewLine; a
                // backslash followed by anything else stays literal.
                if (c == '\n') {
                    flush(); parts += TextPart.NewLine; i++; continue
                }
                if (c == '\\') {
                    if (i + 1 < n && format[i + 1] == 'n') {
                        flush(); parts += TextPart.NewLine; i += 2; continue
                    }
                }
                // If no '}' follows, or the inner text is not a valid placeholder, only the '{'
                // becomes literal and scanning resumes right after it. So "{a{speed}" gives the
                // literal "{a" followed by a Speed part, and "{}" stays literal.
                if (c == '{') {
                    val close = format.indexOf('}', i + 1)
                    // close > i is false only when indexOf returns -1.
                    val inner = if (close > i) format.substring(i + 1, close) else null
                    val part = inner?.let { placeholder(it, laps) }
                    if (part != null) {
                        flush(); parts += part; i = close + 1; continue
                    }
                    literal.append(c)
                    i++
                    continue
                }

                literal.append(c)
                i++
            }
            flush()
            // The constructor computes needs and counts from the finished list.
            return TextFormat(parts)
        }

        /**
         * The name is the text before the first colon, trimmed and lowercased. The option is the
         * rest, trimmed with case kept, and the unit parsers lowercase it later. Unknown names or
         * invalid options return null, so the text stays literal: "Speed:km/h" gives
         * Speed("speed", KMH), while "speed:furlongs" gives null.
         */
        private fun placeholder(inner: String, laps: HashMap<String, Int>): TextPart? {
            val colon = inner.indexOf(':')
            val name0 = if (colon < 0) inner else inner.substring(0, colon)
            val name = name0.trim().lowercase(Locale.ROOT)
            val option = if (colon < 0) null else inner.substring(colon + 1).trim()
            if (name.isEmpty()) return null
            if (name in SPEED_KINDS) return speedUnit(option)?.let { TextPart.Speed(name, it) }
            if (name in LENGTH_KINDS) return lengthUnit(option)?.let { TextPart.Length(name, it) }
            if (name == "temperature") return tempUnit(option)?.let { TextPart.Temp(name, it) }
            if (name in INDEXED_KINDS) {
                if (option != null) return null  // indexed parts take no option; they are numbered in order
                // Each kind is numbered separately: "{timer}{checkbox}{timer}" gives timer 0,
                // checkbox 0 and timer 1.
                val index = laps[name] ?: 0
                laps[name] = index + 1
                return TextPart.Indexed(name, index)
            }
            if (name == "heartrate") {
                // An option that is blank after trimming becomes null, which selects the first
                // sensor.
                return TextPart.Var(name, option?.takeIf { it.isNotEmpty() }) // optional sensor name
            }
            // Any option, even an empty one as in "{time:}", makes the placeholder invalid,
            // because the option is then a non-null empty string.
            if (name in SIMPLE_VARS) {
                return if (option == null) TextPart.Var(name) else null
            }
            return null
        }

        /**
         * Null means there was no colon, which gives SYSTEM. Matching ignores case, and an empty
         * option such as "{speed:}" matches nothing and stays literal.
         */
        private fun speedUnit(text: String?): SpeedUnit? = when (text?.lowercase(Locale.ROOT)) {
            null -> SpeedUnit.SYSTEM
            "m/s", "mps" -> SpeedUnit.MPS
            "km/h", "kph", "kmh" -> SpeedUnit.KMH
            "mph" -> SpeedUnit.MPH
            else -> null
        }

        private fun lengthUnit(text: String?): LengthUnit? = when (text?.lowercase(Locale.ROOT)) {
            null -> LengthUnit.SYSTEM
            "m" -> LengthUnit.M
            "km" -> LengthUnit.KM
            "ft" -> LengthUnit.FT
            "yd" -> LengthUnit.YD
            "mi" -> LengthUnit.MI
            "nmi" -> LengthUnit.NMI
            else -> null
        }

        private fun tempUnit(text: String?): TempUnit? = when (text?.lowercase(Locale.ROOT)) {
            null -> TempUnit.SYSTEM
            "°c", "c" -> TempUnit.C
            "°f", "f" -> TempUnit.F
            "k" -> TempUnit.K
            else -> null
        }

        /**
         * Vars that force a per-second refresh in isDynamic. The date kinds and shorttime are
         * absent; slowKey tracks them through minute and day keys.
         */
        private val DYNAMIC_VARS = setOf(
            "time", "heading", "bitrate", "bitrateandtotal", "gforce", "gforcerecentmax", "gforcemax"
        )

        private val SPEED_KINDS = setOf("speed", "averagespeed", "wind")

        private val LENGTH_KINDS = setOf(
            "altitude", "baroaltitude", "altitudeascent", "altitudedescent",
            "splitaltitudeascent", "splitaltitudedescent", "distance", "splitdistance"
        )

        private val INDEXED_KINDS = setOf("timer", "stopwatch", "checkbox", "rating")

        /**
         * Names accepted only without an option; heartrate is handled separately because it takes
         * one.
         */
        private val SIMPLE_VARS = setOf(
            "time", "shorttime", "date", "fulldate", "laptimes", "slope", "heading", "conditions",
            "feelsliketemperature", "country", "countryflag", "state", "area", "city", "neighborhood",
            "bitrate", "bitrateandtotal", "resolution", "fps", "health", "battery", "muted",
            "latestfollower", "latestsubscriber", "gforce", "gforcerecentmax", "gforcemax",
            "stepcount", "cyclingpower", "cyclingcadence", "subtitles"
        )

        /**
         * Ordered clockwise from north in 45° steps, matching the sector index computed in
         * headingText.
         */
        private val HEADING_RES = intArrayOf(
            R.string.heading_n, R.string.heading_ne, R.string.heading_e, R.string.heading_se,
            R.string.heading_s, R.string.heading_sw, R.string.heading_w, R.string.heading_nw
        )

        /** Countries that default to imperial units. */
        private val IMPERIAL_COUNTRIES = setOf("US", "LR", "MM")

        /**
         * An explicit unit wins. SYSTEM maps to mph when imperial and to the caller's metric
         * default otherwise.
         */
        private fun resolveSpeed(unit: SpeedUnit, imperial: Boolean, defaultMetric: SpeedUnit): SpeedUnit =
            if (unit != SpeedUnit.SYSTEM) unit else if (imperial) MPH else defaultMetric

        private fun speedLabel(unit: SpeedUnit): String = when (unit) {
            KMH -> "km/h"
            MPH -> "mph"
            else -> "m/s"
        }

        /**
         * The value is rounded and then clamped to at least 0; 10 m/s gives 36 km/h or 22 mph.
         */
        private fun speedNumber(mps: Double, unit: SpeedUnit): String {
            val value = when (unit) {
                KMH -> (mps * 3.6).roundToLong()
                MPH -> (mps * 2.236936).roundToLong()
                else -> mps.roundToLong()
            }
            return maxOf(0L, value).toString()
        }

        fun speedText(mps: Double?, unit: SpeedUnit, imperial: Boolean, metricDefault: SpeedUnit = KMH): String {
            // Null, NaN or negative speeds show a dash.
            if (mps == null || mps.isNaN() || mps < 0) return "-"
            val u = resolveSpeed(unit, imperial, metricDefault)
            return "${speedNumber(mps, u)} ${speedLabel(u)}"
        }

        /**
         * SYSTEM switches unit at one mile or at 1000 m. Imperial 1000 m gives "3281 ft" and 2000
         * m gives "1.2 mi"; metric 999 m gives "999 m" and 1000 m gives "1.0 km".
         */
        fun distanceText(meters: Double, unit: LengthUnit, imperial: Boolean): String {
            if (meters.isNaN()) return "-"
            return when (unit) {
                LengthUnit.SYSTEM -> if (imperial) {
                    if (meters < 1609.344) explicitLength(meters, LengthUnit.FT)
                    else explicitLength(meters, LengthUnit.MI)
                } else {
                    if (meters < 1000.0) explicitLength(meters, LengthUnit.M) else explicitLength(meters, LengthUnit.KM)
                }
                else -> explicitLength(meters, unit)
            }
        }

        /**
         * Unlike distanceText, SYSTEM never switches to km or miles, so altitudes stay in m or ft.
         */
        fun altitudeText(meters: Double?, unit: LengthUnit, imperial: Boolean): String {
            if (meters == null || meters.isNaN()) return "-"
            return when (unit) {
                LengthUnit.SYSTEM -> explicitLength(meters, if (imperial) FT else M)
                else -> explicitLength(meters, unit)
            }
        }

        /**
         * Kilometres, miles and nautical miles get one decimal; other units are rounded to whole
         * numbers.
         */
        private fun explicitLength(meters: Double, unit: LengthUnit): String {
            val value = lengthConvert(meters, unit)
            val text = when (unit) {
                KM, MI, NMI -> fmt1(value)
                else -> value.roundToLong().toString()
            }
            return "$text ${lengthLabel(unit)}"
        }

        private fun lengthConvert(meters: Double, unit: LengthUnit): Double = when (unit) {
            KM -> meters / 1000.0
            MI -> meters / 1609.344
            NMI -> meters / 1852.0
            FT -> meters * 3.28084
            YD -> meters * 1.093613
            else -> meters
        }

        private fun lengthLabel(unit: LengthUnit): String = when (unit) {
            KM -> "km"
            MI -> "mi"
            NMI -> "nmi"
            FT -> "ft"
            YD -> "yd"
            else -> "m"
        }

        /**
         * 1000 kbps and above shows Mbps with one decimal, so 2500 gives "2.5 Mbps"; below that
         * negative values are clamped to 0.
         */
        fun bitrateText(kbps: Int): String =
            if (kbps >= 1000) "${fmt1(kbps / 1000.0)} Mbps" else "${maxOf(0, kbps)} kbps"

        /**
         * Uses decimal units: GB with one decimal, MB and kB whole, so 1_500_000 bytes gives "2
         * MB".
         */
        fun bytesText(bytes: Long): String = when {
            bytes >= 1_000_000_000 -> "${fmt1(bytes / 1e9)} GB"
            bytes >= 1_000_000 -> "${(bytes / 1e6).roundToLong()} MB"
            else -> "${(bytes / 1000.0).roundToLong()} kB"
        }

        /**
         * BigDecimal of the double rounded half-up to four places; toPlainString avoids exponent
         * notation and locale separators, so 59.91239 gives "59.9124".
         */
        fun fmt4(value: Double): String = BigDecimal(value).setScale(4, RoundingMode.HALF_UP).toPlainString()

        /**
         * Guards the cached locale and formatters, since DateFormat instances are not thread-safe.
         */
        private val clockLock = Any()
        private var clockLocale: Locale? = null
        private var timeFmt: DateFormat? = null
        private var shortTimeFmt: DateFormat? = null
        private var dateFmt: DateFormat? = null
        private var fullDateFmt: DateFormat? = null

        /** `kind` is one of `time`, `shorttime`, `date`, `fulldate`. */
        fun defaultClock(kind: String, ms: Long): String = synchronized(clockLock) {
            val locale = Locale.getDefault()
            // The four formatters are rebuilt whenever the default locale changes, including on
            // the first call when clockLocale is null; this keeps the non-null assertions below
            // valid. Any unrecognised kind uses the medium time style.
            if (locale != clockLocale) {
                clockLocale = locale
                timeFmt = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale)
                shortTimeFmt = DateFormat.getTimeInstance(DateFormat.SHORT, locale)
                dateFmt = DateFormat.getDateInstance(DateFormat.MEDIUM, locale)
                fullDateFmt = DateFormat.getDateInstance(DateFormat.FULL, locale)
            }
            val date = Date(ms)
            when (kind) {
                "shorttime" -> shortTimeFmt!!.format(date)
                "date" -> dateFmt!!.format(date)
                "fulldate" -> fullDateFmt!!.format(date)
                else -> timeFmt!!.format(date)
            }
        }

        /**
         * Self-check for the placeholder parser and formatters.
         * Returns a list of failures, empty when everything holds.
         */
        fun selfCheck(): List<String> {
            // Each failing check adds its name. An exception adds its class name and skips the
            // remaining checks.
            val fails = ArrayList<String>()
            fun check(name: String, ok: Boolean) {
                if (!ok) fails += name
            }

            try {
                // The escaped backslash-n here is the two-character sequence that parse turns into
                // the single expected NewLine; the unknown name and the bad unit must both stay
                // literal.
                val t = parse("{Speed:km/h} {distance}\\n{timer} {timer} {checkbox} {unknown} {speed:furlongs}")
                check("newline", t.parts.count { it == TextPart.NewLine } == 1)
                check("speed", t.parts.first() == TextPart.Speed("speed", KMH))
                check("timerCount", t.timerCount == 2 && t.checkboxCount == 1)
                check("unknown literal", t.parts.any { it is TextPart.Literal && it.text.contains("{unknown}", false) })
                check("bad unit literal", t.parts.any { it is TextPart.Literal && it.text.contains("{speed:furlongs}", false) })
                // Speed and distance should require location only.
                check("needs", t.needs.location && !t.needs.weather && !t.needs.gforce)
                check(
                    "uptime",
                    Uptime.format(3_723_000) == "1h 2m 3s" && Uptime.format(45_000) == "45s" && Uptime.format(-5) == "0s"
                )
                check("speedText", speedText(10.0, SpeedUnit.SYSTEM, false) == "36 km/h")
                check("distance auto", distanceText(512.0, LengthUnit.SYSTEM, false) == "512 m")
                check(
                    "fmt4",
                    fmt4(59.91239) == "59.9124" && !fmt4(0.00005).contains('E') && !fmt4(0.00005).contains(',')
                )
                // Distance integration gate.
                val track = LocationTrack()
                // The checks expect that the small second step adds no distance, and that the
                // larger third step adds more than 10 m with an ascent of exactly 5.
                track.onSecond(59.9000, 10.7000, 10.0, 5f, 3f, 0)
                track.onSecond(59.9000, 10.70005, 10.5, 5f, 3f, 1000)
                check("distance gate", track.distanceM == 0.0)
                track.onSecond(59.9000, 10.70020, 15.0, 5f, 3f, 2000)
                check("distance add", track.distanceM > 10 && track.ascentM == 5.0)
                // A literal-only template has no placeholders and needs nothing.
                check("no placeholders", !parse("Hello").hasPlaceholders && parse("Hello").needs == Needs.NONE)
            } catch (e: Exception) {
                fails += "exception ${e.javaClass.simpleName}"
            }
            // An empty list means every check passed.
            return fails
        }
    }
}

/*
 * Keeps a current weather reading for one coordinate by polling the Met.no compact forecast and
 * caching each raw response on disk. Callers set the position with setLocation, turn polling on
 * with wanted and launch the loop with start; every few seconds the loop runs tick, which loads
 * the disk copy when the coordinate changes and calls fetch only when the timing gates allow.
 * fetch sends a conditional request, parses the body through parseCompact into WeatherNow, and
 * stores the body plus a small metadata file, pruning old coordinates. current hands out the
 * in-memory reading until it is too old.
 */
package com.cyterex.app

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileFilter
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Henter Met.no Locationforecast 2.0 ("compact") for gjeldende posisjon.
 *
 * Siste vær holdes i minnet, og råsvaret lagres på disk per koordinat sammen med
 * Expires/Last-Modified, slik at vi kan spørre med If-Modified-Since og ikke henter
 * på nytt før tidsgrensene er passert.
 */
class WeatherSource(context: Context) {

    private val app = context.applicationContext
    /**
     * All cached files live in a "weather" folder under the app's private files directory, one
     * .json and one .meta per coordinate key.
     */
    private val dir = File(app.filesDir, "weather")

    /**
     * Written by fetch and loadFromDisk on the IO dispatcher and read by current from any thread.
     */
    @Volatile private var now: WeatherNow? = null

    @Volatile private var lat: Double? = null
    @Volatile private var lng: Double? = null

    @Volatile private var wantedFlag = false

    /**
     * Milliseconds at which the server says the data expires; zero means expired, so a fetch can
     * happen as soon as REFRESH_MS has passed.
     */
    private var expiresMs = 0L

    /**
     * Gate set after errors or blocking responses; tick does nothing before it. It is not reset
     * when the coordinate changes, so a backoff covers every location.
     */
    private var nextAllowedMs = 0L
    private var lastFetchMs = 0L
    /** Nøkkelen (lat_lon) for koordinaten vi sist lastet inn. */
    private var loadedKey = ""
    /**
     * The polling coroutine; start checks it so that a second call does not launch a second loop.
     */
    private var job: Job? = null

    /** Sist vi logget en advarsel; brukes til å begrense hvor ofte vi logger. */
    private var lastWarnMs = 0L

    /**
     * Throttles across all messages: after one warning, every other warning in the next ten
     * minutes is dropped, not queued.
     */
    private fun warn(msg: String) {
        val now = System.currentTimeMillis()
        if (now - lastWarnMs < WARN_INTERVAL_MS) return
        lastWarnMs = now
        Log.w("Weather", msg)
    }

    /** Om appen bruker været akkurat nå. Uten dette henter ingenting noe. */
    fun wanted(wantedFlag: Boolean) { this.wantedFlag = wantedFlag }

    /** Hvor hentingen går. */
    fun setLocation(lat: Double, lng: Double) { this.lat = lat; this.lng = lng }

    /** Fersk vær, eller null hvis vi ikke har noe brukbart. */
    fun current(): WeatherNow? {
        val n = now ?: return null
        // Age is measured from fetchedAtMs, which after a disk load is the original download time.
        // For example, data fetched at 09:00 is hidden from 12:00 on.
        if (System.currentTimeMillis() - n.fetchedAtMs > STALE_MS) return null
        return n
    }

    fun start(scope: CoroutineScope) {
        // Does nothing while a loop is still running; after stop the job is null and a new loop
        // can start.
        if (job?.isActive == true) return
        job = scope.launch {
            while (isActive) {
                // The first tick runs only after one RETRY_MS wait, and each later tick follows 5
                // seconds after the previous one ends.
                delay(RETRY_MS)
                // A failing tick is logged and the loop keeps running.
                try { tick() } catch (e: Exception) { warn("værtikk feilet: $e") }
            }
        }
    }

    fun stop() {
        job?.cancel(); job = null
    }

    private suspend fun tick() {
        if (!wantedFlag) return
        val la = lat ?: return
        val ln = lng ?: return
        val nowMs = System.currentTimeMillis()
        // Rounding to four decimals makes nearby positions share one key, such as 59.91236
        // becoming "59.9124".
        val latS = fmt4(la); val lonS = fmt4(ln)
        val key = "${latS}_$lonS"
        // Nytt sted: nullstill tidsgrensene og les inn det som ligger på disk for stedet.
        if (key != loadedKey) {
            loadedKey = key
            // Zeroing both makes the new spot count as due unless loadFromDisk restores its saved
            // limits.
            expiresMs = 0L; lastFetchMs = 0L
            withContext(Dispatchers.IO) { loadFromDisk(key, nowMs) }
        }
        if (nowMs < nextAllowedMs) return
        // With data present, both conditions must hold. Example: last fetch at 12:00 and Expires
        // at 12:05 gives a tick at 12:06 nothing to do; the first fetch comes at 12:10.
        val due = this.now == null || (nowMs >= expiresMs && nowMs - lastFetchMs >= REFRESH_MS)
        if (due) withContext(Dispatchers.IO) { fetch(key, latS, lonS, nowMs) }
    }

    private fun fetch(key: String, latS: String, lonS: String, now: Long) {
        var conn: HttpURLConnection? = null
        try {
            val meta = readMeta(key)
            // The same four-decimal strings that form the cache key are sent as the query, so the
            // cache matches the request.
            conn = (URL("$BASE_URL?lat=$latS&lon=$lonS").openConnection() as HttpURLConnection).apply {
                connectTimeout = 8_000
                readTimeout = 8_000
                setRequestProperty("User-Agent", USER_AGENT)
                // Vi ber selv om gzip og pakker ut svaret under.
                setRequestProperty("Accept-Encoding", "gzip")
                // The Last-Modified value saved from the previous full response is echoed back, so
                // the server can answer 304.
                val lm = meta?.optString("lastModified").orEmpty()
                if (lm.isNotBlank()) setRequestProperty("If-Modified-Since", lm)
            }
            when (conn.responseCode) {
                // Ingen endring siden sist: forny bare tidsgrensene.
                HttpURLConnection.HTTP_NOT_MODIFIED -> {
                    // getExpiration returns 0 without an Expires header, in which case the next
                    // check is ten minutes out.
                    val exp = conn.expiration.takeIf { it > 0 } ?: (now + REFRESH_MS)
                    expiresMs = exp
                    lastFetchMs = now
                    // The original download time is kept, so a 304 does not make current treat the
                    // old body as newly fetched.
                    val fetchedAt = meta?.optLong("fetchedAt")?.takeIf { it > 0 } ?: now
                    writeMeta(key, exp, meta?.optString("lastModified").orEmpty(), fetchedAt)
                    // After a restart the memory value may be empty even though the server
                    // confirmed the disk copy, so it is loaded here.
                    if (this.now == null) loadFromDisk(key, now)
                    return
                }
                in 200..299 -> {}
                // 403/429 betyr blokkert. Ikke hamre: vent godt.
                403, 429 -> {
                    nextAllowedMs = now + BACKOFF_MS
                    warn("Met.no svarte ${conn.responseCode} — pause 30 min")
                    return
                }
                else -> { nextAllowedMs = now + REFRESH_MS; warn("Met.no svarte ${conn.responseCode}"); return }
            }

            val raw = conn.inputStream
            // Only a gzip Content-Encoding header triggers unpacking; otherwise the stream is read
            // as is.
            val stream = if (conn.getHeaderField("Content-Encoding")?.contains("gzip", true) == true) GZIPInputStream(raw) else raw
            val json = stream.bufferedReader().use { it.readText() }

            val parsed = parseCompact(json, now)
            // A body with no usable time entry leaves the old reading in place and waits ten
            // minutes.
            if (parsed == null) { nextAllowedMs = now + REFRESH_MS; warn("Met.no-svar uten brukbart tidspunkt for $key"); return }

            val exp = conn.expiration.takeIf { it > 0 } ?: (now + REFRESH_MS)
            val lm = conn.getHeaderField("Last-Modified").orEmpty()
            this.now = parsed
            expiresMs = exp
            lastFetchMs = now
            // The decoded text is stored, so loadFromDisk reads it without gzip.
            writeCache(key, json, exp, lm, now)
        } catch (e: Exception) {
            // Network, parse or IO errors all delay the next attempt by REFRESH_MS.
            nextAllowedMs = now + REFRESH_MS
            warn("værhenting feilet: $e")
        } finally {
            try { conn?.disconnect() } catch (_: Exception) {}
        }
    }

    // --- Diskbufferen ---
    //
    // Én fil per koordinat, med metadata (expires, lastModified, fetchedAt) i en .meta-fil ved siden av.

    private fun jsonFile(key: String) = File(dir, "$key.json")
    private fun metaFile(key: String) = File(dir, "$key.meta")

    private fun loadFromDisk(key: String, now: Long) {
        try {
            val f = jsonFile(key)
            if (!f.exists()) return
            val meta = readMeta(key)
            // Without a saved fetchedAt, the file's modification time stands in as the download
            // time.
            val fetchedAt = meta?.optLong("fetchedAt")?.takeIf { it > 0 } ?: f.lastModified()
            // Parsing against the present time drops forecast entries more than an hour old, so an
            // old file can yield null and leave the memory value unchanged.
            val parsed = parseCompact(f.readText(), now) ?: return
            // parseCompact stamps the parse time, which is replaced so staleness counts from the
            // download.
            this.now = parsed.copy(fetchedAtMs = fetchedAt)
            // A missing meta file gives zero, making the spot due as soon as REFRESH_MS has passed
            // since fetchedAt.
            expiresMs = meta?.optLong("expires") ?: 0L
            lastFetchMs = fetchedAt
        } catch (e: Exception) {
            warn("kunne ikke lese cache: $e")
        }
    }

    private fun readMeta(key: String): JSONObject? = try {
        // A missing or unreadable meta file both yield null, which callers treat as no saved
        // headers.
        metaFile(key).takeIf { it.exists() }?.let { JSONObject(it.readText()) }
    } catch (_: Exception) { null }

    private fun writeCache(key: String, json: String, expires: Long, lastModified: String, fetchedAt: Long) {
        try {
            dir.mkdirs()
            jsonFile(key).writeText(json)
            writeMeta(key, expires, lastModified, fetchedAt)
            pruneCache()
        } catch (e: Exception) {
            warn("kunne ikke skrive cache: $e")
        }
    }

    // Behold bare de MAX_CACHE_PAIRS nyeste koordinatparene på disk.
    private fun pruneCache() {
        try {
            // Only .json files are counted; their .meta partners go with them.
            val files = dir.listFiles(FileFilter { it.name.endsWith(".json") }) ?: return
            if (files.size <= MAX_CACHE_PAIRS) return
            // Sorted newest first by modification time; with 22 files the two oldest, with their
            // .meta files, are deleted.
            files.sortedByDescending { it.lastModified() }.drop(MAX_CACHE_PAIRS).forEach { f ->
                f.delete()
                File(dir, f.name.removeSuffix(".json") + ".meta").delete()
            }
        } catch (e: Exception) {
            warn("cache-rydding feilet: $e")
        }
    }

    private fun writeMeta(key: String, expires: Long, lastModified: String, fetchedAt: Long) {
        try {
            dir.mkdirs()
            val j = JSONObject().put("expires", expires).put("lastModified", lastModified).put("fetchedAt", fetchedAt)
            metaFile(key).writeText(j.toString())
        } catch (e: Exception) {
            warn("kunne ikke skrive meta: $e")
        }
    }

    companion object {
        const val BASE_URL = "https://api.met.no/weatherapi/locationforecast/2.0/compact"

        /** User-Agent som sendes med hvert kall til Met.no. */
        val USER_AGENT = "OneTapIRL/2.11.4 (https://contact.example)"
        const val REFRESH_MS = 10 * 60_000L
        const val BACKOFF_MS = 30 * 60_000L
        const val RETRY_MS = 5_000L
        /** Høyst så mange koordinatpar på disken. */
        const val MAX_CACHE_PAIRS = 20
        /** Eldre vær enn dette regnes som utdatert. */
        const val STALE_MS = 3L * 60 * 60 * 1000

        /** Minste tid mellom to advarsler i loggen. Ti minutter. */
        private const val WARN_INTERVAL_MS = 10 * 60_000L

        /** Met.no-symbolkode til en vektorglyf vi tegner selv. */
        fun symbolToGlyph(symbol: String): GlyphKind {
            // Order matters: "rainandthunder" hits thunder first, and sleet shares the rain glyph.
            val b = base(symbol)
            return when {
                b.contains("thunder")                                  -> GlyphKind.THUNDER
                b.contains("snow")                                     -> GlyphKind.SNOW
                b.contains("sleet") || b.contains("rain")              -> GlyphKind.RAIN
                b.contains("fog")                                      -> GlyphKind.FOG
                b == "clearsky"                                        -> GlyphKind.SUN
                b == "fair" || b == "partlycloudy"                      -> GlyphKind.PARTLY
                b == "cloudy"                                          -> GlyphKind.CLOUD
                else                                                   -> GlyphKind.CLOUD
            }
        }

        /** Met.no-symbolkode til tekstressurs. */
        fun symbolToTextRes(symbol: String): Int {
            val b = base(symbol)
            return when {
                // heavyrain and lightrain are tested before plain rain, so "lightrainshowers"
                // gives the light-rain text, while any code with thunder gives the thunder text.
                b.contains("thunder") -> R.string.weather_thunder
                b.contains("snow") -> R.string.weather_snow
                b.contains("sleet") -> R.string.weather_sleet
                b.contains("heavyrain") -> R.string.weather_heavyrain
                b.contains("lightrain") -> R.string.weather_lightrain
                b.contains("rain") -> R.string.weather_rain
                b.contains("fog") -> R.string.weather_fog
                b == "clearsky" -> R.string.weather_clearsky
                b == "fair" -> R.string.weather_fair
                b == "partlycloudy" -> R.string.weather_partlycloudy
                b == "cloudy" -> R.string.weather_cloudy
                else -> R.string.weather_unknown
            }
        }

        // Symbolkoden uten døgnsuffiks (f.eks. "_day"), i små bokstaver.
        private fun base(s: String) = s.lowercase(Locale.ROOT).substringBefore('_')

        /** Fire desimaler, avrundet halvt opp. */
        fun fmt4(v: Double): String = BigDecimal(v).setScale(4, RoundingMode.HALF_UP).toPlainString()

        /**
         * Første tidspunkt som ikke er mer enn en time gammelt og har lufttemperatur.
         * Symbolet tas fra første av next_1/6/12_hours som har ett.
         */
        internal fun parseCompact(json: String, nowMs: Long): WeatherNow? {
            try {
                val props = JSONObject(json).optJSONObject("properties") ?: return null
                val series = props.optJSONArray("timeseries") ?: return null
                // Entries up to one hour old still count as current, so a list beginning at the
                // past hour is accepted.
                val cutoff = nowMs - 3_600_000L
                for (i in 0 until series.length()) {
                    val entry = series.optJSONObject(i) ?: continue
                    // optString yields an empty string for a missing time, which fails to parse
                    // and skips the entry.
                    val t = parseIsoUtc(entry.optString("time")) ?: continue
                    if (t < cutoff) continue
                    val data = entry.optJSONObject("data") ?: continue
                    val details = data.optJSONObject("instant")?.optJSONObject("details") ?: continue
                    if (!details.has("air_temperature")) continue
                    // Falls back from the one-hour summary to the six- and twelve-hour ones; if
                    // none has a symbol, the symbol is an empty string.
                    val symbol = listOf("next_1_hours", "next_6_hours", "next_12_hours").firstNotNullOfOrNull { k ->
                        data.optJSONObject(k)?.optJSONObject("summary")?.optString("symbol_code")?.takeIf { it.isNotBlank() }
                    }
                    // Missing wind speed becomes 0.0, while missing gust and pressure stay null.
                    return WeatherNow(
                        symbol ?: "",
                        details.optDouble("air_temperature", 0.0),
                        details.optDouble("wind_speed", 0.0),
                        if (details.has("wind_speed_of_gust")) details.optDouble("wind_speed_of_gust") else null,
                        if (details.has("air_pressure_at_sea_level")) details.optDouble("air_pressure_at_sea_level") else null,
                        nowMs
                    )
                }
            } catch (_: Exception) {
            }
            // Reached when no entry qualifies or any JSON error occurs.
            return null
        }

        // --- privat hjelper ---

        private fun parseIsoUtc(iso: String): Long? = try {
            // A new formatter for each call; a string that does not match the pattern throws and
            // gives null, so that entry is skipped.
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }.parse(iso)?.time
        } catch (_: Exception) { null }
    }
}

package com.cyterex.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class OverlaySourcesTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!cond()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun webOverlayShowsCachedFrameThenLiveCapturesAtItsPace() {
        val src = WebOverlaySource(ctx)
        val cached = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        src.cacheFile.outputStream().use { cached.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        val frames = mutableListOf<Bitmap?>()
        src.start(scope, "ftp://example.org", 640, 360, { WebOverlayPace.FULL }, { frames += it })
        assertEquals(WebOverlayStatus.OFF, src.status.value)

        var pace = WebOverlayPace.FULL
        val group = FrameLayout(ctx)
        src.start(scope, " http://127.0.0.1:9/overlay ", 640, 360, { pace }, { frames += it }, group)
        waitFor("cached frame") { frames.isNotEmpty() }
        assertEquals(640, frames[0]!!.width) // stretched to the capture size
        waitFor("web view") { group.childCount == 1 }
        val view = group.getChildAt(0) as WebView
        assertEquals("http://127.0.0.1:9/overlay", shadowOf(view).lastLoadedUrl)
        shadowOf(view).webViewClient.onPageFinished(view, "http://127.0.0.1:9/overlay")
        waitFor("live frame") { src.status.value == WebOverlayStatus.LIVE }
        pace = WebOverlayPace.FROZEN
        waitFor("paused") { src.status.value == WebOverlayStatus.PAUSED }
        src.stop()
        assertEquals(WebOverlayStatus.OFF, src.status.value)
        src.clearCache()
        scope.cancel()
    }

    /** Test-only: a file's text names the media data source it stands for. */
    @Implements(MediaExtractor::class)
    class NamedExtractor : ShadowMediaExtractor() {
        @Implementation
        override fun setDataSource(path: String) = super.setDataSource(java.io.File(path).readText())
    }

    @Test
    @Config(shadows = [NamedExtractor::class])
    fun blerpMixesInterceptedSoundsAndAnswersWithSilence() {
        ShadowMediaCodec.addDecoder("audio/mpeg", ShadowMediaCodec.CodecConfig(1600, 1600) { i, o -> o.put(i) })
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("clip"), MediaFormat.createAudioFormat("audio/mpeg", 8000, 1), ByteArray(1600))
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val seen = mutableListOf<String>()
        server.createContext("/") { ex ->
            seen += "${ex.requestURI.path} ${ex.requestHeaders.getFirst("X-Page")} ${ex.requestHeaders.getFirst("Range")}"
            if (ex.requestURI.path == "/s/a.mp3") ex.responseHeaders.add("Location", "/m/a.mp3")
            val body = (if (ex.requestURI.path == "/bad.ogg") "junk" else "clip").toByteArray()
            ex.responseHeaders.add("Content-Type", "audio/mpeg")
            ex.sendResponseHeaders(if (ex.requestURI.path == "/s/a.mp3") 302 else 200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        val base = "http://127.0.0.1:${server.address.port}"
        val mixer = AudioMixer()
        val settings = SettingsStore(ctx).apply { blerpToPhone = false }
        val blerp = BlerpSource(ctx, mixer, settings)
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        val group = FrameLayout(ctx)
        try {
            blerp.start(scope, "$base/board", 320, 180, { WebOverlayPace.FULL }, { }, group)
            waitFor("web view") { group.childCount == 1 }
            val view = group.getChildAt(0) as WebView
            fun get(path: String) = shadowOf(view).webViewClient.shouldInterceptRequest(view, object : WebResourceRequest {
                override fun getUrl() = Uri.parse(base + path)
                override fun isForMainFrame() = false
                override fun isRedirect() = false
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = mapOf("X-Page" to "1", "Range" to "bytes=0-")
            })
            val res = get("/s/a.mp3?x=1")!!
            assertEquals("audio/wav", res.mimeType)
            assertEquals(AudioDecode.silentWav(100).size, res.data.readBytes().size)
            assertEquals(listOf("/s/a.mp3 1 null", "/m/a.mp3 1 null"), seen) // headers kept on each hop, Range dropped
            assertEquals(1, blerp.played.value)
            assertEquals(1, mixer.playing.value)
            get("/s/a.mp3?x=1")
            assertEquals(1, blerp.played.value) // the same clip again at once plays once
            assertNull(get("/app.js"))
            assertEquals("junk", String(get("/bad.ogg")!!.data.readBytes())) // undecodable: passed through
            assertEquals("bad.ogg", blerp.lastError.value)
        } finally {
            blerp.stop(); scope.cancel(); server.stop(0)
        }
    }

    @Test
    fun weatherComesFromMetNoAndIsCachedPerCoordinate() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        var query = ""
        server.createContext("/weatherapi/locationforecast/2.0/compact") { ex ->
            query = ex.requestURI.query
            val t = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US)
                .apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.format(java.util.Date())
            val body = """{"properties":{"timeseries":[{"time":"$t","data":{"instant":{"details":
                {"air_temperature":12.5,"wind_speed":3.0}},"next_1_hours":{"summary":{"symbol_code":"lightrain"}}}}]}}"""
                .toByteArray()
            ex.responseHeaders.add("Last-Modified", "Tue, 01 Dec 2026 10:00:00 GMT")
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        routeHttps("api.met.no", server.address.port)
        val weather = WeatherSource(ctx)
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        try {
            weather.setLocation(59.91234567, 10.75)
            weather.start(scope)
            Thread.sleep(6_000)
            assertNull(weather.current()) // nothing is fetched until the weather is wanted
            weather.wanted(true)
            waitFor("weather") { weather.current() != null }
            assertEquals(12.5, weather.current()!!.tempC, 0.0)
            assertEquals("lat=59.9123&lon=10.7500", query)
            waitFor("cache file") { java.io.File(ctx.filesDir, "weather/59.9123_10.7500.json").exists() } // written just after the value is set
            assertEquals(GlyphKind.RAIN, WeatherSource.symbolToGlyph(weather.current()!!.symbol))
        } finally {
            scope.cancel(); server.stop(0)
        }
    }

    @Test
    fun weatherParseSkipsOldEntriesAndNeedsTemperature() {
        val now = 1_800_000_000_000L
        fun iso(ms: Long) = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US)
            .apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.format(java.util.Date(ms))
        val json = """{"properties":{"timeseries":[
            {"time":"${iso(now - 7_200_000)}","data":{"instant":{"details":{"air_temperature":1}}}},
            {"time":"${iso(now)}","data":{"instant":{"details":{"wind_speed":2}}}},
            {"time":"${iso(now + 3_600_000)}","data":{"instant":{"details":{"air_temperature":3,"wind_speed_of_gust":9}},
              "next_6_hours":{"summary":{"symbol_code":"fair_night"}}}}]}}"""
        val w = WeatherSource.parseCompact(json, now)!!
        assertEquals(3.0, w.tempC, 0.0)
        assertEquals(9.0, w.gustMps!!, 0.0)
        assertEquals("fair_night", w.symbol)
        assertNull(WeatherSource.parseCompact("{}", now))
        assertNotNull(TextVars(nowMs = now, weather = w).freshWeather())
        assertNull(TextVars(nowMs = now + TextVars.WEATHER_MAX_AGE_MS, weather = w).freshWeather())
    }

    @Test
    fun locationTrackGatesJitterAndSplits() {
        val t = LocationTrack()
        t.onSecond(60.0, 10.0, 100.0, 5f, 2f, 1_000)
        t.onSecond(60.00002, 10.0, 101.0, 5f, 2f, 2_000) // ~2 m and +1 m: inside the accuracy
        assertEquals(0.0, t.distanceM, 0.0)
        assertEquals(0.0, t.ascentM, 0.0)
        t.onSecond(60.001, 10.0, 105.0, 5f, 2f, 11_000)
        assertEquals(111.2, t.distanceM, 0.5)
        assertEquals(5.0, t.ascentM, 0.0)
        assertEquals(11.12, t.averageSpeedMps, 0.05)
        t.resetSplit()
        assertEquals(0.0, t.splitDistanceM, 0.0)
        val copy = LocationTrack().apply { load(t.toJson()) }
        assertEquals(t.distanceM, copy.distanceM, 0.0)
        t.resetAll(20_000)
        assertEquals(0.0, t.distanceM, 0.0)
        assertTrue(TextFormat.parse("{distance:km}").needs.location)
    }

    /** Test-only: https to [host] goes to the local server on [port]. */
    private fun routeHttps(host: String, port: Int) = FixedHosts.map(host, port)
}

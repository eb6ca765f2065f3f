package com.cyterex.app

import android.Manifest
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class WidgetEngineTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!cond()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    @Test
    fun engineRendersWidgetsCountsChatPollsAndSpinsTheWheel() {
        val stream = StreamEngine(ctx)
        val widgets = WidgetEngine(ctx, stream)
        val chat = UnifiedChat()
        widgets.chatSource = chat
        widgets.setPreviewWanted(true)
        val poll = Widget.template(WidgetType.POLL).copy(windowSec = 0)
        val wheel = Widget.template(WidgetType.WHEEL)
        widgets.add(poll); widgets.add(wheel); widgets.add(Widget.template(WidgetType.SCOREBOARD))
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        try {
            widgets.start(scope)
            waitFor("preview") { widgets.preview.value != null }
            widgets.startPoll(poll.id)
            val t = System.currentTimeMillis() + 10
            chat.appendLocal(UnifiedMessage(ChatPlatform.TWITCH, "ann", "2", tsMs = t))
            chat.appendLocal(UnifiedMessage(ChatPlatform.KICK, "bob", "!vote 2", tsMs = t + 1))
            waitFor("votes") { widgets.live.value.polls[poll.id] == listOf(0, 2, 0) }
            widgets.stopPoll(poll.id)
            widgets.spinWheel(wheel.id)
            waitFor("winner") { widgets.wheelWinner(wheel.id) != null }
            assertTrue(widgets.wheelWinner(wheel.id) in wheel.options)
            val rested = widgets.widgets.value.first { it.id == wheel.id }.wheelAngle
            assertEquals(widgets.wheelWinner(wheel.id), wheel.options[WheelMath.winnerAt(wheel.weights, rested)])
            assertEquals(3, WidgetStore(ctx).load().size)
            assertNotNull(widgets.boxes.value.firstOrNull())
        } finally {
            widgets.stop(); scope.cancel(); stream.release()
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun weatherTextAndMapTilesFollowTheLocation() {
        shadowOf(ctx as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(ctx.getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 59.91; longitude = 10.75 })
        val tile = ByteArrayOutputStream().also { out ->
            Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, out)
        }.toByteArray()
        val t = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US)
            .apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.format(java.util.Date())
        val forecast = """{"properties":{"timeseries":[{"time":"$t","data":{"instant":{"details":{"air_temperature":12.5}}}}]}}"""
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = if (ex.requestURI.path.endsWith(".png")) tile else forecast.toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        FixedHosts.map("api.met.no", server.address.port)
        FixedHosts.map("tile.openstreetmap.org", server.address.port)
        val stream = StreamEngine(ctx)
        val widgets = WidgetEngine(ctx, stream)
        widgets.setPreviewWanted(true)
        val text = Widget.template(WidgetType.TEXT).copy(text = "{temperature}")
        val map = Widget.template(WidgetType.MAP)
        widgets.add(text); widgets.add(map)
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        try {
            widgets.start(scope)
            waitFor("weather") { widgets.vars.freshWeather() != null }
            val spans = TextFormat.parse(text.text).render(text, widgets.vars, System.currentTimeMillis(), false,
                { ctx.getString(it) }, { kind, ms -> TextFormat.defaultClock(kind, ms) })
            assertEquals("13°C", spans.flatten().joinToString("") { (it as TextSpan.Text).s })
            waitFor("map tiles") {
                val r = widgets.boxes.value.filterIsInstance<WidgetBox>().firstOrNull { it.id == map.id }?.rect
                val bmp = widgets.preview.value
                r != null && bmp != null && bmp.getPixel((r.left + r.width() / 4).toInt(), (r.top + r.height() / 4).toInt()) == Color.RED
            }
        } finally {
            widgets.stop(); scope.cancel(); stream.release(); server.stop(0)
        }
    }

    // {city} is the reverse-geocoded place and {fps} the stream's frame rate.
    @Test
    fun textShowsThePlaceAndStreamValues() {
        shadowOf(ctx as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(ctx.getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 59.91; longitude = 10.75 })
        val server = LocalHosts.serve("nominatim.openstreetmap.org") { _, _ ->
            200 to """{"address":{"city":"Oslo","state":"Oslo","country":"Norway","country_code":"no"}}"""
        }
        val stream = StreamEngine(ctx)
        val widgets = WidgetEngine(ctx, stream)
        val text = Widget.template(WidgetType.TEXT).copy(text = "{city} {fps}")
        widgets.add(text)
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        try {
            widgets.start(scope)
            waitFor("place") { widgets.vars.place != null }
            val spans = TextFormat.parse(text.text).render(text, widgets.vars, System.currentTimeMillis(), false,
                { ctx.getString(it) }, { kind, ms -> TextFormat.defaultClock(kind, ms) })
            assertEquals("Oslo ${stream.config.fps}", spans.flatten().joinToString("") { (it as TextSpan.Text).s })
        } finally {
            widgets.stop(); scope.cancel(); stream.release(); server.stop(0)
        }
    }

    // a text widget's delay shows its position values that many seconds late.
    @Test
    fun delayedTextShowsTheSpeedLate() {
        shadowOf(ctx as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val gps = shadowOf(ctx.getSystemService(LocationManager::class.java))
        fun fix(lat: Double, mps: Float, t: Long) = gps.simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = 10.75; speed = mps; time = t; elapsedRealtimeNanos = t * 1_000_000 })
        fix(59.91, 1f, 1_000)
        val stream = StreamEngine(ctx)
        val widgets = WidgetEngine(ctx, stream)
        val now = Widget.template(WidgetType.TEXT).copy(text = "{speed:km/h}")
        val late = now.copy(id = "late", delaySec = 10)
        widgets.add(now); widgets.add(late)
        fun width(id: String) = widgets.boxes.value.filterIsInstance<WidgetBox>().firstOrNull { it.id == id }?.rect?.width()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        try {
            widgets.start(scope)
            waitFor("fix") { widgets.vars.speedMps == 1.0 }
            // A tick sets the values before it draws: the next tick's start means the fix is drawn.
            val tick = widgets.vars.nowMs
            waitFor("drawn") { widgets.vars.nowMs != tick && width(late.id) != null }
            val before = width(late.id)!!
            fix(59.95, 100f, 30_000)
            shadowOf(Looper.getMainLooper()).idle()
            waitFor("speed") { width(now.id)!! > before }
            assertEquals(before, width(late.id)!!, 0f)
            // a fix a second later and a metre on still reaches the widgets
            fix(59.95001, 5f, 31_000)
            shadowOf(Looper.getMainLooper()).idle()
            waitFor("fresh fix") { widgets.vars.speedMps == 5.0 }
        } finally {
            widgets.stop(); scope.cancel(); stream.release()
        }
    }
}

package com.cyterex.app

import android.content.Context
import android.graphics.Bitmap
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SnapshotDiscordTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private lateinit var server: HttpServer
    private val bodies = LinkedBlockingQueue<String>()
    @Volatile private var status = 204
    @Volatile private var reply = ""

    // discord.com is answered by a local server.
    private lateinit var client: OkHttpClient

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            bodies.put(ex.requestURI.path + "\n" + String(ex.requestBody.readBytes(), Charsets.ISO_8859_1))
            val b = reply.toByteArray()
            ex.sendResponseHeaders(status, if (b.isEmpty()) -1 else b.size.toLong())
            if (b.isNotEmpty()) ex.responseBody.write(b)
            ex.close()
        }
        server.start()
        val port = server.address.port
        client = OkHttpClient.Builder().addInterceptor { chain ->
            val req = chain.request()
            val url: HttpUrl = req.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build()
            chain.proceed(req.newBuilder().url(url).build())
        }.build()
    }

    @After
    fun stop() = server.stop(0)

    private fun hook(n: Int) = "https://discord.com/api/webhooks/1234567890$n/abcdefghijklmnopqrstuvwxyz_$n"

    private fun service(live: Boolean = true, frame: Bitmap? = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888)) =
        SnapshotService(ctx, SettingsStore(ctx), RemoteSecrets(ctx), { cb -> cb(frame) }, { live }, DiscordWebhook(client))

    private fun SnapshotService.take(req: SnapshotRequest): SnapshotOutcome {
        val q = LinkedBlockingQueue<SnapshotOutcome>()
        assertTrue(request(req) { q.put(it) })
        return q.poll(10, TimeUnit.SECONDS)!!
    }

    // a saved still is counted in the live stream's history.
    @Test
    fun savedSnapshotIsCountedInHistory() {
        val stream = StreamEngine(ctx)
        val history = StreamHistoryRecorder(ctx, stream)
        history.onGoLive(false)
        val svc = SnapshotService(ctx, SettingsStore(ctx), RemoteSecrets(ctx),
            { cb -> cb(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)) }, { true }, history = history)
        assertTrue(svc.take(SnapshotRequest(SnapshotSource.BUTTON)).ok)
        history.onStopLive(false, 0L)
        assertEquals(1, history.historyStore().load().single().snapshots)
        stream.release()
    }

    // a still is saved, shown on the SNAPSHOT widget and handed to the remote hook.
    @Test
    fun snapshotSavesAndFeedsWidget() {
        val svc = service()
        val shown = LinkedBlockingQueue<Bitmap>()
        svc.widgetSink = { shown.put(it) }
        val out = svc.take(SnapshotRequest(SnapshotSource.BUTTON, toWidget = true))
        assertTrue(out.ok)
        assertTrue(out.widgetShown)
        assertTrue(out.file!!.exists() && out.file!!.parentFile == svc.dir())
        assertEquals(32, shown.poll(1, TimeUnit.SECONDS)!!.width)
        // The remote's snapshot command reads a frame through the service as its hook.
        val got = runBlocking { RemoteCommandExecutorSnapshotBmpClosure(svc).invoke(this) }
        assertEquals(18, got!!.height)
    }

    @Test
    fun snapshotRejectsAndReportsFailures() {
        val svc = service(frame = null)
        // A series shot without a running series is refused.
        assertFalse(svc.request(SnapshotRequest(SnapshotSource.PHOTO_SERIES)))
        val series = Any()
        svc.attachSeries(series)
        assertEquals(SnapshotError.NO_FRAME, svc.take(SnapshotRequest(SnapshotSource.PHOTO_SERIES)).error)
        svc.detachSeries(series)
        // Widget wanted but none shown; Discord only when live.
        val ok = service(live = false).take(SnapshotRequest(SnapshotSource.CHAT, toWidget = true, toDiscord = true))
        assertEquals(SnapshotError.NO_WIDGET, ok.error)
        assertEquals(FailReason.NOT_LIVE, (ok.discord as DiscordResult.Failed).reason)
        assertTrue(bodies.isEmpty())
    }

    // a snapshot goes to the Discord webhook as JPEG plus caption.
    @Test
    fun snapshotPostsToDiscord() {
        RemoteSecrets(ctx).setDiscordSnapshotWebhook(hook(1))
        val out = service().take(SnapshotRequest(SnapshotSource.CHAT, caption = "hello chat", toDiscord = true))
        assertSame(DiscordResult.Ok, out.discord)
        val body = bodies.poll(1, TimeUnit.SECONDS)!!
        assertTrue(body.startsWith("/api/webhooks/12345678901/"))
        assertTrue(body.contains("payload_json") && body.contains("hello chat"))
        assertTrue(body.contains("image/jpeg"))
    }

    @Test
    fun discordRateLimitDeadHookAndUrlRules() = runBlocking {
        val wh = DiscordWebhook(client)
        status = 429; reply = """{"retry_after": 2.5}"""
        val rate = wh.send(hook(2), null, "x") as DiscordResult.Failed
        assertEquals(FailReason.RATE_LIMITED, rate.reason)
        assertEquals(3, rate.retryAfterSec)
        assertEquals(R.string.cap_dc_rate, rate.messageRes())
        assertEquals(3, rate.messageArg())
        assertTrue(DiscordLimiter.waitSec(hook(2)) >= 2)

        status = 404; reply = ""
        val dead = wh.send(hook(3), null, "x") as DiscordResult.Failed
        assertTrue(dead.dead)
        assertEquals(R.string.cap_dc_dead, dead.messageRes())
        bodies.clear()
        val again = wh.send(hook(3), null, "x") as DiscordResult.Failed
        assertTrue(again.dropped)
        assertNull(bodies.poll(200, TimeUnit.MILLISECONDS))

        assertEquals(R.string.cap_dc_none, (wh.send("", null, "x") as DiscordResult.Failed).messageRes())
        assertTrue(DiscordWebhook.isValidWebhookUrl(" https://discordapp.com/api/webhooks/123456/abcdefghijklmnopqrstu "))
        assertFalse(DiscordWebhook.isValidWebhookUrl("http://discord.com/api/webhooks/123456/abcdefghijklmnopqrstu"))
        assertFalse(DiscordWebhook.isValidWebhookUrl("https://evil.example/api/webhooks/123456/abcdefghijklmnopqrstu"))
    }
}

package com.cyterex.app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import java.io.DataInputStream
import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.CoroutineStart
import org.robolectric.annotation.ConscryptMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TipsTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    private fun http(routes: Map<String, String>, seen: MutableList<String> = mutableListOf()): HttpServer =
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                seen.add(ex.requestURI.toString() + " " + ex.requestHeaders.getFirst("Authorization"))
                val body = routes[ex.requestURI.path]?.toByteArray()
                ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
                body?.let { ex.responseBody.write(it) }
                ex.close()
            }
            start()
        }

    // A burst of four events all reach the alert queue: the queue's collector runs only once the client
    // has handled the whole burst (it answered the ping sent after it).
    @Test
    fun streamElementsAuthenticatesWithJwtAndQueuesABurst() {
        val server = SocketIoServer { s, p ->
            if (p.startsWith("42[\"authenticate\"")) {
                s.send("42[\"authenticated\",{}]")
                for (type in listOf("tip", "follow", "cheer", "raid"))
                    s.send("42[\"event\",{\"type\":\"$type\",\"data\":{\"username\":\"ann\",\"amount\":5,\"currency\":\"USD\"}}]")
                s.send("2")
            }
        }
        FixedHosts.socketIoTo(server.port)
        val se = StreamElements(ctx)
        se.token = " jwt-1 "
        val engine = AlertEngine()
        val gate = CountDownLatch(1)
        val pool = Executors.newSingleThreadExecutor().apply { execute { gate.await() } }
        val scope = CoroutineScope(pool.asCoroutineDispatcher())
        scope.launch(start = CoroutineStart.UNDISPATCHED) { se.alert.collect { engine.submit(it) } }
        se.connect()
        runBlocking { withTimeout(20_000) { while ("3" !in server.packets) delay(20) } }
        gate.countDown()
        runBlocking { withTimeout(20_000) { engine.queued.first { it == 4 } } }
        scope.cancel(); pool.shutdown()
        assertEquals(AlertEvent(AlertKind.TIP, "ann", "$5 USD", null, 1), engine.recent.value.last())
        assertEquals(listOf(AlertKind.RAID, AlertKind.CHEER, AlertKind.FOLLOW, AlertKind.TIP), engine.recent.value.map { it.kind })
        assertTrue(se.connected.value)
        val auth = JSONObject(server.packets.first { it.startsWith("42") }.removePrefix("42").let { org.json.JSONArray(it) }[1].toString())
        assertEquals("jwt", auth.getString("method"))
        assertEquals("jwt-1", auth.getString("token"))
        se.disconnect()
        server.close()
    }

    @Test
    fun streamlabsDonationsBecomeTipAlertsOnce() {
        val server = SocketIoServer { _, _ -> }
        FixedHosts.socketIoTo(server.port)
        val sl = StreamlabsTips(ctx)
        sl.token = " tok1 "
        val tip = CoroutineScope(Dispatchers.Default).async(start = CoroutineStart.UNDISPATCHED) { sl.alert.first { it.id == 2L } }
        sl.connect()
        runBlocking { withTimeout(10_000) { sl.connected.first { it } } }
        assertTrue(server.requestLine.contains("token=tok1"))
        val don = """{"_id":"d1","name":"ann","amount":"12.5","currency":"EUR"}"""
        server.send("""42["event",{"type":"follow","message":[{"name":"x"}]}]""")
        server.send("""42["event",{"type":"donation","message":[$don,$don,{"name":" ","amount":3}]}]""")
        // the replayed d1 is skipped; a blank name shows as Someone
        assertEquals(AlertEvent(AlertKind.TIP, "Someone", "3", null, 2), runBlocking { withTimeout(10_000) { tip.await() } })
        sl.disconnect()
        server.close()
    }

    @Test
    fun tiltifyDonationsBecomeTipAlertsOnce() {
        FixedHosts.jsonHttp()
        val seen = CopyOnWriteArrayList<String>()
        val d1 = """{"id":"d1","donor_name":"ann","amount":{"value":"5.50","currency":"USD"}}"""
        val server = LocalHosts.serve("v5api.tiltify.com") { ex, body ->
            seen += "${ex.requestURI.path} ${ex.requestHeaders.getFirst("Authorization")} $body"
            200 to if (ex.requestURI.path == "/oauth/token") """{"access_token":"t1","expires_in":7200}"""
            else """{"data":[{"id":"d2","donor_name":" ","amount":{"value":"2","currency":"EUR"}},$d1,$d1]}"""
        }
        val t = TiltifyDonations(ctx).apply { clientId = "c"; clientSecret = "s"; campaignId = "camp"; enabled = true }
        val next = CoroutineScope(Dispatchers.Default).async(start = CoroutineStart.UNDISPATCHED) { t.alert.first { it.id == 2L } }
        t.start()
        // the page is walked last to first: d1 once (its repeat is skipped), then d2
        val tip = runBlocking { withTimeout(10_000) { next.await() } }
        t.stop(); server.stop(0)
        assertEquals(AlertEvent(AlertKind.TIP, "Someone", "2 EUR", null, 2), tip)
        assertTrue(seen[0], seen[0].contains("\"grant_type\":\"client_credentials\""))
        assertTrue(seen[1], seen[1].startsWith("/api/public/campaigns/camp/donations Bearer t1"))
    }

    @Test
    fun webhookTipsPollsWithTheRegisteredCodeAndRaisesTips() {
        val seen = mutableListOf<String>()
        val server = http(mapOf(
            "/v1/hooks/poll" to """{"events":[{"id":7,"name":"kim","amount":3.5,"currency":"EUR","message":"hi"},
                {"id":8,"name":"lu","amount":2,"currency":"USD"}]}""",
            "/v1/hooks/urls" to """{"kofi":"/hook/k1","bmc":"/hook/b1"}""",
        ), seen)
        FixedHosts.map("backend.example", server.address.port)
        val secrets = RemoteSecrets(ctx).apply { setRegisteredCode("C0DE") }
        ctx.getSharedPreferences("webhook_tips", Context.MODE_PRIVATE).edit().putLong("lastId", 6).commit()
        val wh = WebhookTipsHolder.get(ctx)
        wh.enabled = true
        val scope = CoroutineScope(Dispatchers.Default)
        val tips = runBlocking {
            val got = mutableListOf<AlertEvent>()
            val job = launch(Dispatchers.Unconfined) { wh.alerts.collect { got.add(it) } }
            wh.start(scope)
            withTimeout(10_000) { while (got.size < 2) delay(20) }
            job.cancel()
            got
        }
        wh.stop(); scope.cancel()
        assertEquals(listOf(AlertEvent(AlertKind.TIP, "kim", "3.50 EUR · hi"), AlertEvent(AlertKind.TIP, "lu", "2 USD")), tips)
        assertEquals("/v1/hooks/poll?since=6&code=C0DE Bearer " + secrets.appKey(), seen[0])
        assertEquals(8L, ctx.getSharedPreferences("webhook_tips", Context.MODE_PRIVATE).getLong("lastId", 0))
        val urls = runBlocking { wh.urls() }
        assertEquals("https://backend.example/hook/k1" to "https://backend.example/hook/b1", urls)
        server.stop(0)
    }

    @Test
    fun webhookTipsNeedARegisteredCode() {
        RemoteSecrets(ctx).setRegisteredCode(null)
        assertNull(runBlocking { WebhookTips(ctx).urls() })
    }

    @Test
    fun eventSubNotificationsMapToAlerts() {
        val poll = JSONObject("""{"title":" Best? ","choices":[{"title":"a","votes":2},{"title":"b","votes":5}]}""")
        assertEquals(AlertEvent(AlertKind.POLL, "Best?", "b (5)", ChatPlatform.TWITCH),
            eventSubToAlert("channel.poll.end", poll))
        val redeem = JSONObject("""{"user_login":"zed","reward":{"title":"Hydrate"},"user_input":" now "}""")
        assertEquals(AlertEvent(AlertKind.REDEEM, "zed", "Hydrate: now", ChatPlatform.TWITCH),
            eventSubToAlert("channel.channel_points_custom_reward_redemption.add", redeem))
        val pred = JSONObject("""{"title":"Win?","winning_outcome_id":"o2","outcomes":[{"id":"o1","title":"yes"},{"id":"o2","title":"no"}]}""")
        assertEquals("no", eventSubToAlert("channel.prediction.end", pred)?.detail)
        // a blank sender or an unknown type gives no alert
        assertNull(eventSubToAlert("channel.poll.begin", JSONObject("""{"title":" "}""")))
        assertNull(eventSubToAlert("channel.follow", redeem))
    }

    // EventSub: the welcome's session is subscribed to every type through Helix, and a
    // notification reaches the alert queue. The websocket host resolves to 127.0.0.1 (test hosts file).
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    fun twitchEventSubSubscribesAndQueuesAlerts() {
        ctx.getSharedPreferences("twitch_auth", Context.MODE_PRIVATE).edit().putString("refresh", "r")
            .putString("access", "a").putString("userId", "42").putStringSet("scopes", TwitchAuthKt.TWITCH_EVENT_SCOPES.toSet()).commit()
        FixedHosts.jsonHttp()
        val subs = CopyOnWriteArrayList<String>()
        val helix = LocalHosts.serve("api.twitch.tv") { ex, body -> subs += "${ex.requestURI} ${ex.requestHeaders.getFirst("Authorization")} $body"; 202 to "{}" }
        val ks = KeyStore.getInstance("PKCS12", "SUN").apply { File("src/test/resources/chat-tls.p12").inputStream().use { load(it, "changeit".toCharArray()) } }
        val trustAll = object : X509TrustManager {
            override fun checkClientTrusted(c: Array<X509Certificate>, a: String) {}
            override fun checkServerTrusted(c: Array<X509Certificate>, a: String) {}
            override fun getAcceptedIssuers() = arrayOf<X509Certificate>()
        }
        val tls = SSLContext.getInstance("TLS", "SunJSSE").apply {
            init(KeyManagerFactory.getInstance("SunX509").apply { init(ks, "changeit".toCharArray()) }.keyManagers, arrayOf(trustAll), null)
        }
        SSLContext.setDefault(tls)
        val wss = tls.serverSocketFactory.createServerSocket(443, 5, InetAddress.getByName("127.0.0.1"))
        val request = CompletableFuture<String>()
        Thread {
            runCatching {
                wss.accept().use { s ->
                    val inp = DataInputStream(s.getInputStream())
                    @Suppress("DEPRECATION") request.complete(generateSequence { inp.readLine() }.takeWhile { it.isNotEmpty() }.first())
                    val out = s.getOutputStream()
                    fun send(text: String) = text.toByteArray().let { b ->
                        out.write(byteArrayOf(0x81.toByte(), 126, (b.size shr 8).toByte(), b.size.toByte()) + b); out.flush()
                    }
                    out.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n\r\n".toByteArray())
                    send("""{"metadata":{"message_type":"session_welcome"},"payload":{"session":{"id":"S1"}}}""".padEnd(130))
                    while (subs.size < EVENTSUB_TYPES.size) Thread.sleep(20)
                    send("""{"metadata":{"message_type":"notification"},"payload":{"subscription":{"type":"channel.hype_train.begin"},
                        "event":{"level":3}}}""")
                    Thread.sleep(3000)
                }
            }
        }.apply { isDaemon = true }.start()
        val sub = TwitchEventsHolder.get(ctx)
        sub.enabled = true
        val engine = AlertEngine()
        val scope = CoroutineScope(Dispatchers.Default)
        try {
            scope.launch(start = CoroutineStart.UNDISPATCHED) { sub.alerts.collect { engine.submit(it) } }
            sub.start(scope)
            runBlocking { withTimeout(10_000) { engine.recent.first { it.isNotEmpty() } } }
            assertEquals(listOf(AlertEvent(AlertKind.HYPE, "Hype train", "3", ChatPlatform.TWITCH)), engine.recent.value)
            assertEquals(EventSubStatus.CONNECTED, sub.status.value)
            assertEquals("GET /ws HTTP/1.1", request.get())
            assertTrue(subs[0], subs[0].startsWith("/helix/eventsub/subscriptions Bearer a ") &&
                subs[0].contains("\"session_id\":\"S1\"") && subs[0].contains("\"broadcaster_user_id\":\"42\""))
        } finally {
            sub.stop(); scope.cancel(); wss.close(); helix.stop(0)
        }
    }
}

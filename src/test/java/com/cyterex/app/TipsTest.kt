package com.cyterex.app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterNotNull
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

    @Test
    fun streamElementsAuthenticatesWithJwtAndMapsEvents() {
        val server = SocketIoServer { s, p ->
            if (p.startsWith("42[\"authenticate\"")) {
                s.send("42[\"authenticated\",{}]")
                s.send("42[\"event\",{\"type\":\"tip\",\"data\":{\"username\":\"ann\",\"amount\":5,\"currency\":\"USD\"}}]")
            }
        }
        FixedHosts.socketIoTo(server.port)
        val se = StreamElements(ctx)
        se.token = " jwt-1 "
        se.connect()
        val tip = runBlocking { withTimeout(10_000) { se.alert.filterNotNull().first() } }
        assertEquals(AlertEvent(AlertKind.TIP, "ann", "$5 USD", null, 1), tip)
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
        sl.connect()
        runBlocking { withTimeout(10_000) { sl.connected.first { it } } }
        assertTrue(server.requestLine.contains("token=tok1"))
        val don = """{"_id":"d1","name":"ann","amount":"12.5","currency":"EUR"}"""
        server.send("""42["event",{"type":"follow","message":[{"name":"x"}]}]""")
        server.send("""42["event",{"type":"donation","message":[$don,$don,{"name":" ","amount":3}]}]""")
        // the replayed d1 is skipped; a blank name shows as Someone
        val tip = runBlocking { withTimeout(10_000) { sl.alert.filterNotNull().first { it.id == 2L } } }
        assertEquals(AlertEvent(AlertKind.TIP, "Someone", "3", null, 2), tip)
        sl.disconnect()
        server.close()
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
}

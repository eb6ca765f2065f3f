package com.cyterex.app

import android.content.Context
import com.sun.net.httpserver.HttpServer
import androidx.test.core.app.ApplicationProvider
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ControlPlaneTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val cp = ControlPlane(ctx)

    @Test
    fun pairsFindsThePcAndUnpairs() = LocalServer().use { srv ->
        srv.routes["/v1/pair"] = 200 to """{"appToken":"t1","name":"Desk"}"""
        srv.routes["/v1/me"] = 200 to """{"name":"Desk","srtUrl":"srt://pc:9000","localIps":["192.168.1.5"],"srtPort":9000,"lastSeenSecs":30}"""
        val code = cp.streamCode()
        assertEquals("Desk", runBlocking { cp.pair(" 4711 ") })
        assertEquals("4711", srv.json("/v1/pair").getString("code"))
        val pc = runBlocking { cp.whereIsMyPc() }!!
        assertEquals(listOf("192.168.1.5") to true, pc.localIps to pc.online)
        assertEquals("Bearer t1", srv.requests.last().headers["authorization"])
        cp.unpair()
        assertFalse(cp.isPaired)
        assertNull(runBlocking { cp.whereIsMyPc() })
        assertEquals(code, cp.streamCode())
    }

    @Test
    fun fetchesTheDeviceProfileFromThePc() {
        val pc = HttpServer.create(InetSocketAddress("127.0.0.1", 8823), 0)
        pc.createContext("/v1/device-profile") { ex ->
            val b = """{"model":"P7","soc":"gs201","androidVersion":14,"encoders":"hevc","maxStreamHeight":1080,"maxStreamFps":60,"maxBitrateKbps":8000}""".toByteArray()
            ex.sendResponseHeaders(200, b.size.toLong())
            ex.responseBody.use { it.write(b) }
        }
        pc.start()
        try {
            val p = runBlocking { cp.fetchDeviceProfile("127.0.0.1") }!!
            assertEquals(Triple("P7", 1080, 8000), Triple(p.model, p.maxStreamHeight, p.maxBitrateKbps))
        } finally {
            pc.stop(0)
        }
    }

    @Test
    fun discoveryHearsTheHomeServerBeacon() {
        val beacon = thread(isDaemon = true) {
            DatagramSocket().use { s ->
                val lo = InetAddress.getLoopbackAddress()
                repeat(20) {
                    for (app in listOf("other", "onetap-homeserver")) {
                        val b = """{"app":"$app","port":9000,"name":"Desk"}""".toByteArray()
                        s.send(DatagramPacket(b, b.size, lo, 8901))
                    }
                    Thread.sleep(200)
                }
            }
        }
        val found = runBlocking { discoverHomeServer(ctx) }
        assertEquals("Desk" to "srt://127.0.0.1:9000?streamid=publish:live", found)
        beacon.join()
    }

    @Test
    fun relayCredsBuildUrlsOnTheRelayHostSetting() = LocalServer().use { srv ->
        assertNull(cp.cloudReadUrl())
        srv.routes["/v1/relay/allocate"] = 200 to """{"path":"p1","token":"tk"}"""
        ctx.getSharedPreferences("control_plane", Context.MODE_PRIVATE).edit().putString("relayHost", "127.0.0.1").commit()
        assertEquals("srt://127.0.0.1:8890?streamid=publish:p1:onetap:tk", runBlocking { cp.cloudPublishUrl() })
        assertEquals("srt://127.0.0.1:8890?streamid=read:p1:onetap:tk", cp.cloudReadUrl())
        assertEquals(cp.installId(), srv.json("/v1/relay/allocate").getString("installId"))
        cp.unpair()
        srv.routes["/v1/relay/allocate"] = 200 to "{}"
        assertNull(runBlocking { cp.relayCreds() })
    }

    @Test
    fun fanoutEnableStatusDisableAndUserStop() = LocalServer().use { srv ->
        val dest = Destination("twitch", "Twitch", "rtmp://live.twitch.tv/app", enabled = true, key = " k1 ")
        srv.routes["/v1/relay/fanout"] = 200 to """{"enabled":true}"""
        assertTrue(runBlocking { cp.enableFanout(listOf(dest)) })
        val body = srv.json("/v1/relay/fanout")
        assertEquals("k1", body.getJSONArray("dests").getJSONObject(0).getString("key"))
        assertTrue(body.getBoolean("enabled"))
        srv.routes["/v1/relay/fanout"] = 200 to """{"ok":true}"""
        assertFalse(runBlocking { cp.enableFanout(listOf(dest)) })
        srv.routes["/v1/relay/fanout/status"] = 200 to """{"enabled":true}"""
        assertTrue(runBlocking { cp.fanoutEnabled() })
        srv.routes["/v1/relay/fanout/delete"] = 200 to """{"ok":true}"""
        assertTrue(runBlocking { cp.disableFanout() })
        runBlocking { cp.notifyStoppedByUser() }
        assertEquals(cp.installId(), srv.json("/v1/relay/fanout/stopped").getString("installId"))
    }

    @Test
    fun registerRemoteMapsStatusesAndTelemetryCarriesTheCode() = LocalServer().use { srv ->
        srv.routes["/v1/remote/register"] = 200 to """{"ok":true}"""
        assertTrue(runBlocking { cp.registerRemote(code = "123456", appKey = "ak", modToken = null) }.isOk)
        val reg = srv.requests.last()
        assertEquals("Bearer ak" to "1", reg.headers["authorization"] to reg.headers["x-onetap-dash"])
        assertEquals("", JSONObject(reg.body).getString("modToken"))
        for ((status, want) in listOf(409 to "in_use", 404 to "server_outdated")) {
            srv.routes["/v1/remote/register"] = status to "{}"
            assertEquals(want, (runBlocking { cp.registerRemote(code = "123456", appKey = "ak", modToken = "m") } as ApiResult.Failed).detail)
        }
        srv.routes["/v1/stream/telemetry"] = 200 to """{"authed":true}"""
        val (status, json) = runBlocking { cp.reportTelemetryEx(JSONObject().put("live", true), "ak") }
        assertEquals(200 to true, status to json.getBoolean("authed"))
        assertEquals(cp.streamCode(), srv.json("/v1/stream/telemetry").getString("code"))
    }
}

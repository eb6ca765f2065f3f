package com.cyterex.app

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class RemoteLinkTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private var allowed = true

    // The process-wide engine goes with the test.
    @After fun tearDown() = EngineHolder.releaseIfIdle()
    private var confirm = true
    private var outcome: GoLiveOutcome = GoLiveOutcome.Started

    // Runs off the main thread while the test thread keeps the main looper going.
    private fun <T> onBg(block: suspend () -> T): T {
        val d = GlobalScope.async(Dispatchers.IO) { block() }
        while (!d.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        return d.getCompleted()
    }

    private fun cmd(id: String, type: String, args: String = "{}") = RemoteCommand(id, type, JSONObject(args), 45)

    @Test
    fun relayCommandRunsOnTheEngineAndItsAckRidesTheNextBeat() = LocalServer().use { srv ->
        srv.routes["/v1/remote/register"] = 200 to "{}"
        srv.routes["/v1/stream/telemetry"] = 200 to """{"authed":true,"cmds":[{"id":"c1","type":"torch","args":{"on":true}}]}"""
        val rt = RemoteRuntime.get(ctx)
        rt.engine._stats.value = StreamStats(state = StreamState.LIVE)
        val job = GlobalScope.launch(Dispatchers.IO) {
            rt.link.run({ rt.engine.stats.value }, { RemoteLink.StatusContext(true, mapOf("twitch" to 3), null) }, { true }, {})
        }
        val deadline = System.currentTimeMillis() + 10_000
        while (srv.requests.none { it.path.endsWith("telemetry") && it.body.contains("\"c1\"") } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        job.cancel()
        assertTrue(rt.engine.isTorchOn())
        assertEquals(rt.secrets.appKey(), srv.json("/v1/remote/register").getString("appKey"))
        val beat = JSONObject(srv.requests.last { it.path.endsWith("telemetry") }.body)
        assertEquals(true, beat.getJSONArray("acks").getJSONObject(0).getBoolean("ok"))
        assertEquals(3, beat.getJSONObject("ext").getJSONObject("viewers").getInt("twitch"))
        assertTrue(rt.link.state.value.registered && rt.link.state.value.authed)
    }

    @Test
    fun rejectedTokenDropsAuthAndForcesOneReRegister() = LocalServer().use { srv ->
        srv.routes["/v1/remote/register"] = 200 to "{}"
        srv.routes["/v1/stream/telemetry"] = 401 to "{}"
        val rt = RemoteRuntime.get(ctx)
        val link = RemoteLink(ctx, rt.engine, rt.settings, rt.secrets, rt.executor,
            RemoteStatusBuilder(ctx, rt.engine, rt.settings, rt.scenes), RemoteLinkMemory())
        rt.engine._stats.value = StreamStats(state = StreamState.LIVE)
        val job = GlobalScope.launch(Dispatchers.IO) { link.run({ rt.engine.stats.value }, { error("no ctx") }, { true }, {}) }
        val deadline = System.currentTimeMillis() + 8_000
        while (srv.requests.count { it.path.endsWith("telemetry") } < 2 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        job.cancel()
        // First registration, then one forced after the 401; the next 401 is throttled.
        assertEquals(2, srv.requests.count { it.path.endsWith("register") })
        assertEquals(false to "unauthorized", link.state.value.authed to link.state.value.lastError)
    }

    @Test
    fun moderatorLinkRotatesAndRevokesThroughTheRelay() = LocalServer().use { srv ->
        srv.routes["/v1/remote/register"] = 200 to "{}"
        val rt = RemoteRuntime.get(ctx)
        val token = (onBg { rt.link.rotateToken() } as ApiResult.Ok).value
        val sent = srv.json("/v1/remote/register")
        assertEquals(token, sent.getString("modToken"))
        assertEquals("https://stream-control.example/dash?code=${sent.getString("code")}#mod=$token", rt.link.moderatorUrl())
        onBg { rt.link.revokeToken() }
        assertEquals("", JSONObject(srv.requests.last().body).getString("modToken"))
        assertNull(rt.link.moderatorUrl())
    }

    @Test
    fun executorDedupsExpiresChecksArgsAndGatesRemoteStart() {
        val settings = SettingsStore(ctx)
        val engine = StreamEngine(ctx)
        val hooks = RemoteHooks(
            startStream = { outcome }, stopStream = {}, sendChat = { true }, reloadOverlay = {},
            obs = { ObsRemote(ctx, settings, RemoteSecrets(ctx), engine) }, remoteStartAllowed = { allowed },
            isForeground = { true }, confirmRemoteStart = { confirm },
        )
        val executor = RemoteCommandExecutor(ctx, engine, settings, SceneStore(ctx), hooks)
        assertTrue(onBg { executor.execute(cmd("t", "torch", """{"on":true}""")) }.ok)
        assertTrue(onBg { executor.execute(cmd("t", "torch", """{"on":true}""")) }.result!!.getBoolean("dup"))
        assertEquals("expired", onBg { executor.execute(cmd("e", "torch").copy(receivedAtMs = 0L)) }.error)
        assertEquals("bad_args", onBg { executor.execute(cmd("z", "zoom", """{"level":99}""")) }.error)
        assertEquals("chat_off", onBg { executor.execute(cmd("c", "chat", """{"text":"hi"}""")) }.error)
        assertEquals("unknown_type", onBg { executor.execute(cmd("u", "dance")) }.error)
        allowed = false
        assertEquals("remote_start_off", onBg { executor.execute(cmd("s1", "start")) }.error)
        allowed = true
        confirm = false
        assertEquals("cancelled", onBg { executor.execute(cmd("s2", "start")) }.error)
        confirm = true
        outcome = GoLiveOutcome.NoAccess
        assertEquals("no_access", onBg { executor.execute(cmd("s3", "start")) }.error)
        outcome = GoLiveOutcome.Started
        assertTrue(onBg { executor.execute(cmd("s4", "start")) }.ok)
    }
}

package com.cyterex.app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteProtocolTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun parsesKnownCommandsAndDropsBadOnes() {
        val arr = JSONArray("""[{"id":"a","type":"torch","args":{"on":true}},{"id":"b","type":"format_disk"},
            {"type":"mute"},"junk",{"id":"c","type":"obs_scene","expiresIn":5}]""")
        val cmds = parseRemoteCommands(arr)
        assertEquals(listOf("a", "c"), cmds.map { it.id })
        assertEquals(45 to true, cmds[0].expiresInSec to cmds[0].args.getBoolean("on"))
        assertEquals(emptyList<RemoteCommand>(), parseRemoteCommands(null))
    }

    @Test
    fun telemetryReplyRules() {
        val ok = parseTelemetryReply(200, JSONObject("""{"authed":true,"stop":true,"cmds":[{"id":"a","type":"stop"}]}"""))
        assertTrue(ok.ok && ok.authed && ok.stop && !ok.serverOutdated)
        assertEquals(1, ok.cmds.size)
        // Commands and auth count only on a 2xx; a 404 or a bare 2xx asks for a resync.
        val denied = parseTelemetryReply(401, JSONObject("""{"authed":true,"cmds":[{"id":"a","type":"stop"}]}"""))
        assertFalse(denied.authed || denied.cmds.isNotEmpty() || denied.serverOutdated)
        assertTrue(parseTelemetryReply(404, JSONObject()).serverOutdated)
        assertTrue(parseTelemetryReply(200, JSONObject("{}")).serverOutdated)
    }

    @Test
    fun commandsExpireAndAcksSerialiseCompactly() {
        val cmd = RemoteCommand("a", "torch", JSONObject(), 10, receivedAtMs = 1_000L)
        assertFalse(cmd.isExpired(10_999L))
        assertTrue(cmd.isExpired(11_000L))
        assertTrue(cmd.copy(expiresInSec = -5).isExpired(1_000L))
        assertEquals("""{"id":"a","ok":true}""", RemoteAck("a", true, "", JSONObject()).toJson().toString())
        assertEquals("bad_args", RemoteAck("b", false, "bad_args").toJson().getString("error"))
    }

    @Test
    fun moderatorLinkSecretsRotateAndClear() {
        val secrets = RemoteSecrets(ctx)
        assertNull(secrets.modToken)
        val key = secrets.appKey()
        assertEquals(key, RemoteSecrets(ctx).appKey())
        val token = secrets.mintModToken()
        assertEquals(token, RemoteSecrets(ctx).modToken)
        val cp = ControlPlane(ctx)
        assertEquals("https://stream-control.example/dash?code=${cp.streamCode()}#mod=$token", cp.moderatorUrl(token))
        assertEquals(64, RemoteSecrets.sha256Hex(token).length)
        secrets.clearModToken()
        assertNull(RemoteSecrets(ctx).modToken)
    }
}

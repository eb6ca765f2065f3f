package com.cyterex.app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ObsRemoteTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    private fun remote(obs: FakeObs): ObsRemote {
        val settings = SettingsStore(ctx).apply { obsEnabled = true; obsUrl = obs.url; obsSourceName = "Phone" }
        val secrets = RemoteSecrets(ctx).apply { setObsPassword("pw") }
        return ObsRemote(ctx, settings, secrets, StreamEngine(ctx))
    }

    @Test
    fun connectsReadsScenesAndSwitchesScene() = FakeObs("pw").use { obs ->
        obs.replies["GetSceneList"] = JSONObject().put("requestStatus", JSONObject().put("result", true))
            .put("responseData", JSONObject().put("currentProgramSceneName", "Main")
                .put("scenes", JSONArray().put(JSONObject().put("sceneName", "BRB")).put(JSONObject().put("sceneName", "Main"))))
        val remote = remote(obs)
        val s = runBlocking { withTimeout(5_000) { remote.state.first { it.connected && it.currentScene == "Main" } } }
        assertEquals(listOf("Main", "BRB"), s.scenes)
        assertTrue(runBlocking { remote.setScene("BRB") }.isOk)
        assertEquals("BRB", remote.state.value.currentScene)
        val sent = generateSequence { obs.requests.poll(1, TimeUnit.SECONDS) }.first { it.getString("requestType") == "SetCurrentProgramScene" }
        assertEquals("BRB", sent.getJSONObject("requestData").getString("sceneName"))
        remote.stop()
    }

    @Test
    fun sourceActionsNeedASourceAndClampAudioSync() = FakeObs("pw").use { obs ->
        val remote = remote(obs)
        runBlocking { withTimeout(5_000) { remote.state.first { it.connected } } }
        assertTrue(runBlocking { remote.setAudioSync(50_000) }.isOk)
        assertEquals(ObsWebSocket.MAX_AUDIO_DELAY, remote.state.value.audioSyncMs)
        SettingsStore(ctx).obsSourceName = ""
        assertEquals(FailReason.UNSUPPORTED, (runBlocking { remote.fixSource() } as ApiResult.Failed).reason)
        remote.stop()
        SettingsStore(ctx).obsEnabled = false
        assertEquals(FailReason.OFFLINE, (runBlocking { remote.startStream() } as ApiResult.Failed).reason)
    }
}

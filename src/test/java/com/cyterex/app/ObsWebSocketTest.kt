package com.cyterex.app

import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ObsWebSocketTest {
    private val connected = CountDownLatch(1)
    private val closed = LinkedBlockingQueue<Int>()
    private val events = LinkedBlockingQueue<String>()
    private val listener = object : ObsWebSocket.Listener {
        override fun onConnected() = connected.countDown()
        override fun onDisconnected(reason: String, code: Int) { closed.add(code) }
        override fun onEvent(eventType: String, eventData: JSONObject) { events.add(eventType + eventData) }
    }

    @Test
    fun identifiesWithPasswordAndCorrelatesRequests() = FakeObs("pw").use { obs ->
        val ws = ObsWebSocket(obs.url, "pw", listener)
        ws.start()
        assertTrue(connected.await(5, TimeUnit.SECONDS))
        obs.replies["GetSceneList"] = JSONObject().put("requestStatus", JSONObject().put("result", true))
            .put("responseData", JSONObject().put("currentProgramSceneName", "Main"))
        val r = runBlocking { ws.request("GetSceneList") }
        assertEquals("Main", r.orNull?.optString("currentProgramSceneName"))
        obs.event("CurrentProgramSceneChanged", JSONObject().put("sceneName", "BRB"))
        assertEquals("CurrentProgramSceneChanged{\"sceneName\":\"BRB\"}", events.poll(5, TimeUnit.SECONDS))
        ws.stop()
    }

    @Test
    fun failedRequestsAndBatchesMapToApiResults() = FakeObs("pw").use { obs ->
        val ws = ObsWebSocket(obs.url, "pw", listener)
        ws.start()
        assertTrue(connected.await(5, TimeUnit.SECONDS))
        obs.replies["StartStream"] = JSONObject().put("requestStatus", JSONObject().put("result", false).put("code", 500))
        obs.replies["StopRecord"] = JSONObject().put("requestStatus", JSONObject().put("result", false).put("code", 501))
        val r = runBlocking { ws.request("StartStream") } as ApiResult.Failed
        assertEquals(FailReason.HTTP to "already streaming", r.reason to r.detail)
        val b = runBlocking { ws.batch(listOf("StopRecord" to null, "GetVersion" to null)) }.orNull!!
        assertEquals("not recording", (b[0] as ApiResult.Failed).detail)
        assertTrue(b[1].isOk)
        ws.stop()
    }

    @Test
    fun wrongOrMissingPasswordClosesWithAuthCode() = FakeObs("pw").use { obs ->
        for (pw in listOf("bad", "")) {
            val ws = ObsWebSocket(obs.url, pw, listener)
            ws.start()
            assertEquals(4009, closed.poll(5, TimeUnit.SECONDS))
            val r = runBlocking { ws.request("GetVersion") } as ApiResult.Failed
            assertEquals(FailReason.OFFLINE, r.reason)
            ws.stop()
        }
    }
}

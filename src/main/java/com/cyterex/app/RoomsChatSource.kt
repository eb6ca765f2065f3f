/*
 * Polls a room's message endpoint in a loop on the IO dispatcher and publishes each returned
 * message as a UnifiedMessage. A `since` cursor holds the highest id seen, so each request asks
 * only for newer messages, and a failure counter sets the backoff. stateFlow is CONNECTING before
 * any id is seen, CONNECTED after a 2xx reply and ERROR otherwise. roomId() is read again on every
 * pass, but `since` is kept when the id changes.
 */
package com.cyterex.app

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Leser meldinger fra et OneTap-rom ved å polle rommets meldingsendepunkt.
 *
 * Kun lesing: nye meldinger publiseres som [UnifiedMessage].
 */
class RoomsChatSource(private val roomId: () -> String) : BaseChatSource(ChatPlatform.ONETAP) {

    override fun start(scope: CoroutineScope) {
        // A second start call while the job runs does nothing, so only one poll loop exists.
        if (job?.isActive == true) return
        job = scope.launch(Dispatchers.IO) {
            var since = 0L
            var failures = 0

            while (isActive) {
                val id = roomId()
                try {
                    // CONNECTING is set only while no message id has been seen; later polls keep
                    // the current state until the reply is known.
                    stateFlow.value = if (since == 0L) ChatSourceState.CONNECTING else stateFlow.value
                    val connection = (URL(
                        "https://chat-api.example/v1/room/$id/messages?since=$since"
                    ).openConnection() as HttpURLConnection).apply {
                        connectTimeout = 8000
                        readTimeout = 8000
                    }
                    val responseCode = connection.responseCode

                    when (responseCode) {
                        in 200..299 -> {
                            val text = connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
                            val array = JSONObject(text).optJSONArray("messages")
                            connection.disconnect()

                            stateFlow.value = ChatSourceState.CONNECTED
                            failures = 0
                            array?.let {
                                for (index in 0 until it.length()) {
                                    val message = it.optJSONObject(index) ?: continue
                                    val messageId = message.optLong("id")
                                    // The cursor keeps the largest id, not the last one: ids 7
                                    // then 5 leave since at 7.
                                    if (messageId > since) since = messageId

                                    publish(
                                        UnifiedMessage(
                                            platform = ChatPlatform.ONETAP,
                                            user = message.optString("nick"),
                                            text = message.optString("text"),
                                            messageId = messageId.toString(),
                                        )
                                    )
                                }
                                // Successful polls are spaced 2.5 s apart, whether or not messages
                                // arrived.
                                delay(2500)
                            } ?: delay(2500)
                        }
                        404 -> {
                            // Rommet finnes ikke: vent lenger før neste forsøk.
                            connection.disconnect()
                            stateFlow.value = ChatSourceState.ERROR
                            // A 404 waits a fixed 15 s and does not raise the failure count.
                            delay(15_000)
                        }
                        else -> {
                            connection.disconnect()
                            // Other status codes go to the generic catch below and count as
                            // failures.
                            throw IllegalStateException("http $responseCode")
                        }
                    }
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so the loop ends instead of being treated as a
                    // failure.
                    throw e
                } catch (e: Exception) {
                    failures++
                    Log.w("OneTapRoom", "feilet (${e.javaClass.simpleName})")
                    stateFlow.value = ChatSourceState.ERROR
                    // The backoff is 4 s per consecutive failure, capped at 60 s: the third
                    // failure waits 12 s, and the fifteenth and later wait 60 s.
                    delay(min(60_000L, 4_000L * failures))
                }
            }
        }
    }
}

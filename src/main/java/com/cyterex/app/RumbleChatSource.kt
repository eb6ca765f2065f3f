/*
 * Polls a Rumble chat JSON endpoint in a loop on the IO dispatcher and publishes newly seen
 * messages as UnifiedMessage values. It reports IDLE, CONNECTING, CONNECTED or ERROR through
 * stateFlow. The URL is re-read from apiUrl on every pass, so a changed setting takes effect on
 * the next poll. Duplicates are filtered by a bounded, insertion-ordered set of id|author|body
 * keys, and failures back off linearly up to one minute.
 */
package com.cyterex.app

import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class RumbleChatSource(private val apiUrl: () -> String) :
    BaseChatSource(ChatPlatform.RUMBLE) {

    override fun start(scope: CoroutineScope) {
        // A second start while the earlier loop is still running returns at once, so one source
        // runs at most one poll loop.
        if (job?.isActive == true) return

        job = scope.launch(Dispatchers.IO) {
            var attempt = 0
            var firstPoll = true
            // The history lives inside the job, so a new job started after this one ends begins
            // with an empty set and a fresh first poll.
            val seen = LinkedHashSet<String>()
            while (isActive) {
                val url = apiUrl()
                // An unusable URL does not count as a failure: the source idles and checks again
                // every 10 seconds, and attempt is left unchanged.
                if (!isRumbleApiUrl(url)) {
                    stateFlow.value = ChatSourceState.IDLE
                    delay(10000L)
                    continue
                }
                try {
                    if (firstPoll) stateFlow.value = ChatSourceState.CONNECTING
                    val conn = URL(url).openConnection() as HttpURLConnection
                    conn.connectTimeout = 8000
                    conn.readTimeout = 8000
                    conn.instanceFollowRedirects = false
                    conn.setRequestProperty("Accept", "application/json")
                    val code = conn.responseCode
                    if (code !in 200..299) {
                        conn.disconnect()
                        throw IllegalStateException("http $code")
                    }
                    val text = conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
                    conn.disconnect()
                    attempt = 0

                    stateFlow.value = ChatSourceState.CONNECTED
                    // Messages already present on the first poll are only remembered, not published.
                    val isFirstPoll = firstPoll
                    val messages = parseRumbleMessages(JSONObject(text))
                    for ((id, author, body) in messages) {
                        val key = "${id}|${author}|${body}"
                        if (seen.add(key) && !isFirstPoll) {
                            publish(UnifiedMessage(ChatPlatform.RUMBLE, author, body))
                        }
                    }
                    firstPoll = false
                    // LinkedHashSet keeps insertion order, so the oldest keys are dropped first
                    // and the set is cut back to 300 entries.
                    while (seen.size > 300) seen.remove(seen.first())
                    delay(4000)
                } catch (e: CancellationException) {
                    // Rethrown so that cancelling the job ends the loop instead of being logged
                    // and retried as a poll failure.
                    throw e
                } catch (e: Exception) {
                    attempt += 1
                    Log.w("OneTapRumble", "rumble-chat feilet (${e.javaClass.simpleName}): ${e.message?.take(40)}")
                    stateFlow.value = ChatSourceState.ERROR
                    // The wait grows by 5 s with each consecutive failure: the third failure waits
                    // 15 s, and the twelfth and later ones wait the 60 s cap. A successful read
                    // resets attempt to 0.
                    delay((attempt * 5000L).coerceAtMost(60_000))
                }
            }
        }
    }
}

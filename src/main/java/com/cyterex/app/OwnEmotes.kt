package com.cyterex.app

import android.content.Context
import androidx.core.content.edit
import com.cyterex.app.OwnEmoteResult.Reason
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * The user's own emote set on the backend: list, upload and delete emotes,
 * and build the chat overlay url that shows the cached set.
 *
 * Every request carries the registered code in the query and the app key as
 * a bearer token, with fixed connect and read timeouts.
 */
@Suppress("SpellCheckingInspection")
class OwnEmotes(context: Context) {
    companion object {
        /** emote names: ASCII letters and digits, 2..24 chars. */
        private val NAME = Regex("^[A-Za-z0-9]{2,24}$")

        /** upload size limit in bytes, checked before sending. */
        const val MAX_BYTES = 256 * 1024

        fun validName(n: String): Boolean = NAME.matches(n)

        /** derives an emote name from a file name: ASCII letters and digits only, at most 24 chars, "emote" when shorter than 2. */
        fun suggestName(fileName: String): String {
            val base = fileName.substringBeforeLast('.')
            return base.filter { it.isLetterOrDigit() && it.code < 128 }.take(24).let { if (it.length >= 2) it else "emote" }
        }

        /** maps an HTTP status to a failure reason. */
        private fun reasonFor(code: Int) = when (code) {
            400 -> Reason.BAD_NAME
            401 -> Reason.NOT_REGISTERED
            409 -> Reason.FULL
            413 -> Reason.TOO_LARGE
            415 -> Reason.BAD_TYPE
            429 -> Reason.RATE
            else -> Reason.OTHER
        }
    }

    private val ctx = context.applicationContext
    private val prefs = ctx.getSharedPreferences("ownemotes", Context.MODE_PRIVATE)
    private val secrets = RemoteSecrets(ctx)

    /** emote-set id cached from the last listing, used by the overlay url. */
    var setId: String
        get() = prefs.getString("setId", "") ?: ""
        private set(v) = prefs.edit { putString("setId", v) }

    /** the overlay page url for the given twitch channel and the cached set. */
    fun overlayUrl(twitchChannel: String): String =
        "https://worker.example/chat?twitch=${twitchChannel.trim()}&set=$setId"

    /** opens a connection to the emotes endpoint with auth header and timeouts, or null when no code is registered. */
    private fun open(query: String, method: String): HttpURLConnection? {
        val code = secrets.getRegisteredCode() ?: return null
        return (URL("https://worker.example/v1/emotes?code=$code$query").openConnection() as HttpURLConnection).apply {
            requestMethod = method
            connectTimeout = 10_000
            readTimeout = 20_000
            setRequestProperty("Authorization", "Bearer " + secrets.appKey())
        }
    }

    /** refresh the cached set from the backend. returns (result, current emotes). */
    suspend fun list(): Pair<OwnEmoteResult, List<Emote>> = withContext(Dispatchers.IO) {
        try {
            val c = open("", "GET") ?: return@withContext OwnEmoteResult.Failed(Reason.NOT_REGISTERED) to emptyList()
            val code = c.responseCode
            if (code !in 200..299) {
                c.disconnect()
                return@withContext OwnEmoteResult.Failed(reasonFor(code)) to emptyList()
            }
            val root = JSONObject(c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) })
            c.disconnect()
            setId = root.optString("id")
            val arr = root.optJSONArray("emotes")
            val list = buildList {
                if (arr != null) for (i in 0 until arr.length()) {
                    val e = arr.optJSONObject(i) ?: continue
                    add(Emote(e.optString("name"), e.optString("url")))
                }
            }
            OwnEmoteResult.Ok() to list
        } catch (e: Exception) {
            OwnEmoteResult.Failed(Reason.NETWORK) to emptyList()
        }
    }

    /** push one emote in. rejects invalid names and payloads above MAX_BYTES before sending. */
    suspend fun upload(name: String, bytes: ByteArray): OwnEmoteResult = withContext(Dispatchers.IO) {
        if (!validName(name)) return@withContext OwnEmoteResult.Failed(Reason.BAD_NAME)
        if (bytes.size > MAX_BYTES) return@withContext OwnEmoteResult.Failed(Reason.TOO_LARGE)
        try {
            val c = open("&name=$name", "PUT") ?: return@withContext OwnEmoteResult.Failed(Reason.NOT_REGISTERED)
            c.doOutput = true
            c.setFixedLengthStreamingMode(bytes.size)
            c.outputStream.use { it.write(bytes) }
            val code = c.responseCode
            c.disconnect()
            if (code in 200..299) OwnEmoteResult.Ok() else OwnEmoteResult.Failed(reasonFor(code))
        } catch (e: Exception) {
            OwnEmoteResult.Failed(Reason.NETWORK)
        }
    }

    /** remove one emote from the set. */
    suspend fun delete(name: String): OwnEmoteResult = withContext(Dispatchers.IO) {
        if (!validName(name)) return@withContext OwnEmoteResult.Failed(Reason.BAD_NAME)
        try {
            val c = open("&name=$name", "DELETE") ?: return@withContext OwnEmoteResult.Failed(Reason.NOT_REGISTERED)
            val code = c.responseCode
            c.disconnect()
            if (code in 200..299) OwnEmoteResult.Ok() else OwnEmoteResult.Failed(reasonFor(code))
        } catch (e: Exception) {
            OwnEmoteResult.Failed(Reason.NETWORK)
        }
    }

    data class Emote(val name: String, val url: String)
}

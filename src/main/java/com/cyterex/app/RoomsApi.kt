/*
 * Calls a remote rooms service over HTTPS. Each call gets a POST connection from conn, which adds
 * the registered code as a query parameter and a bearer header, then writes a small JSON body on
 * the IO dispatcher. configure opens or closes the room, saves the returned id in RoomsSettings,
 * and returns the share URL only when the response says the room is open. moderate and send report
 * only whether the status was 2xx. With no registered code, no request is made; configure then
 * fails and the others return false.
 */
package com.cyterex.app

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * `/v1/rooms/config` + `/v1/rooms/mod`, authenticated with the app bearer key and the
 * registered `?code=`.
 */
class RoomsApi(context: Context) {
    private val ctx = context.applicationContext
    private val secrets = RemoteSecrets(ctx)
    private val settings = RoomsSettings(ctx)

    /**
     * Connect timeout is 10 s and read timeout 15 s; the socket is not opened until the body is
     * written.
     */
    private fun conn(path: String, method: String): HttpURLConnection? {
        val code = secrets.getRegisteredCode() ?: return null
        val c = URL("https://service.example$path?code=$code")
            .openConnection() as HttpURLConnection
        c.requestMethod = method
        c.connectTimeout = 10_000
        c.readTimeout = 15_000
        c.setRequestProperty("Authorization", "Bearer ${secrets.appKey()}")
        c.setRequestProperty("Content-Type", "application/json")
        return c
    }

    /**
     * Open or close the room. Persists the room id from the response and, when the room is
     * open, returns its public URL to share; otherwise null.
     */
    suspend fun configure(open: Boolean, title: String?): Result<String?> =
        withContext(Dispatchers.IO) {
            try {
                val c = conn("/v1/rooms/config", "POST") ?: return@withContext Result.failure(
                    IllegalStateException("not_registered"))
                c.doOutput = true
                c.outputStream.use { it.write(JSONObject().put("open", open)
                    .put("title", title).put("slow", 4)
                    .toString().toByteArray(Charsets.UTF_8)) }
                // A non-2xx status becomes a failure named after the code, for example http_403.
                if (c.responseCode !in 200..299) {
                    c.disconnect(); val e = "http_${c.responseCode}"; return@withContext Result.failure(
                        IllegalStateException(e))
                }
                val body = c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
                val j = JSONObject(body); c.disconnect()
                // The id is saved even when the request closed the room.
                settings.roomId = j.optString("id")
                // The url field is treated as a path and appended to the service host.
                Result.success(if (j.optBoolean("open")) "https://service.example" + j.optString("url") else null)
            } catch (e: Exception) { Result.failure(e) }
        }

    /** Sends a per-message moderation action. True on 2xx. */
    suspend fun moderate(action: String, messageId: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val c = conn("/v1/rooms/mod", "POST") ?: return@withContext false
            c.doOutput = true
            // A message id that is not a whole number is sent as 0, so "abc" becomes 0.
            c.outputStream.use { it.write(JSONObject().put("action", action)
                .put("id", messageId.toLongOrNull() ?: 0L)
                .toString().toByteArray(Charsets.UTF_8)) }
            // Only the status is checked; the response body is never read.
            val ok = c.responseCode in 200..299
            c.disconnect(); ok
        } catch (_: Exception) { false }
    }

    /** Posts one message from the host into the open room. True on 2xx. */
    suspend fun send(text: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val c = conn("/v1/rooms/send", "POST") ?: return@withContext false
            c.doOutput = true
            c.outputStream.use { it.write(JSONObject().put("text", text)
                .toString().toByteArray(Charsets.UTF_8)) }
            val ok = c.responseCode in 200..299
            c.disconnect(); ok
        } catch (_: Exception) { false }
    }
}

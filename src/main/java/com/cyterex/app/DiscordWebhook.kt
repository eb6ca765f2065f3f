package com.cyterex.app

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Sender et bilde (JPEG) med bildetekst, eller bare tekst, til en Discord-webhook.
 * Køen og pausene styres av [DiscordLimiter]; 401/403/404 markerer webhooken død.
 */
class DiscordWebhook(private val client: OkHttpClient = DEFAULT_CLIENT) {

    suspend fun send(webhook: String, jpeg: ByteArray?, caption: String?): DiscordResult {
        val url = webhook.trim()
        if (url.isEmpty()) return DiscordResult.Failed(FailReason.NOT_LOGGED_IN)
        if (!isValidWebhookUrl(url)) return DiscordResult.Failed(FailReason.HTTP)
        when (DiscordLimiter.await(url)) {
            DiscordLimiter.Slot.GO -> Unit
            DiscordLimiter.Slot.DROPPED -> return DiscordResult.Failed(
                FailReason.RATE_LIMITED, dead = DiscordLimiter.isDead(url), dropped = true,
            )
            DiscordLimiter.Slot.BUSY -> return DiscordResult.Failed(
                FailReason.RATE_LIMITED, retryAfterSec = DiscordLimiter.waitSec(url),
            )
        }
        return withContext(Dispatchers.IO) { post(url, jpeg, caption) }
    }

    private fun post(url: String, jpeg: ByteArray?, caption: String?): DiscordResult {
        val payload = JSONObject().put("content", caption?.take(MAX_CAPTION) ?: "")
        val body: RequestBody = if (jpeg == null) {
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), payload.toString())
        } else {
            MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("payload_json", payload.toString())
                .addFormDataPart("files[0]", "snapshot.jpg", RequestBody.create(MediaType.parse("image/jpeg"), jpeg))
                .build()
        }
        return try {
            client.newCall(Request.Builder().url(url).post(body).build()).execute().use { r ->
                val status = r.code()
                DiscordLimiter.noteHeaders(
                    url,
                    r.header("X-RateLimit-Remaining")?.toIntOrNull(),
                    r.header("X-RateLimit-Reset-After")?.toDoubleOrNull(),
                )
                when {
                    status in 200..299 -> { DiscordLimiter.noteOk(url); DiscordResult.Ok }
                    status == 429 -> {
                        val raw = runCatching { r.body()?.string() }.getOrNull().orEmpty()
                        val after = runCatching { JSONObject(raw).optDouble("retry_after", 0.0) }.getOrDefault(0.0)
                            .takeIf { it > 0.0 } ?: r.header("Retry-After")?.toDoubleOrNull() ?: 1.0
                        val sec = Math.ceil(after).toInt().coerceIn(1, 300)
                        DiscordLimiter.noteRetryAfter(url, sec)
                        DiscordResult.Failed(FailReason.RATE_LIMITED, status, retryAfterSec = sec)
                    }
                    status == 401 || status == 403 || status == 404 -> {
                        // Slettet eller ugyldig webhook: ingen flere forsøk.
                        DiscordLimiter.noteInvalid(url)
                        DiscordLimiter.markDead(url)
                        DiscordResult.Failed(FailReason.HTTP, status, dead = true)
                    }
                    else -> {
                        if (status in 400..499) DiscordLimiter.noteInvalid(url)
                        Log.w(TAG, "webhook svarte $status")
                        DiscordResult.Failed(FailReason.HTTP, status)
                    }
                }
            }
        } catch (e: IOException) {
            Log.w(TAG, "webhook utilgjengelig: ${e.javaClass.simpleName}")
            DiscordResult.Failed(FailReason.OFFLINE)
        }
    }

    companion object {
        private const val TAG = "OneTapDiscord"
        private const val MAX_CAPTION = 2000

        private val DEFAULT_CLIENT: OkHttpClient by lazy {
            OkHttpClient.Builder().callTimeout(30, TimeUnit.SECONDS).build()
        }

        private val WEBHOOK_URL = Regex(
            "^https://(?:(?:ptb|canary)\\.)?discord(?:app)?\\.com/api(?:/v\\d+)?/webhooks/\\d{5,25}/[A-Za-z0-9_-]{20,100}/?$",
        )

        /** Bare https-adresser til Discords webhook-API godtas. */
        fun isValidWebhookUrl(url: String): Boolean = WEBHOOK_URL.matches(url.trim())
    }
}

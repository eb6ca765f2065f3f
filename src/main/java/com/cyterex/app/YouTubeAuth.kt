package com.cyterex.app

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

// The code the user types in at verificationUrl; intervalSec and expiresIn in seconds.
data class GoogleDeviceCode(
    val deviceCode: String,
    val userCode: String,
    val verificationUrl: String,
    val intervalSec: Long,
    val expiresIn: Long,
)

// The signed-in account's channel.
data class YouTubeChannel(val id: String, val title: String)

// YouTube sign-in through Google's device-code OAuth flow: a displayed code is approved on another
// device, then the tokens are exchanged and refreshed through the /v1/oauth/token endpoint
// (with the `provider` field set to "google").
//
// Prefs keys: access, refresh, channel, channelId.
class YouTubeAuth(
    context: Context,
) {
    private val prefs = context.applicationContext.getSharedPreferences("youtube_auth", Context.MODE_PRIVATE)

    val isLoggedIn: Boolean get() = prefs.getString("refresh", null)?.isNotEmpty() == true

    val channelTitle: String get() = prefs.getString("channel", "") ?: ""

    val channelId: String get() = prefs.getString("channelId", "") ?: ""

    // Obtain a device code to show the user; caller polls waitForApproval. Null on failure.
    suspend fun requestDeviceCode(): GoogleDeviceCode? =
        withContext(Dispatchers.IO) {
            try {
                val json =
                    post(
                        "https://oauth2.googleapis.com/device/code",
                        mapOf(
                            "client_id" to
                                "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com",
                            "scope" to "https://www.googleapis.com/auth/youtube",
                        ),
                    )
                if (!json.has("device_code")) return@withContext null
                GoogleDeviceCode(
                    deviceCode = json.getString("device_code"),
                    userCode = json.getString("user_code"),
                    verificationUrl = json.optString("verification_url", "https://www.google.com/device"),
                    intervalSec = json.optLong("interval", 5).coerceAtLeast(5),
                    expiresIn = json.optLong("expires_in", 1800),
                )
            } catch (e: Exception) {
                null
            }
        }

    // Polls the token endpoint with a device code until the user approves, the server refuses, or
    // the code expires. On approval it stores the tokens under the shared lock and returns the
    // channel lookup; null means no login.
    suspend fun waitForApproval(dc: GoogleDeviceCode): Result<YouTubeChannel>? =
        withContext(Dispatchers.IO) {
            // With expiresIn 1800 and intervalSec 5, this allows roughly 360 polls before giving up.
            val deadline = System.currentTimeMillis() + dc.expiresIn * 1000
            var interval = dc.intervalSec
            while (System.currentTimeMillis() < deadline) {
                // The loop waits before every poll, including the first one.
                delay(interval * 1000L)
                try {
                    val j = cpToken(
                        mapOf(
                            "provider" to "google",
                            "device_code" to dc.deviceCode,
                            "grant_type" to "urn:ietf:params:oauth:grant-type:device_code",
                        ),
                    )
                    when {
                        j.has("access_token") -> {
                            // The access and refresh tokens are written together under tokenLock, so no
                            // other holder of the lock sees one token without the other.
                            synchronized(tokenLock) {
                                prefs.edit()
                                    .putString("access", j.getString("access_token"))
                                    .putString("refresh", j.optString("refresh_token"))
                                    .apply()
                            }
                            return@withContext fetchChannel()
                        }
                        j.optString("error") == "authorization_pending" -> continue
                        j.optString("error") == "slow_down" -> interval += 5
                        else -> return@withContext null // access_denied / expired_token / anything else
                    }
                } catch (e: Exception) {
                    // feil i ett poll: prøv igjen etter intervallet
                }
            }
            // Reached only when the deadline passes without approval or a final error.
            null
        }

    // Refresh for the live chat connection; callers read the stored access token afterwards.
    fun refreshForChat(): Boolean = refresh()

    // The cached access token for live chat, or null when signed out / never set. No refresh,
    // no network.
    fun accessTokenForChat(): String? = prefs.getString("access", null)?.takeIf { it.isNotEmpty() }

    // Concurrent viewers of the account's active broadcast. Null when there is none or on failure.
    suspend fun fetchViewerCount(): Int? =
        withContext(Dispatchers.IO) {
            try {
                var json =
                    get(
                        "https://www.googleapis.com/youtube/v3/liveBroadcasts?part=id&broadcastStatus=active&maxResults=1",
                    )
                if (json.optInt("_status") == 401 && refresh()) {
                    json =
                        get(
                            "https://www.googleapis.com/youtube/v3/liveBroadcasts?part=id&broadcastStatus=active&maxResults=1",
                        )
                }
                val id =
                    json
                        .optJSONArray("items")
                        ?.optJSONObject(0)
                        ?.optString("id")
                if (id.isNullOrEmpty()) return@withContext null
                val detail =
                    get("https://www.googleapis.com/youtube/v3/videos?part=liveStreamingDetails&id=$id")
                val s =
                    detail
                        .optJSONArray("items")
                        ?.optJSONObject(0)
                        ?.optJSONObject("liveStreamingDetails")
                        ?.optString("concurrentViewers")
                s?.toIntOrNull()
            } catch (e: Exception) {
                null
            }
        }

    // Signed in but the channel id not cached yet: fetch the channel once, then return whatever
    // is stored (null when still empty).
    suspend fun ensureChannelId(): String? {
        val id = channelId
        if (id.isNotEmpty()) return id
        if (!isLoggedIn) return null
        fetchChannel()
        return channelId.takeIf { it.isNotEmpty() }
    }

    // The channel behind the token (best-effort). Its title is "YouTube" when it has none; a failure
    // on error.
    private suspend fun fetchChannel(): Result<YouTubeChannel> =
        withContext(Dispatchers.IO) {
            try {
                var json =
                    get("https://www.googleapis.com/youtube/v3/channels?part=snippet&mine=true&maxResults=1")
                if (json.optInt("_status") == 401 && refresh()) {
                    json =
                        get("https://www.googleapis.com/youtube/v3/channels?part=snippet&mine=true&maxResults=1")
                }
                val first = json.optJSONArray("items")?.optJSONObject(0)
                val title = first?.optJSONObject("snippet")?.optString("title")
                val id = first?.optString("id")
                prefs.edit().apply {
                    if (!title.isNullOrEmpty()) putString("channel", title)
                    if (!id.isNullOrEmpty()) putString("channelId", id)
                }.apply()
                Result.success(YouTubeChannel(id.orEmpty(), title?.takeIf { it.isNotEmpty() } ?: "YouTube"))
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    // Fetch this channel's live-stream RTMP key (streamName), refreshing once on 401. If the
    // channel has no live stream yet, one is created (POST liveStreams, part=snippet,cdn, variable
    // frame rate and resolution over RTMP) and its key is returned. Null on failure.
    suspend fun fetchStreamKey(): String? =
        withContext(Dispatchers.IO) {
            try {
                fun streamName(json: JSONObject): String? =
                    json
                        .optJSONArray("items")
                        ?.optJSONObject(0)
                        ?.optJSONObject("cdn")
                        ?.optJSONObject("ingestionInfo")
                        ?.optString("streamName")
                        ?.takeIf { it.isNotEmpty() }
                var json =
                    get("https://www.googleapis.com/youtube/v3/liveStreams?part=cdn&mine=true&maxResults=1")
                if (json.optInt("_status") == 401 && refresh()) {
                    json =
                        get("https://www.googleapis.com/youtube/v3/liveStreams?part=cdn&mine=true&maxResults=1")
                }
                streamName(json)?.let { return@withContext it }
                // No live stream yet: create one and read the ingest streamName from the resource.
                val body =
                    JSONObject()
                        .put("snippet", JSONObject().put("title", "Example Live"))
                        .put(
                            "cdn",
                            JSONObject()
                                .put("frameRate", "variable")
                                .put("resolution", "variable")
                                .put("ingestionType", "rtmp"),
                        )
                var created =
                    postJson("https://www.googleapis.com/youtube/v3/liveStreams?part=snippet,cdn", body)
                if (created.optInt("_status") == 401 && refresh()) {
                    created =
                        postJson("https://www.googleapis.com/youtube/v3/liveStreams?part=snippet,cdn", body)
                }
                created.optJSONObject("cdn")?.optJSONObject("ingestionInfo")?.optString("streamName")
                    ?.takeIf { it.isNotEmpty() }
            } catch (e: Exception) {
                null
            }
        }

    fun logout() {
        // Synchronized with refresh(), which checks the stored tokens after its exchange.
        synchronized(tokenLock) {
            prefs.edit().clear().apply()
        }
    }

    // Mint a fresh access token from the stored refresh token, serialized by refreshMutex and run
    // on Dispatchers.IO.
    suspend fun refreshForApi(): Boolean = refreshMutex.withLock { withContext(Dispatchers.IO) { refresh() } }

    // The read-modify-write body (check prefs, exchange, store). Synchronized on tokenLock
    // against logout(); blocks on I/O. Logs out only on a 400/401 reply and keeps the stored
    // tokens on connectivity errors.
    private fun refresh(): Boolean =
        synchronized(tokenLock) {
            val refresh = prefs.getString("refresh", null) ?: return false

            // Burst guard: one exchange per 10 s.
            if (System.currentTimeMillis() - lastRefreshOkMs < RECENT_REFRESH_MS) return true

            return try {
                val json =
                    cpToken(
                        mapOf(
                            "provider" to "google",
                            "grant_type" to "refresh_token",
                            "refresh_token" to refresh,
                        ),
                    )
                // While the exchange was in flight, the stored refresh token may have been replaced
                // (or cleared by a logout). If so, leave the stored state alone: report success when
                // a token is still stored, failure when it was cleared.
                val now = prefs.getString("refresh", null)
                if (now != refresh) return now != null && now.isNotEmpty()
                when {
                    json.has("access_token") -> {
                        prefs
                            .edit()
                            .putString("access", json.getString("access_token"))
                            .apply()
                        lastRefreshOkMs = System.currentTimeMillis()
                        true
                    }
                    json.optInt("_status") in 400..401 -> {
                        logout()
                        false
                    }
                    else -> false
                }
            } catch (e: Exception) {
                // Connectivity: keep stored tokens.
                false
            }
        }

    // POST the given fields as a JSON body to the token endpoint and parse the JSON reply.
    private fun cpToken(body: Map<String, String>): JSONObject {
        val payload = JSONObject().apply { body.forEach { (k, v) -> put(k, v) } }
        return (URL("https://api.example/v1/oauth/token").openConnection() as HttpURLConnection)
            .run {
                requestMethod = "POST"
                doOutput = true
                connectTimeout = 10000
                readTimeout = 10000
                setRequestProperty("Content-Type", "application/json")
                outputStream.use { it.write(payload.toString().toByteArray()) }
                readJson(this)
            }
    }

    private fun get(url: String): JSONObject =
        (URL(url).openConnection() as HttpURLConnection)
            .run {
                connectTimeout = 10000
                readTimeout = 10000
                setRequestProperty("Authorization", "Bearer ${prefs.getString("access", "")}")
                readJson(this)
            }

    private fun post(
        url: String,
        body: Map<String, String>,
    ): JSONObject {
        val payload = body.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        return (URL(url).openConnection() as HttpURLConnection)
            .run {
                requestMethod = "POST"
                doOutput = true
                connectTimeout = 10000
                readTimeout = 10000
                setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                outputStream.use { it.write(payload.toByteArray()) }
                readJson(this)
            }
    }

    // POST a JSON body with the bearer token. Reads via readJson so a 401 surfaces in `_status`.
    private fun postJson(
        url: String,
        body: JSONObject,
    ): JSONObject =
        (URL(url).openConnection() as HttpURLConnection)
            .run {
                requestMethod = "POST"
                doOutput = true
                connectTimeout = 10000
                readTimeout = 10000
                setRequestProperty("Content-Type", "application/json")
                setRequestProperty("Authorization", "Bearer ${prefs.getString("access", "")}")
                outputStream.use { it.write(body.toString().toByteArray()) }
                readJson(this)
            }

    private fun readJson(conn: HttpURLConnection): JSONObject = try {
        val status = conn.responseCode
        val stream = if (status in 200..299) conn.inputStream else conn.errorStream
        val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
        runCatching { JSONObject(text.ifEmpty { "{}" }) }
            .getOrElse { JSONObject() }
            .put("_status", status)
    } finally {
        conn.disconnect()
    }

    companion object {
        // Process-wide: shared by every instance, guarding refresh against logout.
        private val tokenLock = Any()
        private val refreshMutex = Mutex()

        @Volatile private var lastRefreshOkMs = 0L

        private const val RECENT_REFRESH_MS = 10_000L
    }
}

package com.cyterex.app

import android.content.Context
import com.cyterex.app.TwitchAuthKt.LEGACY_SCOPES
import com.cyterex.app.TwitchAuthKt.SCOPES
import com.cyterex.app.TwitchAuthKt.TWITCH_EVENT_SCOPES
import com.cyterex.app.TwitchAuthKt.TWITCH_RAID_SCOPES
import com.cyterex.app.TwitchAuthKt.TWITCH_SCOPES
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

/** The code the user types in at [verificationUri]; [interval] and [expiresIn] in seconds. */
data class TwitchDeviceCode(
    val deviceCode: String,
    val userCode: String,
    val verificationUri: String,
    val interval: Long,
    val expiresIn: Long,
)

/**
 * Twitch device-code OAuth. Login as:
 *  1. requestDeviceCode() -> show the user code / verification link
 *  2. waitForApproval(code) once the user approves it in the Twitch app
 */
class TwitchAuth(context: Context) {
    internal val prefs = context.applicationContext.getSharedPreferences("twitch_auth", Context.MODE_PRIVATE)

    suspend fun requestDeviceCode(): TwitchDeviceCode? = withContext(Dispatchers.IO) {
        try {
            val res = post("https://id.twitch.tv/oauth2/device", mapOf(
                "client_id" to "YOUR_TWITCH_CLIENT_ID",
                "scopes" to SCOPES,
            ))
            if (!res.has("device_code")) return@withContext null
            TwitchDeviceCode(
                deviceCode = res.getString("device_code"),
                userCode = res.getString("user_code"),
                verificationUri = res.optString("verification_uri", "https://www.twitch.tv/activate"),
                interval = res.optLong("interval", 5).coerceAtLeast(5),
                expiresIn = res.optLong("expires_in", 1800),
            )
        } catch (_: Exception) { null }
    }

    /** Waits on the IO dispatcher for the user to approve [code]; the login, or null. */
    suspend fun waitForApproval(code: TwitchDeviceCode): String? =
        withContext(Dispatchers.IO, TwitchAuthWaitForApprovalClosure2(code, this))

    internal suspend fun fetchUser(): String? = withContext(Dispatchers.IO) {
        var res = get("https://api.twitch.tv/helix/users")
        if (res.optInt("_status") == HttpURLConnection.HTTP_UNAUTHORIZED && refresh()) {
            res = get("https://api.twitch.tv/helix/users")
        }
        res.optJSONArray("data")?.optJSONObject(0)?.let { u ->
            prefs.edit().apply {
                putString("userId", u.optString("id"))
                putString("login", u.optString("login"))
                apply()
            }
            val login = u.optString("login")
            return@withContext if (login.isNotEmpty()) login else null
        }
        null
    }

    suspend fun fetchStreamKey(): String? = withContext(Dispatchers.IO) {
        try {
            val userId = prefs.getString("userId", null) ?: fetchUser().let { prefs.getString("userId", null) } ?: return@withContext null
            var res = get("https://api.twitch.tv/helix/streams/key?broadcaster_id=$userId")
            if (res.optInt("_status") == HttpURLConnection.HTTP_UNAUTHORIZED && refresh()) {
                res = get("https://api.twitch.tv/helix/streams/key?broadcaster_id=$userId")
            }
            res.optJSONArray("data")?.optJSONObject(0)?.optString("stream_key")?.takeIf { it.isNotEmpty() }
        } catch (_: Exception) {
            null
        }
    }

    suspend fun fetchViewerCount(): Int? = withContext(Dispatchers.IO) {
        try {
            val userId = prefs.getString("userId", null) ?: return@withContext null
            var res = get("https://api.twitch.tv/helix/streams?user_id=$userId")
            if (res.optInt("_status") == HttpURLConnection.HTTP_UNAUTHORIZED && refresh()) {
                res = get("https://api.twitch.tv/helix/streams?user_id=$userId")
            }
            res.optJSONArray("data")?.optJSONObject(0)?.optInt("viewer_count", -1)?.takeIf { it >= 0 }
        } catch (_: Exception) {
            null
        }
    }

    fun isLoggedIn(): Boolean {
        val r = prefs.getString("refresh", null)
        return !r.isNullOrEmpty()
    }

    val login: String get() = prefs.getString("login", "") ?: ""

    val userId: String get() = prefs.getString("userId", "") ?: ""

    val grantedScopes: Set<String>?
        get() = prefs.getStringSet("scopes", null)?.toSet()

    val missingScopes: Set<String>
        get() = TWITCH_SCOPES.toSet() - (grantedScopes ?: LEGACY_SCOPES)

    val needsRelogin: Boolean
        get() = isLoggedIn() && missingScopes.isNotEmpty()

 /** true if the token currently carries all of [s] (Twitch-reported granted scopes). */
    fun hasScopes(vararg s: String): Boolean =
        (grantedScopes ?: LEGACY_SCOPES).containsAll(s.toList())

    val missingEventScopes: Set<String>
        get() = TWITCH_EVENT_SCOPES.toSet() - (grantedScopes ?: LEGACY_SCOPES)

 /** scopes required to raid another channel that the token is missing. */
    val missingRaidScopes: Set<String>
        get() = TWITCH_RAID_SCOPES.toSet() - (grantedScopes ?: LEGACY_SCOPES)

 /** Verifies the stored token against Twitch and captures granted scopes + user.
     *  Returns true only when the current token validated and its facts were stored. */
   suspend fun validate(): Boolean = withContext(Dispatchers.IO) {
        try {
            if (!isLoggedIn()) return@withContext false
            var access = accessTokenForApi() ?: return@withContext false
            var res = validateOnce(access)

            if (res.optInt("_status") == HttpURLConnection.HTTP_UNAUTHORIZED) {
 // 401: refresh once and validate the new token
                if (!refreshForApi()) return@withContext false
                access = accessTokenForApi() ?: return@withContext false
                res = validateOnce(access)
                if (res.optInt("_status") == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    synchronized(tokenLock) {
                        if (prefs.getString("access", null) == access) logout()
                    }
                    return@withContext false
                }
            }
            val st = res.optInt("_status")
            if (st !in 200..299) return@withContext false

            synchronized(tokenLock) {
 // Do not persist facts about a token that refresh() has already replaced.
                if (prefs.getString("access", null) != access) return@withContext false
                prefs.edit().apply {
                    res.optJSONArray("scopes")?.let { putStringSet("scopes", scopeSet(it)) }
                    res.optString("user_id").takeIf { it.isNotEmpty() }?.let { putString("userId", it) }
                    res.optString("login").takeIf { it.isNotEmpty() }?.let { putString("login", it) }
                    apply()
                }
            }
            return@withContext true
        } catch (_: Exception) {
            false
        }
    }

    /**
     * True when there is a live Twitch stream on this account, false when there is none,
     * null when logged out or when Twitch could not be asked.
     */
    suspend fun isLiveOnPlatform(): Boolean? = withContext(Dispatchers.IO) {
        try {
            if (!isLoggedIn()) return@withContext null
            val userId = prefs.getString("userId", null)
                ?: fetchUser().let { prefs.getString("userId", null) }
                ?: return@withContext null
            var res = get("https://api.twitch.tv/helix/streams?user_id=$userId")
            if (res.optInt("_status") == HttpURLConnection.HTTP_UNAUTHORIZED && refresh()) {
                res = get("https://api.twitch.tv/helix/streams?user_id=$userId")
            }
            val status = res.optInt("_status", 0)
            if (status != 0 && status !in 200..299) return@withContext null
            val data = res.optJSONArray("data") ?: return@withContext null
            data.length() > 0
        } catch (_: Exception) {
            null
        }
    }

    fun logout() {
        synchronized(tokenLock) { prefs.edit().clear().apply() }
        // Notify observers once the prefs are cleared.
        TwitchAuthEvents.bump()
    }

    companion object {
        // Reuse the last successful refresh for this long, so a burst of calls does not
        // each hit Twitch with the rotating refresh token.
        private const val RECENT_REFRESH_MS = 10_000L
        @Volatile private var lastRefreshOkMs = 0L

        /** Shared by Twitch callers; refresh rotates the refresh token, so the check has to be atomic. */
        internal val tokenLock = Any()

        /** Single-flight coroutine boundary around the synchronous read-modify-write below. */
        private val refreshMutex = Mutex()
    }

    /** Synchronous: callers must already be on IO. */
    private fun refresh(): Boolean {
        synchronized(tokenLock) {
            val refresh = prefs.getString("refresh", null) ?: return false
            if (System.currentTimeMillis() - lastRefreshOkMs < RECENT_REFRESH_MS) return true

            return try {
                val res = post("https://id.twitch.tv/oauth2/token", mapOf(
                    "client_id" to "YOUR_TWITCH_CLIENT_ID",
                    "grant_type" to "refresh_token",
                    "refresh_token" to refresh,
                ))
                val refreshChanged = prefs.getString("refresh", null) != refresh

                if (refreshChanged) return !prefs.getString("refresh", null).isNullOrEmpty()

                if (res.has("access_token")) {
                    prefs.edit().apply {
                        putString("access", res.getString("access_token"))
                        putString("refresh", res.optString("refresh_token", refresh))
                        res.optJSONArray("scope")?.let { putStringSet("scopes", scopeSet(it)) }
                        apply()
                    }
                    lastRefreshOkMs = System.currentTimeMillis()
                    true
                } else when (res.optInt("_status")) {
                    HttpURLConnection.HTTP_UNAUTHORIZED,
                    HttpURLConnection.HTTP_BAD_REQUEST -> { logout(); false }
                    else -> false
                }
            } catch (_: Exception) {
                false
            }
        }
    }

    internal fun scopeSet(arr: JSONArray?): Set<String> {
        val out = HashSet<String>()
        if (arr == null) return out
        for (i in 0 until arr.length()) {
            val s = arr.optString(i)
            if (s.isNotEmpty()) out.add(s)
        }
        return out
    }

    /** Authorized GET against the Helix API. */
    private fun get(url: String): JSONObject {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = 10_000
        conn.readTimeout = 10_000
        conn.setRequestProperty("Client-Id", "YOUR_TWITCH_CLIENT_ID")
        conn.setRequestProperty("Authorization", "Bearer " + prefs.getString("access", ""))
        return readJson(conn)
    }

    /** Form-encoded POST. */
    @Throws(IOException::class)
    internal fun post(url: String, params: Map<String, String>): JSONObject {
        val body = params.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.connectTimeout = 10_000
        conn.readTimeout = 10_000
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
        return readJson(conn)
    }

    /** Reads the response body as JSON (empty object if unparsable) and adds the HTTP code as "_status". */
    @Throws(IOException::class)
    private fun readJson(conn: HttpURLConnection): JSONObject {
        try {
            val code = conn.responseCode
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val body = stream?.let { BufferedReader(InputStreamReader(it, Charsets.UTF_8), 8192).use { r -> r.readText() } } ?: ""
            val json = try {
                JSONObject(body.ifEmpty { "{}" })
            } catch (_: Exception) {
                JSONObject()
            }
            return json.put("_status", code)
        } finally {
            conn.disconnect()
        }
    }

    /** One call to /oauth2/validate for exactly the given [access] token. */
    @Throws(IOException::class)
    private fun validateOnce(access: String): JSONObject {
        val conn = URL("https://id.twitch.tv/oauth2/validate").openConnection() as HttpURLConnection
        conn.connectTimeout = 10_000
        conn.readTimeout = 10_000
        conn.setRequestProperty("Authorization", "OAuth $access")
        return readJson(conn)
    }

    /** The stored access token, or null when there is none. */
    fun accessTokenForApi(): String? = prefs.getString("access", null)?.takeIf { it.isNotEmpty() }

    /**
     * Refreshes the access token on demand.
     *
     * Single-flight through [refreshMutex], and goes through the same in-process
     * dedupe as refresh(), so a burst of callers can't turn into a burst of Twitch refresh calls.
     * Returns the result of refresh().
     */
    suspend fun refreshForApi(): Boolean = refreshMutex.withLock {
        withContext(Dispatchers.IO) { refresh() }
    }

}

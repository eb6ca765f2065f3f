/*
 * Polls a Tiltify campaign for donations on an IO coroutine and turns each new one into a tip
 * alert, while publishing connection health through status. start() cancels any running loop, then
 * launches a new one only when enabled and all three settings are non-blank; stop() cancels it and
 * resets status to OFF. Each pass of the loop gets or reuses a client-credentials token, asks for
 * donations completed after the newest timestamp seen, drops repeated ids and emits the rest.
 * Settings live in private shared preferences and are reread at each use.
 */
package com.cyterex.app

import android.content.Context
import android.content.SharedPreferences
import java.net.URLEncoder
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

// Polls Tiltify (v5) for new donations, using a client-credentials access token.

class TiltifyDonations(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences("tiltify", Context.MODE_PRIVATE)

    // Buffered, so every donation of a page reaches the collector.
    private val _alert = MutableSharedFlow<AlertEvent>(extraBufferCapacity = 50)
    val alert: SharedFlow<AlertEvent> = _alert

    // Connection status.
    private val _status = MutableStateFlow(TiltifyStatus.OFF)
    val status: StateFlow<TiltifyStatus> = _status

    private val ownScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var job: Job? = null
    /**
     * Grows by one for each emitted alert and is not reset on restart, so every event gets a
     * distinct, increasing number.
     */
    private var counter = 0L

    /**
     * Setters trim input, so stray whitespace in a pasted value cannot make configured true or
     * break a request.
     */
    var clientId: String
        get() = prefs.getString("clientId", "") ?: ""
        set(v) = prefs.edit().putString("clientId", v.trim()).apply()
    var clientSecret: String
        get() = prefs.getString("clientSecret", "") ?: ""
        set(v) = prefs.edit().putString("clientSecret", v.trim()).apply()
    var campaignId: String
        get() = prefs.getString("campaignId", "") ?: ""
        set(v) = prefs.edit().putString("campaignId", v.trim()).apply()

    val configured: Boolean get() = clientId.isNotBlank() && clientSecret.isNotBlank() && campaignId.isNotBlank()

    var enabled: Boolean
        get() = prefs.getBoolean("enabled", false)
        set(v) { prefs.edit().putBoolean("enabled", v).apply() }

    fun start() {
        // Stopping first means repeated start() calls never leave two loops polling at once.
        stop()
        if (!enabled || !configured) return
        _status.value = TiltifyStatus.CONNECTING
        job = ownScope.launch { loop(this) }
    }

    fun stop() { job?.cancel(); job = null; _status.value = TiltifyStatus.OFF }

    private suspend fun loop(scope: CoroutineScope) {
        // completed_after starts at "now"; we track the newest completed_at we've seen.
        var completedAfter = Instant.now().toString()
        // Insertion order lets the oldest id be evicted once more than 100 are held.
        val seen = LinkedHashSet<String>()
        var token: String? = null
        // Zero forces a token request on the first pass.
        var tokenExpiry = 0L

        while (scope.isActive) {
            // Refresh token when missing or near expiry.
            if (token == null || System.currentTimeMillis() >= tokenExpiry) {
                val body = JSONObject()
                    .put("client_id", clientId)
                    .put("client_secret", clientSecret)
                    .put("grant_type", "client_credentials")
                val http = JsonHttp({ "-" }, { false })
                val tok = http.post("https://v5api.tiltify.com/oauth/token", body)
                when (tok) {
                    is ApiResult.Ok -> {
                        token = tok.value.optString("access_token").ifBlank { null }
                        val ttl = tok.value.optLong("expires_in", 3600)
                        // Refreshes 60 seconds early but waits at least 60 seconds: expires_in
                        // 3600 gives 3540 s, and expires_in 30 gives (30-60) raised to 60, so 60
                        // s.
                        tokenExpiry = System.currentTimeMillis() + (ttl - 60).coerceAtLeast(60) * 1000
                        if (token == null) { _status.value = TiltifyStatus.BAD_CREDENTIALS; delay(60_000); continue }
                    }
                    is ApiResult.Failed -> { _status.value =
                        if (tok.httpStatus in 400..499 && tok.httpStatus != 404 && tok.httpStatus != 429)
                            // Any 4xx except 404 and 429 counts as bad credentials (401 gives
                            // BAD_CREDENTIALS, 429 gives OFFLINE); either way the loop retries
                            // after a minute.
                            TiltifyStatus.BAD_CREDENTIALS else TiltifyStatus.OFFLINE; delay(60_000); continue }
                }
            }
            val pollHttp = JsonHttp({ token }, { false })
            val res = pollHttp.get(
                "https://v5api.tiltify.com/api/public/campaigns/$campaignId/donations" +
                    "?limit=50&completed_after=" + URLEncoder.encode(completedAfter, "UTF-8")
            )
            when (res) {
                is ApiResult.Ok -> { _status.value = TiltifyStatus.OK; res.value.optJSONArray("data")?.let { data ->
                    // Walk the page from its last entry to its first.
                    for (i in data.length() - 1 downTo 0) {
                        val d = data.optJSONObject(i) ?: continue
                        val id = d.optString("id")
                        // Donations with an empty id skip deduplication and are always emitted.
                        if (id.isNotEmpty() && !seen.add(id)) continue
                        if (seen.size > 100) seen.remove(seen.first())
                        // Keeps the largest completed_at by string comparison, so the next request
                        // only asks for later donations; a missing value is "" and never advances
                        // it.
                        d.optString("completed_at").takeIf { it > completedAfter }?.let { completedAfter = it }
                        val amount = d.optJSONObject("amount")
                        val name = d.optString("donor_name").ifBlank { "Someone" }
                        // A missing amount object yields 0.0 with an empty currency.
                        val effect = tipDetail(amount?.optDouble("value", 0.0) ?: 0.0, amount?.optString("currency", "") ?: "")
                        _alert.tryEmit(AlertEvent(AlertKind.TIP, name, effect, null, ++counter))
                    }
                } }
                is ApiResult.Failed -> {
                    // An unauthorized poll drops the token so the next pass fetches a new one.
                    if (res.httpStatus == 404) _status.value = TiltifyStatus.BAD_CAMPAIGN
                    else if (res.reason == FailReason.UNAUTHORIZED) { token = null; _status.value = TiltifyStatus.BAD_CREDENTIALS }
                    else _status.value = TiltifyStatus.OFFLINE
                }
            }
            // Every poll, successful or not, waits 15 seconds before the next pass.
            delay(15_000)
        }
    }
}

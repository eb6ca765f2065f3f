package com.cyterex.app

import androidx.core.content.edit
import com.cyterex.app.TwitchAuthKt.SCOPES

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Poll the token endpoint until the user approves, the code expires, or we hit a hard error.
 * The device-code OAuth dance: twitch returns "authorization_pending" until the user clicks
 * approve, then the real access token.  Returns the resolved user login on success.
 */
internal class TwitchAuthWaitForApprovalClosure2(
    private val dc: TwitchDeviceCode,
    private val auth: TwitchAuth,
) : suspend (CoroutineScope) -> String? {

    override suspend fun invoke(scope: CoroutineScope): String? {
        val deadline = System.currentTimeMillis() + dc.expiresIn * 1000
        while (System.currentTimeMillis() < deadline) {
            delay(dc.interval * 1000)
            try {
                val j = auth.post(
                    "https://id.twitch.tv/oauth2/token",
                    mapOf(
                        "client_id" to "YOUR_TWITCH_CLIENT_ID",
                        "device_code" to dc.deviceCode,
                        "grant_type" to "urn:ietf:params:oauth:grant-type:device_code",
                        "scopes" to SCOPES,
                    ),
                )
                val msg = j.optString("message")
                if (j.has("access_token")) {
                    synchronized(TwitchAuth.tokenLock) {
                        auth.prefs.edit {
                            putString("access", j.getString("access_token"))
                            putString("refresh", j.optString("refresh_token"))
                            putStringSet("scopes", auth.scopeSet(j.optJSONArray("scope")))
                        }
                    }
                    val login = auth.fetchUser()
                    TwitchAuthEvents.bump()
                    return login
                }
                // "authorization_pending" or "slow_down" → keep polling; else abort
                if (!(msg.contains("pending", ignoreCase = true) || msg.contains("slow", ignoreCase = true))) {
                    return null
                }
            } catch (e: Exception) {
                // transient network error, keep trying until the deadline
            }
        }
        return null
    }
}

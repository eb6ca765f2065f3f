/*
 * Polls the token endpoint with a device code until the user approves, the server refuses, or the
 * code expires. On approval it stores the tokens under the shared lock and returns the channel
 * lookup; null means no login.
 */
package com.cyterex.app

import kotlinx.coroutines.delay

/** Device-code-poll mot cp-token til brukeren har godkjent eller koden utløper. */
private suspend fun YouTubeAuth.waitForApproval(dc: GoogleDeviceCode): Result<YouTubeChannel>? {
    // With expiresSec 1800 and intervalSec 5, this allows roughly 360 polls before giving up.
    val deadline = System.currentTimeMillis() + dc.expiresSec * 1000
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
                    synchronized(YouTubeAuth.tokenLock) {
                        prefs.edit()
                            .putString("access", j.getString("access_token"))
                            .putString("refresh", j.optString("refresh_token"))
                            .apply()
                    }
                    return fetchChannel()
                }
                j.optString("error") == "authorization_pending" -> continue
                // slow_down adds two seconds to every later wait, so an interval of 5 becomes 7.
                j.optString("error") == "slow_down" -> interval += 2
                else -> return null
            }
        } catch (e: Exception) {
            // feil i ett poll: prøv igjen etter intervallet
        }
    }
    // Reached only when the deadline passes without approval or a final error.
    return null
}

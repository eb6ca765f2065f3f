package com.cyterex.app

import android.content.Context
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    private fun waitFor(ms: Long = 5_000, ok: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!ok() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue("timed out", ok())
    }

    @Test
    fun gateAsksTheLicenceServerAndShowsTheDeviceLimit() {
        val asked = mutableListOf<String>()
        val server = LocalHosts.serve("service.example", "onetap-api.example") { ex, _ ->
            asked += ex.requestURI.toString()
            200 to if (ex.requestURI.path.endsWith("/reset")) "{}" else """{"active":false,"reason":"device_limit"}"""
        }
        try {
            val gate = createSubscriptionGate(ctx) as EntitlementManager
            gate.connect()
            waitFor { gate.deviceLimitHit.value }
            assertFalse(gate.subscribed.value)
            assertEquals("$2.50", gate.price.value)
            gate.claimThisDevice()
            waitFor { asked.count { it.startsWith("/v1/entitlement?installId=${gate.installId}") } == 2 }
            assertTrue(asked.contains("/v1/entitlement/devices/reset"))
            assertFalse(gate.subscribed.value)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun checkoutOpensWithTheInstallIdAndARefusedRestoreStaysUnpaid() {
        val bodies = mutableListOf<String>()
        val server = LocalHosts.serve("service.example") { _, body -> bodies += body; 200 to """{"active":false}""" }
        try {
            val gate = EntitlementManager(ctx)
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            gate.launchPurchase(activity)
            val opened = shadowOf(activity).nextStartedActivity.data.toString()
            assertEquals("https://service.example/checkout?installId=${gate.installId}", opened)
            gate.restoreWithEmail(" me@example.org ")
            waitFor { bodies.isNotEmpty() }
            assertTrue(bodies.first().contains("\"email\":\"me@example.org\""))
            Thread.sleep(300)
            assertFalse(gate.subscribed.value)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun offlineGraceKeepsACachedSubscriptionForSevenDaysOnly() {
        LocalHosts.offline("service.example")
        val prefs = ctx.getSharedPreferences("entitlement", Context.MODE_PRIVATE)
        val day = 24 * 3600 * 1000L
        prefs.edit().putBoolean("cachedActive", true).putLong("lastOkCheck", System.currentTimeMillis() - day).commit()
        val recent = EntitlementManager(ctx)
        recent.refresh()
        Thread.sleep(500)
        assertTrue(recent.subscribed.value)

        prefs.edit().putLong("lastOkCheck", System.currentTimeMillis() - 8 * day).commit()
        val stale = EntitlementManager(ctx)
        assertTrue(stale.subscribed.value)
        stale.refresh()
        waitFor { !stale.subscribed.value }
        assertFalse(prefs.getBoolean("cachedActive", true))
    }

    @Test
    fun youTubeDeviceCodeSignInStoresTokensChannelAndKey() {
        val server = LocalHosts.serve("oauth2.googleapis.com", "api.example", "www.googleapis.com") { ex, _ ->
            200 to when (ex.requestURI.path) {
                "/device/code" -> """{"device_code":"g1","user_code":"WXYZ","verification_url":"https://www.google.com/device","interval":5,"expires_in":60}"""
                "/v1/oauth/token" -> """{"access_token":"ya","refresh_token":"yr"}"""
                "/youtube/v3/channels" -> """{"items":[{"id":"UC1","snippet":{"title":"Chan"}}]}"""
                else -> """{"items":[{"cdn":{"ingestionInfo":{"streamName":"yt-key"}}}]}"""
            }
        }
        try {
            val auth = YouTubeAuth(ctx)
            val code = runBlocking { auth.requestDeviceCode() }!!
            assertEquals("WXYZ", code.userCode)
            assertEquals("Chan", runBlocking { auth.waitForApproval(code) }!!.getOrThrow().title)
            assertEquals("UC1", auth.channelId)
            assertEquals("yt-key", runBlocking { auth.fetchStreamKey() })
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun twitchRefreshesARejectedTokenOnceAndRetries() {
        val refreshBodies = mutableListOf<String>()
        val server = LocalHosts.serve("id.twitch.tv", "api.twitch.tv") { ex, body ->
            if (ex.requestURI.path == "/oauth2/token") {
                refreshBodies += body
                200 to """{"access_token":"new","refresh_token":"r2","scope":["channel:read:stream_key"]}"""
            } else if (ex.requestHeaders.getFirst("Authorization") == "Bearer new") {
                200 to """{"data":[{"stream_key":"live_42"}]}"""
            } else 401 to "{}"
        }
        val prefs = ctx.getSharedPreferences("twitch_auth", Context.MODE_PRIVATE)
        prefs.edit().putString("access", "old").putString("refresh", "r1").putString("userId", "42").commit()
        try {
            assertEquals("live_42", runBlocking { TwitchAuth(ctx).fetchStreamKey() })
            assertTrue(refreshBodies.single().contains("refresh_token=r1"))
            assertEquals("r2", prefs.getString("refresh", null))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun youTubeRefreshKeepsTokensOfflineAndLogsOutWhenRejected() {
        val prefs = ctx.getSharedPreferences("youtube_auth", Context.MODE_PRIVATE)
        prefs.edit().putString("access", "a").putString("refresh", "r").commit()
        val auth = YouTubeAuth(ctx)
        LocalHosts.offline("api.example")
        assertFalse(runBlocking { auth.refreshForApi() })
        assertTrue(auth.isLoggedIn)
        val server = LocalHosts.serve("api.example") { _, _ -> 400 to """{"error":"invalid_grant"}""" }
        try {
            assertFalse(runBlocking { auth.refreshForApi() })
            assertFalse(auth.isLoggedIn)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun kickExchangesTheCodeOnlyForItsOwnState() {
        val server = LocalHosts.serve("auth-proxy.example", "api.kick.com") { ex, _ ->
            200 to if (ex.requestURI.path == "/v1/oauth/token") {
                """{"access_token":"k1","refresh_token":"kr","scope":"user:read channel:read streamkey:read"}"""
            } else """{"data":[{"slug":"kicker","broadcaster_user_id":7,"stream":{"key":"sk_kick"}}]}"""
        }
        try {
            val auth = KickAuth(ctx)
            auth.authorizeUrl()
            assertNull(runBlocking { auth.exchangeCode("c1", "forged") })
            assertFalse(auth.isLoggedIn)
            assertTrue(KickAuthEvents.errorText.value!!.contains("verified"))
            val state = Uri.parse(auth.authorizeUrl()).getQueryParameter("state")
            assertEquals("kicker", runBlocking { auth.exchangeCode("c1", state) })
            assertEquals(7L, auth.broadcasterUserId)
            assertEquals("sk_kick", runBlocking { auth.fetchStreamKey() })
        } finally {
            server.stop(0)
        }
    }
}

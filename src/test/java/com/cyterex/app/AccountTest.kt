package com.cyterex.app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
            asked += ex.requestURI.path
            200 to if (ex.requestURI.path.endsWith("/reset")) "{}" else """{"active":false,"reason":"device_limit"}"""
        }
        try {
            val gate = createSubscriptionGate(ctx)
            gate.connect()
            waitFor { gate.deviceLimitHit.value }
            assertFalse(gate.subscribed.value)
            assertEquals("$2.50", gate.price.value)
            gate.claimThisDevice()
            waitFor { asked.count { it == "/v1/entitlement" } == 2 }
            assertTrue(asked.contains("/v1/entitlement/devices/reset"))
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
}

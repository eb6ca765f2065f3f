package com.cyterex.app

import android.content.Context
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DonationsTest {
    private val rule = createComposeRule()

    @get:Rule val chain: RuleChain = withComposeHost(rule)
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    // The panel publishes the saved profile's tip page, then takes it down again.
    @Test
    fun panelPublishesAndUnpublishesTheTipPage() {
        val posts = CopyOnWriteArrayList<String>()
        var reply = """{"ok":true}"""
        val server = LocalHosts.serve("tips-backend.example") { ex, body ->
            posts += "${ex.requestURI.path} $body"
            200 to reply
        }
        val store = DonationStore(ctx)
        store.save(DonationSettings("NO", "myhandle", "Me", "thanks", mapOf("kofi" to "me"), setOf("kofi")))
        try {
            rule.setContent { OneTapTheme(ThemeMode.DARK) { DonationsPanel {} } }
            rule.onNodeWithText(ctx.getString(R.string.donate_publish)).performScrollTo().performClick()
            rule.waitUntil(5_000) { rule.onAllNodesWithText(ctx.getString(R.string.donate_published)).fetchSemanticsNodes().isNotEmpty() }
            val page = JSONObject(posts.single().removePrefix("/v1/tips/save "))
            assertEquals(donationInstallId(ctx), page.getString("installId"))
            assertEquals("myhandle", page.getString("handle"))
            assertEquals("https://ko-fi.com/me", page.getJSONArray("methods").getJSONObject(0).getString("url"))
            assertEquals("myhandle", store.publishedHandle)
            rule.onNodeWithText("Unpublish").performScrollTo().performClick()
            rule.waitUntil(5_000) { store.publishedHandle == null }
            assertEquals("/v1/tips/delete", posts.last().substringBefore(' '))
            // a refused handle is reported, and no server at all is a network error
            reply = """{"ok":false,"error":"handle_taken"}"""
            assertEquals("handle_taken", runBlocking { DonationsApi.publish(ctx, store.load()) })
            assertEquals(R.string.donate_err_handle_taken, errorRes("handle_taken"))
        } finally { server.stop(0) }
        LocalHosts.offline("tips-backend.example")
        assertEquals("network", runBlocking { DonationsApi.unpublish(ctx) })
    }

    @Test
    fun savedProfileResolvesToTheTipPageMethods() {
        val store = DonationStore(ctx)
        val ids = PaymentProviders.forCountry("no").map { it.id }
        assertEquals(listOf("vipps", "kofi"), ids.take(2))
        store.save(DonationSettings("NO", " MyHandle ", "Me", "thanks",
            mapOf("kofi" to "me x", "vipps" to " 123 ", "stripe" to "http://x", "paypal" to ""),
            setOf("kofi", "vipps", "stripe", "paypal")))
        val s = store.load()
        assertEquals("myhandle", s.handle)
        assertEquals("https://tips.example/tip/myhandle", s.shareUrl)
        // a non-https URL and an empty value give no method
        assertEquals(listOf(DonationMethod("kofi", "Ko-fi", url = "https://ko-fi.com/me%20x"),
            DonationMethod("vipps", "Vipps", code = "123")), s.methods())
        store.publishedHandle = s.handle
        assertEquals("myhandle", DonationStore(ctx).publishedHandle)
    }

    @Test
    fun handleRulesAndPastedLinks() {
        val d = DonationSettings("ZZ", "ab", "", "", emptyMap(), emptySet())
        assertFalse(d.handleIsValid())
        assertEquals(true, d.copy(handle = "Abc_1").handleIsValid())
        val kofi = PaymentProviders.byId("kofi")!!
        assertEquals("me x", kofi.valueFromUrl("https://ko-fi.com/me%20x"))
        assertNull(kofi.codeFor("me"))
        assertEquals(PaymentProviders.all.count { it.isGlobal }, PaymentProviders.forCountry(PaymentProviders.GLOBAL).size)
    }
}

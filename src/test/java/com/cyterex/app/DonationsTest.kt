package com.cyterex.app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DonationsTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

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

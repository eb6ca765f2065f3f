package com.cyterex.app

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.pedro.encoder.input.gl.render.filters.`object`.ImageObjectFilterRender
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The settings sheet's sign-in rows, chat overlay, overlays (and their editor) and Blerp cards, reached as the program starts (onboarded, paywall put off).
@RunWith(RobolectricTestRunner::class)
class OverlaySettingsTest {

    @get:Rule val rule = createEmptyComposeRule()

    private val ctx: Context = ApplicationProvider.getApplicationContext()

    private fun s(res: Int) = ctx.getString(res)

    private fun openSettings(): ActivityScenario<MainActivity> {
        SettingsStore(ctx).onboarded = true
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText(s(R.string.paywall_later)).performClick()
        rule.onNodeWithText(s(R.string.settings)).performClick()
        return scenario
    }

    private fun tap(res: Int) = rule.onNodeWithText(s(res)).performScrollTo().performClick()

    private fun await(cond: () -> Boolean) = rule.waitUntil(10_000) { rule.mainClock.advanceTimeBy(200); cond() }

    // the chat overlay goes off from the sheet; the language chip sets the bot's strings.
    @Test
    fun chatOverlayOffAndLanguageFromTheSheet() {
        openSettings()
        tap(R.string.chat_overlay_enable)
        tap(R.string.lang_nb)
        tap(R.string.close)
        rule.onNodeWithText(s(R.string.chat_waiting)).assertDoesNotExist()
        assertEquals("nb", BotStrings(ctx, SettingsStore(ctx)).context().resources.configuration.locales[0].language)
    }

    // D4/E1/E3: the clock switch reaches the stream's renderer at once, at the clock's placement; the web
    // overlay (from its URL once the sheet closes) and a widget go over it on the whole frame; the clock goes off with its switch.
    @Test
    fun overlaySwitchesReachTheEngine() {
        val cached = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888)
        WebOverlaySource(ctx).cacheFile.outputStream().use { cached.compress(Bitmap.CompressFormat.PNG, 100, it) }
        WidgetStore(ctx).save(listOf(Widget.template(WidgetType.SCOREBOARD)))
        openSettings().use {
            val engine = RemoteRuntime.get(ctx).engine
            val layers = { engine.stream.glInterface.filters.filterIsInstance<ImageObjectFilterRender>() }
            tap(R.string.ov_clock)
            val at = engine.overlayPlacements.first { it.type == OverlayType.CLOCK }
            assertEquals(true, at.enabled)
            val clock = layers().first() // the lowest layer
            assertEquals(at.xPercent to at.yPercent, clock.position.x to clock.position.y)
            assertEquals(clock.image.width * 100f / engine.config.width, clock.scale.x)
            tap(R.string.ov_web)
            rule.onNodeWithText(s(R.string.ov_web_url)).performScrollTo().performTextInput("http://127.0.0.1:9/overlay")
            tap(R.string.close)
            await { layers().size == 3 }
            val (under, web, widget) = layers()
            assertSame(clock, under)
            assertEquals(listOf(0f, 0f, 100f, 100f), listOf(web.position.x, web.position.y, web.scale.x, web.scale.y))
            assertEquals(engine.config.width, widget.image.width)
            rule.onNodeWithText(s(R.string.settings)).performClick()
            tap(R.string.ov_clock)
            assertEquals(listOf(web, widget), layers())
        }
    }

    // the saved clock and status overlays are on the stream's renderer from the start, before any switch is touched.
    @Test
    fun savedOverlaysAreDrawnFromTheStart() {
        SettingsStore(ctx).run { overlayClock = true; overlayStatus = true }
        openSettings().use {
            val engine = RemoteRuntime.get(ctx).engine
            val shown = engine.overlayPlacements.filter { it.enabled }
            assertEquals(listOf(OverlayType.CLOCK, OverlayType.STATUS), shown.map { it.type })
            val layers = engine.stream.glInterface.filters.filterIsInstance<ImageObjectFilterRender>().map { it.position.x to it.position.y }
            assertTrue(shown.all { (it.xPercent to it.yPercent) in layers })
        }
    }

    // the overlay editor shows the overlays switched on in the settings; one hidden there shows off on the sheet.
    @Test
    fun overlayEditorShowsTheOverlaysSwitchedOn() {
        SettingsStore(ctx).run { overlayStatus = true; overlaySpeed = true }
        openSettings().use {
            tap(R.string.ovl_editor_title)
            rule.onNodeWithText(s(R.string.ovl_sample_status)).assertExists()
            rule.onNodeWithText(s(R.string.ovl_sample_speed)).assertExists()
            rule.onNodeWithText(s(R.string.ovl_none_enabled)).assertDoesNotExist()
            rule.onNodeWithText(s(R.string.ovl_sample_speed)).performTouchInput { click() }
            rule.onNodeWithText(s(R.string.ovl_hide)).performClick()
            rule.onAllNodesWithText(s(R.string.save)).onLast().performClick()
            rule.onNodeWithText(s(R.string.ov_speed)).assertIsOff()
        }
        assertFalse(SettingsStore(ctx).overlaySpeed) // hidden in the editor: off the stream too
        assertTrue(SettingsStore(ctx).overlayStatus)
    }

    // each signed-in platform's row logs it out.
    @Test
    fun logOutSignsEachPlatformOut() {
        for (p in listOf("twitch_auth", "youtube_auth", "kick_auth")) ctx.getSharedPreferences(p, Context.MODE_PRIVATE).edit().putString("refresh", "r").commit()
        openSettings().use {
            repeat(3) { rule.onAllNodesWithText(s(R.string.log_out))[0].performScrollTo().performClick() }
            rule.onNodeWithText(s(R.string.log_out)).assertDoesNotExist()
        }
        assertFalse(TwitchAuth(ctx).isLoggedIn() || YouTubeAuth(ctx).isLoggedIn || KickAuth(ctx).isLoggedIn)
    }

    // Blerp on with its URL: once the sheet closes its page loads in a web view on the screen's root.
    @Test
    fun blerpStartsFromTheSheet() {
        val scenario = openSettings()
        tap(R.string.blerp_enable)
        rule.onNodeWithText(s(R.string.blerp_url)).performScrollTo().performTextInput("http://127.0.0.1:9/board")
        tap(R.string.close)
        var url: String? = null
        await {
            scenario.onActivity { a -> url = ((a.window.decorView as ViewGroup).getChildAt(0) as? WebView)?.let { shadowOf(it).lastLoadedUrl } }
            url != null
        }
        assertEquals("http://127.0.0.1:9/board", url)
    }
}

package com.cyterex.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import java.time.Duration
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject
import org.junit.After

// The start command: launches MainActivity, prints the texts of its first screen and saves a PNG.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
class MainActivityTest {
    private val ctx: android.content.Context = ApplicationProvider.getApplicationContext()

    private val opened = mutableListOf<ActivityController<MainActivity>>()

    private fun open(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { opened += it }

    // The test's screens close and the main looper runs what they leave: Compose's one UI dispatcher per JVM
    // would stay stuck on a pending callback that the next test's fresh looper never runs. The engine goes too.
    @After fun tearDown() {
        opened.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
        EngineHolder.releaseIfIdle()
    }

    private fun waitFor(cond: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        // The main looper's clock moves on with each round, so the screen's frames (the countdown dialog's) are drawn.
        while (!cond() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
    }

    private fun composeRoot(v: View): ViewRootForTest? {
        if (v is ViewRootForTest) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) composeRoot(v.getChildAt(i))?.let { return it }
        return null
    }

    private fun nodes(n: SemanticsNode, out: MutableList<SemanticsNode> = mutableListOf()): List<SemanticsNode> {
        out += n; n.children.forEach { nodes(it, out) }; return out
    }

    private fun texts(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun screenTexts(root: ViewRootForTest) = nodes(root.semanticsOwner.unmergedRootSemanticsNode).flatMap(::texts)

    private fun click(root: ViewRootForTest, label: String) {
        nodes(root.semanticsOwner.unmergedRootSemanticsNode).first {
            SemanticsActions.OnClick in it.config && (label in texts(it) || it.children.any { c -> label in texts(c) })
        }.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun launch(png: String): Pair<MainActivity, ViewRootForTest> {
        val activity = open().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = composeRoot(activity.window.decorView) ?: error("no Compose root")
        println("first screen: ${screenTexts(root)}")
        val decor = activity.window.decorView
        val bmp = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bmp))
        File("target", png).outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote target/$png")
        return activity to root
    }

    @Test
    fun firstStartShowsOnboardingThenStreamScreen() {
        val (activity, root) = launch("main-activity-first-start.png")
        val title = activity.getString(R.string.ob_welcome_title)
        assertTrue(screenTexts(root).toString(), title in screenTexts(root))
        // onboarding's own skip button finishes it and leaves the stream screen
        click(root, activity.getString(R.string.ob_skip))
        assertTrue(SettingsStore(activity).onboarded)
        assertFalse(title in screenTexts(root))
        assertTrue(screenTexts(root).toString(), activity.getString(R.string.go_live) in screenTexts(root))
    }

    @Test
    fun onboardedStartShowsStreamScreen() {
        SettingsStore(ApplicationProvider.getApplicationContext()).onboarded = true
        val (activity, root) = launch("main-activity.png")
        val goLive = activity.getString(R.string.go_live)
        assertFalse(activity.getString(R.string.ob_welcome_title) in screenTexts(root))
        assertTrue(screenTexts(root).toString(), goLive in screenTexts(root))
    }

    @Test
    fun kickCallbackWithoutLoginSessionReportsError() {
        SettingsStore(ApplicationProvider.getApplicationContext()).onboarded = true
        val before = KickAuthEvents.error.value
        val version = KickAuthEvents.version.value
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://auth-proxy.example/v1/oauth/kick/callback?code=c1&state=s1"))
        open(intent)
        val until = System.currentTimeMillis() + 5_000
        while (KickAuthEvents.error.value == before && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        assertEquals(before + 1, KickAuthEvents.error.value)
        assertEquals(version, KickAuthEvents.version.value)
    }

    // Kick's callback (a local server standing in for Kick) leaves the Kick destination on with its stream key.
    @Test
    fun kickCallbackTurnsTheKickDestinationOnWithItsKey() {
        SettingsStore(ctx).onboarded = true
        val server = LocalHosts.serve("auth-proxy.example", "api.kick.com") { ex, _ ->
            200 to if (ex.requestURI.path == "/v1/oauth/token") """{"access_token":"k1","refresh_token":"kr"}"""
            else """{"data":[{"slug":"kicker","stream":{"key":"sk_kick"}}]}"""
        }
        try {
            val state = Uri.parse(KickAuth(ctx).authorizeUrl()).getQueryParameter("state")
            val version = KickAuthEvents.version.value
            open(Intent(Intent.ACTION_VIEW, Uri.parse("https://auth-proxy.example/v1/oauth/kick/callback?code=c1&state=$state")))
            waitFor { KickAuthEvents.version.value > version }
            val kick = SettingsStore(ctx).destinations().first { it.id == "kick" }
            assertTrue(kick.enabled)
            assertEquals("sk_kick", kick.key)
        } finally {
            server.stop(0)
        }
    }

    // A relay "start" goes through the screen's hooks and countdown to GoLiveFlow, where the closed gate says no.
    @Test
    fun remoteStartReachesTheGateAfterTheCountdown() {
        SettingsStore(ctx).run { onboarded = true; remoteStartEnabled = true }
        open()
        val rt = RemoteRuntime.get(ctx)
        val ack = GlobalScope.async(Dispatchers.IO) { rt.executor.execute(RemoteCommand("rs1", "start", JSONObject(), 45)) }
        waitFor { ack.isCompleted }
        assertEquals("no_access", ack.getCompleted().error)
    }

    // "!onetap mute" from Rumble chat (a local server) reaches the bot through the unified chat and mutes the engine.
    @Test
    fun chatCommandFromRumbleReachesTheBot() = LocalServer().use { srv ->
        val settings = SettingsStore(ctx).apply { onboarded = true }
        ChatBotSettingsStore(ctx, settings, RemoteSecrets(ctx)) {}.run { enabled = true; setPerm(BotSlots.AUDIO, BotPermission(others = true)) }
        RumbleSettings(ctx).run { enabled = true; url = "https://rumble.com/-livestream-api/get-data?key=k" }
        val path = "/-livestream-api/get-data"
        srv.routes[path] = 200 to """{"data":{"chat":{"recent_messages":[]}}}"""
        open()
        waitFor { srv.requests.any { it.path.startsWith(path) } }
        srv.routes[path] = 200 to """{"data":{"chat":{"recent_messages":[{"created_on":"t1","username":"v","text":"!onetap mute"}]}}}"""
        val engine = RemoteRuntime.get(ctx).engine
        waitFor { engine.isMuted }
        assertTrue(engine.isMuted)
    }
}

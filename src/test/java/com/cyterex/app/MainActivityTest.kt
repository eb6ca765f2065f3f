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
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

// The start command: launches MainActivity, prints the texts of its first screen and saves a PNG.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class MainActivityTest {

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
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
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
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val until = System.currentTimeMillis() + 5_000
        while (KickAuthEvents.error.value == before && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        assertEquals(before + 1, KickAuthEvents.error.value)
        assertEquals(version, KickAuthEvents.version.value)
    }
}

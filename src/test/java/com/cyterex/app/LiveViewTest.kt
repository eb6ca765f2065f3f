package com.cyterex.app

import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The live view's camera controls, on the screen as the program starts (onboarded, paywall put off).
@RunWith(RobolectricTestRunner::class)
class LiveViewTest {

    @get:Rule val rule = createEmptyComposeRule()

    private val ctx: Context = ApplicationProvider.getApplicationContext()

    // B1: the zoom slider zooms the camera; picking a lens opens it, its zoom starting over.
    @Test
    fun zoomSliderAndLensPickerReachTheCamera() {
        SettingsStore(ctx).onboarded = true
        ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText(ctx.getString(R.string.paywall_later)).performClick()
        val engine = EngineHolder.get(ctx)
        rule.onNodeWithContentDescription(ctx.getString(R.string.cd_zoom)).performSemanticsAction(SemanticsActions.SetProgress) { it(4f) }
        assertEquals(4f, engine.currentZoom(), 0.01f)
        rule.onNodeWithContentDescription(ctx.getString(R.string.cd_lens)).performClick()
        rule.onNodeWithText("1").performClick()
        assertEquals("1", engine.currentCameraId())
        assertEquals(1f, engine.currentZoom(), 0.01f)
    }
}

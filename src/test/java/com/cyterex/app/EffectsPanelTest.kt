package com.cyterex.app

import android.content.Context
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EffectsPanelTest {
    private val rule = createComposeRule()
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @get:Rule val chain: RuleChain = withComposeHost(rule)

    // Runs [block] with a started controller on a new engine, then stops and releases both.
    private fun withController(block: (EffectsController, StreamEngine) -> Unit) {
        val engine = StreamEngine(ctx)
        val fx = EffectsController(engine, ctx, SceneStore(ctx), EffectsStore(ctx))
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)
        fx.start(scope)
        try { block(fx, engine) } finally { fx.stop(); scope.cancel(); engine.release() }
    }

    // switching an effect on in the panel puts its pass into the filter the engine draws.
    @Test
    fun panelSwitchReachesTheEngineEffectChain() = withController { fx, engine ->
        rule.setContent { OneTapTheme(ThemeMode.DARK) { EffectsPanel(fx) {} } }
        rule.onNodeWithText(ctx.getString(R.string.fx_whirlpool)).performScrollTo().performClick()
        val filter = engine.stream.glInterface.filter as EffectStackFilterRender
        assertEquals(listOf("whirlpool"), filter.spec.passes.map { it.key })
    }

    // the panel shows the face detector's ML status (no Play services here) and that the fallback blurs the whole frame.
    @Test
    fun panelShowsTheDetectorsStatus() = withController { fx, _ ->
        fx.setFallbackFullBlur(true)
        fx.setPrivacy { copy(faces = true) }
        fx.hub.offer(DetectorKind.FACE, ByteBuffer.allocateDirect(16 * 16 * 4), 16, 16, 1L)
        rule.setContent { OneTapTheme(ThemeMode.DARK) { EffectsPanel(fx) {} } }
        val status = ctx.getString(R.string.effects_privacy_faces) + ": " + ctx.getString(R.string.effects_ml_unavailable)
        rule.waitUntil(20_000) { rule.mainClock.advanceTimeBy(1_000); rule.onAllNodesWithText(status).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(ctx.getString(R.string.effects_privacy_full_blur) + ": " + ctx.getString(R.string.effects_privacy_reason_no_play)).assertExists()
    }

    // a touch selects a zone; dragging its handle resizes it (its corner stays), down to MIN_SIZE.
    @Test
    fun handleDragResizesAZone() {
        var zones = emptyList<PrivacyZone>()
        rule.setContent { OneTapTheme(ThemeMode.DARK) { PrivacyZoneEditor(listOf(PrivacyZone(0.2f, 0.2f, 0.4f, 0.4f)), {}, { zones = it }, {}) } }
        // The 16:9 canvas lies between the hint and the count, 8 dp from each.
        val hint = rule.onNodeWithText(ctx.getString(R.string.zone_add_hint)).fetchSemanticsNode().boundsInRoot
        val count = rule.onNodeWithText(ctx.getString(R.string.zone_count, 1, PrivacySpec.MAX_ZONES)).fetchSemanticsNode().boundsInRoot
        val gap = with(rule.density) { 8.dp.toPx() }
        val h = count.top - gap - (hint.bottom + gap)
        fun at(x: Float, y: Float) = Offset(hint.left + x * h * 16f / 9f, hint.bottom + gap + y * h)
        rule.onRoot().performTouchInput { click(at(0.3f, 0.3f)) }
        rule.onRoot().performTouchInput { down(at(0.6f, 0.6f)); moveTo(at(0.7f, 0.8f)) }
        val z = zones.single()
        assertEquals(listOf(0.2f, 0.2f, 0.5f, 0.6f), listOf(z.x, z.y, z.w, z.h).map { Math.round(it * 100) / 100f })
        rule.onRoot().performTouchInput { moveTo(at(0f, 0f)); up() }
        assertEquals(PrivacyZone(0.2f, 0.2f, PrivacyZone.MIN_SIZE, PrivacyZone.MIN_SIZE), zones.single())
    }
}

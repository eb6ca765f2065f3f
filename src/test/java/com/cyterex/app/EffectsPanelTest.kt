package com.cyterex.app

import android.content.Context
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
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

    // D2: switching an effect on in the panel puts its pass into the filter the engine draws.
    @Test
    fun panelSwitchReachesTheEngineEffectChain() {
        val engine = StreamEngine(ctx)
        val fx = EffectsController(engine, ctx, SceneStore(ctx), EffectsStore(ctx))
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)
        fx.start(scope)
        rule.setContent { OneTapTheme(ThemeMode.DARK) { EffectsPanel(fx) {} } }
        rule.onNodeWithText(ctx.getString(R.string.fx_whirlpool)).performScrollTo().performClick()
        val filter = engine.stream.glInterface.filter as EffectStackFilterRender
        assertEquals(listOf("whirlpool"), filter.spec.passes.map { it.key })
        fx.stop(); scope.cancel(); engine.release()
    }
}

package com.cyterex.app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EffectsJobsTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val engine = StreamEngine(ctx)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)
    private val fx = EffectsController(engine, ctx, SceneStore(ctx), EffectsStore(ctx))

    @After fun tearDown() { fx.stop(); scope.cancel(); engine.release() }

    // The renderer's next frame with the filter the engine has attached.
    private fun frame(): EffectStackFilterRender {
        val f = engine.stream.glInterface.filter as EffectStackFilterRender
        if (!f.initialized) f.initGl(64, 36, ctx, 64, 36)
        f.setPreviousTexId(1)
        f.draw()
        return f
    }

    @Test
    fun sceneAppliedByIdReachesTheEngineSettingsAndEffects() {
        fx.start(scope)
        val settings = SettingsStore(ctx)
        val store = SceneStore(ctx)
        store.add(Scene("bike", "Bike", muted = true, overlayClock = true,
            showChat = false, effects = listOf(EffectSpec(EffectType.PIXELLATE))))
        assertTrue(applySceneById("bike", engine, settings, ctx, store))
        assertTrue(engine.isMuted)
        assertTrue(settings.overlayClock)
        assertFalse(settings.chatEnabled)
        assertEquals("bike", store.activeId)
        assertEquals(listOf("pixellate"), frame().liveKeys)
        assertFalse(applySceneById("nope", engine, settings, ctx, store))
    }

    @Test
    fun effectToggledOnTheActiveSceneBuildsItsPasses() {
        fx.start(scope)
        assertSame(fx.chain, engine.getEffectChain())
        assertTrue(fx.toggle(EffectType.WHIRLPOOL))
        fx.setParam(EffectType.SEPIA, "x", 1f)
        assertEquals(listOf("whirlpool", "tone"), frame().liveKeys)
        assertTrue(fx.isOn(EffectType.SEPIA))
        assertFalse(fx.toggle(EffectType.WHIRLPOOL))
        assertEquals(listOf("tone"), frame().liveKeys)
        fx.stop()
        assertNull(engine.getEffectChain())
        assertNull(engine.stream.glInterface.filter)
    }

    @Test
    fun privacyFacesAndZonesAddTheirPassesAndAMissingPrivacyPassBlacksTheFrame() {
        fx.start(scope)
        val zone = PrivacyZone(0.1f, 0.1f, 0.2f, 0.2f)
        fx.setPrivacy { copy(faces = true, zones = listOf(zone)) }
        val f = frame()
        assertEquals(listOf("privacy", "zones"), f.liveKeys)
        assertEquals(listOf(zone), fx.activeScene()!!.privacy.zones)
        assertFalse(f.privacyFailsafe)
        fx.setPrivacy { copy(zones = emptyList()) }
        fx.chain.release()
        val g = EffectChain(engine, ctx, DetectorHub(ctx, { 0 }, { 100 }), fx.luts)
        EffectFactory.register("privacy") { error("no privacy pass") }
        try {
            g.apply(emptyList(), PrivacySpec(text = true))
            engine.setEffectChain(g)
            assertEquals(emptyList<String>(), frame().liveKeys)
            assertTrue(frame().privacyFailsafe)
        } finally { EffectFactory.registerDefaults(); g.release() }
    }

    @Test
    fun staleOrUnavailableDetectionBlursTheWholeFrameOnlyWithTheFallback() {
        val hub = DetectorHub(ctx, { 0 }, { 100 })
        hub.installer = { MlDetectorFactory.create(ctx, hub, it) }
        hub.setWanted(setOf(DetectorKind.FACE))
        hub.offer(DetectorKind.FACE, ByteBuffer.allocateDirect(16 * 16 * 4), 16, 16, 1L)
        Thread.sleep(300)
        val s = hub.snapshot
        assertTrue(s.stale)
        assertFalse(s.fullBlur)
        hub.fallbackFullBlur = true
        assertTrue(hub.snapshot.fullBlur)
        hub.setWanted(emptySet())
        assertFalse(hub.snapshot.fullBlur)
        hub.shutdown()
    }

    @Test
    fun stackSpecSharesPassesSkipsOffEffectsAndPutsPrivacyLast() {
        val spec = EffectChain.stackSpec(
            listOf(
                EffectSpec(EffectType.LUT), // no LUT picked
                EffectSpec(EffectType.GRAYSCALE),
                EffectSpec(EffectType.PINCH, enabled = false),
                EffectSpec(EffectType.OPACITY, params = mapOf("opacity" to 0.2f)),
                EffectSpec(EffectType.ANAMORPHIC),
            ),
            PrivacySpec(text = true, mode = PrivacyMode.PIXELLATE),
        )
        assertEquals(listOf("tone", "geometry", "privacy"), spec.passes.map { it.key })
        assertEquals(mapOf("opacity" to 0.2f, "grayscale" to 1f), spec.passes[0].params)
        assertEquals(1.33f, spec.passes[1].params["desqueeze"])
        assertEquals(1f, spec.passes[2].params["mode"])
        assertEquals(0f, spec.passes[2].params["faces"])
        assertEquals(listOf("zones"), EffectChain.stackSpec(emptyList(), PrivacySpec(zones = listOf(PrivacyZone(0f, 0f, .5f, .5f)))).passes.map { it.key })
    }
}

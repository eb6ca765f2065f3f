package com.cyterex.app

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Holds the `EffectChain` + detector hub and applies the active scene's effects and
 * privacy to it. Registers itself as the current controller while started.
 */
class EffectsController(
    private val engine: StreamEngine,
    private val context: Context,
    private val scenes: SceneStore,
    val store: EffectsStore,
) {
    val hub = DetectorHub(
        context,
        { engine.getThermalStatus() },
        { 350 },
    )

    // Remembers the most recently switched-on effect types, newest first.
    private fun rememberQuick(type: EffectType) {
        try {
            val cur = store.lastQuickTypes
            if (type !in cur) store.lastQuickTypes = (listOf(type) + cur).take(QUICK_MEMORY).toSet()
        } catch (_: Throwable) {}
    }

    val luts = LutStore(context)
    val chain = EffectChain(engine, context, hub, luts)

    @Volatile private var stopped = false
    // Guards start() against running its setup twice.
    @Volatile private var started = false
    // Guards prefetchModels() so the prefetch is requested at most once per controller.
    @Volatile private var prefetchAsked = false

    // Persists the scene, then applies it to the chain; a failed save is only logged.
    private fun saveAndApply(scene: Scene) {
        try { scenes.update(scene) } catch (e: Throwable) { Logger.w("lagre scene: ", e, FXC_TAG) }
        chain.apply(scene.effects, scene.privacy)
    }

    /** The active scene, or the first stored one if none is active; null on failure. */
    fun activeScene(): Scene? = try {
        scenes.activeId?.let { scenes.find(it) } ?: scenes.scenes().firstOrNull()
    } catch (_: Exception) { null }

    /** Apply one scene to the chain. */
    fun applyScene(scene: Scene) = chain.apply(scene.effects, scene.privacy)

    fun isOn(type: EffectType): Boolean =
        activeScene()?.effects?.any { it.type == type && it.enabled } == true

    /**
     * Starts the ML model prefetch on IO, at most once per controller; skipped once stopped
     * or when no scope has been set.
     */
    fun prefetchModels() {
        if (stopped || prefetchAsked) return
        prefetchAsked = true
        scopeRef?.launch(Dispatchers.IO) {
            try { MlAvailability.prefetchOnce(context, store) }
            catch (e: Throwable) { Logger.w("prefetch: ", e, FXC_TAG) }
        }
    }

    /** Applies the scene with the given zones to the chain without saving it. */
    fun previewZones(scene: Scene, zones: List<PrivacyZone>) {
        try {
            chain.apply(scene.effects, scene.privacy.copy(zones = zones))
        } catch (e: Throwable) { Logger.w("soneforhåndsvisning: ", e, FXC_TAG) }
    }

    fun remove(type: EffectType) {
        val scene = activeScene() ?: return
        if (scene.effects.none { it.type == type }) return
        saveAndApply(scene.copy(effects = scene.effects.filterNot { it.type == type }))
    }

    fun reorder(from: Int, to: Int) {
        val scene = activeScene() ?: return
        val l = scene.effects.toMutableList()
        if (from in l.indices && to in l.indices && from != to) {
            l.add(to, l.removeAt(from)); saveAndApply(scene.copy(effects = l))
        }
    }

    /** Clears the active scene's effects and resets its privacy to defaults. */
    fun resetActiveScene() {
        val scene = activeScene() ?: return
        saveAndApply(scene.copy(effects = emptyList(), privacy = PrivacySpec()))
    }

    /** Persists the full-blur fallback, passes it to the hub and ticks the chain. */
    fun setFallbackFullBlur(enabled: Boolean) {
        store.privacyFallbackFullBlur = enabled
        hub.fallbackFullBlur = enabled
        chain.tick()
    }

    /** Set/clear the LUT asset path on the Lut effect (create if absent / clear → keep with path=null). */
    fun setLut(assetPath: String?) {
        val scene = activeScene() ?: return
        val l = scene.effects.toMutableList()
        val i = l.indexOfFirst { it.type == EffectType.LUT }
        if (i < 0) l.add(EffectSpec(EffectType.LUT, enabled = assetPath != null, params = EffectType.LUT.defaultParams(), lutId = assetPath))
        else l[i] = l[i].copy(enabled = assetPath != null, lutId = assetPath)
        saveAndApply(scene.copy(effects = l))
    }

    fun setParam(type: EffectType, key: String, value: Float) {
        val scene = activeScene() ?: return
        val l = scene.effects.toMutableList()
        val i = l.indexOfFirst { it.type == type }
        if (i < 0) l.add(EffectSpec(type, enabled = true, type.defaultParams()).withParam(key, value))
        else l[i] = l[i].withParam(key, value)
        saveAndApply(scene.copy(effects = l))
    }

    fun setPrivacy(update: PrivacySpec.() -> PrivacySpec) {
        val scene = activeScene() ?: return
        // update may throw; log it and leave the scene unchanged.
        val p = try { scene.privacy.update() } catch (e: Throwable) { Logger.w("setPrivacy: ", e, FXC_TAG); return }
        saveAndApply(scene.copy(privacy = p))
    }

    /** Updates the stored privacy override and the chain's; the scene is not touched. */
    fun setPrivacyOverride(update: PrivacySpec.() -> PrivacySpec) {
        val current = store.privacyOverride
        val p = try { current.update() } catch (e: Throwable) { Logger.w("override: ", e, FXC_TAG); return }
        store.privacyOverride = p
        chain.setPrivacyOverride(p)
    }

    private var scopeRef: CoroutineScope? = null

    // Periodic chain tick, once per second while the scope is active.
    private var tickJob: Job? = null

    /** Koble kontrolleren: attach the chain to the engine, then apply the active scene.
     *  Ignored once stopped; the setup runs only on the first call, later calls only
     *  restart the tick job on the given scope. */
    fun start(scope: CoroutineScope) {
        if (stopped) { Log.w(FXC_TAG, "start() på stoppet kontroller ignorert"); return }
        scopeRef = scope
        if (!started) {
            started = true
            // Detach another controller's chain still attached to the engine.
            try { engine.getEffectChain()?.takeIf { it !== chain }?.detach() } catch (_: Throwable) {}
            engine.setEffectChain(chain); current = this
            hub.installer = { kind ->
                try { MlDetectorFactory.create(hub.appContext, hub, kind) }
                catch (e: Throwable) { Log.w(FXC_TAG, "detektor $kind: $e"); null }
            }
            hub.fallbackFullBlur = store.privacyFallbackFullBlur
            chain.setPrivacyOverride(store.privacyOverride) // restore the stored override
            // Apply the active scene, or an empty effect list with default privacy.
            activeScene()?.let { applyScene(it) } ?: chain.apply(emptyList(), PrivacySpec())
            // Re-attach the filters once after the chain is set up.
            try { engine.reattachAllFilters() } catch (e: Throwable) { Logger.w("reattach ved start: ", e, FXC_TAG) }
        }
        tickJob?.cancel()
        tickJob = scope.launch { while (isActive) {
            // A failing tick is logged and the loop keeps running.
            try { chain.tick() } catch (e: Throwable) { Logger.w("tikk: ", e, FXC_TAG) }
        delay(1_000L) } }
    }

    /** Stops ticking, clears the engine's chain if it is still ours and releases it; runs once. */
    fun stop() {
        if (stopped) return
        stopped = true
        tickJob?.cancel(); tickJob = null
        scopeRef = null           // stopped controller has no scope
        // Only clear the engine's chain if it is still ours; a newer controller may have
        // attached its own.
        try { if (engine.getEffectChain() === chain) { engine.setEffectChain(null) } } catch (_: Throwable) {}
        try { chain.release() } catch (_: Throwable) {}
        if (current === this) current = null
    }

    /** Returnerer ny on-state. Skriver til aktiv preset (persistent), så neste last bevarer. */
    fun toggle(type: EffectType): Boolean {
        val scene = activeScene() ?: return false
        val l = scene.effects.toMutableList()
        val i = l.indexOfFirst { it.type == type }
        val nowOn = if (i < 0) { l.add(EffectSpec(type, enabled = true, type.defaultParams())); true }
        else { val e = l[i]; val now = !e.enabled; l[i] = e.copy(enabled = now); now }
        saveAndApply(scene.copy(effects = l))
        if (nowOn) rememberQuick(type)   // remember only when switched on
        return nowOn
    }

    companion object {
        private const val QUICK_MEMORY = 8   // number of remembered quick effects
        @Volatile var current: EffectsController? = null
    }
}

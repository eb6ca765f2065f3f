package com.cyterex.app

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Log
import java.util.concurrent.Executors

/**
 * The effect chain of the engine: turns a scene's effect list and privacy into the passes of one
 * [EffectStackFilterRender] (the filter [engine] draws), loads LUTs and replacement images off the
 * GL thread, taps frames for the privacy detectors of [hub] and feeds their results to the passes.
 */
class EffectChain(
    private val engine: StreamEngine,
    context: Context,
    private val hub: DetectorHub,
    private val luts: LutStore,
) {
    private val appContext = context.applicationContext ?: context
    private val worker = Executors.newSingleThreadExecutor { r -> Thread(r, "OneTapFxChain").apply { isDaemon = true } }

    /** The filter the engine attaches; its spec follows [apply]. */
    internal val filter = EffectStackFilterRender { key -> createPassFor(key) }

    @Volatile private var effects: List<EffectSpec> = emptyList()
    @Volatile private var scenePrivacy = PrivacySpec()
    @Volatile private var override = PrivacySpec()
    @Volatile private var released = false

    @Volatile private var lutId: String? = null
    @Volatile private var lut: Lut3D? = null
    private var lutSent: Any? = null
    @Volatile private var imagePath: String? = null
    @Volatile private var image: android.graphics.Bitmap? = null
    private var imageSent: Any? = null

    /** The privacy in force: the scene's merged with the override. */
    val privacy: PrivacySpec get() = scenePrivacy or override

    /** The pipeline's state: enabled effects, the privacy in force, the detectors' statuses and the snapshot's staleness. */
    val state: EffectChainState get() {
        val snap = hub.snapshot
        return EffectChainState(effects.filter { it.enabled }.map { it.type }, privacy, hub.statuses(), snap.stale, snap.reason, hub.fallbackFullBlur)
    }

    // Frames for the face and text detectors, tapped before the privacy pass.
    private val taps = listOf(
        TapPoint("face", PassKeys.PRIVACY, { w, h -> tapSize(w, h) }, { hub.intervalMs().toLong() },
            { hub.wants(DetectorKind.FACE) || hub.wants(DetectorKind.SEGMENTATION) }) { buf, w, h, ts ->
            hub.offer(DetectorKind.FACE, buf, w, h, ts)
            hub.offer(DetectorKind.SEGMENTATION, buf, w, h, ts)
        },
        TapPoint("text", PassKeys.PRIVACY, { w, h -> tapSize(w, h) }, { hub.intervalMs().toLong() },
            { hub.wants(DetectorKind.TEXT) }) { buf, w, h, ts -> hub.offer(DetectorKind.TEXT, buf, w, h, ts) },
    )

    /** Applies [effects] and the scene's [privacy]; passes of the same key are kept. */
    fun apply(effects: List<EffectSpec>, privacy: PrivacySpec) {
        this.effects = effects
        scenePrivacy = privacy
        rebuild()
    }

    /** The privacy override, merged over every scene's privacy. */
    fun setPrivacyOverride(spec: PrivacySpec) {
        override = spec
        rebuild()
    }

    private fun rebuild() {
        if (released) return
        val p = privacy
        val wantLut = effects.firstOrNull { it.type == EffectType.LUT && it.enabled }?.lutId
        if (wantLut != lutId) {
            lutId = wantLut
            lut = null
            if (wantLut != null) worker.execute { loadLut(wantLut) }
        }
        val wantImage = p.backgroundImage?.takeIf { p.background == BackgroundMode.IMAGE || p.mode == PrivacyMode.IMAGE }
        if (wantImage != imagePath) {
            imagePath = wantImage
            image = null
            if (wantImage != null) worker.execute { loadImage(wantImage) }
        }
        hub.setWanted(buildSet {
            if (p.faces) add(DetectorKind.FACE)
            if (p.text) add(DetectorKind.TEXT)
            if (p.background != BackgroundMode.OFF) add(DetectorKind.SEGMENTATION)
        })
        filter.spec = stackSpec(effects, p)
        filter.tapPoints = if (p.needsDetectors) taps else emptyList()
    }

    private fun loadLut(id: String) {
        val l = runCatching { luts.load(id) }.onFailure { Log.w(FXC_TAG, "LUT $id: $it") }.getOrNull()
        if (lutId == id) lut = l
    }

    private fun loadImage(path: String) {
        val b = runCatching { BitmapFactory.decodeFile(path) }.getOrNull()
        if (imagePath == path) image = b
    }

    /** Creates the pass for [key], with the chain's hooks where the pass needs live data. */
    private fun createPassFor(key: String): SubPass? {
        val pass = EffectFactory.create(appContext, key) ?: return null
        return when (pass) {
            is LutPass -> HookedPass(pass, { p ->
                val l = lut
                if (l !== lutSent) { lutSent = l; (p as LutPass).setLut(l) }
            }, skipWhen = { lut == null })
            is PrivacyPass -> HookedPass(pass, { p ->
                p as PrivacyPass
                p.snapshot = hub.snapshot
                hub.takePendingMask()?.let { p.setMask(it) }
                val b = image
                if (b !== imageSent) { imageSent = b; p.setReplacementImage(b) }
            })
            is ZonePass -> HookedPass(pass, { p ->
                p as ZonePass
                p.zones = privacy.zones
                p.fullBlur = hub.snapshot.fullBlur
            })
            is GeometryPass -> HookedPass(pass, { p -> (p as GeometryPass).snapshot = hub.snapshot })
            else -> pass
        }
    }

    /** Periodic upkeep: a stack that can no longer write its output is taken off the engine. */
    fun tick() {
        if (released) return
        if (filter.unusable) {
            Log.w(FXC_TAG, "effektstabelen kan ikke brukes — kobles fra")
            detach()
        }
    }

    /** Takes the chain off the engine, if it is attached there. */
    fun detach() {
        runCatching { if (engine.getEffectChain() === this) engine.setEffectChain(null) }
    }

    fun release() {
        if (released) return
        released = true
        detach()
        runCatching { filter.release() }
        hub.shutdown()
        worker.shutdown()
    }

    companion object {
        /** Detector frames: the short side at most 480 px, aspect kept. */
        fun tapSize(w: Int, h: Int): Pair<Int, Int> {
            if (w <= 0 || h <= 0) return 0 to 0
            val s = minOf(1f, 480f / minOf(w, h))
            return (w * s).toInt() to (h * s).toInt()
        }

        /**
         * The passes for [effects] (enabled ones, in list order; effect types sharing a pass share
         * its spec): those of [EffectGroup.PRE_PRIVACY], then the privacy pass when a detector is
         * needed and the zone pass when zones are drawn, then those of [EffectGroup.POST_PRIVACY].
         */
        fun stackSpec(effects: List<EffectSpec>, privacy: PrivacySpec): StackSpec {
            val params = LinkedHashMap<String, MutableMap<String, Float>>()
            val post = HashSet<String>()
            for (e in effects) {
                if (!e.enabled) continue
                if (e.type == EffectType.LUT && e.lutId == null) continue
                val key = passKey(e.type)
                if (group(e.type) == EffectGroup.POST_PRIVACY) post += key
                val m = params.getOrPut(key) { LinkedHashMap() }
                for (p in e.type.params()) m[p.key] = e.param(p.key, p.default)
                for ((k, v) in e.params) m[k] = v
                when (e.type) {
                    EffectType.GRAYSCALE -> m["grayscale"] = 1f
                    EffectType.SEPIA -> m["sepia"] = 1f
                    EffectType.FIXED_HORIZON -> m["horizon"] = 1f
                    EffectType.TWIN -> m["twin"] = 1f
                    EffectType.TRIPLE -> m["triple"] = 1f
                    EffectType.FOUR_THREE -> m["fourThree"] = 1f
                    EffectType.MOVIE -> m["movie"] = 1f
                    else -> {}
                }
            }
            val (above, below) = params.map { (k, m) -> PassSpec(k, true, m) }.partition { it.key in post }
            val passes = below.toMutableList()
            if (privacy.needsDetectors) passes += PassSpec(PassKeys.PRIVACY, true, mapOf(
                "faces" to if (privacy.faces) 1f else 0f,
                "text" to if (privacy.text) 1f else 0f,
                "mode" to privacy.mode.ordinal.toFloat(),
                "background" to privacy.background.ordinal.toFloat(),
                "strength" to privacy.strength,
            ))
            if (privacy.zones.isNotEmpty()) passes += PassSpec(PassKeys.ZONES, true, mapOf("strength" to privacy.strength))
            return StackSpec(passes + above)
        }

        /** Where an effect draws: layout masks and the CRT look frame the finished picture, above the privacy pass. */
        fun group(type: EffectType): EffectGroup = when (passKey(type)) {
            PassKeys.LAYOUT, PassKeys.CRT -> EffectGroup.POST_PRIVACY
            else -> EffectGroup.PRE_PRIVACY
        }

        /** The pass key of an effect type. */
        fun passKey(type: EffectType): String = when (type) {
            EffectType.LUT -> PassKeys.LUT
            EffectType.GRAYSCALE, EffectType.SEPIA, EffectType.OPACITY -> PassKeys.TONE
            EffectType.BEAUTY -> PassKeys.BEAUTY
            EffectType.CAMERA_MAN, EffectType.FIXED_HORIZON, EffectType.ANAMORPHIC -> PassKeys.GEOMETRY
            EffectType.FOUR_THREE, EffectType.MOVIE, EffectType.TWIN, EffectType.TRIPLE -> PassKeys.LAYOUT
            EffectType.PIXELLATE -> PassKeys.PIXELLATE
            EffectType.WHIRLPOOL -> PassKeys.WHIRLPOOL
            EffectType.PINCH -> PassKeys.PINCH
            EffectType.CRT -> PassKeys.CRT
            EffectType.CHROMA -> PassKeys.CHROMA
        }
    }
}

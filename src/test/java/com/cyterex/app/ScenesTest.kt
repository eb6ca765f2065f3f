package com.cyterex.app

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.IntSize
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScenesTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun sceneWithEffectsAndZonesIsSavedActivatedAndDeleted() {
        val store = SceneStore(ctx)
        assertEquals(listOf("walk", "talk", "both", "brb"), store.scenes().map { it.id })
        val zone = PrivacyZone(0.1f, 0.2f, 0.3f, 0.4f, ZoneMode.BLACK)
        val scene = Scene(
            "s1", "Bike", cameraId = "2", muted = true, overlayLogo = true, showChat = false,
            effects = listOf(EffectSpec(EffectType.LUT, lutId = "teal_orange")),
            privacy = PrivacySpec(faces = true, background = BackgroundMode.BLUR, zones = listOf(zone)),
        )
        store.add(scene)
        store.activeId = "s1"
        assertEquals("s1", SceneStore.activeFlow.value)
        val again = SceneStore(ctx)
        assertEquals(scene, again.find("s1"))
        again.update(scene.copy(name = "Run", cameraId = null))
        assertEquals(Scene("s1", "Run").name, SceneStore(ctx).find("s1")!!.name)
        assertNull(SceneStore(ctx).find("s1")!!.cameraId)
        again.delete("s1")
        assertNull(again.find("s1"))
        ctx.getSharedPreferences("scenes", Context.MODE_PRIVATE).edit().putString("list", "{broken").commit()
        assertEquals(4, SceneStore(ctx).scenes().size)
    }

    @Test
    fun zonesAreClampedCappedAndMappedToUv() {
        val z = PrivacyZone.fromJson(JSONObject("""{"x":0.9,"y":-0.5,"w":0.3,"h":0.001}"""))!!
        assertEquals(0.7f, z.x, 1e-6f); assertEquals(0f, z.y); assertEquals(0.02f, z.h); assertEquals(ZoneMode.BLUR, z.mode)
        assertNull(PrivacyZone.fromJson(JSONObject("""{"x":0.1,"y":0.1,"w":0,"h":0.5}""")))
        val r = PrivacyZone(0.1f, 0.2f, 0.4f, 0.2f, ZoneMode.BLACK).toRegionUv()
        assertEquals(0.3f, r.cx, 1e-6f); assertEquals(0.7f, r.cy, 1e-6f)
        assertEquals(0.2f, r.hw, 1e-6f); assertEquals(0.1f, r.hh, 1e-6f); assertEquals(Region.KIND_ZONE_BLACK, r.kind)
        assertEquals(Region.KIND_ZONE_BLUR, z.toRegionUv().kind)
        assertTrue(z.contains(0.8f, 0.01f)); assertFalse(z.contains(0.5f, 0.01f))
        val six = JSONArray().apply { repeat(6) { put(z.toJson()) } }
        assertEquals(PrivacySpec.MAX_ZONES, PrivacyZone.listFromJson(six).size)
    }

    @Test
    fun privacySpecParsesSafelyAndMerges() {
        val p = PrivacySpec.fromJson(JSONObject("""{"faces":true,"bg":"NOPE","mode":"PIXELLATE","strength":5,"bgImage":null}"""))
        assertEquals(PrivacySpec(faces = true, mode = PrivacyMode.PIXELLATE, strength = 1f), p)
        assertTrue(p.needsDetectors)
        assertFalse(PrivacySpec(zones = listOf(PrivacyZone(0f, 0f, .5f, .5f))).needsDetectors)
        val m = PrivacySpec(strength = 0.3f, background = BackgroundMode.OFF) or
            PrivacySpec(text = true, background = BackgroundMode.IMAGE, backgroundImage = "/b.png")
        assertEquals(PrivacySpec(text = true, background = BackgroundMode.IMAGE, strength = 0.8f, backgroundImage = "/b.png"), m)
        assertEquals(PrivacySpec(), PrivacySpec.fromJson(JSONObject().put("zones", "x")))
    }

    @Test
    fun pickedReplacementImageIsCopiedIntoThePrivacySpec() = runBlocking {
        val img = java.io.File(ctx.cacheDir, "bg.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        var spec = PrivacySpec(background = BackgroundMode.IMAGE)
        EffectsPanelPrivacySectionPickerClosure1x1x1({ spec = it(spec) }, ctx, Uri.fromFile(img)).invoke(this)
        assertEquals(3, java.io.File(spec.backgroundImage!!).readBytes().size)
        val before = spec
        EffectsPanelPrivacySectionPickerClosure1x1x1({ spec = it(spec) }, ctx, Uri.fromFile(java.io.File(ctx.cacheDir, "none"))).invoke(this)
        assertEquals(before, spec)
        // An empty pick keeps the image that the spec already points at.
        val empty = java.io.File(ctx.cacheDir, "empty.png").apply { writeBytes(ByteArray(0)) }
        EffectsPanelPrivacySectionPickerClosure1x1x1({ spec = it(spec) }, ctx, Uri.fromFile(empty)).invoke(this)
        assertEquals(3, java.io.File(spec.backgroundImage!!).readBytes().size)
    }

    @Test
    fun overlayLayoutIsSavedAndLoadedWithClamps() {
        val store = OverlayLayoutStore(ctx)
        assertEquals(OverlayLayout.defaults(), store.load())
        val moved = store.load().with(OverlayItem(OverlayType.CLOCK, 0.5f, 0.4f, 2f, true))
        store.save(moved)
        assertEquals(moved, OverlayLayoutStore(ctx).load())
        ctx.getSharedPreferences("overlay_layout", Context.MODE_PRIVATE).edit()
            .putString("layout", """[{"type":"LOGO","x":4,"scale":10},{"type":"BOGUS"}]""").commit()
        val l = OverlayLayoutStore(ctx).load()
        assertEquals(OverlayItem(OverlayType.LOGO, 1f, 0.03f, 3f, false), l.get(OverlayType.LOGO))
        assertEquals(OverlayItem.default(OverlayType.SPEED), l.get(OverlayType.SPEED))
        assertEquals(4, l.items.size)
        val pl = OverlayPlacement(OverlayType.SPEED, true, 95f, -3f, 2f)
        assertEquals(80f to 0f, pl.clamped(20f, 10f))
        assertEquals(60f, pl.textSizePx())
    }

    @Test
    fun overlayDragStaysInFrameAndZoomIsClamped() {
        var item = OverlayItem(OverlayType.CLOCK, 0.5f, 0.5f, 2f, true)
        val current = object : State<OverlayItem> { override val value get() = item }
        val change = mutableStateOf<(OverlayItem) -> Unit>({ item = it })
        moveOverlay(1000f, 500f, mutableStateOf(IntSize(200, 100)), change, current, 100f, -50f)
        assertEquals(0.6f, item.x, 1e-6f); assertEquals(0.4f, item.y, 1e-6f)
        moveOverlay(1000f, 500f, mutableStateOf(IntSize(200, 100)), change, current, 900f, 900f)
        assertEquals(0.8f, item.x, 1e-6f); assertEquals(0.8f, item.y, 1e-6f)
        zoomOverlay(change, current, 4f)
        assertEquals(OverlayDefaults.MAX_SCALE, item.scale)
        zoomOverlay(change, current, 0.01f)
        assertEquals(OverlayDefaults.MIN_SCALE, item.scale)
    }

    @Test
    fun detectionSnapshotCapsCountsAndFlagsFullBlur() {
        val regions = listOf(Region(.1f, .1f, .1f, .1f, Region.KIND_TEXT), Region(.5f, .5f, .1f, .1f, Region.KIND_FACE),
            Region(.7f, .7f, .1f, .1f, Region.KIND_TEXT))
        val s = DetectionSnapshot.build(regions, faceCap = 4, textCap = 1, stale = false, takenAtMs = 1L, reason = null)
        assertEquals(3, s.count); assertEquals(1, s.faceCount); assertEquals(1, s.textCount)
        assertEquals(regions[1], s.region(1))
        val l = s.limited(2)
        assertEquals(2, l.count); assertEquals(1, l.faceCount); assertEquals(1, l.textCount)
        assertTrue(s.withState(true, "fullBlur:stale").fullBlur)
        assertFalse(DetectionSnapshot.EMPTY.withState(false, "fullBlur:x").isEmpty)
    }
}

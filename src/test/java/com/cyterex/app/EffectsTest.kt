package com.cyterex.app

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.mutableIntStateOf
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EffectsTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    private fun cube(lines: Int = 8, head: String = "TITLE \"t\"\nLUT_3D_SIZE 2\nDOMAIN_MAX 2 2 2\n") =
        head + (0 until lines).joinToString("\n") { i -> "${i % 3} 1, 0" } + "\n"

    @Test
    fun lutLibraryImportsListsRenamesAndDeletesACube() = runBlocking {
        val f = File(ctx.cacheDir, "grade.cube").apply { writeText(cube()) }
        val store = LutStore(ctx)
        val e = EffectsPanelLutLibraryImportFromResultClosure1x1(store, Uri.fromFile(f)).invoke(this).getOrThrow()
        assertEquals("LUT CUBE", e.name) // no name, no display name: named by format
        val again = LutStore(ctx) // index survives a new store
        val listed = EffectsPanelLutLibraryClosure1x1x1(again).invoke(this)
        assertEquals(LutLoader.builtinKeys + e.id, listed.map { it.id })
        val lut = again.load(e.id)!!
        assertEquals(2, lut.size)
        // DOMAIN_MAX 2 scales 2,1,0 to 255,128,0
        assertEquals(listOf(0, 128, 0, 128, 128, 0, 255, 128, 0), lut.rgb.take(9).map { it.toInt() and 0xFF })
        val reload = mutableIntStateOf(0)
        EffectsPanelLutLibraryClosure2x2x1x1x1(again, e, "  Cool ", reload).invoke(this)
        assertFalse(again.rename("neutral", "x"))
        assertEquals("Cool", LutStore(ctx).entry(e.id)!!.name)
        assertFalse(again.delete("teal_orange"))
        var selected: String? = e.id
        EffectsPanelLutLibraryClosure3x3x3x1x1(e.id, e, { selected = it }, again, reload).invoke(this)
        assertNull(selected); assertEquals(2, reload.intValue)
        assertNull(LutStore(ctx).load(e.id))
        assertEquals(listOf("index.json"), File(ctx.filesDir, "luts").list()!!.toList())
    }

    @Test
    fun brokenImportFailsAndLeavesNoFile() {
        val f = File(ctx.cacheDir, "bad.cube").apply { writeText(cube(lines = 7)) }
        assertTrue(LutStore(ctx).import(Uri.fromFile(f), "").isFailure)
        assertTrue(File(ctx.filesDir, "luts").list().orEmpty().none { it.endsWith(".cube") || it.endsWith(".tmp") })
        // A good file whose index entry can't be saved fails too, and leaves no file behind.
        File(ctx.filesDir, "luts/index.json/x").apply { parentFile!!.mkdirs(); writeText("") }
        val good = File(ctx.cacheDir, "grade.cube").apply { writeText(cube()) }
        assertTrue(LutStore(ctx).import(Uri.fromFile(good), "").isFailure)
        assertTrue(File(ctx.filesDir, "luts").list()!!.none { it.endsWith(".cube") })
    }

    @Test
    fun cubeParserRejectsMalformedFiles() {
        assertTrue(LutLoader.fromCube(cube(head = "")).isFailure) // data before size
        assertTrue(LutLoader.fromCube("LUT_3D_SIZE 2\n").isFailure) // no data
        assertTrue(LutLoader.fromCube(cube(lines = 9)).isFailure) // too many points
        assertTrue(LutLoader.fromCube("LUT_1D_SIZE 16\n").isFailure)
        assertTrue(LutLoader.fromCube("LUT_3D_SIZE 300\n").isFailure)
        assertTrue(LutLoader.fromCube("LUT_3D_SIZE 2\nLUT_3D_SIZE 2\n").isFailure)
        assertTrue(LutLoader.fromCube(cube().replace("1, 0", "x, 0")).isFailure)
        // Windows line ends and comments are fine
        assertTrue(LutLoader.fromCube("# c\r\n" + cube().replace("\n", "\r\n")).isSuccess)
    }

    @Test
    fun haldImageRoundTripsThroughLayoutAndPngParser() {
        val lut = Lut3D(4, ByteArray(4 * 4 * 4 * 3) { (it * 7).toByte() })
        val layout = LutLoader.layoutFor(lut)
        assertEquals(HaldLayout(4, 2, 8, 8), layout)
        assertEquals(HaldLayout(33, 6, 198, 198), HaldLayout.forSize(33))
        val buf = LutLoader.toHald(lut)
        val bmp = Bitmap.createBitmap(layout.width, layout.height, Bitmap.Config.ARGB_8888)
        for (y in 0 until layout.height) for (x in 0 until layout.width) {
            val p = (y * layout.width + x) * 4
            fun c(i: Int) = buf.get(p + i).toInt() and 0xFF
            bmp.setPixel(x, y, (0xFF shl 24) or (c(0) shl 16) or (c(1) shl 8) or c(2))
        }
        assertArrayEquals(lut.rgb, LutLoader.fromPng(bmp).getOrThrow().rgb)
        assertTrue(LutLoader.fromPng(Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888)).isFailure)
        // builtins: neutral is identity, unknown keys too
        val n = LutLoader.builtin("neutral")
        assertEquals(33, n.size)
        assertEquals(listOf(0, 0, 0, 8, 0, 0), n.rgb.take(6).map { it.toInt() and 0xFF })
        assertArrayEquals(n.rgb, LutLoader.builtin("nope").rgb)
    }

    @Test
    fun effectTypesParamsAndSpecsParse() {
        assertEquals(EffectType.CAMERA_MAN, EffectType.fromKey("camera_man"))
        assertNull(EffectType.fromKey("nope"))
        assertEquals(
            mapOf("speed" to 1f, "cameraMan" to 1f, "vertical" to 0f, "alwaysMove" to 0f),
            EffectType.CAMERA_MAN.defaultParams(),
        )
        assertTrue(EffectType.SEPIA.defaultParams().isEmpty())
        val pinch = EffectSpec(EffectType.PINCH)
        assertEquals(0.5f, pinch.param("scale", 9f))
        assertEquals(9f, pinch.param("other", 9f))
        assertEquals(0.8f, pinch.withParam("scale", 0.8f).param("scale", 9f))
        val json = EffectSpec(EffectType.LUT, params = mapOf("intensity" to Float.NaN)).toJson()
        assertFalse(json.getJSONObject("p").has("intensity"))
        val arr = JSONArray().put(json).put(json).put(EffectSpec(EffectType.LUT).toJson().put("t", "bogus"))
            .put(EffectSpec(EffectType.WHIRLPOOL, false, mapOf("angle" to 2f), "neutral").toJson())
        assertEquals(
            listOf(EffectSpec(EffectType.LUT), EffectSpec(EffectType.WHIRLPOOL, false, mapOf("angle" to 2f), "neutral")),
            EffectSpec.listFromJson(arr),
        )
    }

    @Test
    fun effectsStoreKeepsQuickTypesAndOverride() {
        val s = EffectsStore(ctx)
        assertTrue(s.privacyFallbackFullBlur)
        s.lastQuickTypes = setOf(EffectType.CRT, EffectType.LUT)
        s.privacyOverride = PrivacySpec(faces = true)
        val t = EffectsStore(ctx)
        assertEquals(setOf(EffectType.CRT, EffectType.LUT), t.lastQuickTypes)
        assertTrue(t.privacyOverride.faces)
    }

    @Test
    fun hookedPassRunsHooksButAlwaysDrawsAndCanSwallowParams() {
        val got = ArrayList<String>()
        val inner = object : SubPass {
            override fun init(context: Context, outW: Int, outH: Int) {}
            override fun draw(inputTexId: Int, nowMs: Long) = inputTexId + 1
            override fun release() { got += "release" }
            override fun setParam(key: String, value: Float) { got += key }
        }
        var skip = false
        val p = HookedPass(inner, { error("hook") }, { _, k, _ -> k == "lut" }, { got += "onRelease" }, { skip })
        assertEquals(6, p.draw(5, 0L)) // a failing hook still draws
        skip = true
        assertEquals(5, p.draw(5, 0L))
        p.setParam("lut", 1f); p.setParam("intensity", 1f)
        p.release()
        assertEquals(listOf("intensity", "onRelease", "release"), got)
    }
}

package com.cyterex.app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsBackupTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun compactBackupRestoresSettingsButNoSecretsOrKeys() {
        val store = SettingsStore(ctx)
        store.videoCodec = "hevc"
        store.replayDelaySec = 7
        store.saveDestinations(store.destinations().map { it.copy(enabled = true, key = "live_secret") })
        val prefs = ctx.getSharedPreferences("onetap", Context.MODE_PRIVATE)
        prefs.edit().putString("twitchToken", "tok").commit()

        val blob = SettingsBackup.exportCompact(ctx)
        assertTrue(blob.startsWith("OT1:"))
        val plain = SettingsBackup.export(ctx)
        assertTrue("token exported", !plain.contains("twitchToken"))
        assertTrue("stream key exported", !plain.contains("live_secret"))

        store.videoCodec = "h264"
        store.replayDelaySec = 3
        prefs.edit().putString("twitchToken", "other").commit()
        val res = SettingsBackup.import_(ctx, blob)

        assertTrue(res is SettingsBackup.ImportResult.Ok)
        assertEquals("hevc", store.videoCodec)
        assertEquals(7, store.replayDelaySec)
        assertEquals("other", prefs.getString("twitchToken", null))
        assertEquals("live_secret", store.destinations().first().key)
        assertEquals(SettingsBackup.ImportResult.Invalid, SettingsBackup.import_(ctx, "OT1:not-deflate"))
    }

    @Test
    fun importOnlyUpdatesKnownSafeKeysAndRejectsBadPayloads() {
        val prefs = ctx.getSharedPreferences("onetap", Context.MODE_PRIVATE)
        prefs.edit().putInt("fontScale", 1).putString("kickSecret", "s").commit()
        val blob = """{"onetap":1,"items":{"fontScale":{"t":"i","v":5},"invented":{"t":"s","v":"x"},""" +
            """"kickSecret":{"t":"s","v":"evil"}}}"""
        assertEquals(SettingsBackup.ImportResult.Ok(1), SettingsBackup.import_(ctx, blob))
        assertEquals(5, prefs.getInt("fontScale", 0))
        assertEquals("s", prefs.getString("kickSecret", null))
        assertTrue(!prefs.contains("invented"))
        assertEquals(SettingsBackup.ImportResult.Invalid, SettingsBackup.import_(ctx, blob.replace("\"onetap\":1", "\"onetap\":2")))
        // A small compact payload that inflates past the size cap is refused.
        val bos = java.io.ByteArrayOutputStream()
        java.util.zip.DeflaterOutputStream(bos, java.util.zip.Deflater(9, true)).use { it.write(("{\"onetap\":1,\"items\":{},\"pad\":\"" + "a".repeat(300_000) + "\"}").toByteArray()) }
        val bomb = "OT1:" + android.util.Base64.encodeToString(bos.toByteArray(), android.util.Base64.URL_SAFE or android.util.Base64.NO_WRAP)
        assertEquals(SettingsBackup.ImportResult.Invalid, SettingsBackup.import_(ctx, bomb))
    }
}

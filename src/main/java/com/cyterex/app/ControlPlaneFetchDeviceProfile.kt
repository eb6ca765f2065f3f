/*
 * Asks the server for the stream limits of a device model and builds a StreamConfig from them, or
 * returns null.
 */
package com.cyterex.app

import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun fetchDeviceProfile(model: String): DeviceProfiler.StreamConfig? = withContext(Dispatchers.IO) {
    try {
        val url = "https://api.example/v1/device-profile?model=${URLEncoder.encode(model, "UTF-8")}"
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = 6_000
        conn.readTimeout = 6_000
        // Any status other than 200 gives null without reading the body.
        if (conn.responseCode != 200) return@withContext null
        val res = InputStreamReader(conn.inputStream, Charsets.UTF_8).buffered().readText()
        JSONObject(res).run {
            val mh = optInt("maxHeight", 0)
            val mf = optInt("maxFps", 0)
            val mb = optInt("bitrateKbps", 0)
            // All three limits must be positive; a missing field reads as 0 and rejects the whole
            // profile.
            if (mh > 0 && mf > 0 && mb > 0) {
                // Width comes from a 16:9 ratio with integer division, so maxHeight 720 gives
                // 720*16/9 = 1280.
                DeviceProfiler.StreamConfig(mh * 16 / 9, mh, mf, mb)
            } else null
        }
    } catch (_: Exception) {
        null
    }
}

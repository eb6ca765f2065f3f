/*
 * Posts this install's identifiers and device model as JSON to a device-reset endpoint, and
 * reports whether the server answered 200. Because it is a suspend function of a CoroutineScope,
 * it runs inside a coroutine, though the body never uses the scope.
 */
package com.cyterex.app

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/** Asks the backend to release the device bound to this install. Returns true on HTTP 200. */
internal class EntitlementManagerClaimThisDeviceOkClosure1x1(
    private val em: EntitlementManager
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        return try {
            val c = (URL("https://onetap-api.example/v1/entitlement/devices/reset").openConnection()
                as HttpURLConnection).apply {
                requestMethod = "POST"; doOutput = true; connectTimeout = 8_000; readTimeout = 8_000
                setRequestProperty("Content-Type", "application/json")
            }
            c.outputStream.use {
                it.write(JSONObject()
                    .put("installId", em.installId).put("fp", em.fp)
                    .put("model", DeviceIdentity.model())
                    .toString().toByteArray(Charsets.UTF_8))
            }
            // Reading responseCode sends the request. Any other status, even another 2xx, gives
            // false, and so does any exception caught below.
            c.responseCode == 200
        } catch (e: Exception) { false }
    }
}

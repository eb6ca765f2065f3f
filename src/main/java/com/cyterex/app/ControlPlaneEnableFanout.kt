/*
 * Sends each destination's platform, URL and trimmed key to the relay fanout endpoint on the IO
 * dispatcher, together with both install IDs, and returns whether the server reports fanout
 * enabled.
 */
package com.cyterex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

suspend fun ControlPlane.enableFanout(dests: List<Destination>): Boolean = withContext(Dispatchers.IO) {
    try {
        val arr = JSONArray()
        dests.forEach { d ->
            arr.put(JSONObject()
                .put("platform", d.id).put("url", d.effectiveUrl)
                .put("key", d.key.trim()))
        }
        val o = JSONObject()
            .put("installId", installId())
            .put("subId", subscriptionInstallId())
            .put("enabled", true)
            .put("dests", arr)
        // A reply with no enabled field counts as false, just like a thrown error.
        postJson("https://api.example/v1/relay/fanout", o).optBoolean("enabled", false)
    } catch (_: Exception) {
        false
    }
}

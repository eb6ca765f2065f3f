/*
 * Adds the stream code and subscription install ID to the caller's body, which changes it in
 * place, then posts it. Returns the status and JSON, or 0 and an empty object on failure.
 */
package com.cyterex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun ControlPlane.reportTelemetryEx(body: JSONObject, appKey: String): Pair<Int, JSONObject> =
    withContext(Dispatchers.IO) {
        try {
            body.put("code", streamCode())
            body.put("installId", subscriptionInstallId())
            postJsonStatus("https://api.example/v1/stream/telemetry", body, appKey)
        } catch (_: Exception) {
            0 to JSONObject()
        }
    }

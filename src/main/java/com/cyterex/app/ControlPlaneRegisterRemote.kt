/*
 * Registers a remote code with the server on the IO dispatcher and turns the HTTP status into an
 * ApiResult. A 2xx status returns the response JSON. Other statuses map to a FailReason, using the
 * server's error string when it is not blank. Thrown errors become failures with status 0.
 */
package com.cyterex.app

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun ControlPlane.registerRemote(code: String, appKey: String, modToken: String? = null): ApiResult<JSONObject> =
    withContext(Dispatchers.IO) {
        try {
            // A null modToken is sent as an empty string rather than being left out.
            val (status, j) = postJsonStatus(
                "https://api.example/v1/remote/register",
                JSONObject().put("code", code).put("appKey", appKey).put("modToken", modToken ?: ""),
                appKey, true
            )
            when {
                status in 200..299 -> ApiResult.Ok(j)
                status == 403 -> ApiResult.Failed(FailReason.FORBIDDEN, status,
                    j.optString("error").ifBlank { null })
                // A 409 conflict becomes a plain HTTP failure with the fixed message "in_use".
                status == 409 -> ApiResult.Failed(FailReason.HTTP, status, "in_use")
                status == 429 -> ApiResult.Failed(FailReason.RATE_LIMITED, status,
                    j.optString("error").ifBlank { null }, 60)
                // A 404 is read as an outdated server and reported as UNSUPPORTED.
                status == 404 -> ApiResult.Failed(FailReason.UNSUPPORTED, status, "server_outdated")
                else -> ApiResult.Failed(FailReason.HTTP, status,
                    j.optString("error").ifBlank { null })
            }
        } catch (e: IOException) {
            // This catch must come before the general Exception catch, otherwise network errors
            // would be reported as HTTP instead of OFFLINE.
            ApiResult.Failed(FailReason.OFFLINE, 0, e.javaClass.simpleName)
        } catch (e: Exception) {
            ApiResult.Failed(FailReason.HTTP, 0, e.javaClass.simpleName)
        }
    }

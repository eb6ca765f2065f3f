/*
 * Sends a one-shot JSON report to an integrity endpoint and ignores the result. The report carries
 * the install identifiers, the signing certificate, the package name and a fixed version code.
 * Like the device-reset closure, it is a suspend function of a CoroutineScope that leaves the
 * scope unused.
 */
package com.cyterex.app

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/** Reports this install's fingerprint, signing certificate, package name and version code
 * to the integrity endpoint. Best-effort: any error is swallowed. */
internal class EntitlementManagerReportIntegrityIfRepackagedClosure1x1(
    private val em: EntitlementManager
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val c = (URL("https://onetap-api.example/v1/integrity").openConnection()
                as HttpURLConnection).apply {
                requestMethod = "POST"; doOutput = true; connectTimeout = 8_000; readTimeout = 8_000
                setRequestProperty("Content-Type", "application/json")
            }
            c.outputStream.use {
                // A null certificate is sent as an empty string, so the cert key is still present
                // in the body.
                it.write(JSONObject()
                    .put("installId", em.installId).put("fp", em.fp)
                    .put("cert", DeviceIdentity
                        .signingCert(em.appContext) ?: "")
                    .put("package", em.appContext.packageName)
                    .put("versionCode", 117)
                    .toString().toByteArray(Charsets.UTF_8))
            }
            c.responseCode // sends the request
        } catch (e: Exception) { /* best-effort */ }
    }
}

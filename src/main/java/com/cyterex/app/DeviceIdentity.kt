package com.cyterex.app

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.provider.Settings
import java.security.MessageDigest

/**
 * Стабильный отпечаток устройства и базовая проверка подписи приложения:
 *  - [fingerprint] — SHA-256 от android_id+MANUFACTURER+MODEL+DEVICE.
 *  - [isRepackaged] — локальная проверка: сертификат текущей подписи не совпадает
 *    ни с релизным, ни с debug.
 */
object DeviceIdentity {

    private const val RELEASE_CERT_SHA256 =
        "bee3ee62ec3b4287327207dc58a312f7e2b102517c281089961eff27b06add6c"
    private const val DEBUG_CERT_SHA256 =
        "e890cecf562af0595f1ef695425ac18b634d16316b2fad3828ba084d5630255e"

    /** Hex SHA-256 отпечаток устройства. */
    fun fingerprint(context: Context): String {
        val androidId = try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        } catch (_: Exception) {
            ""
        }
        val seed = listOf(androidId, Build.MANUFACTURER, Build.MODEL, Build.DEVICE)
            .joinToString("|")
        return sha256(seed.toByteArray(Charsets.UTF_8))
    }

    /** Имя модели, не длиннее 60 символов (для диагностики). */
    fun model(): String = "${Build.MANUFACTURER} ${Build.MODEL}".take(60)

    /**
     * true, если сертификат подписи текущей установки известен и не совпадает
     * ни с [RELEASE_CERT_SHA256], ни с [DEBUG_CERT_SHA256].
     */
    fun isRepackaged(context: Context): Boolean {
        val current = signingCert(context) ?: return false
        return current != RELEASE_CERT_SHA256 && current != DEBUG_CERT_SHA256
    }

    /** SHA-256 первого сертификата, которым подписан наш APK; null при ошибке. */
    fun signingCert(context: Context): String? {
        return try {
            val pm = context.packageManager
            val sig: Signature? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val info = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                info.signingInfo?.apkContentsSigners?.firstOrNull()
            } else {
                @Suppress("DEPRECATION")
                val info = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
                @Suppress("DEPRECATION")
                info.signatures?.firstOrNull()
            }
            sig?.toByteArray()?.let { sha256(it) }
        } catch (_: Exception) {
            null
        }
    }

    private fun sha256(data: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(data)
            .joinToString("") { "%02x".format(it) }
}

package com.cyterex.app

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * Action-camera RTMP helpers: the phone's local IPv4 address, GoPro Labs
 * command text, and a QR-code bitmap renderer.
 */
object ActionCamera {

    // ── network ─────────────────────────────────────────────────────────

    /**
     * This phone's first non-loopback IPv4 address on an interface that is
     * up, or null when there is none or the lookup fails.
     */
    fun phoneIp(): String? =
        try {
            NetworkInterface.getNetworkInterfaces().toList().asSequence()
                .filter { it.isUp && !it.isLoopback }
                .flatMap { it.inetAddresses.toList().asSequence() }
                .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }
                ?.hostAddress
        } catch (e: Exception) {
            null
        }

    // ── GoPro Labs `!`-commands ─────────────────────────────────────────

    enum class GoProRes(val cmd: String, val label: String) {
        P1080("!GL", "1080p"),
        P720("!GM", "720p"),
        P480("!GS", "480p"),
    }

    /**
     * Builds the GoPro Labs command text that makes the camera join the Wi-Fi
     * network [ssid] and stream to [rtmpUrl] at resolution [res].
     */
    fun goProLabsText(
        ssid: String,
        pass: String,
        rtmpUrl: String,
        res: GoProRes = GoProRes.P1080,
    ): String =
        "*JOIN=\"${ssid.trim()}:$pass\"" +
            "*RTMP=\"${rtmpUrl.trim()}\"" +
            "!W${res.cmd}"

    // ── QR code bitmap ──────────────────────────────────────────────────

    /**
     * Renders [text] as a black-and-white RGB_565 QR-code bitmap, encoded
     * at [size] by [size] pixels.
     */
    fun qrBitmap(text: String, size: Int = 720): Bitmap {
        val hints = mapOf(
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
            EncodeHintType.MARGIN to 1,
            EncodeHintType.CHARACTER_SET to "UTF-8",
        )
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints)
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.RGB_565)
        for (x in 0 until matrix.width) {
            for (y in 0 until matrix.height) {
                bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
            }
        }
        return bitmap
    }
}

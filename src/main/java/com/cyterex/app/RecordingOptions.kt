/*
 * Builds local recording options from stored settings, clamping each numeric field, and falls back
 * to a fixed default if reading them throws. For separate-quality recording, a requested height is
 * matched to the stream's exact aspect ratio with even dimensions. A bitrate is then derived from
 * the pixel ratio and capped by the stream bitrate, giving encoder arguments or null. The
 * companion also creates timestamped output files in an app directory, maps track keys and errors
 * to strings and resource ids, and wraps callbacks in a recording listener that swallows their
 * exceptions.
 */
package com.cyterex.app

import android.content.Context
import com.pedro.library.base.recording.RecordController
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Yerel kayıt (DVR) ayarları — [Companion.from] ile [SettingsStore]'dan derlenir; okunamazsa
 * [Companion.DEFAULT] kullanılır.
 */
data class RecordingOptions(
    val format: RecordFormat,
    val tracks: RecordController.RecordTracks,
    val keyframeSec: Int,
    val separateQuality: Boolean,
    /** Ayrı kalite için kayıt yüksekliği; `<= 0` ise ayrı boyut seçilmez. */
    val recordHeight: Int,
    /** `<= 0`: akış bitrate'inden piksel oranıyla türetilir. */
    val recordBitrateKbps: Int,
    val minFreeMb: Int,
    val autoStart: Boolean,
    val autoStop: Boolean,
    val allowWithoutStream: Boolean,
) {

    /**
     * Raised to at least the floor, so a stored 1 gives 2 while 5 stays 5.
     */
    val effectiveKeyframeSec: Int
        get() = keyframeSec.coerceAtLeast(KEYFRAME_FLOOR_SEC)

    /**
     * BYTES_PER_MB is a Long, so the product is computed as Long: 2000 MB gives 2,097,152,000
     * bytes without Int overflow.
     */
    val minFreeBytes: Long
        get() = minFreeMb * BYTES_PER_MB

    /** Format'a göre zaman damgalı yeni dosya. */
    fun newFile(context: Context): File =
        File(recordingsDir(context), fileName(format))

    /**
     * Kayıt bitrate'i (kbps) — akış bitrate'i (en az [BITRATE_MIN_KBPS]) üst sınırdır. Elle
     * verilmemişse akış bitrate'i, kayıt boyutunun akış boyutuna piksel oranıyla ölçeklenir.
     */
    fun recordBitrateKbpsFor(size: RecordSize, streamWidth: Int, streamHeight: Int, streamBitrateKbps: Int): Int {
        // The cap is the stream bitrate but never below the minimum, so a 300 kbps stream still
        // allows 500.
        val cap = streamBitrateKbps.coerceAtLeast(BITRATE_MIN_KBPS)
        // A manual bitrate wins but is clamped into [minimum, cap]; e.g. 8000 with a 4000 kbps
        // stream gives 4000.
        if (recordBitrateKbps > 0) return recordBitrateKbps.coerceIn(BITRATE_MIN_KBPS, cap)
        val streamPixels = streamWidth.toLong() * streamHeight
        // A zero or negative stream size gives no ratio, so the cap is returned unchanged.
        if (streamPixels <= 0L) return cap
        val recordPixels = size.width.toLong() * size.height
        // Scales the raw stream bitrate, then clamps. Example: a 1920x1080 stream at 6000 kbps
        // recorded at 1280x720 gives 921600/2073600 ≈ 0.444, so 6000 × 0.444 rounds to 2667.
        return (streamBitrateKbps * (recordPixels.toDouble() / streamPixels)).roundToInt()
            .coerceIn(BITRATE_MIN_KBPS, cap)
    }

    /**
     * Kayıt için ayrı enkoder boyutu ve bitrate'i — null ⇒ akışla aynı kalite (ayrı kalite kapalı,
     * ikinci enkoder yok ya da uygun boyut yok).
     */
    fun recordVideoArgs(streamWidth: Int, streamHeight: Int, streamBitrateKbps: Int, hevc: Boolean): RecordVideoArgs? {
        // Checks run in order: the flag is off, then no second encoder for this codec, then no
        // exact size for recordHeight (including recordHeight <= 0). Each case returns null.
        if (!separateQuality) return null
        if (!EncoderCapacity.supportsSecondEncoder(hevc)) return null
        val size = recordSizeFor(streamWidth, streamHeight, recordHeight) ?: return null
        val bitrateKbps = recordBitrateKbpsFor(size, streamWidth, streamHeight, streamBitrateKbps)
        // The encoder arguments take bits per second, so kbps is multiplied by 1000.
        return RecordVideoArgs(size.width, size.height, bitrateKbps * 1000)
    }

    /**
     * Ignores separateQuality and recordHeight and asks only whether any preferred height fits.
     * The encoder check comes first, so NO_SECOND_ENCODER wins when both checks would fail.
     */
    fun separateQualityStatus(streamWidth: Int, streamHeight: Int, hevc: Boolean): SeparateQuality {
        if (!EncoderCapacity.supportsSecondEncoder(hevc)) return SeparateQuality.NO_SECOND_ENCODER
        if (recordSizesFor(streamWidth, streamHeight).isEmpty()) return SeparateQuality.NO_MATCHING_SIZE
        return SeparateQuality.OK
    }

    data class RecordSize(val width: Int, val height: Int) {
        val label: String
            get() = "${height}p"
    }

    data class RecordVideoArgs(val width: Int, val height: Int, val bitrateBps: Int)

    enum class SeparateQuality(val messageRes: Int?) {
        OK(null),
        NO_SECOND_ENCODER(R.string.cap_rec_separate_unsupported),
        NO_MATCHING_SIZE(R.string.cap_rec_separate_ratio),
    }

    companion object {

        /**
         * from always passes this constant for autoStop, so stored settings cannot turn auto-stop
         * off.
         */
        const val AUTO_STOP_LOCKED = true
        const val BITRATE_MAX_KBPS = 50000
        const val BITRATE_MIN_KBPS = 500
        const val BYTES_PER_MB = 1048576L
        const val KEYFRAME_FLOOR_SEC = 2
        const val KEYFRAME_MAX_SEC = 10
        const val RECORDINGS_DIR = "recordings"

        val KEYFRAME_SEC = listOf(2, 3, 4, 5, 10)

        val MIN_FREE_MB = listOf(200, 500, 1000, 2000)

        val TRACKS = listOf(
            RecordController.RecordTracks.ALL,
            RecordController.RecordTracks.VIDEO,
            RecordController.RecordTracks.AUDIO,
        )

        /**
         * Tried in this order by recordSizesFor, so the sizes it returns come out tallest first.
         */
        val PREFERRED_RECORD_HEIGHTS = listOf(1080, 900, 720, 540, 480, 432, 360, 270, 240)

        val DEFAULT = RecordingOptions(
            format = RecordFormat.MP4,
            tracks = RecordController.RecordTracks.ALL,
            keyframeSec = 2,
            separateQuality = false,
            recordHeight = 0,
            recordBitrateKbps = 0,
            minFreeMb = 500,
            autoStart = false,
            autoStop = true,
            allowWithoutStream = false,
        )

        fun from(settings: SettingsStore): RecordingOptions =
            try {
                // An exception from any settings read or key lookup discards every field, not just
                // the failing one, and returns DEFAULT.
                RecordingOptions(
                    RecordFormat.fromKey(settings.recordFormat),
                    tracksFromKey(settings.recordTracks),
                    settings.recordKeyframeSec.coerceIn(KEYFRAME_FLOOR_SEC, KEYFRAME_MAX_SEC),
                    settings.recordSeparateQuality,
                    settings.recordHeight.coerceAtLeast(0),
                    settings.recordBitrateKbps.coerceIn(0, BITRATE_MAX_KBPS),
                    settings.recordMinFreeMb.coerceIn(MIN_FREE_MB.first(), MIN_FREE_MB.last()),
                    settings.recordLocally,
                    AUTO_STOP_LOCKED,
                    settings.recordWithoutStream,
                )
            } catch (e: Exception) {
                DEFAULT
            }

        /** Rekor dosyalarının konacağı yer — uygulamaya özel harici dizin varsa onu, yoksa dahili depolamayı. */
        fun recordingsDir(context: Context): File {
            // A null result or an exception from the external directory both fall back to
            // recordings under the internal files directory.
            val dir = try {
                context.getExternalFilesDir(RECORDINGS_DIR)
            } catch (e: Exception) {
                null
            } ?: File(context.filesDir, RECORDINGS_DIR)
            try {
                // The result and any failure of mkdirs are ignored, so the directory is returned
                // even if it could not be created.
                dir.mkdirs()
            } catch (e: Exception) {
            }
            return dir
        }

        /**
         * The timestamp has one-second resolution, so two files of the same format created within
         * one second get the same name. Locale.US keeps the digits ASCII.
         */
        fun fileName(format: RecordFormat): String =
            "onetap-" + SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date()) + "." + format.ext

        /**
         * Akışla aynı en-boy oranında, verilen yükseklikte kayıt boyutu — yükseklik akıştan küçük,
         * genişlik ve yükseklik çift olmalı; oran tam tutmazsa null.
         */
        fun recordSizeFor(streamWidth: Int, streamHeight: Int, height: Int): RecordSize? {
            // Example with a 1920x1080 stream and height 720: 720 × 1920 = 1382400, which divides
            // by 1080 to give 1280, so the result is 1280x720. Height 1080 is rejected because it
            // is not smaller than the stream.
            if (streamWidth <= 0 || streamHeight <= 0 || height <= 0) return null
            if (height >= streamHeight) return null
            if (height % 2 != 0) return null
            // The product is computed as Long so large widths times heights cannot overflow Int.
            val scaled = height.toLong() * streamWidth
            if (scaled % streamHeight != 0L) return null
            val width = (scaled / streamHeight).toInt()
            if (width <= 0 || width % 2 != 0) return null
            // Even when the division is exact, the width-to-height ratio must also equal the
            // stream's ratio exactly as a double.
            if (width.toDouble() / height != streamWidth.toDouble() / streamHeight) return null
            return RecordSize(width, height)
        }

        fun recordSizesFor(streamWidth: Int, streamHeight: Int): List<RecordSize> =
            PREFERRED_RECORD_HEIGHTS.mapNotNull { recordSizeFor(streamWidth, streamHeight, it) }

        /**
         * Input is trimmed and lowercased; null, blank or unknown keys all map to ALL.
         */
        fun tracksFromKey(key: String?): RecordController.RecordTracks =
            when (key?.trim()?.lowercase(Locale.US)) {
                "video" -> RecordController.RecordTracks.VIDEO
                "audio" -> RecordController.RecordTracks.AUDIO
                else -> RecordController.RecordTracks.ALL
            }

        /**
         * Any track value other than VIDEO or AUDIO maps to "all", so the three values in TRACKS
         * survive a round trip through tracksFromKey.
         */
        fun tracksKey(tracks: RecordController.RecordTracks): String =
            when (tracks) {
                RecordController.RecordTracks.VIDEO -> "video"
                RecordController.RecordTracks.AUDIO -> "audio"
                else -> "all"
            }

        fun tracksLabelRes(tracks: RecordController.RecordTracks): Int =
            when (tracks) {
                RecordController.RecordTracks.VIDEO -> R.string.cap_rec_tracks_video
                RecordController.RecordTracks.AUDIO -> R.string.cap_rec_tracks_audio
                else -> R.string.cap_rec_tracks_all
            }

        /**
         * Order matters: disk-space text is checked first, so an IllegalStateException saying "no
         * space" reports disk. Busy is checked before format, and a null error has an empty
         * message, which gives unknown.
         */
        fun errorReasonRes(e: Throwable?): Int {
            val msg = e?.message.orEmpty().lowercase(Locale.US)
            return when {
                // Dolu depolama.
                "enospc" in msg || "no space" in msg || "space left" in msg ->
                    R.string.cap_rec_error_disk
                // Kayıt zaten çalışıyor ya da önce durdurulmalı.
                e is IllegalStateException || "must be stopped" in msg || "already" in msg ->
                    R.string.cap_rec_error_busy
                // Codec/format uyumsuzluğu.
                e is IllegalArgumentException || "codec" in msg || "format" in msg
                    || "unsupported" in msg -> R.string.cap_rec_error_format
                else -> R.string.cap_rec_error_unknown
            }
        }

        /** Kayıt durum olaylarını geri çağrılara aktaran dinleyici; geri çağrı hataları yutulur. */
        fun statusListener(
            onStarted: () -> Unit = {},
            onStopped: () -> Unit = {},
            onError: (Exception?) -> Unit = {},
            onBitrate: (Long) -> Unit = {},
        ): RecordController.Listener = object : RecordController.Listener {
            // Statuses other than RECORDING and STOPPED are ignored. Exceptions thrown by the
            // callbacks are caught so they do not propagate to the caller of the listener.
            override fun onStatusChange(status: RecordController.Status) {
                try {
                    when (status) {
                        RecordController.Status.RECORDING -> onStarted()
                        RecordController.Status.STOPPED -> onStopped()
                        else -> {}
                    }
                } catch (e: Exception) {
                }
            }

            override fun onError(e: Exception?) {
                try {
                    // Forwards the error to the callback, which may receive null.
                    onError.invoke(e)
                } catch (e1: Exception) {
                }
            }

            override fun onNewBitrate(bitrate: Long) {
                try {
                    onBitrate(bitrate)
                } catch (e: Exception) {
                }
            }
        }
    }
}

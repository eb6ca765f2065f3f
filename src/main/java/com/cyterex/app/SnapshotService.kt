package com.cyterex.app

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Stillbilder av programmet: nedtelling, ett bilde fra [grabFrame], lagret som JPEG i [dir],
 * og etter ønske til Galleriet, SNAPSHOT-widgeten ([widgetSink]) og Discord.
 * Tjenesten er også [SnapshotHook] for fjernstyringen.
 */
class SnapshotService(
    private val appContext: Context,
    private val settings: SettingsStore,
    private val secrets: RemoteSecrets,
    /** Ber motoren om neste programbilde; null når det ikke kom noe. */
    private val grabFrame: ((Bitmap?) -> Unit) -> Unit,
    private val isLive: () -> Boolean,
    private val discord: DiscordWebhook = DiscordWebhook(),
    /** Counts each saved still in the stream's history. */
    private val history: StreamHistoryRecorder? = null,
) : SnapshotHook {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val busy = AtomicBoolean(false)

    /** Mottar bildet for SNAPSHOT-widgeten; null når ingen widget vises. */
    @Volatile var widgetSink: ((Bitmap) -> Unit)? = null

    // Bildeserien som kjører; serieforespørsler uten den avvises.
    @Volatile private var series: Any? = null

    fun attachSeries(series: Any) { this.series = series }

    fun detachSeries(series: Any) { if (this.series === series) this.series = null }

    fun dir(): File {
        val d = appContext.getExternalFilesDir(DIR) ?: File(appContext.filesDir, DIR)
        if (!d.exists()) runCatching { d.mkdirs() }
        return d
    }

    /**
     * Starter ett bilde. Returnerer false når forespørselen avvises (et bilde er underveis,
     * eller serien er borte); ellers kommer utfallet til [onDone].
     */
    fun request(req: SnapshotRequest, onDone: (SnapshotOutcome) -> Unit = {}): Boolean {
        if (req.source == SnapshotSource.PHOTO_SERIES && series == null) return false
        if (!busy.compareAndSet(false, true)) return false
        scope.launch {
            val outcome = try {
                take(req)
            } catch (e: CancellationException) {
                busy.set(false)
                throw e
            } catch (e: Exception) {
                Log.w(TAG, "snapshot feilet: ${e.javaClass.simpleName}")
                SnapshotOutcome(false, req.source, error = SnapshotError.NO_FRAME)
            }
            busy.set(false)
            onDone(outcome)
        }
        return true
    }

    override fun captureFrame(onBitmap: (Bitmap?) -> Unit) = grabFrame(onBitmap)

    override fun stop() {
        scope.coroutineContext.cancelChildren()
        busy.set(false)
    }

    private suspend fun take(req: SnapshotRequest): SnapshotOutcome {
        if (req.countdownSec > 0) delay(req.countdownSec * 1000L)
        var answered = false
        val bitmap = withTimeoutOrNull(FRAME_TIMEOUT_MS) {
            suspendCancellableCoroutine<Bitmap?> { cont ->
                grabFrame { b -> if (cont.isActive) { answered = true; cont.resume(b) } }
            }
        } ?: return SnapshotOutcome(false, req.source, error = if (answered) SnapshotError.NO_FRAME else SnapshotError.TIMEOUT)

        val jpeg = ByteArrayOutputStream().also {
            bitmap.compress(Bitmap.CompressFormat.JPEG, settings.snapshotQuality.coerceIn(10, 100), it)
        }.toByteArray()
        val dir = dir()
        val minFree = settings.recordMinFreeMb.coerceAtLeast(0) * 1_048_576L
        val free = try { dir.usableSpace } catch (e: Exception) { 0L }
        if (free < minFree + jpeg.size) return SnapshotOutcome(false, req.source, error = SnapshotError.DISK)
        val name = "snapshot-" + SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(Date()) + ".jpg"
        val file = File(dir, name)
        try {
            file.writeBytes(jpeg)
        } catch (e: Exception) {
            runCatching { file.delete() }
            return SnapshotOutcome(false, req.source, error = SnapshotError.DISK)
        }
        history?.noteSnapshot()

        var galleryUri: Uri? = null
        val needsPermission = req.toGallery && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            appContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        if (req.toGallery && !needsPermission) galleryUri = saveToGallery(jpeg, name)

        val sink = if (req.toWidget) widgetSink else null
        sink?.invoke(bitmap)

        val discordResult = if (req.toDiscord) {
            if (settings.discordOnlyWhenLive && !isLive()) DiscordResult.Failed(FailReason.NOT_LIVE)
            else discord.send(secrets.getDiscordSnapshotWebhook(), jpeg, req.caption)
        } else null

        return SnapshotOutcome(
            ok = true,
            source = req.source,
            file = file,
            galleryUri = galleryUri,
            discord = discordResult,
            error = if (req.toWidget && sink == null) SnapshotError.NO_WIDGET else null,
            needsGalleryPermission = needsPermission,
            widgetShown = sink != null,
        )
    }

    private fun saveToGallery(jpeg: ByteArray, name: String): Uri? = try {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }
        val resolver = appContext.contentResolver
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.also { uri ->
            resolver.openOutputStream(uri)?.use { it.write(jpeg) }
        }
    } catch (e: Exception) {
        Log.w(TAG, "galleri feilet: ${e.javaClass.simpleName}")
        null
    }

    companion object {
        private const val TAG = "Snapshots"
        private const val DIR = "snapshots"
        const val FRAME_TIMEOUT_MS = 5_000L
    }
}

package com.cyterex.app

import android.content.Context
import android.os.StatFs
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Stops a recording before the disk fills.
 *
 * While a recording is live a free-space probe is taken every [POLL_MS]. The
 * moment free space drops below the configured floor, [onLow] is fired exactly
 * once and polling ends.
 *
 * The probe targets the directory returned by [dir], re-resolved before every
 * poll, so a change of the target directory mid-session is reflected without
 * restarting the guard.
 *
 * [freeBytes] / [hasRoomToStart] are exposed so callers can refuse to start on a
 * drive that is already too full.
 */
class RecordingGuard(
    private val appContext: Context,
    /** Re-resolved before every poll; defaults to [RecordingOptions.recordingsDir]. */
    private val dir: () -> File = { RecordingOptions.recordingsDir(appContext) },
    /**
     * The floor (MB) below which a recording is stopped. If it cannot be read,
     * a floor of 500 MB is used; negative values count as 0.
     */
    private val minFreeMb: () -> Int,
    private val onLow: () -> Unit
) {
    private var job: Job? = null
    @Volatile private var fired = false

    /** The floor in bytes (defensive non-negative), computed from [minFreeMb]. */
    private fun floorBytes(): Long {
        val mb = try {
            minFreeMb()
        } catch (e: Exception) {
            500
        }
        val nonNegativeMb = if (mb < 0) 0 else mb
        return nonNegativeMb * (1024L * 1024L)
    }

    /** The directory the recording is written to; falls back to the default recordings dir if [dir] throws. */
    private fun targetDir(): File = try {
        dir()
    } catch (e: Exception) {
        RecordingOptions.recordingsDir(appContext)
    }

    /** Free bytes on the volume holding the current target dir, or -1 if it cannot be measured. */
    fun freeBytes(): Long = freeBytes(targetDir())

    /** True if there is at least [START_HEADROOM_BYTES] above the stop floor, OR if free space cannot be measured. */
    fun hasRoomToStart(): Boolean {
        val free = freeBytes()
        if (free < 0) return true   // can't measure -> don't block the user
        return free >= (floorBytes() + START_HEADROOM_BYTES)
    }

    /** Starts polling. Call once a recording has actually gone live. */
    fun start(scope: CoroutineScope) {
        stop()
        fired = false
        job = scope.launch {
            while (isActive) {
                delay(POLL_MS)
                val floor = floorBytes()
                val free = freeBytes()
                if (free in 0 until floor && !fired) {
                    fired = true
                    try {
                        onLow()
                    } catch (e: Exception) {
                    }
                    break
                }
            }
        }
    }

    /** Stops polling. Idempotent. */
    fun stop() {
        job?.cancel()
        job = null
    }

    companion object {
        /** How often free space is re-measured while recording. */
        const val POLL_MS: Long = 10_000L

        /** Minimum free headroom required ABOVE the stop floor to begin recording. */
        const val START_HEADROOM_BYTES: Long = 200L * 1024L * 1024L

        /** String resource id for a low-disk stop reason. */
        val LOW_DISK_REASON_RES: Int = R.string.cap_rec_error_disk

        /** Free bytes on [dir]'s volume, or -1 if it cannot be measured. Synchronous. */
        fun freeBytes(dir: File?): Long {
            if (dir == null) return -1L
            // A not-yet-existing target would make StatFs fail, so create it
            // first; harmless if it already exists.
            try {
                dir.mkdirs()
            } catch (e: Exception) {
            }
            return try {
                StatFs(dir.path).availableBytes
            } catch (e: Exception) {
                -1L
            }
        }

        /** True if [dir] has at least [requiredMb] free (or free space can't be measured). */
        fun hasRoom(dir: File?, requiredMb: Int): Boolean {
            val free = freeBytes(dir)
            if (free < 0) return true
            val nonNegativeRequired = if (requiredMb < 0) 0 else requiredMb
            return free >= nonNegativeRequired * (1024L * 1024L)
        }
    }
}

/*
 * Keeps a capped history of stream sessions as one JSON array in a private SharedPreferences file,
 * plus a single in-progress session checkpoint in a second prefs file. Most public calls take a
 * lock shared by every instance and then call the *Locked helpers, which assume that lock is held;
 * checkpointLive, clearLive, exportDir and pruneExports run without it. readLocked always returns
 * newest-first, and writeLocked sorts again and trims to MAX_ENTRIES. On launch, recoverOnStart
 * moves a leftover checkpoint into history, and the export methods write the list to timestamped
 * CSV or JSON files after pruning old ones.
 */
package com.cyterex.app

import android.content.Context
import androidx.core.content.edit
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONObject

class StreamHistoryStore(context: Context) {
    /**
     * The application context is held, so the store does not keep a caller's Activity alive.
     */
    private val app = context.applicationContext
    private val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private val livePrefs = app.getSharedPreferences(LIVE_PREFS, Context.MODE_PRIVATE)

    fun load(): List<StreamSession> = synchronized(LOCK) { readLocked() }

    fun save(list: List<StreamSession>) = synchronized(LOCK) { writeLocked(list) }

    fun upsert(e: StreamSession) = synchronized(LOCK) { upsertLocked(e) }

    // Reads the live checkpoint under the shared store lock.
    fun peekLive(): StreamSession? = synchronized(LOCK) { readLiveLocked() }

    /**
     * History is written before the checkpoint is removed, so a crash in between leaves a
     * checkpoint whose id is already stored, and recovery then skips it.
     */
    fun finish(e: StreamSession) = synchronized(LOCK) {
        upsertLocked(e)
        clearLive()
    }

    /**
     * Every entry with a matching id is dropped; when none matches, nothing is rewritten and false
     * is returned.
     */
    fun delete(id: String): Boolean = synchronized(LOCK) {
        val current = readLocked()
        val next = current.filterNot { it.id == id }
        if (next.size == current.size) return@synchronized false
        writeLocked(next)
        true
    }

    fun clear() = synchronized(LOCK) {
        prefs.edit { remove(KEY) }
        livePrefs.edit { remove(LIVE_KEY) }
    }

    // (session count, total seconds, total bytes)
    fun totals(): Triple<Int, Long, Long> {
        // Durations are widened to Long before summing so large totals cannot overflow Int; an
        // empty history gives (0, 0, 0).
        val items = load()
        return Triple(
            items.size,
            items.sumOf { it.durationSec.toLong() },
            items.sumOf { it.totalBytes },
        )
    }

    // --- Live session checkpoint -------------------------------------------------
    // The in-progress entry is mirrored to separate prefs, outside the history list;
    // recoverOnStart() folds it into history on the next launch.

    fun checkpointLive(e: StreamSession) {
        // The lock is not taken here, and a failed write is swallowed, so a lost checkpoint is
        // silent.
        try {
            livePrefs.edit { putString(LIVE_KEY, e.toJson().toString()) }
        } catch (_: Exception) {
        }
    }

    fun clearLive() {
        try {
            livePrefs.edit { remove(LIVE_KEY) }
        } catch (_: Exception) {
        }
    }

    // Runs at most once per process.
    fun recoverOnStart(liveSessionId: String? = null) = synchronized(LOCK) {
        // The flag lives in the companion, so it is shared across instances, and it is set even
        // when nothing is recovered; a checkpoint skipped because its id matches liveSessionId is
        // not recovered later in the same process.
        if (RECOVERED.compareAndSet(false, true)) recoverLiveLocked(liveSessionId)
    }

    private fun recoverLiveLocked(liveSessionId: String?) {
        // A missing or unparseable checkpoint returns here, so a corrupt checkpoint is left in
        // place.
        val stale = readLiveLocked() ?: return
        // The caller's own in-progress session is not recovered; its checkpoint stays.
        if (liveSessionId != null && stale.id == liveSessionId) return
        // Clear the checkpoint before promoting it.
        clearLive()
        // A recovered session did not end cleanly.
        if (readLocked().none { it.id == stale.id }) upsertLocked(stale.copy(endedCleanly = false))
    }

    // --- CSV / JSON export -------------------------------------------------------

    // App-specific external files dir, falling back to the app's own files dir.
    fun exportDir(): java.io.File {
        // getExternalFilesDir can return null when external storage is unavailable, hence the
        // internal fallback.
        val base = app.getExternalFilesDir(EXPORT_DIR) ?: java.io.File(app.filesDir, EXPORT_DIR)
        try {
            base.mkdirs()
        } catch (_: Exception) {
        }
        return base
    }

    // Delete export files older than EXPORT_TTL_MS in the export dir.
    fun pruneExports() {
        try {
            // EXPORT_TTL_MS is 604,800,000 ms, so a file last modified eight days ago falls before
            // the cutoff and is deleted; directories are never removed.
            val cutoff = System.currentTimeMillis() - EXPORT_TTL_MS
            exportDir().listFiles()?.forEach { f ->
                try {
                    if (f.isFile && f.lastModified() < cutoff) f.delete()
                } catch (_: Exception) {
                }
            }
        } catch (_: Exception) {
        }
    }

    // Returns the written file, or null on failure. Numbers are written raw, text is
    // quoted.
    fun exportCsv(): java.io.File? {
        // Any failure, including a failed write, makes the method return null.
        return try {
            pruneExports()
            val sb = StringBuilder()
            // The BOM marks the text as UTF-8 for readers that look for it, and writeText encodes
            // UTF-8 by default.
            sb.append(BOM).append(CSV_HEADER).append('\n')
            val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            // load() is newest-first; keep that order in the export.
            for (s in load()) {
                sb.append(csv(fmt.format(Date(s.startedAtMs)))).append(',')
                // An end time of zero or less gives an empty cell.
                sb.append(csv(if (s.endedAtMs > 0) fmt.format(Date(s.endedAtMs)) else "")).append(',')
                sb.append(s.durationSec).append(',')
                sb.append(csv(s.platforms.joinToString(" | "))).append(',')
                // A width of 0 or less gives an empty cell; otherwise, for example, 1920 and 1080
                // become 1920x1080.
                sb.append(csv(if (s.width > 0) "${s.width}x${s.height}" else "")).append(',')
                sb.append(s.fps).append(',')
                sb.append(csv(s.codec)).append(',')
                sb.append(s.avgBitrateKbps).append(',')
                sb.append(s.peakBitrateKbps).append(',')
                sb.append(s.minBitrateKbps).append(',')
                sb.append(s.totalBytes).append(',')
                sb.append(s.droppedFrames).append(',')
                sb.append(s.minHealth).append(',')
                sb.append(s.reconnects).append(',')
                sb.append(s.congestionSec).append(',')
                sb.append(s.maxThermal).append(',')
                sb.append(s.thermalEvents).append(',')
                sb.append(s.batteryStartPct).append(',')
                sb.append(s.batteryEndPct).append(',')
                sb.append(s.chatMessages).append(',')
                // A map {a=3, b=1} becomes the quoted text a=3 | b=1.
                sb.append(csv(counts(s.alerts))).append(',')
                sb.append(csv(counts(s.peakViewers))).append(',')
                sb.append(s.recorded).append(',')
                sb.append(s.recordingBytes).append(',')
                sb.append(s.replaysSaved).append(',')
                sb.append(s.snapshots).append(',')
                sb.append(s.endedCleanly).append(',')
                sb.append(s.countsPartial).append('\n')
            }
            // The name has a one-second stamp, so two exports within the same second overwrite
            // each other.
            val file = java.io.File(exportDir(), "onetap-history-${stamp()}.csv")
            file.writeText(sb.toString())
            file
        } catch (_: Exception) {
            null
        }
    }

    // Full-fidelity export: the raw JSON history array (same shape as the prefs store).
    fun exportJson(): java.io.File? {
        return try {
            pruneExports()
            val arr = org.json.JSONArray()
            for (s in load()) arr.put(s.toJson())
            val file = java.io.File(exportDir(), "onetap-history-${stamp()}.json")
            // This is the stored JSON shape, indented by two spaces.
            file.writeText(arr.toString(2))
            file
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Embedded quotes are doubled, so say "hi" becomes "say ""hi""", and line breaks become spaces
     * so each session stays on one row.
     */
    private fun csv(value: String): String =
        "\"" + value.replace("\"", "\"\"").replace('\n', ' ').replace('\r', ' ') + "\""

    private fun counts(map: Map<String, Int>): String =
        map.entries.joinToString(" | ") { (k, v) -> "$k=$v" }

    /**
     * Local device time, matching the date format used in CSV rows.
     */
    private fun stamp(): String = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US)
        .format(Date())

    private fun readLiveLocked(): StreamSession? {
        val raw = try {
            livePrefs.getString(LIVE_KEY, null)
        } catch (_: Exception) {
            null
        } ?: return null
        return try {
            StreamSession.fromJson(JSONObject(raw))
        } catch (_: Exception) {
            null
        }
    }

    /**
     * A missing key or an array that fails to parse gives an empty list, and so does an exception
     * from fromJson on any element; non-object elements are skipped.
     */
    private fun readLocked(): List<StreamSession> {
        val raw = prefs.getString(KEY, null) ?: return emptyList()
        return try {
            val array = JSONArray(raw)
            (0 until array.length())
                .mapNotNull { array.optJSONObject(it)?.let { obj -> StreamSession.fromJson(obj) } }
                .sortedByDescending { it.startedAtMs }
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * The list is newest-first, so take(MAX_ENTRIES - 1) drops the oldest entries. With 200 stored
     * and a new id, 199 are kept and the entry is appended, giving 200.
     */
    private fun upsertLocked(entry: StreamSession) {
        val next = readLocked().filterNot { it.id == entry.id }.let {
            if (it.size >= MAX_ENTRIES) it.take(MAX_ENTRIES - 1) else it
        } + entry
        writeLocked(next)
    }

    /**
     * Sorting and capping again here also bound save(); a failed encode or write is swallowed,
     * leaving the old list.
     */
    private fun writeLocked(items: List<StreamSession>) {
        try {
            val array = JSONArray()
            items.sortedByDescending { it.startedAtMs }.take(MAX_ENTRIES).forEach { array.put(it.toJson()) }
            prefs.edit { putString(KEY, array.toString()) }
        } catch (_: Exception) {
        }
    }

    companion object {
        const val PREFS = "history"
        const val KEY = "list"
        const val LIVE_PREFS = "history_live"
        const val LIVE_KEY = "row"
        const val MAX_ENTRIES = 200
        const val EXPORT_DIR = "history"
        const val EXPORT_TTL_MS = 7 * 24 * 60 * 60 * 1000L // 7 days
        private val RECOVERED = AtomicBoolean(false)
        private val BOM = '\uFEFF'
        /**
         * Shared by all instances, so separate store objects in one process serialize their reads
         * and writes.
         */
        private val LOCK = Any()
        /**
         * There are 28 columns, in the same order that exportCsv appends each row's values.
         */
        private const val CSV_HEADER = "started,ended,duration_sec,platforms,resolution,fps,codec," +
            "avg_kbps,peak_kbps,min_kbps,bytes_sent,dropped_frames,min_health," +
            "reconnects,congestion_sec,max_thermal,thermal_events," +
            "battery_start_pct,battery_end_pct,chat_messages," +
            "alerts,peak_viewers,recorded,recording_bytes,replays_saved," +
            "snapshots,ended_cleanly,counts_partial"
    }
}

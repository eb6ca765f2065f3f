/*
 * Tracks, for each detector kind, whether its ML Kit module can be used, and publishes each state
 * through a StateFlow that callers read via status. Play services availability is cached for 30 s
 * by playServicesCode and turned into a blocking status by playBlock, which refresh, ensureModules
 * and prefetchOnce check first. ensureModules checks whether the modules are present and, if they
 * are not, hands off to install, whose InstallWatcher turns install updates into progress values
 * and report calls. Every ensureModules path ends in finish, which closes the opened clients and
 * clears ensureBusy. report makes most status changes and keeps the download timestamps and retry
 * backoff maps in step with the status.
 */
package com.cyterex.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.OptionalModuleApi
import com.google.android.gms.common.moduleinstall.InstallStatusListener
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest
import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate
import com.google.android.gms.common.moduleinstall.ModuleInstall
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskExecutors
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import java.io.Closeable
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object MlAvailability {

    /**
     * One flow per enum value, created eagerly and starting at UNKNOWN, so a kind always has a
     * flow to read.
     */
    private val flows: Map<DetectorKind, MutableStateFlow<MlStatus>> =
        DetectorKind.values().associateWith { kind ->
            MutableStateFlow<MlStatus>(
                MlStatus.UNKNOWN
            )
        }

    /**
     * elapsedRealtime at which a kind first entered DOWNLOADING; putIfAbsent in report keeps the
     * first time across repeated DOWNLOADING reports, and refresh uses it to give up after
     * DOWNLOAD_TIMEOUT_MS.
     */
    private val downloadingSince = ConcurrentHashMap<DetectorKind, Long>()

    /**
     * Earliest elapsedRealtime at which retryDue returns true after a failure; with no entry the
     * retry is due at once.
     */
    private val retryAt = ConcurrentHashMap<DetectorKind, Long>()

    /**
     * Last backoff delay, which grows on each new failure from 5 s, doubling up to a 60 s cap: 5,
     * 10, 20, 40, 60, 60 s.
     */
    private val retryDelay = ConcurrentHashMap<DetectorKind, Long>()

    private const val RETRY_MIN_MS = 5_000L
    private const val RETRY_MAX_MS = 60_000L

    /**
     * Time of the last ensureModules run that got past throttling; 0 means none yet, which turns
     * off the 20 s gap check.
     */
    @Volatile private var lastEnsureAtMs = 0L
    private const val ENSURE_GAP_MS = 20_000L

    /**
     * Set while an availability check or install is in flight and cleared only by finish. A flag
     * older than ENSURE_STALE_MS is ignored, so a callback that never arrives cannot block
     * ensureModules forever.
     */
    @Volatile private var ensureBusy = false

    private const val ENSURE_STALE_MS = 180_000L

    /**
     * Compared against ModuleInstallStatusUpdate.installState in InstallWatcher.
     */
    private const val STATE_CANCELED = 3
    private const val STATE_COMPLETED = 4
    private const val STATE_FAILED = 5

    private const val DOWNLOAD_TIMEOUT_MS = 120_000L

    /**
     * One percentage from 0 to 100 shared by all kinds in the current install; install resets it
     * to 0 and a completed install sets it to 100.
     */
    private val _installProgress = MutableStateFlow(0)
    val installProgress: StateFlow<Int> = _installProgress.asStateFlow()

    private const val PLAY_RECHECK_MS = 30_000L
    /**
     * Int.MIN_VALUE means no check has been cached; retry sets it back to force a fresh query.
     */
    @Volatile private var playCode = Int.MIN_VALUE
    @Volatile private var playCheckedAtMs = 0L
    /**
     * Returns the cached code if it was checked within the last 30 s, otherwise queries
     * GoogleApiAvailability and stores the code with the time. Example: with a check at 10 000 ms,
     * a call at 35 000 ms returns the cache and a call at 41 000 ms queries again. A failed query
     * is cached as SERVICE_MISSING like any other result.
     */
    fun playServicesCode(context: Context): Int {
        val now = SystemClock.elapsedRealtime()
        if (playCode != Int.MIN_VALUE && now - playCheckedAtMs < PLAY_RECHECK_MS) return playCode
        val code = try {
            GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context.applicationContext ?: context)
        } catch (t: Throwable) {
            Log.w("OneTapMl", "isGooglePlayServicesAvailable: ", t)
            ConnectionResult.SERVICE_MISSING // antar ikke tilgjengelig
        }
        playCode = code; playCheckedAtMs = now
        return code
    }

    fun playServicesPresent(context: Context): Boolean =
        playServicesCode(context) == ConnectionResult.SUCCESS

    /**
     * Returns null when Play services are usable. Otherwise it returns the library's resolution
     * intent or, if there is none, a store page for the Play services package. NEW_TASK is added
     * because ctx may be the application context.
     */
    fun resolutionIntent(context: Context): Intent? {
        val ctx = context.applicationContext ?: context
        val code = playServicesCode(ctx)
        if (code == ConnectionResult.SUCCESS) return null
        val intent = try {
            GoogleApiAvailability.getInstance().getErrorResolutionIntent(ctx, code, "d")
        } catch (t: Throwable) {
            Log.w("OneTapMl", "getErrorResolutionIntent: ", t); null
        } ?: try {
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"))
        } catch (t: Throwable) {
            Log.w("OneTapMl", "market-intent: ", t); null
        }
        return intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /**
     * Null means Play services are ready; otherwise it gives the status each kind should show.
     * SERVICE_UPDATING counts as a download in progress, and any code not listed counts as
     * missing.
     */
    fun playBlock(context: Context): MlStatus? {
        val code = playServicesCode(context)
        if (code == ConnectionResult.SUCCESS) return null
        return when (code) {
            ConnectionResult.SERVICE_UPDATING -> MlStatus.DOWNLOADING
            ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,
            ConnectionResult.SERVICE_DISABLED -> MlStatus.NEEDS_PLAY_UPDATE
            ConnectionResult.SERVICE_MISSING -> MlStatus.NO_PLAY_SERVICES
            else -> { Log.w("OneTapMl", "Play-tjenester kode $code"); MlStatus.NO_PLAY_SERVICES }
        }
    }

    // Falls back to the FACE flow when a kind has no entry of its own.
    private fun flow(kind: DetectorKind): MutableStateFlow<MlStatus> =
        flows[kind] ?: flows.getValue(DetectorKind.FACE)

    fun status(kind: DetectorKind): StateFlow<MlStatus> = flow(kind)

    /**
     * Re-evaluates a kind's status without starting any install and returns the resulting flow
     * value. SEGMENTATION skips the Play check because moduleApi gives it no module.
     */
    fun refresh(context: Context, kind: DetectorKind): MlStatus {
        val flow = this.flow(kind)
        if (kind != DetectorKind.SEGMENTATION) {
            val block = playBlock(context)
            if (block != null) {
                // Only a change is reported, so repeated polls with the same block leave the side
                // maps alone.
                if (flow.value != block) report(kind, block)
                return flow.value
            }
            val cur = flow.value
            // Play services have become usable again, so a Play-related status is reset to UNKNOWN
            // and callers can run ensureModules again.
            if (cur == MlStatus.NO_PLAY_SERVICES || cur == MlStatus.NEEDS_PLAY_UPDATE) {
                report(kind, MlStatus.UNKNOWN)
                return flow.value
            }
        }
        // Example: DOWNLOADING since 1 000 ms; at 121 001 ms the gap of 120 000 ms is passed, so
        // the kind is marked FAILED, which also starts backoff.
        if (flow.value == MlStatus.DOWNLOADING) {
            val since = downloadingSince[kind]
            if (since != null && SystemClock.elapsedRealtime() - since > DOWNLOAD_TIMEOUT_MS) {
                Log.w("OneTapMl", "$kind: nedlasting ga opp etter ${DOWNLOAD_TIMEOUT_MS / 1000} s")
                report(kind, MlStatus.FAILED)
            }
        }
        return flow.value
    }

    /**
     * Clears backoff and the download timestamp, and forces the next playServicesCode call to
     * query again. Only FAILED and NEEDS_PLAY_UPDATE are reset to UNKNOWN, and that write goes
     * straight to the flow, skipping report.
     */
    fun retry(kind: DetectorKind) {
        retryAt.remove(kind); retryDelay.remove(kind); downloadingSince.remove(kind)
        playCode = Int.MIN_VALUE; playCheckedAtMs = 0L
        val flow = this.flow(kind)
        if (flow.value == MlStatus.FAILED || flow.value == MlStatus.NEEDS_PLAY_UPDATE) {
            flow.value = MlStatus.UNKNOWN
        }
    }

    /**
     * Updates the side maps for the new status, clears per-kind download progress for any status
     * except DOWNLOADING, and then publishes the status.
     */
    fun report(kind: DetectorKind, status: MlStatus) {
        val now = SystemClock.elapsedRealtime()
        val flow = this.flow(kind)
        val prev = flow.value
        when (status) {
            MlStatus.DOWNLOADING -> downloadingSince.putIfAbsent(kind, now)
            MlStatus.AVAILABLE -> { downloadingSince.remove(kind); retryDelay.remove(kind); retryAt.remove(kind) }
            MlStatus.FAILED -> {
                downloadingSince.remove(kind)
                // Backoff advances only on a move into FAILED, and a repeated FAILED keeps the
                // existing retryAt. Example: a previous delay of 40 000 doubles to 80 000 and is
                // capped at 60 000.
                if (prev != MlStatus.FAILED) {
                    val prevDelay = retryDelay[kind] ?: 0L
                    val next = if (prevDelay <= 0L) RETRY_MIN_MS
                    else (prevDelay * 2).coerceAtMost(RETRY_MAX_MS)
                    retryDelay[kind] = next
                    retryAt[kind] = now + next
                }
            }
            // UNKNOWN keeps retryDelay, so a later failure goes on doubling from the last delay;
            // ensureModules removes it itself when it re-arms a FAILED kind.
            MlStatus.UNKNOWN -> { downloadingSince.remove(kind); retryAt.remove(kind) }
            else -> downloadingSince.remove(kind)
        }
        if (status != MlStatus.DOWNLOADING) {
            runCatching { MlDownloadProgress.clear(kind) }
                .onFailure { Log.w("OneTapMl", "fremdrift nullstilling: ", it) }
        }
        flow.value = status
    }

    /**
     * Never overrides AVAILABLE, and replaces DOWNLOADING only with AVAILABLE, so a late UNKNOWN
     * from finish cannot hide an install that is still running.
     */
    private fun reportIfUnsettled(kind: DetectorKind, status: MlStatus) {
        val current = flow(kind).value
        if (current != MlStatus.AVAILABLE &&
            (current != MlStatus.DOWNLOADING || status == MlStatus.AVAILABLE)) {
            report(kind, status)
        }
    }

    /**
     * True when no retry time is stored (0L is used) or that time has passed.
     */
    fun retryDue(kind: DetectorKind): Boolean =
        SystemClock.elapsedRealtime() >= (retryAt[kind] ?: 0L)

    /**
     * Returns an ML Kit client for kinds backed by an optional module, which callers close through
     * closeAll. It returns null for SEGMENTATION or when creation throws, and callers skip those
     * kinds.
     */
    private fun moduleApi(kind: DetectorKind): OptionalModuleApi? = try {
        when (kind) {
            DetectorKind.FACE -> FaceDetection.getClient()
            DetectorKind.TEXT -> TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
            DetectorKind.SEGMENTATION -> null
        }
    } catch (t: Throwable) {
        Log.w("OneTapMl", "moduleApi $kind: $t"); null
    }

    /**
     * Listener for one installModules request covering every kind in opened. Progress is passed on
     * to each kind, and the terminal states end the install through done.
     */
    class InstallWatcher(
        private val app: Context,
        private val opened: List<Pair<DetectorKind, OptionalModuleApi>>,
    ) : InstallStatusListener {
        /**
         * Makes done run once, even when both the listener and install's task callbacks try to end
         * the same install.
         */
        @Volatile private var finished = false

        override fun onInstallStatusUpdated(update: ModuleInstallStatusUpdate) {
            @Suppress("TooGenericExceptionCaught")
            try {
            update.progressInfo?.let { p ->
                if (p.totalBytesToDownload > 0L) {
                    // Integer division rounds down; example: 30 of 120 bytes gives 3000 / 120 =
                    // 25.
                    val pct = ((p.bytesDownloaded * 100L) / p.totalBytesToDownload).toInt().coerceIn(0, 100)
                    _installProgress.value = pct
                    runCatching { opened.forEach { MlDownloadProgress.set(it.first, pct) } }
                        .onFailure { Log.w("OneTapMl", "fremdrift: $it") }
                }
            }
            when (update.installState) {
                STATE_COMPLETED -> {
                    _installProgress.value = 100
                    done(MlStatus.AVAILABLE)
                }
                STATE_CANCELED,
                STATE_FAILED -> {
                    Log.w("OneTapMl", "modulinstallasjon stoppet, kode ${update.errorCode}")
                    done(MlStatus.FAILED)
                }
                else -> {
                    // Any other state re-reports DOWNLOADING, which keeps the first
                    // downloadingSince time.
                    opened.forEach { report(it.first, MlStatus.DOWNLOADING) }
                }
            }
            } catch (t: Throwable) {
                Log.w("OneTapMl", "onInstallStatusUpdated: ", t)
            }
        }

        /**
         * Reports the final status itself, so finish is called with null and only closes the
         * clients and clears ensureBusy.
         */
        fun done(status: MlStatus) {
            if (finished) return
            finished = true
            opened.forEach { report(it.first, status) }
            runCatching {
                ModuleInstall.getClient(app)
                    .unregisterListener(this)
            }.onFailure { Log.w("OneTapMl", "unregisterListener: ", it) }
            finish(opened, null)
        }
    }

    /**
     * Makes sure the FACE and TEXT modules are present and starts a download when they are not;
     * other kinds are ignored. Results arrive later, on the main thread, through report.
     */
    fun ensureModules(context: Context, kinds: Set<DetectorKind>) {
        val ctx = context.applicationContext ?: context
        val need = kinds.filter { it == DetectorKind.FACE || it == DetectorKind.TEXT }.toSet()
        if (need.isEmpty()) return

        val block = playBlock(ctx)
        if (block != null) {
            // With Play services unusable, every requested kind gets the block status and no
            // module check is made.
            need.forEach { report(it, block) }
            return
        }

        // A FAILED kind is reset with its backoff cleared, and rearm lets this call skip the 20 s
        // gap.
        var rearm = false
        for (k in need) if (flow(k).value == MlStatus.FAILED) {
            retryAt.remove(k); retryDelay.remove(k); report(k, MlStatus.UNKNOWN); rearm = true
        }

        val now = SystemClock.elapsedRealtime()
        // Returns while another run is busy unless it started over 180 s ago. Without rearm, it
        // also returns within 20 s of the last run. Example: last run at 100 000 ms and not busy;
        // a call at 110 000 returns, one at 121 000 goes ahead.
        synchronized(lock) {
            if (ensureBusy && now - lastEnsureAtMs < ENSURE_STALE_MS) return
            if (!rearm && !ensureBusy &&
                lastEnsureAtMs != 0L && now - lastEnsureAtMs < ENSURE_GAP_MS) return
            ensureBusy = true
            lastEnsureAtMs = now
        }

        // Clients opened here are closed by finish on every path, including the install path
        // through InstallWatcher.done.
        val opened = ArrayList<Pair<DetectorKind, OptionalModuleApi>>()
        try {
            need.forEach { kind -> moduleApi(kind)?.let { opened += kind to it } }
            if (opened.isEmpty()) {
                finish(opened, null)
                return
            }
            // On success the modules are either settled as AVAILABLE or the opened clients pass to
            // install, which then owns their closing.
            ModuleInstall.getClient(ctx)
                .areModulesAvailable(*opened.map { it.second }.toTypedArray())
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD, OnSuccessListener { resp ->
                    @Suppress("TooGenericExceptionCaught")
                    try {
                    if (resp.areModulesAvailable()) finish(opened, MlStatus.AVAILABLE)
                    else install(ctx, opened)
                    } catch (t: Throwable) {
                        Log.w("OneTapMl", "areModulesAvailable-svar: ", t)
                        finish(opened, MlStatus.UNKNOWN)
                    }
                })
                .addOnFailureListener(TaskExecutors.MAIN_THREAD, OnFailureListener { e ->
                    Log.w("OneTapMl", "areModulesAvailable: $e")
                    finish(opened, MlStatus.UNKNOWN)
                })
        } catch (t: Throwable) {
            // A synchronous failure settles as UNKNOWN and still releases ensureBusy.
            Log.w("OneTapMl", "ensureModules: ", t)
            finish(opened, MlStatus.UNKNOWN)
        }
    }

    /**
     * Guards ensureBusy and lastEnsureAtMs together in ensureModules and finish.
     */
    private val lock = Any()
    /**
     * Ends one ensureModules run: reports the status if one is given, closes the clients and
     * releases the busy flag.
     */
    private fun finish(
        opened: List<Pair<DetectorKind, OptionalModuleApi>>,
        status: MlStatus?,
    ) {
        if (status != null) opened.forEach { (k, _) -> reportIfUnsettled(k, status) }
        closeAll(opened)
        synchronized(lock) { ensureBusy = false }
    }

    /**
     * Kinds are marked DOWNLOADING before the request, so the watcher's later DOWNLOADING reports
     * keep the same start time.
     */
    private fun install(context: Context, opened: List<Pair<DetectorKind, OptionalModuleApi>>) {
        val kinds = opened.map { it.first }.toSet()
        _installProgress.value = 0
        kinds.forEach { report(it, MlStatus.DOWNLOADING) }
        val watcher = InstallWatcher(context, opened)
        @Suppress("TooGenericExceptionCaught")
        try {
            ModuleInstall.getClient(context)
                .installModules(
                    ModuleInstallRequest.newBuilder()
                        .apply { opened.forEach { addApi(it.second) } }
                        .setListener(watcher)
                        .build()
                )
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD, OnSuccessListener { resp ->
                    @Suppress("TooGenericExceptionCaught")
                    try {
                        // This path settles the install as AVAILABLE straight from the task
                        // result.
                        if (resp.areModulesAlreadyInstalled()) {
                            watcher.done(MlStatus.AVAILABLE)
                        }
                    } catch (t: Throwable) {
                        Log.w("OneTapMl", "installModules-svar: ", t)
                    }
                })
                .addOnFailureListener(TaskExecutors.MAIN_THREAD, OnFailureListener { e ->
                    Log.w("OneTapMl", "installModules: $e")
                    watcher.done(MlStatus.FAILED)
                })
        } catch (t: Throwable) {
            Log.w("OneTapMl", "install: ", t)
            watcher.done(MlStatus.FAILED)
        }
    }

    /**
     * Maps a detector error to a status without reporting it. An ML Kit UNAVAILABLE error means
     * the module is missing, so a download is started and DOWNLOADING returned; Play status codes
     * map as in playBlock, and anything else is FAILED.
     */
    fun classify(context: Context, kind: DetectorKind, t: Throwable): MlStatus {
        if (t is MlKitException && t.errorCode == MlKitException.UNAVAILABLE) {
            ensureModules(context, setOf(kind))
            return MlStatus.DOWNLOADING
        }
        if (t is ApiException) {
            // If reading the status code throws, INTERNAL_ERROR is used, which falls through to
            // FAILED.
            return when (runCatching { t.status.statusCode }.getOrDefault(CommonStatusCodes.INTERNAL_ERROR)) {
                ConnectionResult.SERVICE_MISSING,
                ConnectionResult.SERVICE_INVALID -> MlStatus.NO_PLAY_SERVICES
                ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,
                ConnectionResult.SERVICE_DISABLED -> MlStatus.NEEDS_PLAY_UPDATE
                ConnectionResult.API_UNAVAILABLE,
                ConnectionResult.SERVICE_UPDATING -> {
                    ensureModules(context, setOf(kind))
                    MlStatus.DOWNLOADING
                }
                else -> MlStatus.FAILED
            }
        }
        return MlStatus.FAILED
    }

    /**
     * Requests a deferred install of both modules until the store flag is set. The flag is set
     * only after the request succeeds, so a failure lets a later call try again.
     */
    fun prefetchOnce(context: Context, store: EffectsStore) {
        @Suppress("TooGenericExceptionCaught")
        try {
            if (store.mlPrefetchRequested) return
            val ctx = context.applicationContext ?: context
            if (playBlock(ctx) != null) return
            val opened = mutableListOf<Pair<DetectorKind, OptionalModuleApi>>()
            listOf(DetectorKind.FACE, DetectorKind.TEXT).forEach { moduleApi(it)?.let { api -> opened += it to api } }
            if (opened.isEmpty()) return
            ModuleInstall.getClient(ctx)
                .deferredInstall(*opened.map { it.second }.toTypedArray())
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD, OnSuccessListener<Void?> { _ ->
                    runCatching { store.mlPrefetchRequested = true }
                        .onFailure { Log.w("OneTapMl", "prefetch-flagg: ", it) }
                    closeAll(opened)
                })
                .addOnFailureListener(TaskExecutors.MAIN_THREAD, OnFailureListener { e ->
                    Log.w("OneTapMl", "deferredInstall: $e")
                    closeAll(opened)
                })
        } catch (t: Throwable) {
            Log.w("OneTapMl", "prefetchOnce: ", t)
        }
    }

    /**
     * Closes each client that is Closeable, logging and going on past errors so one failure does
     * not leave the others open.
     */
    private fun closeAll(opened: List<Pair<DetectorKind, OptionalModuleApi>>) {
        opened.forEach { entry ->
            runCatching { (entry.second as? Closeable)?.close() }
                .onFailure { Log.w("OneTapMl", "lukk modulklient: ", it) }
        }
    }
}

/*
 * Process-wide holder for a single osmdroid tile provider using OpenStreetMap-style tiles. init
 * builds the provider under a lock, sets the on-disk cache paths and limits, and refuses retries
 * for a minute after a failure. release swaps the provider out under the same lock and detaches it
 * on a daemon thread. Tile completion messages reach a main-looper handler, which notifies
 * listeners on success and counts failures with throttled logging. ensureCapacity and
 * garbageCollect act on the live provider's memory cache and do nothing when there is none.
 */
package com.cyterex.app

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.MapTileProviderBase
import org.osmdroid.tileprovider.MapTileProviderBasic
import org.osmdroid.tileprovider.modules.SqlTileWriter
import org.osmdroid.tileprovider.tilesource.TileSourcePolicy
import org.osmdroid.tileprovider.tilesource.XYTileSource
import java.io.File
import java.util.concurrent.CopyOnWriteArraySet

object MapTiles {
    const val BASE_URL = "https://tile.openstreetmap.org/"

    private const val TAG = "MapWidget"

    private val lock = Any()
    /**
     * The copy-on-write set lets the handler iterate while other threads add or remove listeners.
     * Adding the same lambda twice keeps one entry.
     */
    private val listeners = CopyOnWriteArraySet<() -> Unit>()

    @Volatile private var provider: MapTileProviderBasic? = null
    @Volatile private var appContext: Context? = null
    /**
     * Time of the last failed init, or 0 if there is none.
     */
    @Volatile private var lastFailMs: Long = 0L
    /**
     * Read and written only inside the handler's main-looper callback.
     */
    private var lastFailLogMs: Long = 0L
    /**
     * Counts every failed tile request; no shown code resets it.
     */
    @Volatile var tileFailures: Long = 0L
        private set

    /**
     * Read only when init builds the tile source, so a change takes effect for the next provider
     * built after release.
     */
    @Volatile var baseUrl: String = BASE_URL

    private val tileHandler: Handler by lazy {
        Handler(Looper.getMainLooper()) { msg ->
            when (msg.what) {
                MapTileProviderBase.MAPTILE_SUCCESS_ID -> {
                    // Each listener is wrapped in runCatching, so one that throws does not stop
                    // the rest.
                    listeners.forEach { runCatching { it() } }
                    true
                }
                MapTileProviderBase.MAPTILE_FAIL_ID -> {
                    val n = ++tileFailures
                    val now = System.currentTimeMillis()
                    // Logs at most once per 30 s. Failures at 0 s, 10 s and 31 s log at 0 s and 31
                    // s, while n still counts all three.
                    if (now - lastFailLogMs >= 30_000L) {
                        lastFailLogMs = now
                        Log.w(TAG, "flis feilet, n=$n (kilde: $baseUrl)")
                    }
                    true
                }
                else -> true
            }
        }
    }

    internal fun addListener(l: () -> Unit) {
        listeners.add(l)
    }

    internal fun removeListener(l: () -> Unit) {
        listeners.remove(l)
    }

    /**
     * Reflects only this instant; release may null the provider right after.
     */
    fun isReady(): Boolean = provider != null

    internal fun current(): MapTileProviderBasic? = provider

    fun ensureCapacity(tileCount: Int) {
        runCatching {
            // Counts below 1 become 1. Three maps give 27 + 8 = 35, which stays 35; one map gives
            // 17, raised to 32; six give 62, capped at 48.
            val n = if (tileCount < 1) 1 else tileCount
            val needed = n * TILES_PER_MAP
            val target = (needed + CACHE_SLACK).coerceIn(CACHE_TILES, CACHE_TILES_MAX)
            // With no provider, nothing happens and the request is not kept for later.
            provider?.let { p ->
                runCatching { p.tileCache.ensureCapacity(target) }
            }
        }
    }

    /**
     * Runs the memory tile cache's garbage collection; it is a no-op without a provider.
     */
    internal fun garbageCollect() {
        runCatching {
            provider?.let { p ->
                runCatching { p.tileCache?.garbageCollection() }
            }
        }
    }

    fun init(ctx: Context): Boolean {
        synchronized(lock) {
            if (provider != null) return true
            val now = System.currentTimeMillis()
            // A retry within INIT_RETRY_MS of a failure returns false at once. Success or release
            // resets the stamp to 0.
            if (lastFailMs != 0L && now - lastFailMs < INIT_RETRY_MS) return false
            return runCatching {
                val app = ctx.applicationContext
                appContext = app
                val base = File(app.filesDir, "osmdroid").apply { mkdirs() }
                val cache = File(base, "tiles").apply { mkdirs() }

                // osmdroid's Configuration is a process-wide singleton, so these settings affect
                // all its users.
                val config = Configuration.getInstance()
                config.userAgentValue = "StreamApp/2.11.4 (https://streamapp.example)"
                config.osmdroidBasePath = base
                config.osmdroidTileCache = cache
                config.tileFileSystemCacheMaxBytes = DISK_MAX_BYTES
                config.tileFileSystemCacheTrimBytes = DISK_TRIM_BYTES

                // Covers zooms 0 to 19 with TILE_PX PNG tiles, and fixes the baseUrl as it is now.
                val source = XYTileSource("Mapnik", 0, 19, TILE_PX, ".png", arrayOf(baseUrl), "© OpenStreetMap contributors",
                    TileSourcePolicy(2, 23))
                val fresh = MapTileProviderBasic(app, source).apply {
                    // Clearing the default handlers leaves tileHandler as the only receiver of
                    // this provider's completion messages.
                    tileRequestCompleteHandlers.clear()
                    tileRequestCompleteHandlers.add(tileHandler)
                    tileCache.ensureCapacity(CACHE_TILES)
                }
                provider = fresh
                lastFailMs = 0L
                Log.i(TAG, "osmdroid klar: cache=${cache.absolutePath} url=$baseUrl")
                true
            }.getOrElse {
                // A failure leaves no provider and stamps lastFailMs, which starts the retry
                // back-off.
                provider = null
                lastFailMs = now
                Log.w(TAG, "osmdroid init feilet: ${it.message}")
                false
            }
        }
    }

    fun release(async: Boolean = false) {
        val dying: MapTileProviderBasic?
        synchronized(lock) {
            // The swap happens under the lock, so a concurrent init sees null and may build a
            // fresh provider while the old one is torn down.
            dying = provider
            provider = null
            lastFailMs = 0L
        }
        val d = dying ?: return
        // The provider is always torn down on a background thread; with async set,
        // the shared SQL tile database is also refreshed before detaching.
        val work: () -> Unit = {
            if (async) {
                runCatching {
                    (d.tileWriter as? SqlTileWriter)?.refreshDb()
                }.exceptionOrNull()?.let { Log.w(TAG, "tile cleanup: ${it.message}") }
            }
            runCatching { d.detach() }.exceptionOrNull()?.let { Log.w(TAG, "detach: ${it.message}") }
        }
        // Detach runs outside the lock. As a daemon, the thread does not keep the process alive.
        Thread(work, "StreamAppMapRelease").apply { isDaemon = true }.start()
    }

    const val TILE_PX = 256

    const val MIN_ZOOM = 12

    const val MAX_ZOOM = 16

    /**
     * Tiles counted per map view when ensureCapacity sizes the memory cache.
     */
    const val TILES_PER_MAP = 9

    const val CACHE_SLACK = 8

    /**
     * Lower bound for the memory cache, and the capacity given to each new provider.
     */
    const val CACHE_TILES = 32

    const val CACHE_TILES_MAX = 48

    const val MAX_SIDE_PX = 512

    /**
     * Disk cache cap of 64 MiB; when it is exceeded, osmdroid trims toward DISK_TRIM_BYTES, which
     * is 48 MiB.
     */
    const val DISK_MAX_BYTES = 64L * 1024 * 1024

    const val DISK_TRIM_BYTES = 48L * 1024 * 1024

    /**
     * Back-off after a failed init: one minute.
     */
    const val INIT_RETRY_MS = 60_000L

    private const val FAIL_LOG_MS = 30_000L
}

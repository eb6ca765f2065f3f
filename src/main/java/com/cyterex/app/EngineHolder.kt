/*
 * Keeps one process-wide StreamEngine, created lazily on the application context with a
 * ReplayController attached. Once the engine is idle it is freed, and the next get builds a fresh
 * engine and replay pipeline.
 */
package com.cyterex.app

import android.content.Context
import android.util.Log

object EngineHolder {
    private var engine: StreamEngine? = null
    fun get(context: Context): StreamEngine = engine ?: StreamEngine(context.applicationContext).also { eng ->
        engine = eng
        // Attach the replay subsystem defensively: a failure there must never
        // take down the engine itself.
        eng.replay = try { ReplayController(context.applicationContext, eng, SettingsStore(context.applicationContext)) } catch (t: Throwable) { Log.e("OneTapEngine", "ReplayController: ${t.message}"); null }
    }
    /**
     * Drops the engine, its replay pipeline and snapshots once it is no longer
     * streaming. Replay is rebuilt on the next [get].
     */
    fun releaseIfIdle() {
        // A streaming engine is left untouched, and only an idle one is released and forgotten.
        engine?.takeIf { !it.isStreaming }?.let {
            it.release()
            it.replay = null
            it.snapshots = null
            engine = null
        }
    }
}

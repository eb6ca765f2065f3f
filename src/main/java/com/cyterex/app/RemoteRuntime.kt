package com.cyterex.app

import android.content.Context

/**
 * Process-wide remote-control wiring: one relay [RemoteLink] and one [ObsRemote],
 * with the command executor delegating to whatever [RemoteHooks] are currently set.
 * One instance per process, rebuilt when [EngineHolder.get] hands out a different engine.
 */
class RemoteRuntime private constructor(
    context: Context,
    val engine: StreamEngine,
    memory: RemoteLinkMemory,
) {
    private val appContext: Context = context.applicationContext
    val secrets = RemoteSecrets(appContext)
    val settings = SettingsStore(appContext)
    val scenes = SceneStore(appContext)
    val obs = ObsRemote(appContext, settings, secrets, engine)

    /** The hooks currently supplied by the app, or null when none are set. */
    @Volatile
    var hooks: RemoteHooks? = null

    val executor = RemoteCommandExecutor(appContext, engine, settings, scenes, delegatingHooks())
    val link = RemoteLink(
        appContext, engine, settings, secrets, executor,
        RemoteStatusBuilder(appContext, engine, settings, scenes), memory,
    )

    // Each slot re-reads the current hooks at call time rather than capturing them once.
    fun delegatingHooks(): RemoteHooks = RemoteHooks(
        startStream = { hooks?.startStream?.invoke() ?: GoLiveOutcome.EngineRefused },
        stopStream = {
            val current = hooks
            if (current != null) current.stopStream.invoke() else engine.stopLive()
        },
        sendChat = { text -> hooks?.sendChat?.invoke(text) ?: false },
        reloadOverlay = { hooks?.reloadOverlay?.invoke() ?: Unit },
        obs = { hooks?.obs?.invoke() ?: obs },
        remoteStartAllowed = { hooks?.remoteStartAllowed?.invoke() ?: false },
        isForeground = { hooks?.isForeground?.invoke() ?: false },
        confirmRemoteStart = { hooks?.confirmRemoteStart?.invoke() ?: false },
    )

    companion object {
        // Shared by every runtime built in this process.
        private val memory = RemoteLinkMemory()

        @Volatile private var INSTANCE: RemoteRuntime? = null

        /** Returns the process-wide runtime, rebuilding it when the engine has changed. */
        @Synchronized
        fun get(context: Context): RemoteRuntime {
            val app = context.applicationContext
            val eng = EngineHolder.get(app)
            val existing = INSTANCE
            if (existing != null && existing.engine === eng) return existing
            // The engine changed: stop the old runtime's OBS link and rebuild on the new engine.
            existing?.let { try { it.obs.stop() } catch (_: Exception) {} }
            return RemoteRuntime(app, eng, memory).also { INSTANCE = it }
        }
    }
}

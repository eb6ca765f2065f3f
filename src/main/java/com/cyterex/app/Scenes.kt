package com.cyterex.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

/**
 * Anvender en scene på den kørende engine.
 * Kun det der reelt er ændret berøres.
 */
fun applyScene(scene: Scene, engine: StreamEngine, settings: SettingsStore, context: Context) {
    // Afbryd et igangværende replay (fejl ignoreres)
    runCatching { engine.replay?.abort() }
    // Dobbelt ↔ solo skifter layout — kun ved reel ændring
    if (scene.dualCamera && !engine.dualCamMode) engine.enableDualCamera()
    else if (!scene.dualCamera && engine.dualCamMode) engine.disableDualCamera()
    // Dobbelt-PiP-formen — cykl til den gemte, kun ved reel forskel
    if (scene.dualCamera) {
        repeat(3) { if (engine.dualShape() != scene.pipShape) engine.cycleDualShape() }
    }
    // Solo-kameraet: foretrukket cameraId direkte; ellers front↔bag kun ved reel forskel
    if (!scene.dualCamera) {
        val cameraId = scene.cameraId
        if (cameraId != null) runCatching { engine.openCamera(cameraId) }
        else if (scene.frontFullscreen != engine.isFrontCamera) runCatching { engine.switchCamera() }
    }
    // Lyd
    if (engine.isMuted != scene.muted) runCatching { engine.toggleMute() }
    // Overlays — skriv til settings + anvend på engine
    settings.overlayClock = scene.overlayClock
    settings.overlayStatus = scene.overlayStatus
    settings.overlaySpeed = scene.overlaySpeed
    settings.overlayLogo = scene.overlayLogo
    engine.applyOverlays(
        scene.overlayClock, scene.overlayStatus, scene.overlaySpeed,
        if (scene.overlayLogo) loadLogoBitmap(context) else null,
    )
    // Chat
    settings.chatEnabled = scene.showChat
    // Video-effekter
    runCatching { EffectsController.current?.applyScene(scene) }
        .onFailure { Log.w("OneTapScenes", "effekter ved scenebytte: ${it.message}") }
}

/** Hent + anvend scenen op id — registrerer den aktive. false hvis den ikke findes. */
fun applySceneById(
    id: String, engine: StreamEngine, settings: SettingsStore, context: Context, store: SceneStore,
): Boolean {
    val sc = store.find(id) ?: return false
    applyScene(sc, engine, settings, context)
    store.activeId = id
    return true
}

/** The picked logo (filesDir/logo.png), or null if none is stored or it can't be decoded. */
fun loadLogoBitmap(context: Context): Bitmap? = runCatching {
    java.io.File(context.filesDir, "logo.png").takeIf { it.isFile }?.let { BitmapFactory.decodeFile(it.path) }
}.getOrNull()

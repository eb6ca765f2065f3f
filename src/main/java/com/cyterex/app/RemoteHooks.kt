package com.cyterex.app

/** Dépendances fournies par l'hôte pour exécuter les commandes distantes. */
class RemoteHooks(
    val startStream: (rtmpUrl: String) -> Unit,
    val stopStream: () -> Unit,
    val sendChat: (text: String, target: String?) -> Unit,
    val reloadOverlay: () -> Unit,
    val obs: () -> ObsConfig,
    val remoteStartAllowed: () -> Boolean,
    val isForeground: () -> Boolean,
    /** Demande à l'utilisateur de confirmer un live lancé à distance. */
    val confirmRemoteStart: (onResult: (Boolean) -> Unit) -> Unit,
)

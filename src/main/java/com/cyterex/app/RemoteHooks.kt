package com.cyterex.app

/** Dépendances fournies par l'hôte pour exécuter les commandes distantes. */
class RemoteHooks(
    val startStream: suspend () -> GoLiveOutcome,
    val stopStream: () -> Unit,
    val sendChat: suspend (text: String) -> Boolean,
    val reloadOverlay: () -> Unit,
    val obs: () -> ObsConfig,
    val remoteStartAllowed: () -> Boolean,
    val isForeground: () -> Boolean,
    /** Demande à l'utilisateur de confirmer un live lancé à distance. */
    val confirmRemoteStart: suspend () -> Boolean,
)

/*
 * Runs the go-live sequence. start checks access and engine state, then prepareDestinations copies
 * the stored destinations into one mutable list that each refresh helper edits in place. If any
 * helper changed an entry, the list is saved before the go-live set is read back from settings, so
 * refreshed keys and URLs reach the engine only through that save. The resulting name and endpoint
 * pairs, plus recording, bonding and codec settings, go to StreamEngine.goLive.
 */
package com.cyterex.app

import android.content.Context
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Preflight for a go-live attempt.
 * Builds the effective destination list — refreshes Twitch / YouTube / Kick stream keys
 * for signed-in accounts and fills the cloud and home-PC publish URLs — and starts [StreamEngine].
 *
 * Honors [SettingsStore.destinationsForGoLive].
 */
class GoLiveFlow(
    private val context: Context,
    private val settings: SettingsStore,
    private val engine: StreamEngine,
) {

    /**
     * Returns true only when it replaced the entry's key. Signed out, a missing or disabled entry,
     * or a null key gives false, and only the null-key case calls warn. The YouTube and Kick
     * helpers below follow the same contract.
     */
    private suspend fun refreshTwitch(auth: TwitchAuth, dests: MutableList<Destination>, warn: (String) -> Unit): Boolean {
        if (!auth.isLoggedIn()) return false
        val i = dests.indexOfFirst { it.id == "twitch" }
        if (i < 0 || !dests[i].enabled) return false
        val live = auth.fetchStreamKey()
        if (live != null) {
            dests[i] = dests[i].copy(key = live)
            return true
        }
        warn("Twitch")
        return false
    }

    private suspend fun refreshYouTube(auth: YouTubeAuth, dests: MutableList<Destination>, warn: (String) -> Unit): Boolean {
        if (!auth.isLoggedIn) return false
        val i = dests.indexOfFirst { it.id == "youtube" }
        if (i < 0 || !dests[i].enabled) return false
        val live = auth.fetchStreamKey()
        if (live != null) {
            dests[i] = dests[i].copy(key = live)
            return true
        }
        warn("YouTube")
        return false
    }

    private suspend fun refreshKick(auth: KickAuth, dests: MutableList<Destination>, warn: (String) -> Unit): Boolean {
        if (!auth.isLoggedIn) return false
        val i = dests.indexOfFirst { it.id == "kick" }
        if (i < 0 || !dests[i].enabled) return false
        val live = auth.fetchStreamKey()
        if (live != null) {
            dests[i] = dests[i].copy(key = live)
            return true
        }
        warn("Kick")
        return false
    }

    /**
     * Unlike the provider helpers, a failure here never calls warn; the entry simply keeps its
     * stored url.
     */
    private suspend fun refreshHomePc(dests: MutableList<Destination>): Boolean {
        val i = dests.indexOfFirst { it.id == "homepc" }
        if (i < 0 || !dests[i].enabled) return false
        // Local discovery first, then the address the control plane knows.
        val discovered = discoverHomeServer(context)?.second
        // Only a null discovery result falls back to the control plane, so an empty discovered url
        // skips that lookup and fails the check below.
        val url = discovered ?: ControlPlane(context).whereIsMyPc()?.publicSrtUrl
        if (!url.isNullOrEmpty()) {
            dests[i] = dests[i].copy(url = url)
            return true
        }
        return false
    }

    private suspend fun refreshCloud(dests: MutableList<Destination>): Boolean {
        val i = dests.indexOfFirst { it.id == "cloud" }
        if (i < 0 || !dests[i].enabled) return false
        // A null cloud URL leaves the stored entry unchanged.
        val url = ControlPlane(context).cloudPublishUrl() ?: return false
        dests[i] = dests[i].copy(url = url)
        return true
    }

    /**
     * Returns effective (name, endpoint) pairs after refreshing the stream keys of signed-in
     * providers and the cloud / home-PC publish URLs.
     */
    suspend fun prepareDestinations(warn: (String) -> Unit): List<Pair<String, String>> {
        val stored = settings.destinations().toMutableList()
        var dirty = false
        // On timeout the block is cancelled, but entries already replaced stay in stored and dirty
        // stays set, so a partial refresh is still saved.
        withTimeoutOrNull(20_000L) {
            // The refresh call comes before || dirty so every helper runs; written the other way,
            // short-circuiting would skip the later refreshes once one succeeded.
            dirty = refreshTwitch(TwitchAuth(context), stored, warn) || dirty
            dirty = refreshYouTube(YouTubeAuth(context), stored, warn) || dirty
            dirty = refreshKick(KickAuth(context), stored, warn) || dirty
            dirty = refreshCloud(stored) || dirty
            dirty = refreshHomePc(stored) || dirty
        } // hard ceiling — never hang on a slow backend
        // Without this save, destinationsForGoLive would return the old keys and URLs.
        if (dirty) settings.saveDestinations(stored)
        return settings.destinationsForGoLive()
            .map { Pair(it.displayName, it.endpoint()) }
    }

    /**
     * [hasAccess] gates the start. Skips preflight work when already live
     * ([GoLiveOutcome.AlreadyLive]).
     */
    suspend fun start(
        hasAccess: Boolean,
        warn: (String) -> Unit,
    ): GoLiveOutcome {
        // Access is checked before engine state, so a user without access gets NoAccess even while
        // live.
        if (!hasAccess) return GoLiveOutcome.NoAccess
        if (engine.isStreaming) return GoLiveOutcome.AlreadyLive

        val prepared = prepareDestinations(warn)
        // Empty when no destination passes the destinationsForGoLive selection.
        if (prepared.isEmpty()) return GoLiveOutcome.NoDestinations
        // Checked again because preparation can suspend for up to 20 seconds, during which
        // streaming may have started.
        if (engine.isStreaming) return GoLiveOutcome.AlreadyLive

        val ok = engine.goLive(
            prepared,
            settings.recordLocally,
            settings.experimentalBonding,
            codecPref = settings.videoCodec,
        )
        return if (ok) GoLiveOutcome.Started else GoLiveOutcome.EngineRefused
    }
}

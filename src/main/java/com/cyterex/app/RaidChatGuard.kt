/*
 * Lifts follower-only chat for ten minutes when a raid arrives, then restores it. onRaid saves the
 * old follower minutes and a due time in preferences, turns the mode off, waits and then forces
 * restoreIfDue. restoreIfDue can also be called alone to finish a pending restore.
 */
package com.cyterex.app

import android.content.Context
import android.util.Log
import androidx.core.content.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RaidChatGuard(context: Context) {
    private val ctx = context.applicationContext
    private val prefs = ctx.getSharedPreferences("raid_guard", 0)

    var enabled: Boolean
        get() = prefs.getBoolean("enabled", false)
        set(value) = prefs.edit(false) {
            putBoolean("enabled", value)
        }

    private fun api(): TwitchApi = TwitchApi(TwitchAuth(ctx))

    fun onRaid(scope: CoroutineScope) {
        if (!enabled) {
            return
        }
        scope.launch {
            val auth = TwitchAuth(ctx)
            // Needs a login, a user id and every raid scope; any gap ends the job before anything
            // changes.
            if (!auth.isLoggedIn() || auth.userId.isEmpty() || auth.missingRaidScopes.isNotEmpty()) {
                return@launch
            }
            val api = api()
            val uid = auth.userId
            val mode = api.getFollowerMode(uid) as? ApiResult.Ok ?: return@launch
            val value = mode.value ?: return@launch
            // If follower-only mode is already off there is nothing to restore.
            if (!value.first) {
                return@launch
            }
            // The minutes and due time are saved before switching off, so a later restoreIfDue
            // call can still restore if this coroutine stops during the delay.
            prefs.edit(false) {
                putInt("restoreMinutes", value.second)
                    .putLong("restoreAt", System.currentTimeMillis() + 600000L)
            }
            val off = api.setFollowerMode(uid, false)
            if (off is ApiResult.Ok) {
                delay(600000L)
                restoreIfDue(true)
            } else {
                prefs.edit(false) {
                    remove("restoreAt")
                }
            }
        }
    }

    suspend fun restoreIfDue(force: Boolean = false) {
        val restoreAt = prefs.getLong("restoreAt", 0L)
        // A zero due time means no restore is pending; without force the call also waits until the
        // due time has passed.
        if (restoreAt == 0L || !force && System.currentTimeMillis() < restoreAt) {
            return
        }
        val auth = TwitchAuth(ctx)
        if (!auth.isLoggedIn() || auth.userId.isEmpty()) {
            return
        }
        val minutes = prefs.getInt("restoreMinutes", 0)
        val api = api()
        // On failure restoreAt is kept, so a later call tries again.
        when (val result = api.setFollowerMode(auth.userId, true, minutes)) {
            is ApiResult.Ok -> prefs.edit(false) {
                remove("restoreAt")
            }
            is ApiResult.Failed -> Log.w("OneTapRaid", "gjenoppretting feilet: " + result.reason)
        }
    }

    private companion object {
        const val OPEN_MS = 600000L
    }
}

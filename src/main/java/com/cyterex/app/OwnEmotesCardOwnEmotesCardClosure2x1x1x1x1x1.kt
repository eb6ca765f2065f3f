/*
 * Deletes one emote by name through OwnEmotes as a suspend block, then updates Compose state: a
 * failure sets the status text from its reason, and any other result drops the emote from the
 * shown list.
 */
package com.cyterex.app

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Deletes [emote] and drops it from the shown list, or reports why the delete failed. */
internal class OwnEmotesCardOwnEmotesCardClosure2x1x1x1x1x1(
    private val own: OwnEmotes,
    private val emote: OwnEmotes.Emote,
    private val ctx: Context,
    private val statusState: MutableState<String>,
    private val emotesState: MutableState<List<OwnEmotes.Emote>>,
    private val busyState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (val r = own.delete(emote.name)) {
            is OwnEmoteResult.Failed -> statusState.value = OwnEmotesCardFailed(ctx, r.reason)
            else -> emotesState.value = emotesState.value.filter { it.name != emote.name }
        }
        // Runs after either branch, so busy is cleared whether or not the delete failed.
        busyState.value = false
    }
}

/*
 * Uploads the given bytes under the name held in the pending-name state when the block runs, then
 * updates Compose state. On failure it sets the status from the reason and stops. Otherwise it
 * clears the pending bytes, refetches the list and reports success.
 */
package com.cyterex.app

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Uploads the pending emote, then reloads the list and reports the result. */
internal class OwnEmotesCardOwnEmotesCardClosure2x3x1x1(
    private val own: OwnEmotes,
    private val bytes: ByteArray,
    private val ctx: Context,
    private val pendingNameState: MutableState<String>,
    private val statusState: MutableState<String>,
    private val pendingBytesState: MutableState<ByteArray?>,
    private val emotesState: MutableState<List<OwnEmotes.Emote>>,
    private val busyState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (val r = own.upload(pendingNameState.value, bytes)) {
            is OwnEmoteResult.Failed -> {
                statusState.value = OwnEmotesCardFailed(ctx, r.reason)
                busyState.value = false
                // The early return skips the list refresh, and busy is already cleared just above.
                return
            }
            else -> {
                pendingBytesState.value = null
                val (list, emotes) = own.list()
                // If the refetch does not return Ok, the old list stays shown, yet the success
                // status below is still set.
                if (list is OwnEmoteResult.Ok) emotesState.value = emotes
                statusState.value = ctx.getString(R.string.emo_uploaded)
            }
        }
        busyState.value = false
    }
}

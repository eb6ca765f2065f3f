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
        when (val r = own.upload(pendingName(pendingNameState), bytes)) {
            is OwnEmoteResult.Failed -> {
                setStatus(statusState, failureMessage(ctx, r.reason))
                setBusy(busyState, false)
                return
            }
            else -> {
                setPendingBytes(pendingBytesState, null)
                val (list, emotes) = own.list()
                if (list is OwnEmoteResult.Ok) setEmotes(emotesState, emotes)
                setStatus(statusState, ctx.getString(R.string.emo_uploaded))
            }
        }
        setBusy(busyState, false)
    }
}

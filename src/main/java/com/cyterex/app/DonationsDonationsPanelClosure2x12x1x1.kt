/*
 * Runs the unpublish action for the donation panel. It calls DonationsApi.unpublish and clears
 * busy in every case. On success the stored handle, the published state and the status are all
 * reset to null; on failure the error code is shown through errorRes.
 */
package com.cyterex.app

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Rimuove la pagina dal backend e azzera handle pubblicato e stato. */
internal class DonationsDonationsPanelClosure2x12x1x1(
    private val ctx: Context,
    private val store: DonationStore,
    private val busy: MutableState<Boolean>,
    private val published: MutableState<String?>,
    private val statusRes: MutableState<Int?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val err = DonationsApi.unpublish(ctx)
        busy.value = false
        if (err == null) {
            store.publishedHandle = null
            published.value = null
            statusRes.value = null
        } else statusRes.value = errorRes(err)
    }
}

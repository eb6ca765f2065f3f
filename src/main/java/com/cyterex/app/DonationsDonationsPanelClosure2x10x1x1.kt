/*
 * Runs the publish action for the donation panel as a suspend lambda on the given scope. It calls
 * DonationsApi.publish and clears busy in every case. On success it saves the normalized handle in
 * the store and mirrors it into the published state; on failure errorRes maps the code to a status
 * message.
 */
package com.cyterex.app

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Pubblica la pagina con i dati del pannello e aggiorna handle pubblicato e stato. */
internal class DonationsDonationsPanelClosure2x10x1x1(
    private val ctx: Context,
    private val s: DonationSettings,
    private val store: DonationStore,
    private val busy: MutableState<Boolean>,
    private val published: MutableState<String?>,
    private val statusRes: MutableState<Int?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val err = DonationsApi.publish(ctx, s)
        busy.value = false
        if (err == null) {
            store.publishedHandle = s.handle.trim().lowercase()
            // The value is read back from the store, so the UI shows exactly what was persisted.
            published.value = store.publishedHandle
            statusRes.value = R.string.donate_published
        } else statusRes.value = errorRes(err)
    }
}

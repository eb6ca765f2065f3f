package com.cyterex.app

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Kopierer det valgte erstatningsbillede på IO og skriver stien ind i PrivacySpec. */
internal class EffectsPanelPrivacySectionPickerClosure1x1x1(
    private val onChange: ((PrivacySpec) -> PrivacySpec) -> Unit,
    private val context: Context,
    private val uri: Uri,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val path = withContext(Dispatchers.IO) { copyReplacementImage(context, uri) }
        if (path != null) {
            onChange { it.copy(replacementPath = path) }
        } else {
            toastMain(context, context.getString(R.string.lut_import_failed))
        }
    }
}

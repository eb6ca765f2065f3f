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
        val path = withContext(Dispatchers.IO) { copyPickedImage(context, uri, "privacy_replacement.img") }
        if (path != null) {
            onChange { it.copy(backgroundImage = path) }
        } else {
            toastMain(context, context.getString(R.string.lut_import_failed))
        }
    }
}

/** Copies a picked image into app storage as [name]; its path, or null on failure (the old copy stays). */
internal fun copyPickedImage(context: Context, uri: Uri, name: String): String? = try {
    val out = java.io.File(context.filesDir, name)
    val tmp = java.io.File(context.filesDir, "$name.tmp")
    val n = context.contentResolver.openInputStream(uri)?.use { input -> tmp.outputStream().use { input.copyTo(it) } }
    if (n != null && n > 0L && tmp.renameTo(out)) out.absolutePath else { tmp.delete(); null }
} catch (e: Throwable) {
    Logger.w("billedkopi $name: ", e, "OneTapFxUi")
    null
}

/** Shows a short toast on the main thread. */
internal fun toastMain(context: Context, text: String) {
    android.os.Handler(android.os.Looper.getMainLooper()).post {
        android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show()
    }
}

package com.cyterex.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import com.google.android.gms.tasks.Task
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.Translator
import com.google.mlkit.nl.translate.TranslatorOptions
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/** Integrations card: turns chat translation (settings `translateChat`) on or off and picks the target language. */
@Composable
fun TranslateChatCard() {
    val context = LocalContext.current
    val store = remember { SettingsStore(context) }
    var on by remember { mutableStateOf(store.translateChat) }
    var target by remember { mutableStateOf(store.translateTarget) }
    var menu by remember { mutableStateOf(false) }
    IntCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Translate chat", color = iText, fontSize = 15.sp, modifier = Modifier.weight(1f))
            Switch(checked = on, onCheckedChange = { on = it; store.translateChat = it })
        }
        if (on) Box {
            TextButton(onClick = { menu = true }) { Text(Locale(target).displayLanguage, color = iText) }
            DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                TranslateLanguage.getAllLanguages().forEach { code ->
                    DropdownMenuItem(text = { Text(Locale(code).displayLanguage) }, onClick = { target = code; store.translateTarget = code; menu = false })
                }
            }
        }
    }
}

/**
 * On-device (ML Kit) translation of incoming chat into `translateTarget` while `translateChat` is
 * on. Own posts and alert events stay as they are; a message that can't be translated is shown as
 * it came.
 */
class ChatTranslator(private val settings: SettingsStore) {
    private var client: Pair<String, Translator>? = null

    suspend fun translate(m: UnifiedMessage): UnifiedMessage {
        if (!settings.translateChat || m.isOwn || m.event != null || m.text.isBlank()) return m
        val target = TranslateLanguage.fromLanguageTag(settings.translateTarget) ?: return m
        val t = client?.takeIf { it.first == target }?.second ?: Translation.getClient(
            TranslatorOptions.Builder().setSourceLanguage(TranslateLanguage.ENGLISH).setTargetLanguage(target).build()
        ).also { client?.second?.close(); client = target to it }
        return try {
            t.downloadModelIfNeeded().await()
            m.copy(text = t.translate(m.text).await())
        } catch (e: Exception) {
            m
        }
    }

    fun close() {
        client?.second?.close()
        client = null
    }
}

private suspend fun <T> Task<T>.await(): T = suspendCancellableCoroutine { c ->
    addOnCompleteListener(Runnable::run) { t ->
        val e = t.exception
        if (e != null) c.resumeWithException(e) else c.resume(t.result)
    }
}

// Stand-in for ML Kit's on-device translation, com.google.mlkit.nl.translate (not served): no
// models and no engine, so a translator answers every text unchanged.
package com.google.mlkit.nl.translate

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.Closeable
import java.util.Locale

object TranslateLanguage {
    const val ENGLISH = "en"

    // The languages ML Kit translates between.
    @JvmStatic
    fun getAllLanguages(): List<String> = listOf(
        "af", "ar", "be", "bg", "bn", "ca", "cs", "cy", "da", "de", "el", "en", "eo", "es", "et", "fa", "fi", "fr",
        "ga", "gl", "gu", "he", "hi", "hr", "ht", "hu", "id", "is", "it", "ja", "ka", "kn", "ko", "lt", "lv", "mk",
        "mr", "ms", "mt", "nl", "no", "pl", "pt", "ro", "ru", "sk", "sl", "sq", "sv", "sw", "ta", "te", "th", "tl",
        "tr", "uk", "ur", "vi", "zh",
    )

    /** The language code of [tag], or null when it names none. */
    @JvmStatic
    fun fromLanguageTag(tag: String): String? = Locale.forLanguageTag(tag).language.ifEmpty { null }
}

class TranslatorOptions private constructor(val sourceLanguage: String, val targetLanguage: String) {
    class Builder {
        private var source = TranslateLanguage.ENGLISH
        private var target = TranslateLanguage.ENGLISH
        fun setSourceLanguage(language: String) = apply { source = language }
        fun setTargetLanguage(language: String) = apply { target = language }
        fun build() = TranslatorOptions(source, target)
    }
}

interface Translator : Closeable {
    fun downloadModelIfNeeded(): Task<Void>
    fun translate(text: String): Task<String>
}

object Translation {
    @JvmStatic
    fun getClient(options: TranslatorOptions): Translator = object : Translator {
        override fun downloadModelIfNeeded(): Task<Void> = Tasks.forResult(null)
        override fun translate(text: String): Task<String> = Tasks.forResult(text)
        override fun close() {}
    }
}

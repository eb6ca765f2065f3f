package com.cyterex.app

/**
 * Состояние одного пресета назначения:
 *  - фиксированный URL: задан в [fixedUrl], редактируется только ключ;
 *  - иначе URL берётся из [url];
 *  - SRT: полный "srt://" URL, [key] не нужен и к endpoint не добавляется.
 */
data class Destination(
    val id: String,            // стабильный идентификатор назначения
    val displayName: String,   // отображаемое имя
    val fixedUrl: String?,     // null => используется [url]; иначе URL фиксирован
    var enabled: Boolean = false,
    var url: String = "",      // URL для редактируемых назначений
    var key: String = ""       // ключ трансляции
) {
    /** Базовый URL с отрезанными хвостовыми слэшами. */
    val effectiveUrl: String get() = (fixedUrl ?: url).trimEnd('/')

    /** Готовый конечный endpoint: `{url}/{key}` для RTMP, сам `{url}` для SRT. */
    fun endpoint(): String {
        val base = effectiveUrl
        if (base.startsWith("srt://", ignoreCase = true)) return base
        return "$base/${key.trim()}"
    }

    /** Настроен, когда URL непустой и есть ключ (для SRT ключ не нужен). */
    fun isConfigured(): Boolean {
        val base = effectiveUrl
        if (base.isBlank()) return false
        return base.startsWith("srt://", ignoreCase = true) || key.isNotBlank()
    }
}

/*
 * Lists the local recording formats with their stored key, file extension, MIME type and label
 * resource.
 */
package com.cyterex.app

import java.util.Locale

/**
 * Opptaksformat for lokal opptak.
 */
enum class RecordFormat(val key: String, val ext: String, val mime: String, val labelRes: Int) {
    MP4("mp4", "mp4", "video/mp4", R.string.cap_rec_format_mp4),
    TS("ts", "ts", "video/mp2t", R.string.cap_rec_format_ts);

    companion object {
        val EXTENSIONS: Set<String> by lazy { entries.map { it.ext }.toSet() }

        fun fromKey(k: String?): RecordFormat {
            // The key is trimmed and lowercased with Locale.US, so " TS " gives TS; null or
            // unknown keys fall back to MP4.
            val key = k?.trim()?.lowercase(Locale.US)
            return RecordFormat.entries.find { recordFormat -> recordFormat.key == key } ?: MP4
        }
    }
}

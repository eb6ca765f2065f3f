/*
 * Publishes download percentages per detector kind as a StateFlow for collectors. Each change
 * builds a new map copy, so the map that was already published is never mutated.
 */
package com.cyterex.app

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Download progress per detector kind, percent 0–100. */
object MlDownloadProgress {
    private val _percent = MutableStateFlow<Map<DetectorKind, Int>>(emptyMap())
    val percent: StateFlow<Map<DetectorKind, Int>> = _percent.asStateFlow()

    fun set(kind: DetectorKind, value: Int) {
        // Out-of-range values are clamped; 120 becomes 100 and -5 becomes 0.
        val v = value.coerceIn(0, 100)
        _percent.value = HashMap(_percent.value).apply { put(kind, v) }
    }
    fun clear(kind: DetectorKind) {
        // Skips the copy and the flow update when the kind is absent.
        if (!_percent.value.containsKey(kind)) return
        _percent.value = HashMap(_percent.value).apply { remove(kind) }
    }
}

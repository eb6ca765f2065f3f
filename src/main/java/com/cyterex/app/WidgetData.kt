package com.cyterex.app

/** Снимок данных для отрисовки виджета. */
data class WidgetData(
    val nowMs: Long,
    val liveSinceMs: Long,
    val viewers: Int?,
    val locationText: String?,
    val latest: Map<String, String>,
    val chat: List<UnifiedMessage> = emptyList(),
    val vars: TextVars = TextVars.EMPTY,
    /** Text widgets with a delay: their values with the position of that many seconds ago. */
    val delayedVars: Map<String, TextVars> = emptyMap(),
    val formats: Map<String, TextFormat> = emptyMap(),
    val polls: Map<String, IntArray> = emptyMap(),
    val combos: Map<String, ComboState> = emptyMap(),
    val snapshotIds: Map<String, Long> = emptyMap(),
    val mapPrivate: Set<String> = emptySet(),
    val wheelSpins: Map<String, WheelSpin> = emptyMap(),
    val anim: Map<String, Float> = emptyMap(),
)

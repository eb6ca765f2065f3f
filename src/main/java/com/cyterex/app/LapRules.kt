package com.cyterex.app

// adapter puro sobre o estado persistente dos modos cronômetro/volta.
// o fim é marcado pelo sentinel -1 no fim de lapsMs.
object LapRules {
    // máximo de voltas guardadas em lapsMs
    const val MAX_LAPS = 50

    // zera só o cronômetro: início da volta e lista de voltas.
    fun clear(w: Widget): Widget = w.copy(
        lapStartMs = 0,
        lapsMs = emptyList()
    )

    // terminado = última entrada de lapsMs é o sentinel -1
    fun finished(w: Widget): Boolean = w.lapsMs.lastOrNull() == -1L

    // em andamento: volta iniciada e ainda não terminado
    fun running(w: Widget): Boolean = w.lapStartMs > 0 && !finished(w)

    // grava a volta em curso (se houver), põe o sentinel -1 e zera o início da volta
    fun finish(w: Widget, nowMs: Long): Widget {
        if (finished(w)) return w
        val laps = w.lapsMs.toMutableList()
        if (w.lapStartMs > 0) laps.add((nowMs - w.lapStartMs).coerceAtLeast(0))
        laps.add(-1L)
        return w.copy(lapStartMs = 0, lapsMs = laps.takeLast(MAX_LAPS + 1))
    }

    // fecha a volta em curso e abre a próxima; sem volta em curso, só marca o início.
    fun newLap(w: Widget, nowMs: Long): Widget {
        if (finished(w)) return w
        if (w.lapStartMs <= 0) return w.copy(lapStartMs = nowMs)
        val laps = w.lapsMs + (nowMs - w.lapStartMs).coerceAtLeast(0)
        return w.copy(lapStartMs = nowMs, lapsMs = laps.takeLast(MAX_LAPS))
    }
}

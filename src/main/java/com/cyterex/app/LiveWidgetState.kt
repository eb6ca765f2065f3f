package com.cyterex.app

// estado quente e propositalmente efêmero dos widgets: votação, vencedor da roleta,
// profundidade de desfazer e posição. Fica separado de Widget/runtime.
internal data class LiveWidgetState(
    val polls: Map<String, List<Int>> = emptyMap(),
    val wheelWinner: Map<String, String> = emptyMap(),
    val undoDepth: Map<String, Int> = emptyMap(),
    val position: Pair<Int, Int>? = null,
)

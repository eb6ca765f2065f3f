package com.cyterex.app

/**
 * One pad on a board — its label and the action firing it performs.
 */
data class BoardItem(
    val id: String,
    val label: String,
    val action: BoardAction,
    val arg: String = "",
)

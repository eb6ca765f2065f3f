/*
 * An immutable label, value and color; as a data class it compares by value.
 */
package com.cyterex.app

import androidx.compose.ui.graphics.Color

internal data class Tile(
    val label: String,
    val value: String,
    val color: Color,
)

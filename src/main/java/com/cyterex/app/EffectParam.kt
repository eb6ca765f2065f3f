package com.cyterex.app

/** Én navngitt Float-parameter. [default] er startverdien, [min]/[max] er grensene. */
data class EffectParam(
    val key: String,
    val labelRes: Int,
    val min: Float,
    val max: Float,
    val default: Float,
)

/*
 * Describes one camera by id, whether it faces front, and its focal length.
 */
package com.cyterex.app

data class Cam(
    val id: String,
    val front: Boolean,
    val focal: Float,
)

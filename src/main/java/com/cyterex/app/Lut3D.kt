package com.cyterex.app

/** A 3D LUT: [size]³ RGB8 points, red fastest, then green, then blue. */
class Lut3D(val size: Int, val rgb: ByteArray)

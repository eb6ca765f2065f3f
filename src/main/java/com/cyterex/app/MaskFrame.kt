/*
 * Bundles a raw byte buffer with the width and height it describes.
 */
package com.cyterex.app

class MaskFrame(val bytes: ByteArray, val w: Int, val h: Int)

/*
 * Reads AMF0 values in sequence through one cursor, so calls must follow the order in which the
 * values were written.
 */
package com.cyterex.app

/** Minimal AMF0 reader: number and string. */
internal class Amf0Reader(private val data: ByteArray) {
    private var pos = 0
    fun readNumber(): Double {
        pos++ // type marker
        return Double.fromBits(
            (0 until 8).fold(0L) { acc, _ -> (acc shl 8) or (data[pos++].toLong() and 0xFF) }
        )
    }
    fun readString(): String {
        val marker = data[pos++].toInt() and 0xFF
        // The length is big-endian 16-bit; any other marker gives an empty string and reads no
        // length bytes.
        val len = if (marker == 0x02) ((data[pos++].toInt() and 0xFF) shl 8) or (data[pos++].toInt() and 0xFF) else 0
        return String(data, pos, len).also { pos += len }
    }
}

/*
 * Appends AMF0-encoded values to an in-memory buffer in call order; toByteArray returns everything
 * written so far.
 */
package com.cyterex.app

import java.io.ByteArrayOutputStream

/** Minimal AMF0 writer: number, string, null and flat object. */
internal class Amf0Writer {
    private val out = ByteArrayOutputStream()
    fun writeNumber(v: Double) {
        out.write(0x00)
        val bits = v.toRawBits()
        // Big-endian: byte i takes the bits shifted by 56 − 8·i, so byte 0 is the sign/exponent
        // byte and byte 7 is the lowest byte.
        out.write(ByteArray(8) { i -> (bits ushr (56 - 8 * i)).toByte() })
    }
    fun writeString(s: String) {
        out.write(0x02)
        val b = s.toByteArray(Charsets.UTF_8)
        // The length is written as 16-bit big-endian, so a 300-byte string gets the prefix 0x01
        // 0x2C.
        out.write((b.size ushr 8) and 0xFF); out.write(b.size and 0xFF); out.write(b)
    }
    fun writeObject(map: Map<String, Any?>) {
        out.write(0x03)
        for ((k, v) in map) {
            val kb = k.toByteArray(Charsets.UTF_8)
            out.write((kb.size ushr 8) and 0xFF); out.write(kb.size and 0xFF); out.write(kb)
            // Only String and Double keep their values; anything else, including Int or Boolean,
            // is written as AMF0 null.
            when (v) {
                is String -> writeString(v)
                is Double -> writeNumber(v)
                else -> writeNull()
            }
        }
        out.write(0x00); out.write(0x00); out.write(0x09) // object end
    }
    fun writeNull() { out.write(0x05) }
    fun toByteArray(): ByteArray = out.toByteArray()
}

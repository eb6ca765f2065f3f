/*
 * Splits a long into its high and low 32-bit halves and keeps each converted half in its own
 * position.
 */
package app.math;

public abstract class PackedFloatBitsConverter {
    public static final long to(long packed) {
        return ((long) Float.floatToRawIntBits((int) (packed >> 32)) << 32) | (Float.floatToRawIntBits((int) (packed & 4294967295L)) & 4294967295L);
    }
}

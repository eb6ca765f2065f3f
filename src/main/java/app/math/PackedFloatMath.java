/*
 * Treats a long as two 32-bit halves, high and low, processed on their own and repacked in place.
 */
package app.math;

public abstract class PackedFloatMath {
    public static final long addPackedFloats(long a, long b) {
        return ((Float.floatToRawIntBits(Float.intBitsToFloat((int) (a >> 32)) + ((int) (b >> 32))) & 4294967295L) << 32) | (Float.floatToRawIntBits(Float.intBitsToFloat((int) (a & 4294967295L)) + ((int) (4294967295L & b))) & 4294967295L);
    }

    /**
     * Each half is read as float bits and rounded with Math.round, so 1.5f and -2.5f give 2 and
     * -2; the mask stops a negative low result from filling the high bits.
     */
    public static final long roundPackedFloats(long packed) {
        return (Math.round(Float.intBitsToFloat((int) (packed & 4294967295L))) & 4294967295L) | ((long) Math.round(Float.intBitsToFloat((int) (packed >> 32))) << 32);
    }
}

/*
 * Packs two floats' raw bits into one long, with the first in the high half.
 */
package app.math;

public abstract class FloatPairPacker {
    public static final long pack(float f, float f2) {
        return ((long) Float.floatToRawIntBits(f) << 32) | (Float.floatToRawIntBits(f2) & 4294967295L);
    }
}

/*
 * Returns the five bits of intValue starting at bitOffset; 48 at offset 4 gives 3.
 */
package app.math;

public abstract class BitUtils {
    public static final int extractBits(int intValue, int bitOffset) {
        int shifted = intValue >> bitOffset;
        return shifted & 31;
    }
}

/*
 * Delta-swap helpers that exchange masked groups of bits within an int or a long.
 */
package app.codec;

public abstract class BitMixer {
    // Swaps the bits selected by mask with the bits shift positions above them.
    public static int mixInt(int x, int mask, int shift) {
        // For example, x=0b10, mask=0b01 and shift=1 give result 1, and x ^ 0b11 = 0b01, so bits 0
        // and 1 swap.
        int result = mask & (x >>> shift ^ x);
        return x ^ (result ^ result << shift);
    }

    // Swaps the bits selected by mask with the bits shift positions above them.
    public static long mixLong(int shift, long value, long mask) {
        long result = mask & (value >>> shift ^ value);
        return result ^ result << shift ^ value;
    }
}

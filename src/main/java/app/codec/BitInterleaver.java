/*
 * Interleaving helpers built from chained BitShuffler mask-and-shift rounds; spreadBits and both
 * split methods go from the widest shift to the narrowest and then separate the result into two
 * masked words, while compactBits runs the rounds narrowest first.
 */
package app.codec;

public abstract class BitInterleaver {
    public static long spreadBits(int n) {
        // Rounds shift by 8, 4, 2, 1; the low half of the result keeps the masked value and the
        // high half keeps the value shifted right by one under the same mask.
        int maskShift = BitShuffler.maskShift(BitShuffler.maskShift(BitShuffler.maskShift(BitShuffler.maskShift(n, 65280, 8), 15728880, 4), 202116108, 2), 572662306, 1);
        return (maskShift & 1431655765L) | (((maskShift >>> 1) & 1431655765L) << 32);
    }

    public static void splitLongArray(int n, long[] jArr, long[] jArr2) {
        int i = 0;
        // Input i2 fills output slots 2*i2 and 2*i2+1, so jArr2 needs at least 2n entries.
        for (int i2 = 0; i2 < n; i2++) {
            long maskShiftLong = BitShuffler.maskShiftLong(1, BitShuffler.maskShiftLong(2, BitShuffler.maskShiftLong(4, BitShuffler.maskShiftLong(8, BitShuffler.maskShiftLong(16, jArr[i2], 4294901760L), 280375465148160L), 67555025218437360L), 868082074056920076L), 2459565876494606882L);
            jArr2[i] = maskShiftLong & 6148914691236517205L;
            jArr2[i + 1] = (maskShiftLong >>> 1) & 6148914691236517205L;
            i += 2;
        }
    }

    public static void splitLong(int n, long value, long[] jArr) {
        long maskShiftLong = BitShuffler.maskShiftLong(1, BitShuffler.maskShiftLong(2, BitShuffler.maskShiftLong(4, BitShuffler.maskShiftLong(8, BitShuffler.maskShiftLong(16, value, 4294901760L), 280375465148160L), 67555025218437360L), 868082074056920076L), 2459565876494606882L);
        // Unlike splitLongArray, this uses the bitwise complement of its mask and a left shift,
        // filling slots n and n+1.
        jArr[n] = maskShiftLong & (-6148914691236517206L);
        jArr[n + 1] = (maskShiftLong << 1) & (-6148914691236517206L);
    }

    public static long compactBits(long n) {
        return BitShuffler.maskShiftLong(16, BitShuffler.maskShiftLong(8, BitShuffler.maskShiftLong(4, BitShuffler.maskShiftLong(2, BitShuffler.maskShiftLong(1, n, 2459565876494606882L), 868082074056920076L), 67555025218437360L), 280375465148160L), 4294901760L);
    }
}

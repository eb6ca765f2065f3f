/*
 * Copies src0[0..6] into src1 starting at startIdx. src1 needs at least startIdx + 7 slots, or the
 * copy throws partway through.
 */
package app.codec;

public abstract class LongArrayCopier {
    public static void copyLongs(int startIdx, long[] src0, long[] src1) {
        src1[startIdx] = src0[0];
        src1[startIdx + 1] = src0[1];
        src1[startIdx + 2] = src0[2];
        src1[startIdx + 3] = src0[3];
        src1[startIdx + 4] = src0[4];
        src1[startIdx + 5] = src0[5];
        src1[startIdx + 6] = src0[6];
    }
}

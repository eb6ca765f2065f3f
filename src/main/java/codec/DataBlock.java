/*
 * Pairs an array of codewords with the count of those that carry data.
 */
package codec;

public final class DataBlock {
    public final byte[] data;
    public final int numDataCodewords;

    public DataBlock(int numDataCodewords, byte[] codewords) {
        this.data = codewords;
        this.numDataCodewords = numDataCodewords;
    }
}

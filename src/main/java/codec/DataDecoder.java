/*
 * Decodes block-structured data with CodecParams. unpackBits splits src into per-block offsets.
 * decodeBlocks mixes each block's data, folds in that block's stored codewords one level at a time
 * through combine, and passes the joined results to finish. The ValueHolder v is shared mutable
 * state: its index fields at 24 and 28 are rewritten before every mix or combine call, so the
 * calls must run in the order shown. correct chains mix over consecutive indices.
 */
package codec;

import app.math.ArrayConcat;
import app.math.ByteCodec;
import holder.ValueHolder;

import java.io.IOException;
import java.math.BigInteger;

public final class DataDecoder {
    public final CodecParams version;

    public DataDecoder(CodecParams params) {
        this.version = params;
    }

    /**
     * Reads size values of n bits each, most significant bit first. Bytes are appended to the
     * buffer until at least n unread bits exist, then the top n unread bits are taken. For
     * example, n=4 over 0xAB, 0xCD gives 10, 11, 12, 13. codewords must hold at least size*n bits.
     */
    public static int[] unpackBits(int n, byte[] codewords, int size) {
        int[] res = new int[size];
        BigInteger buffer = BigInteger.ZERO;
        int code = 0, bits = 0;
        for (int i = 0; i < size; i++) {
            while (bits < n) {
                buffer = buffer.shiftLeft(8).add(BigInteger.valueOf(codewords[code++] & 0xff));
                bits += 8;
            }
            bits -= n;
            res[i] = buffer.shiftRight(bits).mod(BigInteger.valueOf(2).pow(n)).intValue();
        }
        return res;
    }

    /**
     * Writes numPairs symbols of version.symbolBits bits, high bits first, into array starting at
     * offset, reading bytes from index bitOffset on. A byte is reloaded only when the count
     * reaches exactly zero, so symbolBits is expected to divide 8. For example, 4-bit symbols from
     * byte 0x5C give 5 and then 12.
     */
    public void readBits(byte[] bytes, int bitOffset, int[] array, int offset, int numPairs) {
        int offset1 = bitOffset;
        int n = offset;

        int countAvailableBits = 0;
        int currentByte = 0;
        for (int i = 0; i < numPairs; i++) {
            if (countAvailableBits == 0) {
                currentByte = bytes[offset1];
                offset1 += 1;
                countAvailableBits += 8;
            }
            countAvailableBits -= version.symbolBits;
            // Only the low symbolBits bits of each shifted symbol are kept
            int evenValue = currentByte >>> countAvailableBits & ((1 << version.symbolBits) - 1);
            array[n] = evenValue;
            n += 1;
        }
    }

    /**
     * Zero steps returns a copy of data, and a range past index 15 returns null. Otherwise each
     * step writes index start+i big-endian at byte 28 and mixes, feeding each output into the
     * next: start 3 with 2 steps mixes at 3 and then 4.
     */
    public byte[] correct(byte[] data, int start, int steps, byte[] expectedResult, ValueHolder v) {
        if (steps == 0) {
            return ArrayConcat.copy(data);
        }
        if (start + steps > 15) {
            return null;
        }
        for (int i = 0; i < steps; i++) {
            ByteCodec.writeIntBE(start + i, (byte[]) v.payload, 28);
            data = version.mix(v, expectedResult, data);
        }
        return data;
    }

    /**
     * Expects blocks to hold at least blockCount entries, each with blockSize codewords.
     */
    public byte[] decodeBlocks(BlockSignature[] blocks, byte[] src, byte[] bytes, ValueHolder v) throws IOException {
        byte[][] iv = new byte[2][];
        byte[][] message = new byte[version.blockCount][];
        int blockSize = version.shift;
        int[] offsets = unpackBits(blockSize, src, version.blockCount);
        for (int i = 0; i < version.blockCount; i++) {
            int offset = offsets[i];
            byte[] expanded = blocks[i].data;
            v.writeIntAt24(0);
            // The starting index is the block number shifted by blockSize plus the offset: block
            // 2, blockSize 3 and offset 5 give 21.
            v.writeIntAt28((i << blockSize) + offset);
            iv[0] = version.mix(v, bytes, expanded);
            byte[][] subBlocks = blocks[i].codewords;
            // Restored because the index is halved at every level below.
            v.writeIntAt28((i << blockSize) + offset);
            for (int j = 0; j < blockSize; j++) {
                v.writeIntAt24(j + 1);
                byte[] ba=(byte[]) v.payload;
                // The bit of the offset picks on which side the stored block is combined
                if ((offset & (1 << j)) == 0) {
                    v.writeIntAt28(ByteCodec.readIntBE(28, ba) / 2);
                    iv[1] = version.combine(bytes, v, iv[0], subBlocks[j]);
                } else {
                    // An odd index loses one before halving, so after blockSize levels the index
                    // comes down to the block number: 21 gives 10, then 5, then 2.
                    v.writeIntAt28((ByteCodec.readIntBE(28, ba) - 1) / 2);
                    iv[1] = version.combine(bytes, v, subBlocks[j], iv[0]);
                }
                iv[0] = iv[1];
            }
            // The fully folded value is this block's result.
            message[i] = iv[0];
        }
        ValueHolder wv = new ValueHolder(v);
        wv.writeIntAt16AndClear(4);
        wv.writeIntAt20(v.readIntAt20());
        // Block results are joined in block-index order before finish.
        byte[] content = ArrayConcat.concat(message);
        return version.finish(
                wv,
                bytes,
                content
        );
    }
}

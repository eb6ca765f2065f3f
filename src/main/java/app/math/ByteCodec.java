/*
 * Packs and unpacks 32- and 64-bit integers in byte arrays, in big- or little-endian order, at a
 * caller-given offset. Only the array's own bounds checks apply. The long methods split into two
 * int halves and delegate to the int methods, and readIntArrayLE loops over readIntLE.
 */
package app.math;

public abstract class ByteCodec {
    public static int readIntBE(int offset, byte[] bytes) {
        // The top byte needs no mask: shifting it left by 24 pushes its sign extension out of the
        // int. The lower bytes are masked so that byte 0x80 adds 0x80 rather than 0xFFFFFF80.
        int value = (bytes[offset] << 24);
        value |= ((bytes[(offset + 1)] & 0xFF) << 16);
        value |= ((bytes[(offset + 2)] & 0xFF) << 8);
        return value | (bytes[(offset + 3)] & 0xFF);
    }

    public static void writeIntBE(int value, byte[] bytes, int offset) {
        bytes[offset] = (byte) (value >>> 24);
        bytes[(offset + 1)] = (byte) (value >>> 16);
        bytes[(offset + 2)] = (byte) (value >>> 8);
        bytes[(offset + 3)] = (byte) value;
    }

    public static int readIntLE(int offset, byte[] bytes) {
        int value = ((bytes[offset] & 0xFF) << 0);
        value |= ((bytes[(offset + 1)] & 0xFF) << 8);
        value |= ((bytes[(offset + 2)] & 0xFF) << 16);
        // In this order the most significant byte sits at offset + 3; bytes 01 00 00 00 read as 1.
        return (bytes[(offset + 3)] << 24) | value;
    }

    public static void writeIntLE(int value, byte[] bytes, int offset) {
        bytes[offset] = (byte) value;
        bytes[(offset + 1)] = (byte) (value >>> 8);
        bytes[(offset + 2)] = (byte) (value >>> 16);
        bytes[(offset + 3)] = (byte) (value >>> 24);
    }

    public static void readIntArrayLE(int destOffset, int count, byte[] bytes, int[] ints) {
        // pos always starts at 0, whatever destOffset is, so reading count ints takes 4 * count
        // bytes from the front of bytes.
        int pos = 0;
        for (int index = 0; index < count; index++) {
            ints[destOffset + index] = readIntLE(pos, bytes);
            pos += 4;
        }
    }

    public static long readLongBE(int offset, byte[] bytes) {
        int intBE = readIntBE(offset, bytes);
        // Both halves are masked to 32 bits. Otherwise a negative low int would sign-extend and
        // overwrite the high half.
        return (((long) intBE & 4294967295L) << 32) | ((long) readIntBE(4 + offset, bytes) & 4294967295L);
    }

    public static void writeLongBE(int offset, long value, byte[] bytes) {
        writeIntBE((int) (value >>> 32), bytes, offset);
        writeIntBE((int) (value & 4294967295L), bytes, offset + 4);
    }

    public static long readLongLE(int offset, byte[] bytes) {
        int intLE = readIntLE(offset, bytes);
        // The second four bytes form the high half here, the reverse of readLongBE.
        return ((((long) readIntLE(4 + offset, bytes)) & 4294967295L) << 32) | (((long) intLE) & 4294967295L);
    }

    public static void writeLongLE(int offset, long value, byte[] bytes) {
        writeIntLE((int) (value & 4294967295L), bytes, offset);
        writeIntLE((int) (value >>> 32), bytes, offset + 4);
    }
}

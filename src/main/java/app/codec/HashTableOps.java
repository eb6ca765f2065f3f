/*
 * Helpers for a compact hash table whose bucket array is a byte[], short[] or int[], picked by
 * size. Each bucket holds a 1-based entry index, with 0 meaning empty. Each entries value keeps
 * the hash bits above mask and, below mask, the next 1-based index in that bucket's chain.
 */
package app.codec;

public abstract class HashTableOps {
    public static int removeEntry(Object key, Object value, int mask, Object table, int[] entries, Object[] keys, Object[] values) {
        int hash = HashMix.hashOf(key);
        int bucket = hash & mask;
        int next = getSlot(bucket, table);
        if (next != 0) {
            // The low bits already picked the bucket, so only the bits above mask are compared.
            int hashPrefix = hash & (~mask);
            int previous = -1;
            do {
                int index = next - 1;
                int entry = entries[index];
                next = entry & mask;
                int entryPrefix = entry & (~mask);
                // When values is null, key equality alone makes a match.
                if (entryPrefix != hashPrefix || !EntryEqualityHelperThree.a(key, keys[index]) || (values != null && !EntryEqualityHelperThree.a(value, values[index]))) {
                    previous = index;
                } else {
                    if (previous == -1) {
                        setSlot(table, bucket, next);
                    } else {
                        // Keeps the predecessor's hash bits and links it to the removed entry's
                        // successor.
                        entries[previous] = (entries[previous] & (~mask)) | (next & mask);
                    }
                    return index;
                }
            } while (next != 0);
        }
        // -1 means the bucket was empty or no entry matched.
        return -1;
    }

    public static int getSlot(int i, Object obj) {
        if (obj instanceof byte[]) {
            // Masking reads bytes unsigned: a stored (byte) 200 comes back as 200, not -56.
            return ((byte[]) obj)[i] & 255;
        }
        if (obj instanceof short[]) {
            return ((short[]) obj)[i] & 65535;
        }
        return ((int[]) obj)[i];
    }

    public static Object createTable(int size) {
        if (size < 2 || size > 1073741824 || Integer.highestOneBit(size) != size) {
            throw new IllegalArgumentException(c.Logger.j("must be power of 2 between 2^1 and 2^30: ", size));
        } else {
            // For example, 256 gets a byte[], 512 a short[] and 131072 an int[].
            return size <= 256 ? new byte[size] : size <= 65536 ? new short[size] : new int[size];
        }
    }

    public static void setSlot(Object table, int index, int entryIndex) {
        if (table instanceof byte[]) {
            ((byte[]) table)[index] = (byte) entryIndex;
        } else if (table instanceof short[]) {
            ((short[]) table)[index] = (short) entryIndex;
        } else {
            ((int[]) table)[index] = entryIndex;
        }
    }
}

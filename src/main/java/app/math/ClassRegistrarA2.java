/*
 * Provides a singleton EncoderConsumer. Its class initializer passes HashCombiner.accept a value
 * built from RegisteredType and a HashSeed of 1, mixed with 2 and 3 between three combine calls.
 * Its encode method never returns normally.
 */
package app.math;

import app.codec.HashCodeKt;
import app.encoding.EncoderConsumer;
import app.encoding.EncoderContext;
import app.hashing.HashCombiner;

public final class ClassRegistrarA2 implements EncoderConsumer {
    public static final ClassRegistrarA2 INSTANCE = new ClassRegistrarA2();

    static {
        HashCombiner.accept(HashCodeKt.combine(RegisteredType.class,
                HashCodeKt.mix(HashCodeKt.combine(RegisteredType.class,
                HashCodeKt.mix(HashCodeKt.combine(RegisteredType.class, new HashSeed(1)), 2)), 3)));
    }

    @Override
    public void encode(Object value, Object ctx) {
        // A null value fails with a NullPointerException, any other value with a ClassCastException
        if (value == null) {
            // The cast runs first, so a non-null ctx that is not an EncoderContext throws
            // ClassCastException, not the NullPointerException.
            EncoderContext encoder = (EncoderContext) ctx;
            throw null;
        }
        throw new ClassCastException();
    }
}

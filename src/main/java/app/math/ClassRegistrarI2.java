/*
 * Provides a singleton EncoderConsumer. Loading it hands HashCombiner.accept four nested
 * RegisteredType combines, starting from a HashSeed of 1, with mix steps 2, 3 and 4 between them.
 * encode rejects every value with an exception.
 */
package app.math;

import app.codec.HashCodeKt;
import app.encoding.EncoderConsumer;
import app.encoding.EncoderContext;
import app.hashing.HashCombiner;

public final class ClassRegistrarI2 implements EncoderConsumer {
    public static final ClassRegistrarI2 INSTANCE = new ClassRegistrarI2();

    static {
        HashCombiner.accept(HashCodeKt.combine(RegisteredType.class,
                HashCodeKt.mix(HashCodeKt.combine(RegisteredType.class,
                HashCodeKt.mix(HashCodeKt.combine(RegisteredType.class,
                HashCodeKt.mix(HashCodeKt.combine(RegisteredType.class, new HashSeed(1)), 2)), 3)), 4)));
    }

    @Override
    public void encode(Object value, Object ctx) {
        // A null value fails with a NullPointerException, any other value with a ClassCastException
        if (value == null) {
            // Because the cast runs first, a non-null ctx of the wrong type throws
            // ClassCastException.
            EncoderContext encoder = (EncoderContext) ctx;
            throw null;
        }
        throw new ClassCastException();
    }
}

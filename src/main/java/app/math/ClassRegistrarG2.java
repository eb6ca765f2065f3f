/*
 * Provides a singleton EncoderConsumer. At class load it feeds HashCombiner.accept three combine
 * calls on RegisteredType, built outward from a HashSeed of 1 with mix steps 2 and 3. Calling
 * encode always ends in an exception.
 */
package app.math;

import app.codec.HashCodeKt;
import app.encoding.EncoderConsumer;
import app.encoding.EncoderContext;
import app.hashing.HashCombiner;

public final class ClassRegistrarG2 implements EncoderConsumer {
    public static final ClassRegistrarG2 INSTANCE = new ClassRegistrarG2();

    static {
        HashCombiner.accept(HashCodeKt.combine(RegisteredType.class,
                HashCodeKt.mix(HashCodeKt.combine(RegisteredType.class,
                HashCodeKt.mix(HashCodeKt.combine(RegisteredType.class, new HashSeed(1)), 2)), 3)));
    }

    @Override
    public void encode(Object value, Object ctx) {
        // A null value fails with a NullPointerException, any other value with a ClassCastException
        if (value == null) {
            // The cast runs before the throw, so a wrongly typed non-null ctx yields
            // ClassCastException.
            EncoderContext encoder = (EncoderContext) ctx;
            throw null;
        }
        throw new ClassCastException();
    }
}

/*
 * Provides a singleton EncoderConsumer. Its static block gives HashCombiner.accept one
 * RegisteredType combine over a HashSeed of 1, mixed with 2, then combined once more. encode
 * throws for every input.
 */
package app.math;

import app.codec.HashCodeKt;
import app.encoding.EncoderConsumer;
import app.encoding.EncoderContext;
import app.hashing.HashCombiner;

public final class ClassRegistrarE2 implements EncoderConsumer {
    public static final ClassRegistrarE2 INSTANCE = new ClassRegistrarE2();

    static {
        HashCombiner.accept(HashCodeKt.combine(RegisteredType.class,
                HashCodeKt.mix(HashCodeKt.combine(RegisteredType.class, new HashSeed(1)), 2)));
    }

    @Override
    public void encode(Object value, Object ctx) {
        // A null value fails with a NullPointerException, any other value with a ClassCastException
        if (value == null) {
            // This cast is evaluated before the throw, so a ctx of another type changes the
            // exception.
            EncoderContext encoder = (EncoderContext) ctx;
            throw null;
        }
        throw new ClassCastException();
    }
}

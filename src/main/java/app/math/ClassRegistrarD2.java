/*
 * Provides a singleton EncoderConsumer. Loading the class passes HashCombiner.accept three combine
 * calls on RegisteredType, seeded by a HashSeed of 1 and mixed with 2, then 3. Static initializers
 * run in order, so INSTANCE already exists when the hash is accepted.
 */
package app.math;

import app.codec.HashCodeKt;
import app.encoding.EncoderConsumer;
import app.encoding.EncoderContext;
import app.hashing.HashCombiner;

public final class ClassRegistrarD2 implements EncoderConsumer {
    public static final ClassRegistrarD2 INSTANCE = new ClassRegistrarD2();

    static {
        HashCombiner.accept(HashCodeKt.combine(RegisteredType.class,
                HashCodeKt.mix(HashCodeKt.combine(RegisteredType.class,
                HashCodeKt.mix(HashCodeKt.combine(RegisteredType.class, new HashSeed(1)), 2)), 3)));
    }

    @Override
    public void encode(Object value, Object ctx) {
        // A null value fails with a NullPointerException, any other value with a ClassCastException
        if (value == null) {
            // A mismatched non-null ctx fails this cast first and throws ClassCastException.
            EncoderContext encoder = (EncoderContext) ctx;
            throw null;
        }
        throw new ClassCastException();
    }
}

/*
 * Provides a singleton EncoderConsumer. Its class initializer passes HashCombiner.accept five
 * nested RegisteredType combines, seeded by a HashSeed of 1, with mix steps 2 through 5 applied
 * from the innermost call outward. encode ends in an exception for every value.
 */
package app.math;

import app.codec.HashCodeKt;
import app.encoding.EncoderConsumer;
import app.encoding.EncoderContext;
import app.hashing.HashCombiner;

public final class ClassRegistrarL2 implements EncoderConsumer {
    public static final ClassRegistrarL2 INSTANCE = new ClassRegistrarL2();

    static {
        HashCombiner.accept(HashCodeKt.combine(RegisteredType.class,
                HashCodeKt.mix(HashCodeKt.combine(RegisteredType.class,
                HashCodeKt.mix(HashCodeKt.combine(RegisteredType.class,
                HashCodeKt.mix(HashCodeKt.combine(RegisteredType.class,
                HashCodeKt.mix(HashCodeKt.combine(RegisteredType.class, new HashSeed(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public void encode(Object value, Object ctx) {
        // A null value fails with a NullPointerException, any other value with a ClassCastException
        if (value == null) {
            // Because ctx is cast first, a non-null ctx of the wrong type throws
            // ClassCastException instead.
            EncoderContext encoder = (EncoderContext) ctx;
            throw null;
        }
        throw new ClassCastException();
    }
}

/*
 * Provides a singleton EncoderConsumer. Its static initializer passes HashCombiner.accept four
 * combine calls on RegisteredType around a HashSeed of 1, mixed with 2, 3 and 4 from the inside
 * out. INSTANCE is assigned before that block runs, and encode always throws.
 */
package app.math;

import app.codec.HashCodeKt;
import app.encoding.EncoderConsumer;
import app.encoding.EncoderContext;
import app.hashing.HashCombiner;

public final class ClassRegistrarH2 implements EncoderConsumer {
    public static final ClassRegistrarH2 INSTANCE = new ClassRegistrarH2();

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
            // A non-null ctx that is not an EncoderContext fails here before the throw.
            EncoderContext encoder = (EncoderContext) ctx;
            throw null;
        }
        throw new ClassCastException();
    }
}

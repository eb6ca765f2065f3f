/*
 * Provides a singleton EncoderConsumer. Its static block hands HashCombiner.accept two combine
 * calls on RegisteredType, with a single mix of 2 between them, seeded by a HashSeed of 1. encode
 * always throws.
 */
package app.math;

import app.codec.HashCodeKt;
import app.encoding.EncoderConsumer;
import app.encoding.EncoderContext;
import app.hashing.HashCombiner;

public final class ClassRegistrarC2 implements EncoderConsumer {
    public static final ClassRegistrarC2 INSTANCE = new ClassRegistrarC2();

    static {
        HashCombiner.accept(HashCodeKt.combine(RegisteredType.class,
                HashCodeKt.mix(HashCodeKt.combine(RegisteredType.class, new HashSeed(1)), 2)));
    }

    @Override
    public void encode(Object value, Object ctx) {
        // A null value fails with a NullPointerException, any other value with a ClassCastException
        if (value == null) {
            // A non-null ctx of another type fails this cast before the throw is reached.
            EncoderContext encoder = (EncoderContext) ctx;
            throw null;
        }
        throw new ClassCastException();
    }
}

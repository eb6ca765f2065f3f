/*
 * Provides a singleton EncoderConsumer. At class load it gives HashCombiner.accept three combine
 * calls on RegisteredType over a HashSeed of 1, with mixes of 2 and 3 between them. encode never
 * returns.
 */
package app.math;

import app.codec.HashCodeKt;
import app.encoding.EncoderConsumer;
import app.encoding.EncoderContext;
import app.hashing.HashCombiner;

public final class ClassRegistrarK2 implements EncoderConsumer {
    public static final ClassRegistrarK2 INSTANCE = new ClassRegistrarK2();

    static {
        HashCombiner.accept(HashCodeKt.combine(RegisteredType.class,
                HashCodeKt.mix(HashCodeKt.combine(RegisteredType.class,
                HashCodeKt.mix(HashCodeKt.combine(RegisteredType.class, new HashSeed(1)), 2)), 3)));
    }

    @Override
    public void encode(Object value, Object ctx) {
        // A null value fails with a NullPointerException, any other value with a ClassCastException
        if (value == null) {
            // A wrongly typed non-null ctx fails this cast before reaching the throw.
            EncoderContext encoder = (EncoderContext) ctx;
            throw null;
        }
        throw new ClassCastException();
    }
}

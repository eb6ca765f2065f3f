/*
 * Provides a singleton EncoderConsumer. When the class loads, it feeds HashCombiner.accept a value
 * nested from four combine calls on RegisteredType, starting at a HashSeed of 1, with mix steps 2,
 * 3 and 4 between them. encode only ever throws.
 */
package app.math;

import app.codec.HashCodeKt;
import app.encoding.EncoderConsumer;
import app.encoding.EncoderContext;
import app.hashing.HashCombiner;

public final class ClassRegistrarB2 implements EncoderConsumer {
    public static final ClassRegistrarB2 INSTANCE = new ClassRegistrarB2();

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
            // Casting ctx comes before the throw, so a wrongly typed non-null ctx surfaces as
            // ClassCastException.
            EncoderContext encoder = (EncoderContext) ctx;
            throw null;
        }
        throw new ClassCastException();
    }
}

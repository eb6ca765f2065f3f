/*
 * Exposes one encoder consumer as INSTANCE. Loading the class wraps mapWith of RegisteredType and
 * ModelException(1) in a single withIndex with index 2 and an outer mapWith, then passes it to
 * HashCombiner.unmodifiableCopy.
 */
package app.math;

import app.codec.HashCodeKt;
import encoding.EncoderConsumer;
import encoding.EncoderContext;
import util.HashCombiner;

public final class TwoClassRegistrar implements EncoderConsumer {
    public static final TwoClassRegistrar INSTANCE = new TwoClassRegistrar();

    static {
        Class<RegisteredType> cls = RegisteredType.class;
        HashCombiner.unmodifiableCopy(HashCodeKt.mapWith(cls, HashCodeKt.withIndex(HashCodeKt.mapWith(cls, new ModelException(1)), 2)));
    }

    @Override
    public void encode(Object value, Object context) {
        // Every non-null value is rejected as the wrong type
        if (value == null) {
            // With the cast first, a non-EncoderContext context gives ClassCastException;
            // otherwise throw null raises NullPointerException.
            EncoderContext encoderContext = (EncoderContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}

/*
 * Exposes one encoder consumer as INSTANCE. Unlike the other chains, the base mapWith uses
 * ModelException(3) and the withIndex layers use indices 4 and 5, with the result passed to
 * HashCombiner.unmodifiableCopy.
 */
package app.math;

import app.codec.HashCodeKt;
import encoding.EncoderConsumer;
import encoding.EncoderContext;
import util.HashCombiner;

public final class ShiftedClassRegistrar implements EncoderConsumer {
    public static final ShiftedClassRegistrar INSTANCE = new ShiftedClassRegistrar();

    static {
        Class<RegisteredType> cls = RegisteredType.class;
        HashCombiner.unmodifiableCopy(HashCodeKt.mapWith(cls, HashCodeKt.withIndex(HashCodeKt.mapWith(cls, HashCodeKt.withIndex(HashCodeKt.mapWith(cls, new ModelException(3)), 4)), 5)));
    }

    @Override
    public void encode(Object value, Object context) {
        // Every non-null value is rejected as the wrong type
        if (value == null) {
            // Cast first: a wrong context type gives ClassCastException, and otherwise throw null
            // raises NullPointerException.
            EncoderContext encoderContext = (EncoderContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}

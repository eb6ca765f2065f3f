/*
 * Exposes one encoder consumer as INSTANCE. Class loading builds a map by alternating withIndex,
 * with indices 2 through 11, and mapWith over RegisteredType, starting from mapWith of
 * ModelException(1).
 */
package app.math;

import app.codec.HashCodeKt;
import encoding.EncoderConsumer;
import encoding.EncoderContext;
import java.util.Collections;
import java.util.HashMap;

public final class ManyClassMapRegistrar implements EncoderConsumer {
    public static final ManyClassMapRegistrar INSTANCE = new ManyClassMapRegistrar();

    static {
        Class<RegisteredType> cls = RegisteredType.class;
        HashMap map = HashCodeKt.mapWith(cls, HashCodeKt.withIndex(HashCodeKt.mapWith(cls, HashCodeKt.withIndex(HashCodeKt.mapWith(cls, HashCodeKt.withIndex(HashCodeKt.mapWith(cls, HashCodeKt.withIndex(HashCodeKt.mapWith(cls, HashCodeKt.withIndex(HashCodeKt.mapWith(cls, HashCodeKt.withIndex(HashCodeKt.mapWith(cls, HashCodeKt.withIndex(HashCodeKt.mapWith(cls, HashCodeKt.withIndex(HashCodeKt.mapWith(cls, HashCodeKt.withIndex(HashCodeKt.mapWith(cls, HashCodeKt.withIndex(HashCodeKt.mapWith(cls, new ModelException(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11));
        // Copying into a fresh HashMap before Collections.unmodifiableMap means the wrapper does
        // not reflect any later change to map.
        Collections.unmodifiableMap(new HashMap<>(map));
    }

    @Override
    public void encode(Object value, Object context) {
        // Every non-null value is rejected as the wrong type
        if (value == null) {
            EncoderContext encoderContext = (EncoderContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}

/*
 * Exposes one encoder consumer as INSTANCE. Class loading hands one mapWith of RegisteredType and
 * ModelException(1) to HashCombiner.unmodifiableCopy, with no indexed layers.
 */
package app.math;

import app.codec.HashCodeKt;
import encoding.EncoderConsumer;
import encoding.EncoderContext;
import util.HashCombiner;

public final class PlainClassRegistrarB implements EncoderConsumer {
    public static final PlainClassRegistrarB INSTANCE = new PlainClassRegistrarB();

    static {
        HashCombiner.unmodifiableCopy(HashCodeKt.mapWith(RegisteredType.class, new ModelException(1)));
    }

    @Override
    public void encode(Object value, Object context) {
        // Every non-null value is rejected as the wrong type
        if (value == null) {
            // A context that is not an EncoderContext fails the cast with ClassCastException
            // first; otherwise throw null raises NullPointerException.
            EncoderContext encoderContext = (EncoderContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}

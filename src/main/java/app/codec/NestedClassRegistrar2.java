/*
 * Exposes one shared consumer; class loading builds three nested InferenceEvent messages, field 3
 * around field 2 around a field-1 accessor, passing them to HashCombiner.combine and discarding
 * the result.
 */
package app.codec;

import app.encoding.EncoderConsumer;
import app.encoding.EncoderContext;
import app.hashing.HashCombiner;

public final class NestedClassRegistrar2 implements EncoderConsumer {
    public static final NestedClassRegistrar2 INSTANCE = new NestedClassRegistrar2();

    static {
        HashCombiner.combine(ProtoBuilder.message(InferenceEvent.class, ProtoBuilder.field(ProtoBuilder.message(InferenceEvent.class, ProtoBuilder.field(ProtoBuilder.message(InferenceEvent.class, new FieldAccessor(1)), 2)), 3)));
    }

    @Override
    public void accept(Object fieldPresenceMask, Object encoderContext) {
        // Never returns normally: a null mask gives NullPointerException after the cast, anything
        // else ClassCastException.
        if (fieldPresenceMask == null) {
            EncoderContext context = (EncoderContext) encoderContext;
            throw null;
        }
        throw new ClassCastException();
    }
}

/*
 * Exposes one shared consumer; class loading builds an InferenceEvent message nested under field 2
 * around a field-1 accessor and passes it to HashCombiner.combine, discarding the result.
 */
package app.codec;

import app.encoding.EncoderConsumer;
import app.encoding.EncoderContext;
import app.hashing.HashCombiner;

public final class ClassRegistrar implements EncoderConsumer {
    public static final ClassRegistrar INSTANCE = new ClassRegistrar();

    static {
        HashCombiner.combine(ProtoBuilder.message(InferenceEvent.class, ProtoBuilder.field(ProtoBuilder.message(InferenceEvent.class, new FieldAccessor(1)), 2)));
    }

    @Override
    public void accept(Object fieldPresenceMask, Object encoderContext) {
        // Never returns normally: a null mask throws NullPointerException after the context cast,
        // anything else ClassCastException.
        if (fieldPresenceMask == null) {
            EncoderContext context = (EncoderContext) encoderContext;
            throw null;
        }
        throw new ClassCastException();
    }
}

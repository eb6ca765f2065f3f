/*
 * Registers, on class load, an encoder description for InferenceEvent holding one nested
 * InferenceEvent message as field 2.
 */
package app.codec;

import encoders.EncoderConsumer;
import encoders.EncoderContext;
import registry.EncoderRegistry;

public final class SingleClassRegistrar implements EncoderConsumer {
    public static final SingleClassRegistrar INSTANCE = new SingleClassRegistrar();

    static {
        Class<InferenceEvent> innerClass = InferenceEvent.class;
        EncoderRegistry.register(ProtoBuilder.message(InferenceEvent.class, ProtoBuilder.field(ProtoBuilder.message(innerClass, new FieldDescriptor(1)), 2)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // Null input throws NullPointerException; anything else throws ClassCastException.
        if (obj == null) {
            EncoderContext encoderContext = (EncoderContext) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}

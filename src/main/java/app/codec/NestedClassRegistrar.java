/*
 * Registers, when the class is first loaded, an encoder description for InferenceEvent that nests
 * InferenceEvent messages five levels deep, and exposes a singleton whose encode never returns
 * normally.
 */
package app.codec;

import encoders.EncoderConsumer;
import encoders.EncoderContext;
import registry.EncoderRegistry;

public final class NestedClassRegistrar implements EncoderConsumer {
    public static final NestedClassRegistrar INSTANCE = new NestedClassRegistrar();

    static {
        Class<InferenceEvent> firstClass = InferenceEvent.class;
        Class<InferenceEvent> secondClass = InferenceEvent.class;
        Class<InferenceEvent> thirdClass = InferenceEvent.class;
        Class<InferenceEvent> fourthClass = InferenceEvent.class;
        // From the inside out, the innermost message has field descriptor 1 and each wrapping
        // level adds it as field 2, 3, 4 and then 5.
        EncoderRegistry.register(ProtoBuilder.message(InferenceEvent.class,
                ProtoBuilder.field(ProtoBuilder.message(fourthClass, ProtoBuilder.field(ProtoBuilder.message(thirdClass, ProtoBuilder.field(ProtoBuilder.message(secondClass, ProtoBuilder.field(ProtoBuilder.message(firstClass, new FieldDescriptor(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // Null input throws NullPointerException via throw null; any other input throws
        // ClassCastException.
        if (obj == null) {
            EncoderContext encoderContext = (EncoderContext) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}

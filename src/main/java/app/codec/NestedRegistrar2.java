/*
 * Registers, once when the class loads, a SampleModel message spec nested three levels deep, and
 * exposes one shared instance as an EncoderConsumer.
 */
package app.codec;

import encoders.EncoderConsumer;
import encoders.EncoderContext;

import registry.HashCombiner;

public final class NestedRegistrar2 implements EncoderConsumer {

    public static final NestedRegistrar2 INSTANCE = new NestedRegistrar2();

    static {
        // The innermost level carries DepthMarker(1), and each enclosing level wraps the one
        // inside it as a field numbered 2, then 3.
        HashCombiner.register(MessageSpecs.message(SampleModel.class,
                MessageSpecs.field(MessageSpecs.message(SampleModel.class,
                        MessageSpecs.field(MessageSpecs.message(SampleModel.class, new DepthMarker(1)), 2)), 3)));
    }

    public final void accept(Object context, Object second) {
        if (context == null) {
            EncoderContext encoderContext = (EncoderContext) second;
            throw null;
        }
        throw new ClassCastException();
    }
}

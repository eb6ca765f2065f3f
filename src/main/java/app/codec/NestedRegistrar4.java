/*
 * Registers, once when the class loads, a SampleModel message spec nested five levels deep, and
 * exposes one shared instance as an EncoderConsumer.
 */
package app.codec;

import encoders.EncoderConsumer;
import encoders.EncoderContext;

import registry.HashCombiner;

public final class NestedRegistrar4 implements EncoderConsumer {

    public static final NestedRegistrar4 INSTANCE = new NestedRegistrar4();

    static {
        // The innermost spec holds DepthMarker(1). Moving outward, each message wraps the previous
        // one as a field numbered 2, then 3, then 4, and finally 5.
        HashCombiner.register(MessageSpecs.message(SampleModel.class,
                MessageSpecs.field(MessageSpecs.message(SampleModel.class,
                        MessageSpecs.field(MessageSpecs.message(SampleModel.class,
                                MessageSpecs.field(MessageSpecs.message(SampleModel.class,
                                        MessageSpecs.field(MessageSpecs.message(SampleModel.class, new DepthMarker(1)), 2)), 3)), 4)), 5)));
    }

    public final void accept(Object context, Object second) {
        if (context == null) {
            EncoderContext encoderContext = (EncoderContext) second;
            throw null;
        }
        throw new ClassCastException();
    }
}

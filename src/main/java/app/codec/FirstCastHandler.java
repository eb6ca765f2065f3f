package app.codec;

import J2.EncoderConsumer;
import J2.EncoderContext;
import r.HashCombiner;

public final class FirstCastHandler implements EncoderConsumer {
    public static final FirstCastHandler INSTANCE = new FirstCastHandler();

    static {
        HashCombiner.register(DescriptorBuilder.attach(ProtoField.class, DescriptorBuilder.withTag(DescriptorBuilder.attach(ProtoField.class, DescriptorBuilder.withTag(DescriptorBuilder.attach(ProtoField.class, new FieldTag(1)), 2)), 3)));
    }

    @Override
    public final void handle(Object value, Object encoderContext) {
        // No value can be encoded here: null fails after the context cast, anything else is the wrong type.
        if (value == null) {
            EncoderContext context = (EncoderContext) encoderContext;
            throw null;
        }
        throw new ClassCastException();
    }
}

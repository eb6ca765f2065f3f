/*
 * Encoder singleton whose encode method always ends in an exception. Its static initializer runs
 * once, when the class is first initialized and after INSTANCE is assigned. That initializer
 * registers with HashCombiner a SampleModel field descriptor nested four levels deep.
 */
package app.codec;

import app.encoder.EncoderConsumer;
import app.encoder.EncoderContext;
import app.hashing.HashCombiner;

public final class PrimitiveArrayConverterRegistrarTwo implements EncoderConsumer {

    public static final PrimitiveArrayConverterRegistrarTwo INSTANCE = new PrimitiveArrayConverterRegistrarTwo();

    @Override
    public final void encode(Object obj, Object ctx) {
        // The model type is never instantiated, so any call fails.
        if (obj == null) {
            EncoderContext context = (EncoderContext) ctx;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // The marker is the innermost value. Each forClass and withNumber pair wraps it once more,
        // with the numbers 2, 3, 4 and 5 applied from the inside out.
        DepthMarker m = new DepthMarker(1);

        HashCombiner.register(FieldDescriptors.forClass(SampleModel.class, FieldDescriptors.withNumber(FieldDescriptors.forClass(SampleModel.class, FieldDescriptors.withNumber(FieldDescriptors.forClass(SampleModel.class, FieldDescriptors.withNumber(FieldDescriptors.forClass(SampleModel.class, FieldDescriptors.withNumber(FieldDescriptors.forClass(SampleModel.class, m), 2)), 3)), 4)), 5)));

    }
}

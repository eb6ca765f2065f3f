/*
 * Encoder singleton whose encode always throws. Its static block registers with HashCombiner, once
 * at class initialization, a SampleModel descriptor nested three levels deep.
 */
package app.codec;

import app.encoder.EncoderConsumer;
import app.encoder.EncoderContext;
import app.hashing.HashCombiner;

public final class ConverterRegistrarThree implements EncoderConsumer {

    public static final ConverterRegistrarThree INSTANCE = new ConverterRegistrarThree();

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
        // Depth marker 1 is wrapped outward with field numbers 2 and then 3, each number applied
        // between two forClass calls.
        HashCombiner.register(FieldDescriptors.forClass(SampleModel.class, FieldDescriptors.withNumber(FieldDescriptors.forClass(SampleModel.class, FieldDescriptors.withNumber(FieldDescriptors.forClass(SampleModel.class, new DepthMarker(1)), 2)), 3)));

    }
}

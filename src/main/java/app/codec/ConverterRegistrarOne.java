/*
 * Encoder singleton whose encode always throws. Its static block registers a two-level SampleModel
 * descriptor with HashCombiner once, at class initialization.
 */
package app.codec;

import app.encoder.EncoderConsumer;
import app.encoder.EncoderContext;
import app.hashing.HashCombiner;

public final class ConverterRegistrarOne implements EncoderConsumer {

    public static final ConverterRegistrarOne INSTANCE = new ConverterRegistrarOne();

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
        // Depth marker 1 sits innermost and is wrapped by forClass, then field number 2, then
        // forClass again.
        HashCombiner.register(FieldDescriptors.forClass(SampleModel.class, FieldDescriptors.withNumber(FieldDescriptors.forClass(SampleModel.class, new DepthMarker(1)), 2)));

    }
}

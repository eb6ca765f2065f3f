/*
 * Exposes a singleton EncoderConsumer whose class initializer builds a seven-level FieldTag
 * descriptor, with FieldTagValue(1) innermost and outer levels indexed 2 through 7.
 */
package app.encoders;

import encoding.EncoderConsumer;
import encoding.EncoderContext;
import meta.Descriptors;

public final class DeepNestedHolder implements EncoderConsumer {
    /**
     * Static initializers run in textual order, so this instance exists before the descriptor
     * below is built.
     */
    public static final DeepNestedHolder INSTANCE = new DeepNestedHolder();

    static {
        // Evaluated for its side effects only; the built descriptor is discarded.
        Descriptors.build(Descriptors.wrap(FieldTag.class,
                Descriptors.indexed(Descriptors.wrap(FieldTag.class,
                Descriptors.indexed(Descriptors.wrap(FieldTag.class,
                Descriptors.indexed(Descriptors.wrap(FieldTag.class,
                Descriptors.indexed(Descriptors.wrap(FieldTag.class,
                Descriptors.indexed(Descriptors.wrap(FieldTag.class,
                Descriptors.indexed(Descriptors.wrap(FieldTag.class, new FieldTagValue(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override
    public final void encode(Object data, Object chunk) {
        if (data == null) {
            // The cast runs before the throw, so a second argument that is not an EncoderContext
            // gives ClassCastException instead of NullPointerException.
            EncoderContext ctx = (EncoderContext) chunk;
            throw null;
        }

        // Any non-null first argument lands here, so encode never completes normally.
        throw new ClassCastException();
    }
}

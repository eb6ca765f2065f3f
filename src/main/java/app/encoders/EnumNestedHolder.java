/*
 * Exposes a singleton EncoderConsumer whose class initializer builds a six-level FieldTag
 * descriptor, with FieldTagValue(1) innermost and outer levels indexed 2 through 6.
 */
package app.encoders;

import encoding.EncoderConsumer;
import encoding.EncoderContext;
import meta.Descriptors;

public final class EnumNestedHolder implements EncoderConsumer {
    /**
     * Static initializers run in textual order, so this instance exists before the descriptor
     * below is built.
     */
    public static final EnumNestedHolder INSTANCE = new EnumNestedHolder();

    static {
        // Evaluated for its side effects only; the built descriptor is discarded.
        Descriptors.build(Descriptors.wrap(FieldTag.class,
                Descriptors.indexed(Descriptors.wrap(FieldTag.class,
                Descriptors.indexed(Descriptors.wrap(FieldTag.class,
                Descriptors.indexed(Descriptors.wrap(FieldTag.class,
                Descriptors.indexed(Descriptors.wrap(FieldTag.class,
                Descriptors.indexed(Descriptors.wrap(FieldTag.class, new FieldTagValue(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override
    public final void encode(Object constraint, Object listener) {
        if (constraint == null) {
            // The cast runs before the throw, so a second argument that is not an EncoderContext
            // gives ClassCastException instead of NullPointerException.
            EncoderContext ctx = (EncoderContext) listener;
            throw null;
        }

        // Any non-null first argument lands here, so encode never completes normally.
        throw new ClassCastException();
    }
}

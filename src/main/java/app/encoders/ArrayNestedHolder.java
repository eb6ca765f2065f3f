/*
 * Exposes a singleton EncoderConsumer whose class initializer builds a three-level FieldTag
 * descriptor, with outer levels indexed 2 then 3.
 */
package app.encoders;

import encoding.EncoderConsumer;
import encoding.EncoderContext;
import meta.Descriptors;

public final class ArrayNestedHolder implements EncoderConsumer {
    public static final ArrayNestedHolder INSTANCE = new ArrayNestedHolder();

    static {
        // Evaluated for its side effects only; the built descriptor is discarded.
        Descriptors.build(Descriptors.wrap(FieldTag.class,
                Descriptors.indexed(Descriptors.wrap(FieldTag.class,
                Descriptors.indexed(Descriptors.wrap(FieldTag.class, new FieldTagValue(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object subset, Object value) {
        if (subset == null) {
            // The cast runs before the throw, so a second argument that is not an EncoderContext
            // gives ClassCastException instead of NullPointerException.
            EncoderContext ctx = (EncoderContext) value;
            throw null;
        }

        // Any non-null first argument lands here, so encode never completes normally.
        throw new ClassCastException();
    }
}

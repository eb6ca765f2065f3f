/*
 * Exposes a singleton EncoderConsumer whose class initializer builds a three-level FieldTag
 * descriptor, with outer levels indexed 2 then 3.
 */
package app.encoders;

import encoding.EncoderConsumer;
import encoding.EncoderContext;
import meta.Descriptors;

public final class ArrayFieldHolder implements EncoderConsumer {
    public static final ArrayFieldHolder INSTANCE = new ArrayFieldHolder();

    static {
        // Evaluated for its side effects only; the built descriptor is discarded.
        Descriptors.build(Descriptors.wrap(FieldTag.class,
                Descriptors.indexed(Descriptors.wrap(FieldTag.class,
                Descriptors.indexed(Descriptors.wrap(FieldTag.class, new FieldTagValue(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object state, Object store) {
        if (state == null) {
            // The cast runs before the throw, so a second argument that is not an EncoderContext
            // gives ClassCastException instead of NullPointerException.
            EncoderContext ctx = (EncoderContext) store;
            throw null;
        }

        // Any non-null first argument lands here, so encode never completes normally.
        throw new ClassCastException();
    }
}

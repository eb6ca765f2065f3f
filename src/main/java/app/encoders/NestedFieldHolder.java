/*
 * Exposes a singleton EncoderConsumer whose class initializer builds a four-level FieldTag
 * descriptor, with outer levels indexed 2 through 4.
 */
package app.encoders;

import encoding.EncoderConsumer;
import encoding.EncoderContext;
import meta.Descriptors;

public final class NestedFieldHolder implements EncoderConsumer {
    public static final NestedFieldHolder INSTANCE = new NestedFieldHolder();

    static {
        // Evaluated for its side effects only; the built descriptor is discarded.
        Descriptors.build(Descriptors.wrap(FieldTag.class,
                Descriptors.indexed(Descriptors.wrap(FieldTag.class,
                Descriptors.indexed(Descriptors.wrap(FieldTag.class,
                Descriptors.indexed(Descriptors.wrap(FieldTag.class, new FieldTagValue(1)), 2)), 3)), 4)));
    }

    @Override
    public final void encode(Object context, Object state) {
        if (context == null) {
            // The cast runs before the throw, so a second argument that is not an EncoderContext
            // gives ClassCastException instead of NullPointerException.
            EncoderContext ctx = (EncoderContext) state;
            throw null;
        }

        // Any non-null first argument lands here, so encode never completes normally.
        throw new ClassCastException();
    }
}

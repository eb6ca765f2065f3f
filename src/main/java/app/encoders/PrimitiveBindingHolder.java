/*
 * Exposes a singleton EncoderConsumer whose class initializer builds a one-level FieldTag
 * descriptor around FieldTagValue(1).
 */
package app.encoders;

import encoding.EncoderConsumer;
import encoding.EncoderContext;
import meta.Descriptors;

public final class PrimitiveBindingHolder implements EncoderConsumer {
    public static final PrimitiveBindingHolder INSTANCE = new PrimitiveBindingHolder();

    static {
        // Evaluated for its side effects only; the built descriptor is discarded.
        Descriptors.build(Descriptors.wrap(FieldTag.class, new FieldTagValue(1)));
    }

    @Override
    public final void encode(Object context, Object listener) {
        if (context == null) {
            // The cast runs before the throw, so a second argument that is not an EncoderContext
            // gives ClassCastException instead of NullPointerException.
            EncoderContext ctx = (EncoderContext) listener;
            throw null;
        }

        throw new ClassCastException();
    }
}

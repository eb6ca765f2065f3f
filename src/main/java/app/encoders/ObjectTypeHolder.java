/*
 * Exposes a singleton EncoderConsumer whose class initializer builds a two-level FieldTag
 * descriptor, with the outer level indexed 2.
 */
package app.encoders;

import encoding.EncoderConsumer;
import encoding.EncoderContext;
import meta.Descriptors;

public final class ObjectTypeHolder implements EncoderConsumer {
    public static final ObjectTypeHolder INSTANCE = new ObjectTypeHolder();

    static {
        // Evaluated for its side effects only; the built descriptor is discarded.
        Descriptors.build(Descriptors.wrap(FieldTag.class,
                Descriptors.indexed(Descriptors.wrap(FieldTag.class, new FieldTagValue(1)), 2)));
    }

    @Override
    public final void encode(Object stream, Object state) {
        if (stream == null) {
            // The cast runs before the throw, so a second argument that is not an EncoderContext
            // gives ClassCastException instead of NullPointerException.
            EncoderContext ctx = (EncoderContext) state;
            throw null;
        }

        throw new ClassCastException();
    }
}

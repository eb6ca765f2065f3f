/*
 * Exposes one shared EncoderConsumer instance. During class initialization it passes a single
 * FieldProperty descriptor to HashCombiner.combine.
 */
package app.math;

import app.codec.SharedBuilders;
import encoding.EncoderConsumer;
import encoding.EncoderContext;
import registry.HashCombiner;

/**
 * Registers its field descriptor when the class loads; encoding through it always throws.
 */
public final class ClassRegistrarH implements EncoderConsumer {
    /**
     * The instance and the static block belong to the same class initialization, so both are
     * complete before outside use.
     */
    public static final ClassRegistrarH instance = new ClassRegistrarH();

    static {
        // Only one level here, built from FieldTag(1) with no withTag wrapping. The value combine
        // returns is discarded.
        HashCombiner.combine(SharedBuilders.property(FieldProperty.class, new FieldTag(1)));
    }

    @Override
    public final void accept(Object value, Object context) {
        if (value == null) {
            EncoderContext encoderContext = (EncoderContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}

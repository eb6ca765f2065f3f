/*
 * Exposes one shared EncoderConsumer instance. During class initialization it passes a four-level
 * FieldProperty descriptor chain to HashCombiner.combine.
 */
package app.math;

import app.codec.SharedBuilders;
import encoding.EncoderConsumer;
import encoding.EncoderContext;
import registry.HashCombiner;

/**
 * Registers its field descriptors when the class loads; encoding through it always throws.
 */
public final class ClassRegistrarE implements EncoderConsumer {
    /**
     * The instance is created and the static block runs in the same class initialization, so
     * callers outside the class see both complete.
     */
    public static final ClassRegistrarE instance = new ClassRegistrarE();

    static {
        // Nests from the inside out: FieldTag(1), then withTag 2, 3 and 4 in that order. The value
        // combine returns is discarded, so only its side effect counts.
        HashCombiner.combine(SharedBuilders.property(FieldProperty.class,
                SharedBuilders.withTag(SharedBuilders.property(FieldProperty.class,
                SharedBuilders.withTag(SharedBuilders.property(FieldProperty.class,
                SharedBuilders.withTag(SharedBuilders.property(FieldProperty.class, new FieldTag(1)), 2)), 3)), 4)));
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

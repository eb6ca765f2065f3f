/*
 * Exposes one shared EncoderConsumer instance. During class initialization it passes a two-level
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
public final class ClassRegistrarD implements EncoderConsumer {
    /**
     * The instance and the static block belong to the same class initialization, so both are
     * complete before outside use.
     */
    public static final ClassRegistrarD instance = new ClassRegistrarD();

    static {
        // Nests FieldTag(1) inside a property, then wraps it with withTag 2. The value combine
        // returns is discarded.
        HashCombiner.combine(SharedBuilders.property(FieldProperty.class,
                SharedBuilders.withTag(SharedBuilders.property(FieldProperty.class, new FieldTag(1)), 2)));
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

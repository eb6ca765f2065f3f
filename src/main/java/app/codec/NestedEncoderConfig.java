/*
 * Loading the class runs the static block once, and it registers a binding for SampleModel nested
 * three levels deep, with indexes 2 and 3, around a PhenotypePackageProcessor. The accept method
 * never returns normally.
 */
package app.codec;

import app.encoder.EncoderConsumer;
import app.encoder.EncoderContext;
import app.util.HashCombiner;

public final class NestedEncoderConfig implements EncoderConsumer {

    public static final NestedEncoderConfig instance = new NestedEncoderConfig();

    static {
        Class<SampleModel> innermost = SampleModel.class;
        Class<SampleModel> middle = SampleModel.class;
        HashCombiner.register(HashCodeKt.bind(SampleModel.class, HashCodeKt.indexed(HashCodeKt.bind(middle, HashCodeKt.indexed(HashCodeKt.bind(innermost, new PhenotypePackageProcessor(1)), 2)), 3)));
    }

    /**
     * A null object casts other to EncoderContext and then throws NullPointerException.
     */
    @Override
    public void accept(Object object, Object other) {
        // Any non-null value fails the type check.
        if (object == null) {
            EncoderContext context = (EncoderContext) other;
            // Throwing null raises NullPointerException, and only after the cast has checked
            // other.
            throw null;
        }
        throw new ClassCastException();
    }
}

/*
 * Loading the class registers a single, unnested binding of SampleModel to a
 * PhenotypePackageProcessor. The accept method never returns normally: it throws
 * NullPointerException for a null object and ClassCastException otherwise.
 */
package app.codec;

import app.encoder.EncoderConsumer;
import app.encoder.EncoderContext;
import app.util.HashCombiner;

public final class SimpleEncoderConfig implements EncoderConsumer {

    public static final SimpleEncoderConfig instance = new SimpleEncoderConfig();

    static {
        HashCombiner.register(HashCodeKt.bind(SampleModel.class, new PhenotypePackageProcessor(1)));
    }

    @Override
    public void accept(Object object, Object other) {
        // Any non-null value fails the type check.
        if (object == null) {
            // The cast runs first, so a non-EncoderContext other throws ClassCastException even
            // here.
            EncoderContext context = (EncoderContext) other;
            throw null;
        }
        throw new ClassCastException();
    }
}

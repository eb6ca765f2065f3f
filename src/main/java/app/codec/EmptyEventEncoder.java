/*
 * Registers a three-level nested InferenceEvent message with HashCombiner when the class loads,
 * and offers a shared encoder whose encode never completes normally.
 */
package app.codec;

import app.encoder.EncoderConsumer;
import app.encoder.EncoderContext;
import app.hash.HashCombiner;

public final class EmptyEventEncoder implements EncoderConsumer {
    public static final EmptyEventEncoder INSTANCE = new EmptyEventEncoder();

    static {
        // Runs once at class initialization, after INSTANCE is created; the innermost message uses
        // accessor 1 and is wrapped with tags 2 and then 3.
        HashCombiner.register(HashCodeKt.messageOf(InferenceEvent.class, HashCodeKt.tagged(HashCodeKt.messageOf(InferenceEvent.class, HashCodeKt.tagged(HashCodeKt.messageOf(InferenceEvent.class, new ProtoAccessor(1)), 2)), 3)));
    }

    @Override // app.encoder.EncoderConsumer
    public final void encode(Object input, Object output) {
        // A null input throws NullPointerException through throw null; any other input throws
        // ClassCastException, so nothing is ever written to the output.
        if (input == null) {
            EncoderContext ctx = (EncoderContext) output;
            throw null;
        }
        throw new ClassCastException();
    }
}

package app.codec;

public final class WrapperEncoder implements J2.d_2 {
    public static final WrapperEncoder INSTANCE = new WrapperEncoder();

    static {
        r.d_2.x(ProtoBuilder.q(InferenceEvent.class, ProtoBuilder.e(ProtoBuilder.q(InferenceEvent.class, ProtoBuilder.e(ProtoBuilder.q(InferenceEvent.class, ProtoBuilder.e(ProtoBuilder.q(InferenceEvent.class, ProtoBuilder.e(ProtoBuilder.q(InferenceEvent.class, new ProtoAccessor(1)), 2)), 3)), 4)), 5)));
    }

    @Override // J2.d_2
    public final void a(Object encodable, Object context) {
        // No value can be encoded: null ends in a NullPointerException, anything else in a ClassCastException.
        if (encodable == null) {
            J2.e_2 encoderContext = (J2.e_2) context;
            throw null;
        }
        throw new ClassCastException();
    }
}

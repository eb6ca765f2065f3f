/*
 * Encoding for this value never completes: a null value ends in a NullPointerException from throw
 * null, and any other value in a ClassCastException.
 */
package app.encoders;

public final class NullValueEncoder implements J2.d_2 {
    public static final NullValueEncoder INSTANCE = new NullValueEncoder();

    static {
        Class<y_2> type = y_2.class;
        r.HashCombiner.x(r.HashCombiner.l(y_2.class, r.HashCombiner.s(r.HashCombiner.l(type, new v_2(1)), 2)));
    }

    @Override
    public final void a(Object obj, Object obj2) {
        if (obj == null) {
            J2.e_2 encoderContext = (J2.e_2) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}

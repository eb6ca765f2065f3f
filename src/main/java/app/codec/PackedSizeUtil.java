/*
 * Builds a size through D6.b with 0 as the first and third arguments; the second is capped by
 * a1.a_2.h(packed) only under wrap or modes 2, 4 or 5, and only when a1.a_2.d(packed) holds.
 */
package app.codec;

import app.math.D6;
import app.math.MathUtils;

public abstract class PackedSizeUtil {
    public static final long packSize(long packed, boolean wrap, int mode, float width) {
        int maxWidth = (wrap || mode == 2 || mode == 4 || mode == 5) && a1.a_2.d(packed) ? a1.a_2.h(packed) : Integer.MAX_VALUE;
        return D6.b(0, a1.a_2.j(packed) != maxWidth ? MathUtils.c(H.c0_2.p(width), a1.a_2.j(packed), maxWidth) : maxWidth, 0, a1.a_2.g(packed));
    }
}

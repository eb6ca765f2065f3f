/*
 * Builds the "Filled.Cable" vector icon on first use and keeps it in the static cableIcon, so
 * later calls return that same instance. The builder gets a fill made from m0.p_2.b and a path
 * built by a long chain of calls on a6.c_2. The path's a field and the fill then go to s0.d_2.a,
 * and b() yields the icon.
 */
package app.codec;

public abstract class CableIcons {

    public static s0.e_2 cableIcon;

    public static final s0.e_2 buildCableIcon() {
        s0.e_2 saved = cableIcon;
        // A non-null field skips all path building; the field is public, so setting it to null
        // elsewhere makes the next call rebuild.
        if (saved != null) {
            return saved;
        }

        s0.d_2 b = new s0.d_2("Filled.Cable", false);
        int fillType = s0.B_2.a;
        m0.K_2 fill = new m0.K_2(m0.p_2.b);
        a6.c_2 path = new a6.c_2();
        path.i(20.0f, 5.0f);
        path.l(4.0f);
        path.d(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f);
        path.f(-2.0f);
        path.d(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f);
        path.m(1.0f);
        path.f(-1.0f);
        path.m(4.0f);
        path.d(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f);
        path.f(1.0f);
        path.m(7.0f);
        path.d(0.0f, 1.1f, -0.9f, 2.0f, -2.0f, 2.0f);
        path.k(-2.0f, -0.9f, -2.0f, -2.0f);
        path.l(7.0f);
        path.d(0.0f, -2.21f, -1.79f, -4.0f, -4.0f, -4.0f);
        path.j(5.0f, 4.79f, 5.0f, 7.0f);
        path.m(7.0f);
        path.e(4.0f);
        path.d(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f);
        path.m(4.0f);
        path.f(1.0f);
        path.m(1.0f);
        path.d(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f);
        path.f(2.0f);
        path.d(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f);
        path.m(-1.0f);
        path.f(1.0f);
        path.m(-4.0f);
        path.d(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f);
        path.e(7.0f);
        path.l(7.0f);
        path.d(0.0f, -1.1f, 0.9f, -2.0f, 2.0f, -2.0f);
        path.k(2.0f, 0.9f, 2.0f, 2.0f);
        path.m(10.0f);
        path.d(0.0f, 2.21f, 1.79f, 4.0f, 4.0f, 4.0f);
        path.k(4.0f, -1.79f, 4.0f, -4.0f);
        path.m(-7.0f);
        path.f(1.0f);
        path.d(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f);
        path.l(5.0f);
        path.e(20.0f);
        path.b();
        s0.d_2.a(b, path.a, fill);

        s0.e_2 icon = b.b();
        // Stored before returning; two threads that both find the field null can each build an
        // icon, and the field keeps the later write.
        cableIcon = icon;
        return icon;
    }
}

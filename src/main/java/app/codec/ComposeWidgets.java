/*
 * Two entry points take layout arguments, a composer and int masks, pack per-argument change bits
 * into a dirty mask, then either forward resolved values to ListLayout.render or skip rendering
 * and keep the caller's fling and overscroll. drawSurface passes true as render's fourth argument
 * with alignment and arrangement in the earlier slots; drawOutline passes false with them in the
 * later ones. Both finish by storing a holder of their arguments on the object returned by t(),
 * when there is one.
 */
package app.codec;

public abstract class ComposeWidgets {
    public static final void drawSurface(f0.r_2 modifier, B.G_2 state, z.f0_2 contentPadding, z.h_2 arrangement, f0.h_2 alignment, v.l_2 flingBehavior, boolean scrollEnabled, t.m_2 overscroll, a4.c_2 content, T.l_2 composer, int flags, int defaultMask) {
        int dirty;
        int dirtyMasked;
        v.l_2 resolvedFling;
        t.m_2 resolvedOverscroll;
        T.p_2 composerImpl = (T.p_2) composer;
        composerImpl.X(53695811);
        // Each argument owns a group of bits recording whether it changed since the last pass.
        if ((defaultMask & 1) != 0) {
            // Bit 1 of defaultMask means modifier takes its default, so its slot, later read
            // through mask 14, is filled with 6 instead of asking g.
            dirty = flags | 6;
        } else {
            dirty = (composerImpl.g(modifier) ? 4 : 2) | flags;
        }
        // The slot for state, mask 112, always gets 16 with no check.
        dirty |= 16;
        if ((defaultMask & 4) != 0) {
            dirty |= 384;
        } else if ((flags & 384) == 0) {
            dirty |= composerImpl.g(contentPadding) ? 256 : 128;
        }
        // 46861312 is 3072 + 720896 + 12582912 + 33554432, fixed bits for the middle slots; only
        // content is checked, through i, setting 536870912 or 268435456.
        int dirtyAll = dirty | 46861312 | (composerImpl.i(content) ? 536870912 : 268435456);
        // 306783379 is 0x12492493, bit 0 plus the 2-bit of every three-bit slot, so O's second
        // argument is false only when bit 0 is clear and every slot carries its 2-bit.
        if (composerImpl.O(dirtyAll & 1, (dirtyAll & 306783379) != 306783378)) {
            composerImpl.T();
            // Caller's values are kept when flags bit 0 is set and z() is false; otherwise
            // defaults load, and state, alignment, fling, overscroll and scrollEnabled are
            // replaced even when passed.
            if ((flags & 1) != 0 && !composerImpl.z()) {
                composerImpl.R();
                // -238551153 clears bits 0x0E380070, the slots at 112, 3670016 and 234881024,
                // before the mask is forwarded.
                dirtyMasked = dirtyAll & (-238551153);
                resolvedFling = flingBehavior;
                resolvedOverscroll = overscroll;
            } else {
                if ((defaultMask & 1) != 0) {
                    modifier = f0.o_2.a;
                }
                state = B.J_2.a(composerImpl);
                if ((defaultMask & 4) != 0) {
                    contentPadding = new z.f0_2(0, 0, 0, 0);
                }
                alignment = f0.c_2.f0;
                resolvedFling = v.I0_2.g(composerImpl);
                resolvedOverscroll = t.p0_2.a(composerImpl);
                dirtyMasked = dirtyAll & (-238551153);
                scrollEnabled = true;
            }
            composerImpl.q();
            // The second flag word moves the content slot down 18 bits: 536870912 (bit 29) becomes
            // 2048, inside mask 7168.
            ListLayout.render(modifier, state, contentPadding, true, resolvedFling, scrollEnabled, resolvedOverscroll, alignment, arrangement, null, null, content, composerImpl, (dirtyMasked & 14) | 24576 | (dirtyMasked & 896) | 806882304, 6 | ((dirtyMasked >> 18) & 7168), 6400);
        } else {
            composerImpl.R();
            resolvedFling = flingBehavior;
            resolvedOverscroll = overscroll;
        }
        // With a null scope nothing is stored; otherwise field d gets a holder of the resolved
        // values plus the original flags and defaultMask.
        T.s0_2 scope = composerImpl.t();
        if (scope != null) {
            scope.d = new B.b_2(modifier, state, contentPadding, arrangement, alignment, resolvedFling, scrollEnabled, resolvedOverscroll, content, flags, defaultMask);
        }
    }

    public static final void drawOutline(f0.r_2 modifier, B.G_2 state, z.f0_2 contentPadding, z.f_2 arrangement, f0.i alignment, v.l_2 flingBehavior, boolean scrollEnabled, t.m_2 overscroll, a4.c_2 content, T.l_2 composer, int flags) {
        int flags2;
        int dirtyMasked;
        v.l_2 resolvedFling;
        t.m_2 resolvedOverscroll;
        T.p_2 composerImpl = (T.p_2) composer;
        composerImpl.X(-1884325601);
        // Without a defaultMask, a slot already set in flags is copied as is and g is asked only
        // when it is zero.
        if ((flags & 6) == 0) {
            flags2 = (composerImpl.g(modifier) ? 4 : 2) | flags;
        } else {
            flags2 = flags;
        }
        if ((flags & 48) == 0) {
            flags2 |= 16;
        }
        if ((flags & 384) == 0) {
            flags2 |= composerImpl.g(contentPadding) ? 256 : 128;
        }
        int dirtyArrangement = flags2 | 3072;
        if ((flags & 24576) == 0) {
            dirtyArrangement |= composerImpl.g(arrangement) ? 16384 : 8192;
        }
        // Fling, scrollEnabled and overscroll slots get fixed constants rather than checks.
        int dirtyFling = 196608 | dirtyArrangement;
        if ((1572864 & flags) == 0) {
            dirtyFling |= 720896;
        }
        int dirty = 12582912 | dirtyFling;
        if ((100663296 & flags) == 0) {
            dirty |= 46137344;
        }
        if ((805306368 & flags) == 0) {
            dirty |= composerImpl.i(content) ? 536870912 : 268435456;
        }
        if (composerImpl.O(dirty & 1, (dirty & 306783379) != 306783378)) {
            composerImpl.T();
            if ((flags & 1) != 0 && !composerImpl.z()) {
                composerImpl.R();
                dirtyMasked = dirty & (-238551153);
                resolvedFling = flingBehavior;
                resolvedOverscroll = overscroll;
            } else {
                // Here modifier, contentPadding and arrangement stay as passed, while the other
                // arguments are overwritten.
                state = B.J_2.a(composerImpl);
                alignment = f0.c_2.c0;
                resolvedFling = v.I0_2.g(composerImpl);
                resolvedOverscroll = t.p0_2.a(composerImpl);
                dirtyMasked = dirty & (-238551153);
                scrollEnabled = true;
            }
            composerImpl.q();
            // (dirtyMasked >> 3) & 3670016 moves bits 22–24 down to 19–21; the second word gathers
            // slots by shifts of 12, 6 and 18.
            ListLayout.render(modifier, state, contentPadding, false, resolvedFling, scrollEnabled, resolvedOverscroll, null, null, alignment, arrangement, content, composerImpl, (dirtyMasked & 14) | 24576 | (dirtyMasked & 896) | (dirtyMasked & 7168) | ((dirtyMasked >> 3) & 3670016), ((dirtyMasked >> 12) & 112) | ((dirtyMasked >> 6) & 896) | ((dirtyMasked >> 18) & 7168), 1792);
        } else {
            composerImpl.R();
            resolvedFling = flingBehavior;
            resolvedOverscroll = overscroll;
        }
        T.s0_2 scope = composerImpl.t();
        if (scope != null) {
            scope.d = new B.c_2(modifier, state, contentPadding, arrangement, alignment, resolvedFling, scrollEnabled, resolvedOverscroll, content, flags);
        }
    }
}

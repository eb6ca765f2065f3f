/*
 * Creates a new auth object bound to the platform watch's context on every invoke. Variant 0
 * builds a TwitchAuth; any other value builds a KickAuth.
 */
package com.cyterex.app;

// Runs one platform-watch action, chosen by variant.
public final class PlatformWatchSupplier implements a4.a_2 {
    public final int variant;

    public final PlatformWatch platformWatch;

    public PlatformWatchSupplier(PlatformWatch platformWatch, int i) {
        this.variant = i;
        this.platformWatch = platformWatch;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return new TwitchAuth(this.platformWatch.getContext());
            default:
                return new KickAuth(this.platformWatch.getContext());
        }
    }
}

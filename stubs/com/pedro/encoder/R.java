// Stand-in for RootEncoder's resource class com.pedro.encoder.R (not served): its two shader sources.
package com.pedro.encoder;

public final class R {
    public static final class raw {
        public static final int simple_vertex = 1;
        public static final int simple_fragment = 2;
    }
}

package com.cyterex.app;

public enum ZoneMode {
    BLUR,
    BLACK;

    ;

    private static final /* enum entries synthesised by the compiler */ S3.a_2 $ENTRIES = B2.R5_2.a(values());

    public static S3.a_2 getEntries() {
        return $ENTRIES;
    }
}

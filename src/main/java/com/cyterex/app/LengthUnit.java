package com.cyterex.app;

public enum LengthUnit {
    SYSTEM,
    M,
    KM,
    FT,
    YD,
    MI,
    NMI;

    private static final S3.a_2 $ENTRIES = B2.R5_2.a(values());

    public static S3.a_2 getEntries() {
        return $ENTRIES;
    }
}

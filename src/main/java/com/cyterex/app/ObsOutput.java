package com.cyterex.app;

public enum ObsOutput {
    /** Поток/запись остановлены. */
    STOPPED,
    /** Запуск вывода OBS. */
    STARTING,
    /** Поток/запись активны. */
    STARTED,
    /** Остановка вывода OBS. */
    STOPPING;

    private static final S3.a_2 $ENTRIES = B2.R5_2.a(values());

    public static S3.a_2 getEntries() {
        return $ENTRIES;
    }
}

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

    private static final kotlin.enums.EnumEntries<ObsOutput> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<ObsOutput> getEntries() {
        return $ENTRIES;
    }
}

package com.cyterex.app;

/** Статус ML-моделей. */
public enum MlStatus {
    /** Модели доступны. */
    AVAILABLE,
    /** Скачиваются. */
    DOWNLOADING,
    /** Нет Play Services. */
    NO_PLAY_SERVICES,
    /** Play Services требуют обновления. */
    NEEDS_PLAY_UPDATE,
    /** Сбой. */
    FAILED,
    /** Состояние неизвестно. */
    UNKNOWN;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}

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

    private static final S3.a_2 $ENTRIES = B2.R5_2.a(values());

    public static S3.a_2 getEntries() {
        return $ENTRIES;
    }
}

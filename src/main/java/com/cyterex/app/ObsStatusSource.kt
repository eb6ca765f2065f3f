package com.cyterex.app

interface ObsStatusSource {
    /** Настроен ли вообще OBS. */
    val configured: Boolean

    /** Установлено ли соединение с OBS. */
    val connected: Boolean

    /** Идёт ли стрим в OBS. */
    val streaming: Boolean

    /** Идёт ли запись в OBS. */
    val recording: Boolean

    /** Имя текущей OBS-сцены. */
    val scene: String?
}

package com.cyterex.app;

public interface ObsStatusSource {
    /** Настроен ли вообще OBS. */
    boolean getConfigured();

    /** Установлено ли соединение с OBS. */
    boolean getConnected();

    /** Идёт ли стрим в OBS. */
    boolean getStreaming();

    /** Идёт ли запись в OBS. */
    boolean getRecording();

    /** Имя текущей OBS-сцены. */
    String getScene();
}

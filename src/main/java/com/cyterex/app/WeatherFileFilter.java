package com.cyterex.app;

// 把文件筛选交给 WeatherSource。
public final class WeatherFileFilter implements java.io.FileFilter {
    @Override
    public final boolean accept(java.io.File file) {
        return com.cyterex.app.WeatherSource.isJsonFile(file);
    }
}

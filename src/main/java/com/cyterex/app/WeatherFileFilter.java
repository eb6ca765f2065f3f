package com.cyterex.app;

// 只接受名字以 .json 结尾的文件，与 WeatherSource 的缓存清理相同。
public final class WeatherFileFilter implements java.io.FileFilter {
    @Override
    public final boolean accept(java.io.File file) {
        return file.getName().endsWith(".json");
    }
}

package com.cyterex.app;

/**
 * Фасад для типизированного доступа к цветам темы OneTap через CompositionLocal.
 */
public final class OneTap {
    public static final int $stable = 0;
    public static final OneTap INSTANCE = new OneTap();

    private OneTap() {}

    public final OneTapColors getColors(T.l_2 composer, int changed) {
        T.p0_2 localOneTapColors = ThemeKt.getLocalOneTapColors();
        return (OneTapColors) ((T.p_2) composer).k(localOneTapColors);
    }
}

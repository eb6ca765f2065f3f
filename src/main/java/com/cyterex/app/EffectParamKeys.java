/*
 * Gathers the string keys under which effect parameters are looked up, together with a few numeric
 * values for them: camera-man mode codes, a default feather and swirl angles in radians.
 */
package com.cyterex.app;

/**
 * Effect parameter key names and related constants, kept in one place.
 */
public final class EffectParamKeys {
    public static final int $stable = 0;

    /**
     * Key strings are matched exactly and case-sensitively, so cameraMan, alwaysMove, fourThree
     * and fixedHorizon must keep their mixed case.
     */
    public static final String OPACITY = "opacity";
    public static final String STRENGTH = "strength";
    public static final String TEXT = "text";
    public static final String SPEED = "speed";
    public static final String DEBUG = "debug";
    public static final String INTENSITY = "intensity";
    public static final String ANGLE = "angle";
    public static final String SCALE = "scale";
    public static final String GRAYSCALE = "grayscale";
    public static final String SEPIA = "sepia";
    public static final String TWIN = "twin";
    public static final String VERTICAL = "vertical";
    public static final String FEATHER = "feather";
    public static final String SENSITIVITY = "sensitivity";
    public static final String CAMERA_MAN = "cameraMan";

    /**
     * Codes stored under CAMERA_MAN; being whole numbers they compare exactly with ==, so 0, 1 and
     * 2 stay distinct as floats.
     */
    public static final float CAMERA_MAN_OFF = 0.0F;
    public static final float CAMERA_MAN_AUTO = 1.0F;
    public static final float CAMERA_MAN_FOLLOW = 2.0F;

    public static final String MODE = "mode";

    public static final String BACKGROUND = "background";

    public static final String ALWAYS_MOVE = "alwaysMove";
    public static final String MOVIE = "movie";
    public static final String FOUR_THREE = "fourThree";
    public static final String TRIPLE = "triple";

    public static final String FACES = "faces";
    public static final String DESQUEEZE = "desqueeze";

    public static final String FIXED_HORIZON = "fixedHorizon";

    public static final float DEFAULT_FEATHER = 0.04F;

    // one full swirl turn
    public static final float WHIRLPOOL_MAX_ANGLE = 6.2831855F;

    // 90 degrees of swirl
    public static final float WHIRLPOOL_DEFAULT_ANGLE = 1.5707964F;

    /**
     * Single shared instance; the private constructor below keeps any other from being made,
     * though all members are static and reachable without it.
     */
    public static final EffectParamKeys INSTANCE = new EffectParamKeys();

    private EffectParamKeys() {}
}

/*
 * Defines the string keys that name the effect passes, plus one shared list of all twelve keys.
 * The list's order differs from the order in which the constants are declared.
 */
package com.cyterex.app;

import java.util.Arrays;

import java.util.List;

public final class PassKeys {

  public static final String BEAUTY = "beauty";

  public static final String CHROMA = "chroma";

  public static final String CRT = "crt";

  public static final String GEOMETRY = "geometry";

  public static final PassKeys INSTANCE = new PassKeys();

  public static final String LAYOUT = "layout";

  public static final String LUT = "lut";

  public static final String PINCH = "pinch";

  public static final String PIXELLATE = "pixellate";

  public static final String PRIVACY = "privacy";

  public static final int $stable = 8;

  public static final String TONE = "tone";

  public static final String WHIRLPOOL = "whirlpool";

  public static final String ZONES = "zones";

  /**
   * The entries are repeated as literals rather than taken from the constants, so changing a key
   * means editing both places. Arrays.asList yields a fixed-size list, so elements can be replaced
   * but not added or removed. getALL hands out this same instance every time.
   */
  private static final List<String> ALL = Arrays.asList(new String[]{"lut", "tone", "beauty", "geometry", "privacy", "pixellate", "whirlpool", "pinch", "crt", "layout", "chroma", "zones"});

  private PassKeys() {
  }

  public final List<String> getALL() {
    return ALL;
  }
}

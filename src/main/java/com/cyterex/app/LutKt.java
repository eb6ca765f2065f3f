/*
 * Holds the size bounds for the lookup table, a log tag, and the fragment shader source that
 * applies the table to each pixel.
 */
package com.cyterex.app;

public final class LutKt {
    public static final int LUT_MAX_SIZE = 64;
    private static final String LUT_TAG = "OneTapLut";
    public static final int LUT_MIN_SIZE = 2;
    // Fragment shader that applies a 3D LUT stored as a grid of 2D slices, blended by uIntensity.
    private static final String LUT_FRAG = "uniform sampler2D uSampler;\nuniform sampler2D uLut;\nuniform float uSize;\nuniform float uCols;\nuniform vec2 uTexSize;\nuniform float uIntensity;\nvarying vec2 vTextureCoord;\nvec3 lutSlice(float slice, vec2 rg) {\n  float row = floor(slice / uCols + 0.001);\n  float col = slice - row * uCols;\n  vec2 px = vec2(col, row) * uSize + rg * (uSize - 1.0) + 0.5;\n  return texture2D(uLut, px / uTexSize).rgb;\n}\nvoid main() {\n  vec4 c = texture2D(uSampler, vTextureCoord);\n  vec3 s = clamp(c.rgb, 0.0, 1.0);\n  float bf = s.b * (uSize - 1.0);\n  float b0 = floor(bf);\n  float b1 = min(b0 + 1.0, uSize - 1.0);\n  vec3 g = mix(lutSlice(b0, s.rg), lutSlice(b1, s.rg), bf - b0);\n  gl_FragColor = vec4(mix(c.rgb, g, uIntensity), c.a);\n}\n";

    /**
     * The shader picks table slices by blue. With uSize 33 and blue 0.5, bf is 16, so b0 is 16, b1
     * is 17 and the blend weight is 0. Red and green address the pixel inside each slice, and a
     * uIntensity of 0 returns the source colour unchanged.
     */
    public static final String getLUT_FRAG() {
        return LUT_FRAG;
    }
}

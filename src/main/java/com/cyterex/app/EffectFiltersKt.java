/*
 * Holds GLSL fragment shader sources for image effects and a float-to-boolean test. Each shader
 * reads uSampler at vTextureCoord. The ones with uSize work in pixel coordinates, dividing by
 * uSize again and clamping to 0–1 before sampling. In the layout shader, twin maps x=0.1 to 0.35
 * and x=0.9 to 0.35, so both halves mirror the middle strip. Triple maps every third onto the
 * middle third, 4:3 blacks out x below 0.125 or above 0.875, and movie blacks out the top and
 * bottom sixths.
 */
package com.cyterex.app;

/**
 * Pixellate example: with uBlock 8, pixel x=13 gives floor(1.625)=1, so it samples x=12, the
 * middle of block 8–16. The min against uSize−0.5 keeps the last partial block inside the texture.
 */
public final class EffectFiltersKt {
    /** twin/triple mirroring plus 4:3 and movie letterbox masks. */
    static final String LAYOUT_FRAG = "uniform sampler2D uSampler;\nuniform float uTwin;\nuniform float uTriple;\nuniform float uFourThree;\nuniform float uMovie;\nvarying vec2 vTextureCoord;\nvoid main() {\n  vec2 uv = vTextureCoord;\n  if (uTwin > 0.5) {\n    if (uv.x < 0.5) { uv.x = uv.x + 0.25; } else { uv.x = 1.25 - uv.x; }\n  }\n  if (uTriple > 0.5) {\n    uv.x = fract(uv.x * 3.0) / 3.0 + 1.0 / 3.0;\n  }\n  vec4 c = texture2D(uSampler, uv);\n  float keep = 1.0;\n  if (uFourThree > 0.5 && (vTextureCoord.x < 0.125 || vTextureCoord.x > 0.875)) { keep = 0.0; }\n  if (uMovie > 0.5 && (vTextureCoord.y < 1.0 / 6.0 || vTextureCoord.y > 5.0 / 6.0)) { keep = 0.0; }\n  gl_FragColor = mix(vec4(0.0, 0.0, 0.0, 1.0), c, keep);\n}\n";

    /** bulges the image within a centered circle. */
    static final String PINCH_FRAG = "uniform sampler2D uSampler;\nuniform vec2 uSize;\nuniform float uScale;\nvarying vec2 vTextureCoord;\nvoid main() {\n  vec2 center = uSize * 0.5;\n  float radius = min(uSize.x, uSize.y) * 0.5;\n  vec2 p = vTextureCoord * uSize;\n  vec2 d = p - center;\n  float dist = length(d);\n  if (dist < radius) {\n    float percent = 1.0 + ((radius - dist) / radius) * uScale;\n    p = center + d * percent;\n  }\n  gl_FragColor = texture2D(uSampler, clamp(p / uSize, 0.0, 1.0));\n}\n";

    /** swirl: twists the image within a circle that fills most of the frame. */
    static final String WHIRLPOOL_FRAG = "uniform sampler2D uSampler;\nuniform vec2 uSize;\nuniform float uAngle;\nvarying vec2 vTextureCoord;\nvoid main() {\n  vec2 center = uSize * 0.5;\n  float radius = min(uSize.x, uSize.y) / 1.9;\n  vec2 p = vTextureCoord * uSize;\n  vec2 d = p - center;\n  float dist = length(d);\n  if (dist < radius) {\n    float percent = (radius - dist) / radius;\n    float theta = percent * percent * uAngle;\n    float s = sin(theta);\n    float c = cos(theta);\n    d = vec2(dot(d, vec2(c, -s)), dot(d, vec2(s, c)));\n    p = center + d;\n  }\n  gl_FragColor = texture2D(uSampler, clamp(p / uSize, 0.0, 1.0));\n}\n";

    /** samples at the center of each block. */
    static final String PIXELLATE_FRAG = "uniform sampler2D uSampler;\nuniform vec2 uSize;\nuniform float uBlock;\nvarying vec2 vTextureCoord;\nvoid main() {\n  vec2 p = vTextureCoord * uSize;\n  vec2 q = (floor(p / uBlock) + 0.5) * uBlock;\n  q = min(q, uSize - 0.5);\n  gl_FragColor = texture2D(uSampler, q / uSize);\n}\n";

    /** applies a 3x3 color matrix to RGB. */
    static final String TONE_FRAG = "uniform sampler2D uSampler;\nuniform mat3 uMatrix;\nvarying vec2 vTextureCoord;\nvoid main() {\n  vec4 c = texture2D(uSampler, vTextureCoord);\n  gl_FragColor = vec4(clamp(uMatrix * c.rgb, 0.0, 1.0), c.a);\n}\n";

    /** true when the value is finite and at least 0.5. */
    static final boolean flag(float v) {
        // Math.abs(v) <= Float.MAX_VALUE is false for NaN and both infinities. So flag(0.5f) is
        // true, while flag(0.49f) and flag(+Infinity) are false.
        return Math.abs(v) <= Float.MAX_VALUE && v >= 0.5F;
    }
}

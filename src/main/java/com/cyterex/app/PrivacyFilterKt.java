/*
 * Supplies the GLES 2 pieces of a privacy filter: fragment shader sources, a one-pixel black
 * texture, a single-channel mask texture, and sizing helpers for the region array and blur
 * strength. privacyFragment builds the main shader with a slot count such as the one
 * defaultRegionSlots picks. That shader blends the sharp frame with blurred, pixellated, image or
 * black content inside regions, and optionally behind a person mask. ZONE_FRAG is a rectangle-only
 * variant with four slots. If a texture upload throws, the helpers delete the texture, drain GL
 * errors and return 0.
 */
package com.cyterex.app;

import androidx.core.math.MathUtils;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PrivacyFilterKt {

  private static final long MASK_STALE_MS = 4000L;

  private static final float MIN_HALF_AXIS = 0.002F;

  private static final String PRIVACY_TAG = "OneTapPrivacy";

  private static final int SLOTS_FULL = 16;

  private static final int SLOTS_SMALL = 8;

  /**
   * The fragment uniform vector budget below which defaultRegionSlots chooses the smaller region
   * array.
   */
  private static final int UNIFORM_VECTORS_FOR_FULL = 64;

  private static final float ZONE_FEATHER = 0.15F;

  static final String BOX_DOWN_FRAG;

  static final String ZONE_FRAG;

  static {
    // Averages four diagonal taps, each one uStep away from the centre and weighted 0.25. Drawing
    // it into a smaller target gives a box-filtered downsample. uStep is an offset in texture
    // coordinates and must be set by the caller.
    BOX_DOWN_FRAG = "uniform sampler2D uSampler;\n"
        + "uniform vec2 uStep;\n"
        + "varying vec2 vTextureCoord;\n"
        + "void main() {\n"
        + "  vec4 c = texture2D(uSampler, vTextureCoord + vec2(-uStep.x, -uStep.y));\n"
        + "  c += texture2D(uSampler, vTextureCoord + vec2(uStep.x, -uStep.y));\n"
        + "  c += texture2D(uSampler, vTextureCoord + vec2(-uStep.x, uStep.y));\n"
        + "  c += texture2D(uSampler, vTextureCoord + vec2(uStep.x, uStep.y));\n"
        + "  gl_FragColor = c * 0.25;\n"
        + "}\n";
    // Built with four slots, so the zone shader applies at most four zones whatever uCount holds.
    ZONE_FRAG = zoneFragment(4);
  }

  /**
   * Creates a 1×1 texture with linear filtering (9729 is GL_LINEAR) and fills it with opaque
   * black. Returns 0 if the texture cannot be created or the upload throws.
   */
  static final int createBlackPixel() {
    int tex = EffectStackKt.glCreateTexture2D(1, 1, 9729);
    if (tex == 0) { return 0; }
    try {
      ByteBuffer bb = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
      // A byte of -1 is 255 unsigned, so the pixel is RGB 0 with full alpha.
      byte[] pixel = {0, 0, 0, -1};
      bb.put(pixel);
      ((Buffer) bb).position(0);
      GLES20.glBindTexture(3553, tex);
      // Reads from position 0, which the rewind after put ensures. 3553 is GL_TEXTURE_2D, 6408 is
      // GL_RGBA and 5121 is GL_UNSIGNED_BYTE.
      GLES20.glTexSubImage2D(3553, 0, 0, 0, 1, 1, 6408, 5121, bb);
      GLES20.glBindTexture(3553, 0);
      return tex;
    } catch (Throwable e) {
      Log.w("OneTapPrivacy", "svart 1×1-tekstur: " + e);
      // Deleting the texture and draining the error queue stops a failed upload from leaving stale
      // GL errors for later checks.
      EffectStackKt.glDeleteTextureSafe(tex);
      EffectStackKt.glDrainErrors();
      return 0;
    }
  }

  /**
   * Allocates a width by height texture with one channel (6409 is GL_LUMINANCE), linear filtering
   * and clamp-to-edge wrapping. It has no pixel data, so its contents are undefined until a mask
   * is uploaded. A non-positive size returns 0 before any GL call.
   */
  static final int createLuminanceTexture(int width, int height) {
    if (width <= 0 || height <= 0) { return 0; }
    int[] ids = new int[1];
    GLES20.glGenTextures(1, ids, 0);
    int tex = ids[0];
    if (tex == 0) { return 0; }
    try {
      GLES20.glBindTexture(3553, tex);
      GLES20.glTexParameteri(3553, 10241, 9729);
      GLES20.glTexParameteri(3553, 10240, 9729);
      GLES20.glTexParameteri(3553, 10242, 33071);
      GLES20.glTexParameteri(3553, 10243, 33071);
      GLES20.glTexImage2D(3553, 0, 6409, width, height, 0, 6409, 5121, null);
      GLES20.glBindTexture(3553, 0);
      return ids[0];
    } catch (Throwable e) {
      Logger.INSTANCE.w("maske-tekstur: ", e, PRIVACY_TAG);
      EffectStackKt.glDeleteTextureSafe(ids[0]);
      EffectStackKt.glDrainErrors();
      return 0;
    }
  }

  /**
   * Chooses 8 slots when the driver reports 1 to 63 fragment uniform vectors, and 16 otherwise,
   * including reports of 0 or less. For example, 32 gives 8, while 64 and 0 both give 16.
   */
  public static final int defaultRegionSlots() {
    int vecs = EffectStackKt.glMaxFragmentUniformVectors();
    boolean useSmall;
    if (1 > vecs || vecs >= UNIFORM_VECTORS_FOR_FULL) {
      useSmall = false;
    } else {
      useSmall = true;
    }
    return useSmall ? SLOTS_SMALL : SLOTS_FULL;
  }

  /**
   * Maps sharpness to a divisor between 4 and 32. 0.5 gives round(16.0) = 16; 0 or less gives 0,
   * which is raised to 4; 1 or more gives 32. NaN or an infinity uses 0.8 and gives round(25.6) =
   * 26.
   */
  public static final int privacyBlurDivisor(float sharpness) {
    float factor;
    // non-finite input falls back to the default strength
    if (Math.abs(sharpness) <= Float.MAX_VALUE) {
      factor = MathUtils.clamp(sharpness, 0.0F, 1.0F);
    } else {
      factor = 0.8F;
    }

    return MathUtils.clamp(Math.round(factor * 32.0F), 4, 32);
  }

  /**
   * slots sets both the uRegions array size and the loop limit, because the loop bound must be a
   * constant in this shader language. uCount ends the loop earlier, and values above slots are
   * capped by that limit. Each region is a centre xy and half-sizes zw. A z of 0 or less makes it
   * an ellipse, a w of 0 or less makes it solid black, and half-sizes are taken as absolute values
   * with a floor of 0.0005.
   */
  static final String privacyFragment(int slots) {
    // Layers apply in this order. First the mask blends sharp toward blurred, or toward the image
    // when uMaskMode exceeds 1.5. Next, regions cover with the source uMode selects: above 2.5
    // black, above 1.5 image, above 0.5 pixel blocks, otherwise blur. Black regions paint over
    // that, uFullBlur blends everything toward blur, and uDebug tints region outlines. uMask and
    // uImage are sampled with y flipped, and alpha is always taken from the sharp sample.
    // Rectangles fade between 0.9 and 1.0 of their half-size and ellipses between 0.85 and 1.0, so
    // edges soften inside the region.
    return "uniform sampler2D uSampler;\n" + "uniform sampler2D uBlur;\n" + "uniform sampler2D uMask;\n" + "uniform sampler2D uImage;\n" + "uniform vec4 uRegions["
        + slots
        + "];\n"
        + "uniform int uCount;\n"
        + "uniform float uMode;\n"
        + "uniform float uMaskMode;\n"
        + "uniform float uInvertMask;\n"
        + "uniform float uFeather;\n"
        + "uniform float uFullBlur;\n"
        + "uniform float uDebug;\n"
        + "uniform vec2 uSize;\n"
        + "uniform float uBlock;\n"
        + "varying vec2 vTextureCoord;\n"
        + "void main() {\n"
        + "  vec2 uv = vTextureCoord;\n"
        + "  vec2 flip = vec2(uv.x, 1.0 - uv.y);\n"
        + "  vec4 sharp = texture2D(uSampler, uv);\n"
        + "  vec4 blurred = texture2D(uBlur, uv);\n"
        + "  vec4 picture = texture2D(uImage, flip);\n"
        + "  vec2 q = (floor(uv * uSize / uBlock) + 0.5) * uBlock;\n"
        + "  vec4 blocks = texture2D(uSampler, clamp(q / uSize, 0.0, 1.0));\n"
        + "  vec4 hidden = blurred;\n"
        + "  if (uMode > 2.5) { hidden = vec4(0.0, 0.0, 0.0, 1.0); }\n"
        + "  else if (uMode > 1.5) { hidden = picture; }\n"
        + "  else if (uMode > 0.5) { hidden = blocks; }\n"
        + "  float cover = 0.0;\n"
        + "  float black = 0.0;\n"
        + "  float edge = 0.0;\n"
        + "  for (int i = 0; i < "
        + slots
        + "; i++) {\n"
        + "    if (i >= uCount) break;\n"
        + "    vec4 r = uRegions[i];\n"
        + "    vec2 hs = max(abs(r.zw), vec2(0.0005));\n"
        + "    vec2 d = (uv - r.xy) / hs;\n"
        + "    float isEllipse = step(r.z, 0.0);\n"
        + "    float isBlack = step(r.w, 0.0);\n"
        + "    float distE = length(d);\n"
        + "    float distR = max(abs(d.x), abs(d.y));\n"
        + "    float dist = mix(distR, distE, isEllipse);\n"
        + "    float cR = 1.0 - smoothstep(0.9, 1.0, distR);\n"
        + "    float cE = 1.0 - smoothstep(0.85, 1.0, distE);\n"
        + "    float c = mix(cR, cE, isEllipse);\n"
        + "    black = max(black, c * isBlack);\n"
        + "    cover = max(cover, c * (1.0 - isBlack));\n"
        + "    edge = max(edge, 1.0 - smoothstep(0.0, 0.05, abs(dist - 1.0)));\n"
        + "  }\n"
        + "  float bg = 0.0;\n"
        + "  if (uMaskMode > 0.5) {\n"
        + "    float person = smoothstep(0.5 - uFeather, 0.5 + uFeather, texture2D(uMask, flip).r);\n"
        + "    bg = uInvertMask > 0.5 ? person : 1.0 - person;\n"
        + "  }\n"
        + "  vec4 bgSource = uMaskMode > 1.5 ? picture : blurred;\n"
        + "  vec4 col = mix(sharp, bgSource, clamp(bg, 0.0, 1.0));\n"
        + "  col = mix(col, hidden, clamp(cover, 0.0, 1.0));\n"
        + "  col = mix(col, vec4(0.0, 0.0, 0.0, 1.0), clamp(black, 0.0, 1.0));\n"
        + "  col = mix(col, blurred, clamp(uFullBlur, 0.0, 1.0));\n"
        + "  if (uDebug > 0.5) { col = mix(col, vec4(0.1, 1.0, 0.4, 1.0), edge); }\n"
        + "  gl_FragColor = vec4(col.rgb, sharp.a);\n"
        + "}\n";
  }

  /**
   * Rectangle-only variant. c is 1 inside the box and falls to 0 at 1 + uFeather half-sizes, so
   * the feather extends outward. With uFeather 0.15, a point 1.075 half-sizes out gets c = 0.5. A
   * w of 0 or less paints black instead of blur.
   */
  private static final String zoneFragment(int slots) {
    StringBuilder shader = new StringBuilder();
    shader.append("uniform sampler2D uSampler;\n");
    shader.append("uniform sampler2D uBlur;\n");
    shader.append("uniform vec4 uZones[" + slots + "];\n"); shader.append("uniform int uCount;\n");
    shader.append("uniform float uFeather;\n");
    shader.append("uniform float uFullBlur;\n");
    shader.append("varying vec2 vTextureCoord;\n");
    shader.append("void main() {\n");
    shader.append("  vec2 uv = vTextureCoord;\n");
    shader.append("  vec4 sharp = texture2D(uSampler, uv);\n");
    shader.append("  vec4 blurred = texture2D(uBlur, uv);\n");
    shader.append("  float blur = 0.0;\n");
    shader.append("  float black = 0.0;\n");
    shader.append("  for (int i = 0; i < " + slots
        + "; i++) {\n");
    shader.append("    if (i >= uCount) break;\n");
    shader.append("    vec4 r = uZones[i];\n");
    shader.append("    vec2 hs = max(abs(r.zw), vec2(0.0005));\n");
    shader.append("    vec2 d = abs(uv - r.xy) / hs;\n");
    shader.append("    float dist = max(d.x, d.y);\n");
    shader.append("    float c = 1.0 - smoothstep(1.0, 1.0 + uFeather, dist);\n");
    shader.append("    float isBlack = step(r.w, 0.0);\n");
    shader.append("    black = max(black, c * isBlack);\n");
    shader.append("    blur = max(blur, c * (1.0 - isBlack));\n");
    shader.append("  }\n");
    shader.append("  vec4 col = mix(sharp, blurred, clamp(blur, 0.0, 1.0));\n");
    shader.append("  col = mix(col, vec4(0.0, 0.0, 0.0, 1.0), clamp(black, 0.0, 1.0));\n");
    shader.append("  col = mix(col, blurred, clamp(uFullBlur, 0.0, 1.0));\n");
    shader.append("  gl_FragColor = vec4(col.rgb, sharp.a);\n");
    shader.append("}\n");
    return shader.toString();
  }
}

/*
 * Converts points between camera frame coordinates, normalized device coordinates and preview
 * pixels, for a 16:9 image shown inside a preview of any shape. The preview size is packed into
 * one long, with width in the high 32 bits and height in the low 32. A zero or negative side makes
 * the screen mappings return (0, 0). Portrait previews scale only the vertical axis, while
 * landscape ones swap the axes. screenToNdc inverts ndcToScreen, so frameToScreen and
 * screenToFrame round-trip for points inside the image.
 */
package com.cyterex.app;

import androidx.core.math.MathUtils;
import kotlin.Pair;

public final class PreviewMapping {

   public static final PreviewMapping INSTANCE;
   public static final int $stable = 0;

   private PreviewMapping() {
   }

   /**
    * Frame y grows downward and NDC y grows upward. So frame (0, 0) becomes NDC (-1, 1), and frame
    * (0.5, 0.5) becomes (0, 0).
    */
   public final Pair frameToScreen_mL_hObY(float frameX, float frameY, long previewSizePx, int rotation) {
      return this.ndcToScreen_mL_hObY(frameX * 2.0F - 1.0F, 1.0F - frameY * 2.0F, previewSizePx, rotation);
   }

   /**
    * Only flips the vertical axis, and uvToFrame undoes it. Neither method clamps.
    */
   public final Pair frameToUv(float frameX, float frameY) {
      Float u = Float.valueOf(frameX);
      Float v = Float.valueOf(1.0F - frameY);
      return new Pair(u, v);
   }

   /**
    * Returns the share of the preview's longer side that the 16:9 image covers. For example, 1080
    * by 2400 gives 1080 * 16 / 9 / 2400 = 0.8, 1080 by 1920 gives 1.0, and a zero or negative side
    * gives 1.0.
    */
   public final float letterboxFraction_ozmzZPI(long previewSizePx) {
      int w = (int)(previewSizePx >> 32);
      if (w > 0) {
         int h = (int)(previewSizePx & 0xffffffffL);
         if(h > 0) {
            if (h >= w) {
               return MathUtils.clamp((float)w * 16.0F / 9.0F / (float)h, 0.0F, 1.0F);
            } else {
               float ratio = (float)h * 16.0F / 9.0F / (float)w;
               return MathUtils.clamp(ratio, 0.0F, 1.0F);
            }
         }
      }
      return 1.0F;
   }

   /**
    * Portrait example: preview 1080 by 2400, rotation 0, NDC (0.5, 0.5). The scale is 0.8, so xn =
    * 0.5 and yn = -0.4. The screen point is (0.75 * 1080, 0.3 * 2400) = (810, 720).
    */
   public final Pair ndcToScreen_mL_hObY(float ndcX, float ndcY, long previewSizePx, int rotation) {
      Float zeroX = Float.valueOf(0.0F);
      Float zeroY = Float.valueOf(0.0F);
      int w = (int)(previewSizePx >> 32);
      if (w <= 0) {
         return new Pair(zeroX, zeroY);
      } else {
         int h = (int)(previewSizePx & 0xffffffffL);
         if (h <= 0) {
            return new Pair(zeroX, zeroY);
         } else {
            float xn;
            float yn;
            if (h >= w) {
               // portrait preview: only the vertical axis is scaled
               float scale = (float)w * 16.0F / 9.0F / (float)h;
               // Rotation 2 mirrors both axes in portrait. Any other value, including 3, is
               // treated as unrotated here.
               xn = rotation == 2 ? -ndcX : ndcX;
               yn = -(rotation == 2 ? -ndcY : ndcY) * scale;
            } else {
               // landscape preview: axes are swapped and the horizontal one is scaled
               float scale = (float)h * 16.0F / 9.0F / (float)w;
               // In landscape, rotation 3 mirrors both NDC inputs before the swap. Every other
               // value, including 2, leaves them unchanged.
               yn = -(rotation == 3 ? -ndcX : ndcX);
               xn = -(rotation == 3 ? -ndcY : ndcY) * scale;
            }

            Float sx = (xn + 1.0F) / 2.0F * (float)w;
            Float sy = (yn + 1.0F) / 2.0F * (float)h;
            return new Pair(sx, sy);
         }
      }
   }

   /**
    * screenToNdc clamps points in the letterbox bars to ±1, so they land on the frame edge. The
    * clamp here keeps u and v within 0 to 1, and a zero-sized preview yields (0.5, 0.5).
    */
   public final Pair screenToFrame_mL_hObY(float screenX, float screenY, long previewSizePx, int rotation) {
      Pair ndc = this.screenToNdc_mL_hObY(screenX, screenY, previewSizePx, rotation);
      float ex = ((Number)ndc.getFirst()).floatValue();
      float ey = ((Number)ndc.getSecond()).floatValue();
      float u = MathUtils.clamp((ex + 1.0F) / 2.0F, 0.0F, 1.0F);
      float v = MathUtils.clamp((1.0F - ey) / 2.0F, 0.0F, 1.0F);
      Pair frame = new Pair(Float.valueOf(u), Float.valueOf(v));
      return frame;
   }

   /**
    * Inverse of ndcToScreen. With a 1080 by 2400 preview at rotation 0, screen (810, 720) gives nx
    * = 0.5 and ny = -0.4. Then -ny / 0.8 = 0.5, giving NDC (0.5, 0.5).
    */
   public final Pair screenToNdc_mL_hObY(float x, float y, long previewSizePx, int rotation) {
      Float zeroX = Float.valueOf(0.0F);
      Float zeroY = Float.valueOf(0.0F);
      int w = (int)(previewSizePx >> 32);
      if (w <= 0) {
         return new Pair(zeroX, zeroY);
      } else {
         int h = (int)(previewSizePx & 0xffffffffL);
         if (h <= 0) {
            return new Pair(zeroX, zeroY);
         } else {
            float nx = x / (float)w * 2.0F - 1.0F;
            float ny = y / (float)h * 2.0F - 1.0F;
            if (h >= w) {
               float scale = (float)w * 16.0F / 9.0F / (float)h;
               // Only the scaled axis is clamped. nx stays outside ±1 for x beyond the preview
               // width.
               float clamped = MathUtils.clamp(-ny / scale, -1.0F, 1.0F);
               if (rotation == 2) {
                  return new Pair(-nx, -clamped);
               }
               return new Pair(nx, clamped);
            }
            // Undoes the landscape swap. Screen y, sign flipped, carries NDC x, and screen x
            // divided by the scale carries NDC y.
            float swapped = -ny;
            float scale = (float)h * 16.0F / 9.0F / (float)w;
            float clamped = MathUtils.clamp(-nx / scale, -1.0F, 1.0F);
            if (rotation == 3) {
               return new Pair(-swapped, -clamped);
            }
            return new Pair(swapped, clamped);
         }
      }
   }

   public final Pair uvToFrame(float u, float v) {
      Float frameX = Float.valueOf(u);
      Float frameY = Float.valueOf(1.0F - v);
      return new Pair(frameX, frameY);
   }

   static {
      PreviewMapping instance = new PreviewMapping();
      INSTANCE = instance;
   }
}

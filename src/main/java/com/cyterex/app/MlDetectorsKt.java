/*
 * Geometry helpers that snap a rotation to a right angle, turn a pixel Rect into a normalized
 * center-plus-half-size Region in the frame's orientation, and merge two Regions into their
 * bounding box. rectToRegion recognizes only exact 90, 180 and 270, so an arbitrary angle is
 * rotated only after passing through normalizedRotation.
 */
package com.cyterex.app;

import androidx.core.math.MathUtils;

import android.graphics.Rect;

public final class MlDetectorsKt {
    // Сглаживание маски сегментации между кадрами.
    private static final float ML_SEG_SMOOTHING = 0.7F;

    // IoU-порог ассоциации «это то же лицо, что в предыдущем кадре».
    private static final float ML_IOU_MATCH = 0.3F;

    // Таймаут ожидания ML-Task, мс.
    private static final long ML_AWAIT_MS = 2000L;

    // Сколько таймаутов подряд допускается.
    private static final int ML_MAX_TIMEOUTS = 3;

    // Минимальный размер лица в кадре (доля).
    private static final float ML_MIN_FACE_SIZE = 0.06F;

    private static final String ML_TAG = "OneTapMl";

    // Округлить поворот до ближайшего из 0/90/180/270.
    static final int normalizedRotation(int rotationDegrees) {
        // The double modulo maps negatives into 0 to 359: -100 gives 260, which then snaps to 270.
        int r = ((rotationDegrees % 360) + 360) % 360;
        if (r < 45) {
            return 0;
        }
        if (r < 135) {
            return 90;
        }
        if (r < 225) {
            return 180;
        }
        if (r < 315) {
            return 270;
        }
        // Angles from 315 through 359 lie within 45 degrees of 360, so they wrap to 0. Boundaries
        // round up; for example, 45 gives 90.
        return 0;
    }

    // Конверт в нормализованный [0..1] Region из rect-а в пикселях исходного фрейма. expandX/expandY —
    // множитель полуосей (1 + expand). rotationDegrees переводит центр и полуоси в координаты кадра
    // width × height; ось Y переворачивается. null — если кадр или rect пустые либо результат не конечен.
    static final Region rectToRegion(Rect rect, int rotationDegrees, int width, int height, float expandX,
            float expandY, int kind) {
        // Zero or negative frame sizes, and empty or inverted rects, fall through to null.
        if (width > 0 && height > 0) {
            float rectWidth = rect.width();
            float rectHeight = rect.height();
            if (!(rectWidth <= 0.0F) && !(rectHeight <= 0.0F)) {
                float left = rect.left;
                float halfWidth = rectWidth / 2.0F;
                float centerX = left + halfWidth;
                float top = rect.top;
                float halfHeight = rectHeight / 2.0F;
                float centerY = top + halfHeight;
                float scaledHalfWidth = (expandX + 1.0F) * halfWidth;
                float scaledHalfHeight = (expandY + 1.0F) * halfHeight;
                // Only exact 90, 180 and 270 rotate; any other value, such as 45, is treated as 0.
                if (rotationDegrees != 90) {
                    if (rotationDegrees != 180) {
                        if (rotationDegrees == 270) {
                            // At 270 the new x is width minus the old y and the new y is the old
                            // x. The half sizes swap because the axes trade places.
                            float rotatedX = width - centerY;
                            float swap = scaledHalfWidth;
                            scaledHalfWidth = scaledHalfHeight;
                            scaledHalfHeight = swap;
                            centerY = centerX;
                            centerX = rotatedX;
                        }
                    } else {
                        centerX = width - centerX;
                        centerY = height - centerY;
                    }
                } else {
                    // At 90 the new x is the old y and the new y is height minus the old x, again
                    // with the half sizes swapped.
                    float rotatedY = height - centerX;
                    centerX = centerY;
                    centerY = rotatedY;
                    float swap = scaledHalfWidth;
                    scaledHalfWidth = scaledHalfHeight;
                    scaledHalfHeight = swap;
                }
                float widthF = width;
                float cx = MathUtils.clamp(centerX / widthF, 0.0F, 1.0F);
                float heightF = height;
                // Y is flipped so 0 is the bottom. Example: rotation 0, frame 100x200, rect 10,20
                // to 30,60 and no expansion give center 20,40 and half sizes 10,20, which yield cx
                // 0.2, cy 0.8, hw 0.1 and hh 0.1.
                float cy = MathUtils.clamp(1.0F - centerY / heightF, 0.0F, 1.0F);
                // Half sizes are floored at 0.002 so a Region never collapses to zero, while
                // centers may sit exactly on 0 or 1.
                float hw = MathUtils.clamp(scaledHalfWidth / widthF, 0.002F, 1.0F);
                float hh = MathUtils.clamp(scaledHalfHeight / heightF, 0.002F, 1.0F);
                // Each comparison is false for NaN and for infinities, so any such component
                // returns null.
                if (Math.abs(cx) <= Float.MAX_VALUE && Math.abs(cy) <= Float.MAX_VALUE && Math.abs(hw) <= Float.MAX_VALUE
                        && Math.abs(hh) <= Float.MAX_VALUE) {
                    return new Region(cx, cy, hw, hh, kind);
                }
            }
        }
        return null;
    }

    // Объединить два Region в общий охватывающий; kind берётся у первого.
    static final Region unionOf(Region region, Region other) {
        // Edges are center minus and plus half size. Example: cx 0.2 with hw 0.1 and cx 0.5 with
        // hw 0.1 span 0.1 to 0.6, giving cx 0.35 and hw 0.25. The result is not clamped to 0 to 1.
        float l = Math.min(region.getCx() - region.getHw(), other.getCx() - other.getHw());
        float r = Math.max(region.getCx() + region.getHw(), other.getCx() + other.getHw());
        float t = Math.min(region.getCy() - region.getHh(), other.getCy() - other.getHh());
        float b = Math.max(region.getCy() + region.getHh(), other.getCy() + other.getHh());
        return new Region(
                (l + r) / 2.0F,
                (t + b) / 2.0F,
                (r - l) / 2.0F,
                (b - t) / 2.0F,
                region.getKind());
    }
}

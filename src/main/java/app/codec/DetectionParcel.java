/*
 * Immutable parcelable value of fifteen fields: two ints, eleven floats and two arrays.
 * writeToParcel brackets all fields between ParcelHelper.e and ParcelHelper.f. Each scalar is
 * written after a ParcelHelper.g call that carries its field number, and each array goes through
 * ParcelHelper.c with the caller's flags.
 */
package app.codec;

import app.math.ParcelHelper;

import android.os.Parcel;
import android.os.Parcelable;

public final class DetectionParcel extends i2.a_2 {
    /**
     * PointArrayParcel passes 0 and ShapeParcel 2 to this same t0_2 constructor.
     */
    public static final Parcelable.Creator<DetectionParcel> CREATOR = new t0_2(1);
    public final float endAngle;
    public final float height;
    public final int mode;
    public final float offsetX;
    public final float offsetY;
    public final PointArrayParcel[] paths;
    public final float radius;
    public final K4_2[] segments;
    public final float startAngle;
    public final float strokeWidth;
    public final int style;
    public final float sweep;
    public final float width;
    public final float x;
    public final float y;

    public DetectionParcel(int mode, int style, float x, float y, float width, float height, float radius, float offsetX, float offsetY, K4_2[] segments, float startAngle, float endAngle, float sweep, PointArrayParcel[] paths, float strokeWidth) {
        this.mode = mode;
        this.style = style;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // segments and paths keep the caller's array references; no copy is made, so later changes
        // to those arrays show through this object.
        this.segments = segments;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.sweep = sweep;
        this.paths = paths;
        this.strokeWidth = strokeWidth;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        int header = ParcelHelper.e(dest, 20293);
        int mode = this.mode;
        ParcelHelper.g(dest, 1, 4);
        dest.writeInt(mode);
        int style = this.style;
        ParcelHelper.g(dest, 2, 4);
        dest.writeInt(style);
        float x = this.x;
        ParcelHelper.g(dest, 3, 4);
        dest.writeFloat(x);
        float y = this.y;
        ParcelHelper.g(dest, 4, 4);
        dest.writeFloat(y);
        float width = this.width;
        ParcelHelper.g(dest, 5, 4);
        dest.writeFloat(width);
        float height = this.height;
        ParcelHelper.g(dest, 6, 4);
        dest.writeFloat(height);
        float radius = this.radius;
        ParcelHelper.g(dest, 7, 4);
        dest.writeFloat(radius);
        float offsetX = this.offsetX;
        ParcelHelper.g(dest, 8, 4);
        dest.writeFloat(offsetX);
        // Arrays pass the caller's flags through and have no ParcelHelper.g call of their own.
        ParcelHelper.c(dest, 9, this.segments, flags);
        float startAngle = this.startAngle;
        ParcelHelper.g(dest, 10, 4);
        dest.writeFloat(startAngle);
        float endAngle = this.endAngle;
        ParcelHelper.g(dest, 11, 4);
        dest.writeFloat(endAngle);
        float sweep = this.sweep;
        ParcelHelper.g(dest, 12, 4);
        dest.writeFloat(sweep);
        ParcelHelper.c(dest, 13, this.paths, flags);
        float offsetY = this.offsetY;
        ParcelHelper.g(dest, 14, 4);
        dest.writeFloat(offsetY);
        float strokeWidth = this.strokeWidth;
        ParcelHelper.g(dest, 15, 4);
        dest.writeFloat(strokeWidth);
        // Hands back the int from ParcelHelper.e, so these two calls enclose every field.
        ParcelHelper.f(dest, header);
    }
}

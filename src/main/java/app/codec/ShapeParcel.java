/*
 * Parcelable holding three ints, two booleans and a float, written in one ParcelHelper block with
 * field numbers 2 to 7 in constructor order.
 */
package app.codec;

import app.math.ParcelHelper;

import android.os.Parcel;
import android.os.Parcelable;

public final class ShapeParcel extends i2.a_2 {
    /**
     * Shares the t0_2 constructor with DetectionParcel, which passes 1, and PointArrayParcel,
     * which passes 0.
     */
    public static final Parcelable.Creator<ShapeParcel> CREATOR = new t0_2(2);
    public final boolean fillEnabled;
    public final int left;
    public final int right;
    public final boolean strokeEnabled;
    public final float strokeWidth;
    public final int top;

    public ShapeParcel(int left, int top, int right, boolean fillEnabled, boolean strokeEnabled, float strokeWidth) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.fillEnabled = fillEnabled;
        this.strokeEnabled = strokeEnabled;
        this.strokeWidth = strokeWidth;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        int header = ParcelHelper.e(dest, 20293);
        int left = this.left;
        // Numbering starts at 2; no field 1 is written.
        ParcelHelper.g(dest, 2, 4);
        dest.writeInt(left);
        int top = this.top;
        ParcelHelper.g(dest, 3, 4);
        dest.writeInt(top);
        int right = this.right;
        ParcelHelper.g(dest, 4, 4);
        dest.writeInt(right);
        boolean fillEnabled = this.fillEnabled;
        ParcelHelper.g(dest, 5, 4);
        // Booleans are written as int 1 or 0, each after the same ParcelHelper.g pattern as the
        // ints.
        dest.writeInt(fillEnabled ? 1 : 0);
        boolean strokeEnabled = this.strokeEnabled;
        ParcelHelper.g(dest, 6, 4);
        dest.writeInt(strokeEnabled ? 1 : 0);
        float strokeWidth = this.strokeWidth;
        ParcelHelper.g(dest, 7, 4);
        dest.writeFloat(strokeWidth);
        // Closes the block with the int ParcelHelper.e returned at the start.
        ParcelHelper.f(dest, header);
    }
}

/*
 * Parcelable pairing a PointF array with an int, written in one ParcelHelper block as field 2 and
 * field 3; field 1 is never written.
 */
package app.codec;

import app.math.ParcelHelper;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

public final class PointArrayParcel extends i2.a_2 {
    public static final Parcelable.Creator<PointArrayParcel> CREATOR = new t0_2(0);
    public final int flags;
    public final PointF[] points;

    public PointArrayParcel(PointF[] points, int flags) {
        this.points = points;
        this.flags = flags;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        int header = ParcelHelper.e(dest, 20293);
        ParcelHelper.c(dest, 2, this.points, flags);
        ParcelHelper.g(dest, 3, 4);
        dest.writeInt(this.flags);
        ParcelHelper.f(dest, header);
    }
}

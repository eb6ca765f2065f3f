/*
 * Parcelable holding a version number and a list of ints. It is written as one header-delimited
 * block and read back through ListCreator(4).
 */
package app.codec;

import app.math.ParcelHelper;
import app.parcel.ParcelableBase;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ParcelableIntList extends ParcelableBase {
    public static final Parcelable.Creator<ParcelableIntList> CREATOR = new ListCreator(4);
    public final ArrayList items;
    public final int version;

    public ParcelableIntList(int version, ArrayList arrayList) {
        this.version = version;
        this.items = arrayList;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The position returned by beginHeader is passed to endHeader once both fields are
        // written. Field 1 is the version, with size 4, and field 2 is the int list.
        int header = ParcelHelper.beginHeader(parcel, 20293);
        ParcelHelper.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        ParcelHelper.writeIntList(parcel, 2, this.items);
        ParcelHelper.endHeader(parcel, header);
    }
}

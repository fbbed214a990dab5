package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.BaseParcelable;

/**
 * Holds a latitude and longitude and writes them as one tagged parcel object, with each double
 * under its own field number.
 */
public final class LatLngParcel extends BaseParcelable {
    public double latitude;

    public double longitude;

    /**
     * Creator used to rebuild instances from a {@link android.os.Parcel}.
     */
    public static final Parcelable.Creator<LatLngParcel> CREATOR = new ParcelCreator(1);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int startPosition = ParcelWriter.beginObject(dest, 20293);
        // Field 2 is the latitude and field 3 the longitude, each with a size of 8 bytes. Whatever
        // reads the parcel must use the same numbers.
        ParcelWriter.writeHeader(dest, 2, 8);
        dest.writeDouble(this.latitude);
        ParcelWriter.writeHeader(dest, 3, 8);
        dest.writeDouble(this.longitude);
        ParcelWriter.finishObject(dest, startPosition);
    }
}

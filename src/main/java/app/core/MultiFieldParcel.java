package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.BaseParcelable;

/**
 * Carries five strings and two image parcels and writes them as one tagged parcel object. Each
 * value goes under a fixed field number from 2 to 8, between beginObject and finishObject, which
 * share the start position that beginObject returns.
 */
public final class MultiFieldParcel extends BaseParcelable {
    public String label;

    public String summary;

    public String path;

    public String title;

    public String url;

    public ImageParcel primaryImage;

    public ImageParcel secondaryImage;

    /**
     * Creator used to rebuild instances from a {@link Parcel}.
     */
    public static final Parcelable.Creator<MultiFieldParcel> CREATOR = new ParcelCreator(25);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int startPosition = ParcelWriter.beginObject(dest, 20293);
        // The field numbers here are the contract with the reader, so changing one or reusing one
        // breaks how existing data is decoded.
        ParcelWriter.writeString(dest, 2, this.label);
        ParcelWriter.writeString(dest, 3, this.summary);
        ParcelWriter.writeString(dest, 4, this.path);
        ParcelWriter.writeString(dest, 5, this.title);
        ParcelWriter.writeString(dest, 6, this.url);
        // The caller's flags are passed on to the nested image parcels.
        ParcelWriter.writeParcelable(dest, 7, this.primaryImage, flags);
        ParcelWriter.writeParcelable(dest, 8, this.secondaryImage, flags);
        ParcelWriter.finishObject(dest, startPosition);
    }
}

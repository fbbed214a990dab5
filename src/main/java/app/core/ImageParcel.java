package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.BaseParcelable;

/** Carries no fields: nothing in the project reads one, so it is written as an empty object. */
public final class ImageParcel extends BaseParcelable {
  public static final Parcelable.Creator<ImageParcel> CREATOR = new ParcelCreator(2);

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    ParcelWriter.finishObject(dest, ParcelWriter.beginObject(dest, 20293));
  }
}

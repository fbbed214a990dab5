package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.BaseParcelable;

/** Carries no fields: nothing in the project reads one, so it is written as an empty object. */
public final class DetectorOptionsParcel extends BaseParcelable {
  public static final Parcelable.Creator<DetectorOptionsParcel> CREATOR = new ParcelCreator(4);

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    ParcelWriter.finishObject(dest, ParcelWriter.beginObject(dest, 20293));
  }
}

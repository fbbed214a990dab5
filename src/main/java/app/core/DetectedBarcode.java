package app.core;

import android.os.Parcel;

import safeparcel.BaseParcelable;

/** One barcode found by the detector; carries its raw value under id 2. */
public final class DetectedBarcode extends BaseParcelable {
  public String rawValue;

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    int start = ParcelWriter.beginObject(dest, 20293);
    ParcelWriter.writeString(dest, 2, rawValue);
    ParcelWriter.finishObject(dest, start);
  }

  public static final android.os.Parcelable.Creator<DetectedBarcode> CREATOR = new ParcelCreator(5);
}

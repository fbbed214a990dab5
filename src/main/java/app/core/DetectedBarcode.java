package app.core;

import android.os.Parcel;

import safeparcel.BaseParcelable;

// TODO(issue 5): plainest compiling form
public final class DetectedBarcode extends BaseParcelable {
  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

  public static final android.os.Parcelable.Creator<DetectedBarcode> CREATOR = new ParcelCreator(0);
}

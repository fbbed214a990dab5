package app.core;

import android.os.Parcel;

import safeparcel.BaseParcelable;

// TODO(issue 5): plainest compiling form
public final class DetectorOptions extends BaseParcelable {
  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }
}

package app.core;

import android.os.Parcel;
import android.os.Parcelable;

// TODO(issue 5): plainest compiling form
public final class ParcelCreator implements Parcelable.Creator {
  public final int kind;

  public ParcelCreator(int kind) {
    this.kind = kind;
  }

  @Override
  public Object createFromParcel(Parcel source) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object[] newArray(int size) {
    throw new UnsupportedOperationException();
  }
}

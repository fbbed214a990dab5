package app.core;

import android.os.Parcel;
import android.os.Parcelable;

// TODO(issue 5): plainest compiling form
public abstract class ParcelWriter {
  public static int beginObject(Parcel parcel, int header) {
    return 0;
  }

  public static void writeHeader(Parcel parcel, int id, int size) {
  }

  public static void writeString(Parcel parcel, int id, String value) {
  }

  public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
  }

  public static void finishObject(Parcel parcel, int start) {
  }
}

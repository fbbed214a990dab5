package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes the SafeParcel layout: a header int holds the id in its low 16 bits and the size in its
 * high 16 bits; a size of 0xFFFF or more is written as 0xFFFF there and follows as its own int.
 */
public abstract class ParcelWriter {
  /** Writes a header with a placeholder size and returns the position after it, for finishObject. */
  public static int beginObject(Parcel parcel, int header) {
    parcel.writeInt(0xFFFF0000 | header);
    parcel.writeInt(0);
    return parcel.dataPosition();
  }

  public static void writeHeader(Parcel parcel, int id, int size) {
    if (size >= 0xFFFF) {
      parcel.writeInt(0xFFFF0000 | id);
      parcel.writeInt(size);
    } else {
      parcel.writeInt((size << 16) | id);
    }
  }

  /** A null value writes nothing. */
  public static void writeString(Parcel parcel, int id, String value) {
    if (value == null) {
      return;
    }
    int start = beginObject(parcel, id);
    parcel.writeString(value);
    finishObject(parcel, start);
  }

  /** A null value writes nothing. */
  public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
    if (value == null) {
      return;
    }
    int start = beginObject(parcel, id);
    value.writeToParcel(parcel, flags);
    finishObject(parcel, start);
  }

  /** Patches the size written by beginObject. */
  public static void finishObject(Parcel parcel, int start) {
    int end = parcel.dataPosition();
    parcel.setDataPosition(start - 4);
    parcel.writeInt(end - start);
    parcel.setDataPosition(end);
  }

  /** Reads the size that follows a header int. */
  public static int readSize(Parcel parcel, int header) {
    return (header >>> 16) == 0xFFFF ? parcel.readInt() : header >>> 16;
  }
}

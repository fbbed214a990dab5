/*
 * Rebuilds objects from the SafeParcel layout that ParcelWriter produces, with the concrete class
 * chosen by the kind number fixed at construction. createFromParcel reads the object header and
 * its size, creates an empty instance, then walks the field headers in turn. For each field it
 * lets readField fill what it knows, then jumps to the end the field's size gives, so the stream
 * stays aligned even when readField reads nothing. Reading stops at the object's end, and a field
 * that runs past that end makes the read fail.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads back what {@link ParcelWriter} wrote, by kind: 1 LatLngParcel, 2 ImageParcel,
 * 3 DetectorOptions, 4 DetectorOptionsParcel, 5 DetectedBarcode, 25 MultiFieldParcel.
 */
public final class ParcelCreator implements Parcelable.Creator {
  public final int kind;

  public ParcelCreator(int kind) {
    this.kind = kind;
  }

  @Override
  public Object createFromParcel(Parcel source) {
    int header = source.readInt();
    int end = ParcelWriter.readSize(source, header);
    // The stored size counts the bytes after the size itself, so adding the current position gives
    // the absolute end, as finishObject measured it.
    end += source.dataPosition();
    // Only the low 16 bits hold the id, and the object id must be 20293, the id that the shown
    // writeToParcel methods open their object with.
    if ((header & 0xFFFF) != 20293) {
      throw new IllegalArgumentException("Bad object header: 0x" + Integer.toHexString(header));
    }
    Object value = newObject();
    while (source.dataPosition() < end) {
      int field = source.readInt();
      int fieldEnd = ParcelWriter.readSize(source, field);
      fieldEnd += source.dataPosition();
      readField(value, field & 0xFFFF, source);
      // Ids this kind doesn't know are skipped by their size.
      source.setDataPosition(fieldEnd);
    }
    // This is reached when a field's recorded size carried the position past the object's end.
    if (source.dataPosition() != end) {
      throw new IllegalArgumentException("Overread object end " + end);
    }
    return value;
  }

  private Object newObject() {
    switch (kind) {
      case 1: return new LatLngParcel();
      case 2: return new ImageParcel();
      case 3: return new DetectorOptions();
      case 4: return new DetectorOptionsParcel();
      case 5: return new DetectedBarcode();
      case 25: return new MultiFieldParcel();
      // An unlisted kind does not fail at construction, only when an object or array is first
      // requested.
      default: throw new IllegalStateException("Unknown parcel kind " + kind);
    }
  }

  /**
   * Fills fields by id and ignores the ids a class does not use. MultiFieldParcel ids 7 and 8 are
   * nested objects read by ImageParcel's creator, which reads their header and size itself.
   */
  private static void readField(Object value, int id, Parcel source) {
    if (value instanceof LatLngParcel) {
      LatLngParcel latLng = (LatLngParcel) value;
      if (id == 2) {
        latLng.latitude = source.readDouble();
      } else if (id == 3) {
        latLng.longitude = source.readDouble();
      }
    } else if (value instanceof MultiFieldParcel) {
      MultiFieldParcel fields = (MultiFieldParcel) value;
      switch (id) {
        case 2: fields.label = source.readString(); break;
        case 3: fields.summary = source.readString(); break;
        case 4: fields.path = source.readString(); break;
        case 5: fields.title = source.readString(); break;
        case 6: fields.url = source.readString(); break;
        case 7: fields.primaryImage = ImageParcel.CREATOR.createFromParcel(source); break;
        case 8: fields.secondaryImage = ImageParcel.CREATOR.createFromParcel(source); break;
        default: break;
      }
    } else if (value instanceof DetectedBarcode && id == 2) {
      ((DetectedBarcode) value).rawValue = source.readString();
    }
  }

  /**
   * The array type follows the same kind numbers as newObject.
   */
  @Override
  public Object[] newArray(int size) {
    switch (kind) {
      case 1: return new LatLngParcel[size];
      case 2: return new ImageParcel[size];
      case 3: return new DetectorOptions[size];
      case 4: return new DetectorOptionsParcel[size];
      case 5: return new DetectedBarcode[size];
      case 25: return new MultiFieldParcel[size];
      default: throw new IllegalStateException("Unknown parcel kind " + kind);
    }
  }
}

/*
 * Writes parcelable objects one after another into a single Parcel and reads them back through
 * each class's CREATOR, field by field. It also hand-builds an object to show that the reader
 * skips a field id it does not know and throws IllegalArgumentException on a wrong object header.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelCreatorTest {
  @Test
  public void parcelsComeBackThroughCreator() {
    LatLngParcel latLng = new LatLngParcel();
    latLng.latitude = 52.5;
    latLng.longitude = -13.25;
    Parcel parcel = Parcel.obtain();
    latLng.writeToParcel(parcel, 0);
    MultiFieldParcel fields = new MultiFieldParcel();
    fields.label = "label";
    fields.url = "https://a.b/";
    fields.secondaryImage = new ImageParcel();
    fields.writeToParcel(parcel, 0);
    // A trailing int after both objects: readInt gives 77 only if each createFromParcel stops
    // exactly at the end of its own object, neither short of it nor past it.
    parcel.writeInt(77);
    // Writing leaves the position at the end, so it is rewound before any read.
    parcel.setDataPosition(0);

    LatLngParcel latLngBack = LatLngParcel.CREATOR.createFromParcel(parcel);
    assertEquals(52.5, latLngBack.latitude, 0);
    assertEquals(-13.25, latLngBack.longitude, 0);
    MultiFieldParcel back = MultiFieldParcel.CREATOR.createFromParcel(parcel);
    assertEquals("label", back.label);
    // summary and primaryImage were never set, and they come back null rather than as empty
    // values.
    assertNull(back.summary);
    assertEquals("https://a.b/", back.url);
    assertNull(back.primaryImage);
    assertEquals(ImageParcel.class, back.secondaryImage.getClass());
    assertEquals(77, parcel.readInt());
  }

  @Test
  public void unknownIdIsSkippedAndBadHeaderFails() {
    Parcel parcel = Parcel.obtain();
    // start keeps the position that finishObject needs in order to close this object at 51.
    int start = ParcelWriter.beginObject(parcel, 20293);
    // The test shows that field id 2 is read as latitude and id 3 as longitude, each with an
    // 8-byte double. Id 9 between them is not a LatLng field and must be skipped.
    ParcelWriter.writeHeader(parcel, 2, 8);
    parcel.writeDouble(1.5);
    ParcelWriter.writeString(parcel, 9, "unknown");
    ParcelWriter.writeHeader(parcel, 3, 8);
    parcel.writeDouble(2.5);
    ParcelWriter.finishObject(parcel, start);
    parcel.setDataPosition(0);
    LatLngParcel back = LatLngParcel.CREATOR.createFromParcel(parcel);
    assertEquals(1.5, back.latitude, 0);
    assertEquals(2.5, back.longitude, 0);

    parcel.setDataPosition(0);
    // Overwrites the first int of the object, the one beginObject wrote, with a value the creator
    // refuses.
    parcel.writeInt(20294);
    parcel.setDataPosition(0);
    assertThrows(IllegalArgumentException.class, () -> LatLngParcel.CREATOR.createFromParcel(parcel));
  }
}

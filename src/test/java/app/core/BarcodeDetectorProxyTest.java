/*
 * Robolectric tests of the barcode binder proxies. A creator proxy calls an in-process
 * BarcodeService to get a detector, and the test expects that detector to return one barcode per
 * line of wrapped text and to reject a non-text image. A second test checks that a null binder in
 * the reply gives a null detector rather than a proxy.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.os.Binder;
import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import playservices.BarcodeService;
import wrapper.ObjectWrapper;

@RunWith(RobolectricTestRunner.class)
public class BarcodeDetectorProxyTest {
  private static BarcodeDetectorCreatorProxy creator(Binder service) {
    return new BarcodeDetectorCreatorProxy(service, BarcodeService.CREATOR_DESCRIPTOR, 1);
  }

  @Test
  public void detectsBarcodesOfWrappedImage() throws Exception {
    BarcodeDetectorProxy detector = creator(new BarcodeService())
        .newBarcodeDetector(new ObjectWrapper("context"), new DetectorOptions());
    // The two lines of the wrapped text are expected back as two barcodes, in order.
    DetectedBarcode[] barcodes = detector.detectBarcodes(
        new ObjectWrapper("4006381333931\nhttps://a.b/"), new DetectorOptionsParcel());
    assertEquals(2, barcodes.length);
    assertEquals("4006381333931", barcodes[0].rawValue);
    assertEquals("https://a.b/", barcodes[1].rawValue);

    // Wrapping an Integer instead of text must fail with IllegalArgumentException.
    assertThrows(IllegalArgumentException.class,
        () -> detector.detectBarcodes(new ObjectWrapper(7), new DetectorOptionsParcel()));
  }

  @Test
  public void nullBinderInReplyGivesNullDetector() throws Exception {
    // A stub service that answers any call with an empty exception header followed by a null
    // binder.
    Binder service = new Binder() {
      @Override
      protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        reply.writeNoException();
        reply.writeStrongBinder(null);
        return true;
      }
    };
    assertNull(creator(service).newBarcodeDetector(new ObjectWrapper(null), new DetectorOptions()));
  }
}

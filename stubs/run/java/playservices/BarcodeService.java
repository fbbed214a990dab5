// Stand-in for the Play services barcode service (a host no registry serves): this Binder answers
// the creator's request (code 1) with a detector Binder, whose own code-1 request is answered with
// the barcodes read from the wrapped image, here a String with one barcode value per line.
package playservices;

import android.os.Binder;
import android.os.Parcel;

import app.core.DetectedBarcode;
import app.core.DetectorOptions;
import app.core.DetectorOptionsParcel;
import wrapper.ObjectWrapper;

public final class BarcodeService extends Binder {
  public static final String DETECTOR_DESCRIPTOR =
      "com.google.android.gms.vision.barcode.internal.client.INativeBarcodeDetector";
  public static final String CREATOR_DESCRIPTOR = DETECTOR_DESCRIPTOR + "Creator";

  private final boolean detector;

  public BarcodeService() {
    this(false);
  }

  private BarcodeService(boolean detector) {
    this.detector = detector;
  }

  @Override
  protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
    if (code != 1) {
      return false;
    }
    // Failures go back in the reply, as they would from another process.
    try {
      data.enforceInterface(detector ? DETECTOR_DESCRIPTOR : CREATOR_DESCRIPTOR);
      ObjectWrapper wrapper = (ObjectWrapper) data.readStrongBinder();
      if (data.readInt() != 1) {
        throw new IllegalArgumentException("Options missing");
      }
      if (!detector) {
        DetectorOptions.CREATOR.createFromParcel(data);
        reply.writeNoException();
        reply.writeStrongBinder(new BarcodeService(true));
        return true;
      }
      DetectorOptionsParcel.CREATOR.createFromParcel(data);
      if (!(wrapper.wrapped instanceof String)) {
        throw new IllegalArgumentException("Image is not readable: " + wrapper.wrapped);
      }
      String[] values = ((String) wrapper.wrapped).split("\n");
      DetectedBarcode[] barcodes = new DetectedBarcode[values.length];
      for (int i = 0; i < values.length; i++) {
        barcodes[i] = new DetectedBarcode();
        barcodes[i].rawValue = values[i];
      }
      reply.writeNoException();
      reply.writeTypedArray(barcodes, 0);
    } catch (RuntimeException e) {
      reply.writeException(e);
    }
    return true;
  }
}

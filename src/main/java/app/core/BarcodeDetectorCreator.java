/*
 * Declares the remote call that turns a wrapped object and options into a barcode detector.
 */
package app.core;

import android.os.RemoteException;

import wrapper.ObjectWrapper;

public interface BarcodeDetectorCreator {
  BarcodeDetectorProxy newBarcodeDetector(ObjectWrapper wrapper, DetectorOptions detectorOptions) throws RemoteException;
}

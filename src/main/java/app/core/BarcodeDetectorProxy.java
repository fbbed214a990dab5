/*
 * Sends one detection request over a binder and turns the reply into an array of detected
 * barcodes. The request is laid out the same way as the creator's: the wrapper's binder, a 1, then
 * the options parcel.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import ipc.RemoteProxy;
import wrapper.ObjectWrapper;

/**
 * Client-side proxy for the remote barcode detector.
 */
public final class BarcodeDetectorProxy extends RemoteProxy {
    public BarcodeDetectorProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }

    public final DetectedBarcode[] detectBarcodes(ObjectWrapper wrapper, DetectorOptionsParcel detectorOptionsParcel) throws RemoteException {
        Parcel data = obtainRequest();
        data.writeStrongBinder(wrapper);
        data.writeInt(1);
        detectorOptionsParcel.writeToParcel(data, 0);
        Parcel reply = transact(data, 1);
        // createTypedArray rebuilds each element through DetectedBarcode.CREATOR before the reply
        // is recycled.
        DetectedBarcode[] barcodes = (DetectedBarcode[]) reply.createTypedArray(DetectedBarcode.CREATOR);
        reply.recycle();
        return barcodes;
    }
}

/*
 * Sends one request over a binder to get a remote detector and hands back a proxy for it. The
 * request holds the wrapper's binder, then a 1, then the options. The reply's binder is turned
 * into a detector in one of three ways: null stays null, a binder in this process gives its local
 * interface directly, and any other binder is wrapped in a new BarcodeDetectorProxy.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import ipc.RemoteProxy;
import wrapper.ObjectWrapper;

/**
 * Client-side proxy that asks the remote side for a barcode detector.
 */
public final class BarcodeDetectorCreatorProxy extends RemoteProxy implements BarcodeDetectorCreator {

    public BarcodeDetectorCreatorProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }


    public final BarcodeDetectorProxy newBarcodeDetector(ObjectWrapper wrapper, DetectorOptions detectorOptions)
            throws RemoteException {
        Parcel data = obtainRequest();
        data.writeStrongBinder(wrapper);
        // The 1 written just before the options matches the reply layout a reader expects when a
        // parcelable is present.
        data.writeInt(1);
        detectorOptions.writeToParcel(data, 0);
        Parcel reply = transact(data, 1);
        IBinder strongBinder = reply.readStrongBinder();
        BarcodeDetectorProxy detector;
        if (strongBinder == null) {
            detector = null;
        } else {
            IInterface localInterface = strongBinder.queryLocalInterface(
                    "com.google.android.gms.vision.barcode.internal.client.INativeBarcodeDetector");
            // A binder that lives in this process answers queryLocalInterface with its own object,
            // so no new proxy is built around it.
            if (localInterface instanceof BarcodeDetectorProxy) {
                detector = (BarcodeDetectorProxy) localInterface;
            } else {

                detector = new BarcodeDetectorProxy(strongBinder,
                        "com.google.android.gms.vision.barcode.internal.client.INativeBarcodeDetector",
                        2);
            }
        }
        // The reply is recycled only after its binder has been read, so the returned detector does
        // not depend on the parcel.
        reply.recycle();
        return detector;
    }
}

package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

// TODO(issue 5): plainest compiling form
public class RemoteProxy implements IInterface {
  public final IBinder binder;
  public final String descriptor;

  public RemoteProxy(IBinder binder, String descriptor, int kind) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  @Override
  public IBinder asBinder() {
    return binder;
  }

  public Parcel obtainRequest() {
    return Parcel.obtain();
  }

  public Parcel transact(Parcel data, int code) throws RemoteException {
    throw new UnsupportedOperationException();
  }
}

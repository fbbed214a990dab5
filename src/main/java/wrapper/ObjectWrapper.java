package wrapper;

import android.os.Binder;

/** A Binder that wraps one object. */
public final class ObjectWrapper extends Binder {
  public final Object wrapped;

  public ObjectWrapper(Object wrapped) {
    this.wrapped = wrapped;
  }
}

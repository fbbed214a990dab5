// Stand-in for the members of protobuf (as shaded in Tink) that app.core.WireFormatDecoder calls;
// the served package keeps them package-private. TODO(issue 6): plainest compiling form
package com.google.crypto.tink.shaded.protobuf;

public final class UnknownFieldSetLite {
  public static UnknownFieldSetLite c() {
    return new UnknownFieldSetLite();
  }

  public void d(int tag, Object value) {
  }
}

// Stand-in for the members of protobuf (as shaded in Tink) that app.core.WireFormatDecoder calls;
// the served package keeps them package-private.
package com.google.crypto.tink.shaded.protobuf;

public final class IntArrayList extends C_2<Integer> {
  public void m(int value) {
    add(value);
  }
}

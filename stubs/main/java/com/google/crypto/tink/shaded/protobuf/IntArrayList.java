// Stand-in for the members of protobuf (as shaded in Tink) that app.core.WireFormatDecoder calls;
// the served package keeps them package-private.
package com.google.crypto.tink.shaded.protobuf;

import java.util.ArrayList;

public final class IntArrayList extends ArrayList<Integer> implements Internal.ProtobufList<Integer> {
  public void addInt(int value) {
    add(value);
  }
}

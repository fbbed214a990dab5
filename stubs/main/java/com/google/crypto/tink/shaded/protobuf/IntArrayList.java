// Stand-in for the members of protobuf (as shaded in Tink) that app.core.WireFormatDecoder calls;
// the served package keeps them package-private. TODO(issue 6): plainest compiling form
package com.google.crypto.tink.shaded.protobuf;

import java.util.ArrayList;

public final class IntArrayList extends ArrayList<Integer> implements C_2<Integer> {
  public void m(int value) {
    add(value);
  }
}

// Stand-in for the members of protobuf (as shaded in Tink) that app.core.WireFormatDecoder calls;
// the served package keeps them package-private.
package com.google.crypto.tink.shaded.protobuf;

import java.util.ArrayList;
import java.util.List;

public final class UnknownFieldSetLite {
  /** The stored fields in order: tags.get(i) goes with values.get(i). */
  public final List<Integer> tags = new ArrayList<>();
  public final List<Object> values = new ArrayList<>();

  public static UnknownFieldSetLite newInstance() {
    return new UnknownFieldSetLite();
  }

  public void storeField(int tag, Object value) {
    tags.add(tag);
    values.add(value);
  }
}

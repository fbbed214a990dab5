// Stand-in for the members of protobuf (as shaded in Tink) that app.core.WireFormatDecoder calls;
// the served package keeps them package-private.
package com.google.crypto.tink.shaded.protobuf;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class Internal {
  public static final Charset UTF_8 = StandardCharsets.UTF_8;

  public interface ProtobufList<E> extends List<E> {
  }
}

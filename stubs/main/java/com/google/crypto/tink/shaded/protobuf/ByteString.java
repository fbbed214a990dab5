// Stand-in for the members of protobuf (as shaded in Tink) that app.core.WireFormatDecoder calls;
// the served package keeps them package-private. TODO(issue 6): plainest compiling form
package com.google.crypto.tink.shaded.protobuf;

public final class ByteString {
  public static final ByteString L = new ByteString();

  public static ByteString n(byte[] bytes, int offset, int length) {
    return L;
  }
}

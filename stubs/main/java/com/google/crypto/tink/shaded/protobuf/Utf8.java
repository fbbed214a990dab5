// Stand-in for the members of protobuf (as shaded in Tink) that app.core.WireFormatDecoder calls;
// the served package keeps them package-private. TODO(issue 6): plainest compiling form
package com.google.crypto.tink.shaded.protobuf;

public final class Utf8 {
  public static final class a {
    public static String a(byte[] bytes, int index, int size) throws InvalidProtocolBufferException {
      return new String(bytes, index, size, Internal.a);
    }
  }
}

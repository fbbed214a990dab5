// Stand-in for the members of protobuf (as shaded in Tink) that app.core.WireFormatDecoder calls;
// the served package keeps them package-private.
package com.google.crypto.tink.shaded.protobuf;

import java.util.Arrays;

public final class ByteString {
  public static final ByteString EMPTY = new ByteString(new byte[0]);

  private final byte[] bytes;

  private ByteString(byte[] bytes) {
    this.bytes = bytes;
  }

  public static ByteString copyFrom(byte[] bytes, int offset, int length) {
    return new ByteString(Arrays.copyOfRange(bytes, offset, offset + length));
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof ByteString && Arrays.equals(((ByteString) other).bytes, bytes);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(bytes);
  }
}

// Stand-in for the members of protobuf (as shaded in Tink) that app.core.WireFormatDecoder calls;
// the served package keeps them package-private.
package com.google.crypto.tink.shaded.protobuf;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;

public final class Utf8 {
  /** Strict: malformed or unmappable input throws instead of being replaced. */
  public static String decodeUtf8(byte[] bytes, int index, int size) throws InvalidProtocolBufferException {
    try {
      return Internal.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes, index, size)).toString();
    } catch (CharacterCodingException e) {
      throw new InvalidProtocolBufferException("invalid UTF-8");
    }
  }
}

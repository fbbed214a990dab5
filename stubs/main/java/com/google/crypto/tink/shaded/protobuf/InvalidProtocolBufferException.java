// Stand-in for the members of protobuf (as shaded in Tink) that app.core.WireFormatDecoder calls;
// the served package keeps them package-private.
package com.google.crypto.tink.shaded.protobuf;

import java.io.IOException;

public class InvalidProtocolBufferException extends IOException {
  public InvalidProtocolBufferException(String message) {
    super(message);
  }

  public static InvalidProtocolBufferException a() {
    return new InvalidProtocolBufferException("invalid tag");
  }

  public static InvalidProtocolBufferException e() {
    return new InvalidProtocolBufferException("negative size");
  }

  public static InvalidProtocolBufferException f() {
    return new InvalidProtocolBufferException("unterminated group");
  }

  public static InvalidProtocolBufferException g() {
    return new InvalidProtocolBufferException("truncated message");
  }
}

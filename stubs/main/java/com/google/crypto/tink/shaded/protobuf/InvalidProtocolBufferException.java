// Stand-in for the members of protobuf (as shaded in Tink) that app.core.WireFormatDecoder calls;
// the served package keeps them package-private.
package com.google.crypto.tink.shaded.protobuf;

import java.io.IOException;

public class InvalidProtocolBufferException extends IOException {
  public InvalidProtocolBufferException(String message) {
    super(message);
  }

  public static InvalidProtocolBufferException invalidTag() {
    return new InvalidProtocolBufferException("invalid tag");
  }

  public static InvalidProtocolBufferException negativeSize() {
    return new InvalidProtocolBufferException("negative size");
  }

  public static InvalidProtocolBufferException parseFailure() {
    return new InvalidProtocolBufferException("failed to parse the message");
  }

  public static InvalidProtocolBufferException truncatedMessage() {
    return new InvalidProtocolBufferException("truncated message");
  }
}

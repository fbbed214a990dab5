// Stand-in for the members of protobuf (as shaded in Tink) that app.core.WireFormatDecoder calls;
// the served package keeps them package-private.
package com.google.crypto.tink.shaded.protobuf;

import decoding.DecodeRegisters;

public interface Schema<T> {
  void mergeFrom(T message, byte[] data, int position, int limit, DecodeRegisters registers) throws InvalidProtocolBufferException;

  T newInstance();

  void makeImmutable(T message);
}

/*
 * Decodes protobuf wire-format values from a byte array by position, using a shared
 * DecodeRegisters holder for results. Varint readers and length-delimited readers return the
 * position after the value and leave the value in the holder, so callers must read it before the
 * next call overwrites it. The fixed-width readers return the value itself, and the caller
 * advances by 4 or 8. The list readers keep reading while the next tag repeats, and skipField
 * stores unknown fields, recursing into groups.
 */
package app.core;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.IntArrayList;
import com.google.crypto.tink.shaded.protobuf.Internal;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.Schema;
import com.google.crypto.tink.shaded.protobuf.UnknownFieldSetLite;
import com.google.crypto.tink.shaded.protobuf.Utf8;

import decoding.DecodeRegisters;

/**
 * Decoding helpers for the protobuf wire format that read directly from a byte array. Each method
 * returns the new position; decoded values are passed back through {@link DecodeRegisters}.
 */
public abstract class WireFormatDecoder {

  /**
   * Reads a varint length and then that many bytes. A negative length, or one past the array end,
   * throws. A length of zero yields ByteString.EMPTY.
   */
  public static int readBytes(byte[] data, int pos, DecodeRegisters holder) throws InvalidProtocolBufferException {
    // pos now points past the length prefix, so the bounds check below compares len against the
    // bytes that follow it.
    pos = readVarint32(data, pos, holder);
    int len = holder.intValue;
    if (len < 0) {
      throw InvalidProtocolBufferException.negativeSize();
    }
    // Comparing against data.length - pos, rather than adding len to pos, means a large len cannot
    // overflow the check.
    if (len > data.length - pos) {
      throw InvalidProtocolBufferException.truncatedMessage();
    }
    if (len == 0) {
      holder.objectValue = ByteString.EMPTY;
      return pos;
    }
    // copyFrom copies the bytes, so later writes to data do not change the stored value.
    holder.objectValue = ByteString.copyFrom(data, pos, len);
    return pos + len;
  }

  // Continues a varint32 whose first byte had its high bit set; extra bytes past the fifth are skipped.
  public static int readVarint32Slow(int firstByte, byte buffer[], int pos, DecodeRegisters holder) {
    // Example: the bytes 0xAC 0x02 give 0x2C, then 0x2C | 2<<7 = 300.
    int x = firstByte & 0x7F;
    byte extractedByte = buffer[pos++];
    if (extractedByte >= 0) {
      holder.intValue = x | extractedByte << 7;
      return pos;
    }
    x |= (extractedByte & 0x7F) << 7;
    extractedByte = buffer[pos++];
    if (extractedByte >= 0) {
      holder.intValue = x | extractedByte << 14;
      return pos;
    }
    x |= (extractedByte & 0x7F) << 14;
    extractedByte = buffer[pos++];
    if (extractedByte >= 0) {
      holder.intValue = x | extractedByte << 21;
      return pos;
    }
    x |= (extractedByte & 0x7F) << 21;
    extractedByte = buffer[pos++];
    if (extractedByte >= 0) {
      // Only the low 4 bits of the fifth byte fit in an int, and higher bits are shifted out.
      holder.intValue = x | extractedByte << 28;
      return pos;
    }
    x |= (extractedByte & 0x7F) << 28;
    // skip remaining bytes of the varint
    while (buffer[pos++] < 0) {
    }
    // Only the low 32 bits are kept. Continuation bytes after the fifth, such as those in a
    // ten-byte negative int32, are consumed without adding anything.
    holder.intValue = x;
    return pos;
  }

  public static int readVarint32(byte buffer[], int pos, DecodeRegisters holder) {
    // A non-negative first byte is a complete one-byte varint, so the slow path is skipped.
    int x = buffer[pos++];
    if (x >= 0) {
      holder.intValue = x;
      return pos;
    }
    return readVarint32Slow(x, buffer, pos, holder);
  }

  /**
   * Reads int32 values that each carry their own tag. After the first value it continues only
   * while the next varint equals tag. On a different tag it stops with pos still at that tag, so
   * the caller reads it again.
   */
  public static int readPackedInt32(int tag, byte buffer[], int pos, int dataEnd, Internal.ProtobufList list, DecodeRegisters holder) {
    final IntArrayList primitive = (IntArrayList) list;
    pos = readVarint32(buffer, pos, holder);
    primitive.addInt(holder.intValue);
    while (pos < dataEnd) {
      int tmp = readVarint32(buffer, pos, holder);
      if (tag != holder.intValue) {
        break;
      }
      pos = readVarint32(buffer, tmp, holder);
      primitive.addInt(holder.intValue);
    }
    return pos;
  }

  /**
   * Reads continuation bytes until one has its high bit clear, placing each group of 7 bits at the
   * next higher shift.
   */
  public static int readVarint64(byte[] buffer, int pos, DecodeRegisters holder) {
    long y = buffer[pos++];
    if (y >= 0) {
      holder.longValue = y;
      return pos;
    }
    byte extractedByte = buffer[pos++];
    // Example: 0x96 0x01 gives 0x16 | 1<<7 = 150.
    long result = y & 0x7F | (long) (extractedByte & 0x7F) << 7;
    int shift = 7;
    while (extractedByte < 0) {
      extractedByte = buffer[pos++];
      shift += 7;
      result |= (long) (extractedByte & 0x7F) << shift;
    }
    holder.longValue = result;
    return pos;
  }

  /**
   * Little-endian: the byte at pos is the lowest. The method returns the value, not a position.
   */
  public static int readFixed32(byte buffer[], int pos) {
    return (buffer[pos] & 0xff) | ((buffer[pos + 1] & 0xff) << 8) | ((buffer[pos + 2] & 0xff) << 16)
        | ((buffer[pos + 3] & 0xff) << 24);
  }

  public static long readFixed64(byte buffer[], int pos) {
    // Each byte is masked with 0xffL before shifting, so a negative byte cannot sign-extend into
    // the upper bits.
    return (buffer[pos] & 0xffL)
        | ((buffer[pos + 1] & 0xffL) << 8)
        | ((buffer[pos + 2] & 0xffL) << 16)
        | ((buffer[pos + 3] & 0xffL) << 24)
        | ((buffer[pos + 4] & 0xffL) << 32)
        | ((buffer[pos + 5] & 0xffL) << 40)
        | ((buffer[pos + 6] & 0xffL) << 48)
        | ((buffer[pos + 7] & 0xffL) << 56);
  }

  /**
   * A length of zero returns "" without decoding. Otherwise the bytes are decoded with the charset
   * Internal.UTF_8.
   */
  public static int readString(byte[] data, int pos, DecodeRegisters holder) throws InvalidProtocolBufferException {
    pos = readVarint32(data, pos, holder);
    int len = holder.intValue;
    if (len < 0) {
      throw InvalidProtocolBufferException.negativeSize();
    } else if (len == 0) {
      holder.objectValue = "";
      return pos;
    } else {
      // The String constructor replaces malformed UTF-8 sequences with replacement characters
      // instead of rejecting them.
      holder.objectValue = new String(data, pos, len, Internal.UTF_8);
      return pos + len;
    }
  }

  /**
   * Same length rules as readString, but the bytes are decoded by Utf8.decodeUtf8.
   */
  public static int readStringRequireUtf8(byte[] data, int pos, DecodeRegisters holder) throws InvalidProtocolBufferException {
    pos = readVarint32(data, pos, holder);
    int len = holder.intValue;
    if (len < 0) {
      throw InvalidProtocolBufferException.negativeSize();
    } else if (len == 0) {
      holder.objectValue = "";
      return pos;
    } else {
      // Utf8.decodeUtf8 throws InvalidProtocolBufferException on malformed UTF-8, where readString
      // would substitute characters.
      holder.objectValue = Utf8.decodeUtf8(data, pos, len);
      return pos + len;
    }
  }

  /**
   * Reads a length-delimited sub-message into {@code message}.
   *
   * @throws InvalidProtocolBufferException if the length is invalid.
   */
  public static int readMessage(
      Object message, Schema schema, byte[] data, int pos, int limit, DecodeRegisters holder)
      throws InvalidProtocolBufferException {
    // The first length byte is read inline. If it is negative, its high bit is set and the slow
    // path continues the varint from the next byte.
    int length = data[pos++];
    if (length < 0) {
      pos = readVarint32Slow(length, data, pos, holder);
      length = holder.intValue;
    }
    // The length is bounded by limit, the end of the enclosing message, rather than by the array
    // end.
    if (length < 0 || length > limit - pos) {
      throw InvalidProtocolBufferException.truncatedMessage();
    }
    // Parse individual fields.
    final int end = pos + length;
    // mergeFrom is confined to the range from pos to end, and the method returns end whatever
    // mergeFrom consumed.
    schema.mergeFrom(message, data, pos, end, holder);
    holder.objectValue = message;
    return end;
  }

  public static int readMessageList(
      Schema schema,
      int tag,
      byte[] data,
      int position,
      int limit,
      Internal.ProtobufList list,
      DecodeRegisters holder)
      throws InvalidProtocolBufferException {
    // Each element is a new instance from schema.newInstance(). It is filled, then passed to
    // schema.makeImmutable, before it is added.
    final Object message = schema.newInstance();
    // The first element is read unconditionally, because the caller has already consumed its tag.
    int pos = readMessage(message, schema, data, position, limit, holder);
    schema.makeImmutable(message);
    holder.objectValue = message;
    list.add( message);
    // When the loop meets a different tag it leaves pos at that tag, so the caller can read it as
    // the next field.
    while (pos < limit) {
      final int nextPosition = readVarint32(data, pos, holder);
      if (tag != holder.intValue) {
        break;
      }
      final Object nextMessage = schema.newInstance();
      pos = readMessage(nextMessage, schema, data, nextPosition, limit, holder);
      schema.makeImmutable(nextMessage);
      holder.objectValue = nextMessage;
      list.add( nextMessage);
    }
    return pos;
  }

  public static int skipField(int tag, byte[] data, int pos, int limit, UnknownFieldSetLite unknownFields, DecodeRegisters holder) throws InvalidProtocolBufferException {
    // tag >>> 3 is the field number, and field number zero is rejected.
    if ((tag >>> 3) == 0) {
      throw InvalidProtocolBufferException.invalidTag();
    }
    // The low three bits are the wire type: 0 varint, 1 fixed64, 2 length-delimited, 3 start
    // group, 5 fixed32. An end-group type of 4, or a type of 6 or 7, falls to default and throws.
    switch (tag & 0x7) {
      case 0:
        // Varints are read as 64 bits, so an unknown int64 field keeps its full value.
        pos = readVarint64(data, pos, holder);
        unknownFields.storeField(tag, holder.longValue);
        return pos;
      case 1:
        // Example: for tag 0x09 (field 1, wire type 1) the next 8 bytes are stored and pos moves
        // on by 8.
        unknownFields.storeField(tag, readFixed64(data, pos));
        return pos + 8;
      case 2:
        pos = readVarint32(data, pos, holder);
        int length = holder.intValue;
        if (length < 0) {
          throw InvalidProtocolBufferException.negativeSize();
        }
        if (length > data.length - pos) {
          throw InvalidProtocolBufferException.truncatedMessage();
        }
        if (length == 0) {
          unknownFields.storeField(tag, ByteString.EMPTY);
        } else {
          unknownFields.storeField(tag, ByteString.copyFrom(data, pos, length));
        }
        return pos + length;
      case 3:
        final UnknownFieldSetLite child = UnknownFieldSetLite.newInstance();
        // The matching end tag has the same field number with wire type 4. For example, start tag
        // 0x0B (field 1) ends at 0x0C.
        final int endGroup = (tag & ~0x7) | 4;
        int lastTag = 0;
        while (pos < limit) {
          pos = readVarint32(data, pos, holder);
          lastTag = holder.intValue;
          if (lastTag == endGroup) {
            break;
          }
          // Fields inside the group are collected into the child set.
          pos = skipField(lastTag, data, pos, limit, child, holder);
        }
        // Reaching limit without the end tag, or a nested skip that ran past limit, is a parse
        // failure.
        if (pos > limit || lastTag != endGroup) {
          throw InvalidProtocolBufferException.parseFailure();
        }
        unknownFields.storeField(tag, child);
        return pos;
      case 5:
        // The 4-byte value is stored as an int, and pos moves on by 4.
        unknownFields.storeField(tag, readFixed32(data, pos));
        return pos + 4;
      default:
        throw InvalidProtocolBufferException.invalidTag();
    }
  }
}

/*
 * Unit tests for the protobuf wire-format readers in WireFormatDecoder, the hash-table helpers in
 * CompactHashing, the Bytes key class and a throwing registrar. Each reader takes a byte array and
 * a start position, returns the position just past what it read, and leaves the decoded value in
 * the shared DecodeRegisters r, which the test then checks. Failure cases are checked by the exact
 * message of the InvalidProtocolBufferException.
 */
package app.core;

import static app.core.CompactHashing.*;
import static app.core.WireFormatDecoder.*;
import static org.junit.Assert.*;

import app.bytes.Bytes;
import com.google.crypto.tink.shaded.protobuf.*;
import decoding.DecodeRegisters;
import java.util.*;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class LibraryPartsTest {
  final DecodeRegisters r = new DecodeRegisters();
  /**
   * Used as a length prefix that reads as negative.
   */
  static final byte[] MINUS_ONE = b(0xFF, 0xFF, 0xFF, 0xFF, 0x0F);

  static byte[] b(int... values) {
    byte[] bytes = new byte[values.length];
    for (int i = 0; i < values.length; i++) bytes[i] = (byte) values[i];
    return bytes;
  }

  /**
   * Passes only if the call throws InvalidProtocolBufferException with exactly this message.
   */
  static void bad(String message, ThrowingRunnable call) {
    assertEquals(message, assertThrows(InvalidProtocolBufferException.class, call).getMessage());
  }

  /**
   * A minimal schema: mergeFrom appends each byte in [pos, limit) as a number, and makeImmutable
   * appends '!', so a finished message shows its bytes followed by '!'.
   */
  final Schema<StringBuilder> digits = new Schema<StringBuilder>() {
    public void mergeFrom(StringBuilder m, byte[] data, int pos, int limit, DecodeRegisters h) {
      while (pos < limit) m.append(h.intValue = data[pos++]);
    }
    public StringBuilder newInstance() { return new StringBuilder(); }
    public void makeImmutable(StringBuilder m) { m.append('!'); }
  };

  @Test public void readsNumbers() {
    // A byte below 0x80 is a whole varint: the value is 5 and the next position is 1.
    assertEquals(1, readVarint32(b(5), 0, r));
    assertEquals(5, r.intValue);
    // 0xAC carries 44 with the continuation bit set, then 2 adds 2<<7 = 256, giving 300 at
    // position 2.
    assertEquals(2, readVarint32(b(0xAC, 2), 0, r));
    assertEquals(300, r.intValue);
    // A ten-byte varint is cut to its low 32 bits, which gives -1.
    assertEquals(10, readVarint32(b(0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 1), 0, r));
    assertEquals(-1, r.intValue);
    // Five continuation bytes carry zeros, then 0x20 is shifted left by 35, giving 32<<35 = 2^40.
    assertEquals(6, readVarint64(b(0x80, 0x80, 0x80, 0x80, 0x80, 0x20), 0, r));
    assertEquals(1L << 40, r.longValue);
    // Fixed-width values are read little-endian.
    assertEquals(0x04030201, readFixed32(b(1, 2, 3, 4), 0));
    assertEquals(0x8000000000000001L, readFixed64(b(1, 0, 0, 0, 0, 0, 0, 0x80), 0));
  }

  @Test public void readsStringsAndBytes() throws Exception {
    // Length 3, then 'a' and the two UTF-8 bytes of é; the trailing 0 at offset 4 is an empty
    // length-prefixed value.
    byte[] data = b(3, 'a', 0xC3, 0xA9, 0);
    assertEquals(4, readString(data, 0, r));
    assertEquals("a\u00e9", r.objectValue);
    assertEquals(4, readStringRequireUtf8(data, 0, r));
    assertEquals("a\u00e9", r.objectValue);
    // At offset 4 the length is 0, so the result is an empty string and the position is 5.
    assertEquals(5, readString(data, 4, r));
    assertEquals("", r.objectValue);
    assertEquals(4, readBytes(data, 0, r));
    assertEquals(ByteString.copyFrom(b('a', 0xC3, 0xA9), 0, 3), r.objectValue);
    assertEquals(5, readBytes(data, 4, r));
    // An empty bytes value gives the shared ByteString.EMPTY instance, not a new copy.
    assertSame(ByteString.EMPTY, r.objectValue);
  }

  @Test public void readsPackedAndMessages() throws Exception {
    IntArrayList ints = new IntArrayList();
    // Tag 8 repeats a varint field: the reader takes 5, sees tag 8 again and takes 6, then stops
    // at tag 16 and returns its position, 3.
    assertEquals(3, readPackedInt32(8, b(5, 8, 6, 16, 7), 0, 5, ints, r));
    assertEquals(Arrays.asList(5, 6), ints);
    // A local list type that satisfies the ProtobufList interface readMessageList requires.
    class Messages extends ArrayList<Object> implements Internal.ProtobufList<Object> {}
    Messages list = new Messages();
    // Length 2 gives the message "12!", the repeated tag 10 gives "3!" ending at position 6, and
    // tag 18 stops the loop.
    assertEquals(6, readMessageList(digits, 10, b(2, 1, 2, 10, 1, 3, 18, 0), 0, 8, list, r));
    assertEquals("[12!, 3!]", list.toString());
    // The last message read is also left in r.objectValue.
    assertSame(list.get(1), r.objectValue);
  }

  @Test public void skipsEachWireType() throws Exception {
    UnknownFieldSetLite u = UnknownFieldSetLite.newInstance();
    // Tags 8, 9, 10, 13 and 11 are field 1 with wire types 0, 1, 2, 5 and 3; each skipped value is
    // also recorded in u.
    assertEquals(2, skipField(8, b(0xAC, 2), 0, 2, u, r));
    assertEquals(8, skipField(9, b(1, 0, 0, 0, 0, 0, 0, 0), 0, 8, u, r));
    assertEquals(3, skipField(10, b(2, 7, 8), 0, 3, u, r));
    assertEquals(4, skipField(13, b(1, 0, 0, 0), 0, 4, u, r));
    // The group holds field 2 with varint 5 and an empty nested group (27 to 28), and it ends at
    // tag 12, field 1's end-group.
    assertEquals(5, skipField(11, b(16, 5, 27, 28, 12), 0, 5, u, r));
    assertEquals(Arrays.asList(8, 9, 10, 13, 11), u.tags);
    // The varint and fixed64 values are kept as Long, and the fixed32 value as an Integer.
    assertEquals(Arrays.asList(300L, 1L, ByteString.copyFrom(b(7, 8), 0, 2), 1), u.values.subList(0, 4));
    UnknownFieldSetLite group = (UnknownFieldSetLite) u.values.get(4);
    assertEquals(Arrays.asList(16, 27), group.tags);
    assertEquals(5L, group.values.get(0));
    assertTrue(((UnknownFieldSetLite) group.values.get(1)).tags.isEmpty());
  }

  @Test public void rejectsBadInput() {
    UnknownFieldSetLite u = UnknownFieldSetLite.newInstance();
    bad("invalid UTF-8", () -> readStringRequireUtf8(b(2, 0xC3, 0x28), 0, r));
    bad("negative size", () -> readString(MINUS_ONE, 0, r));
    bad("negative size", () -> readBytes(MINUS_ONE, 0, r));
    // The length is 5, but only one byte follows it.
    bad("truncated message", () -> readBytes(b(5, 1), 0, r));
    // For readMessage, a negative length also counts as truncated.
    bad("truncated message", () -> readMessage(new StringBuilder(), digits, MINUS_ONE, 0, 5, r));
    // Length 2 needs the bytes up to position 3, but the limit is 2.
    bad("truncated message", () -> readMessage(new StringBuilder(), digits, b(2, 1, 2), 0, 2, r));
    bad("truncated message", () -> skipField(10, b(3, 1), 0, 2, u, r));
    // Tag 2 has field number 0, and tag 14 below has wire type 6; both are rejected.
    bad("invalid tag", () -> skipField(2, b(0), 0, 1, u, r));
    bad("invalid tag", () -> skipField(14, b(0), 0, 1, u, r));
    // A start-group with no matching end-group before the limit fails to parse.
    bad("failed to parse the message", () -> skipField(11, b(8, 1), 0, 2, u, r));
  }

  @Test public void hashTables() {
    // 256 slots fit in a byte[], 512 slots need a short[], and 2^17 slots use an int[] with one
    // int per slot.
    assertTrue(createTable(256) instanceof byte[]);
    assertTrue(createTable(512) instanceof short[]);
    assertEquals(1 << 17, ((int[]) createTable(1 << 17)).length);
    assertEquals("must be power of 2 between 2^1 and 2^30: 3",
        assertThrows(IllegalArgumentException.class, () -> createTable(3)).getMessage());
    // A size of 1 is below 2^1 and is rejected as well.
    assertThrows(IllegalArgumentException.class, () -> createTable(1));
    Object bytes = createTable(2);
    writeTableEntry(bytes, 1, 255);
    // A byte table reads 255 back as 255, not -1, so entries are unsigned.
    assertEquals(255, readTableEntry(1, bytes));
    // Keys 0, 8 and 17 share slot 0; each is put first in its chain, so it runs 17, 8, 0.
    Object table = createTable(8);
    Object[] keys = {0, 1, 8, 17};
    int[] next = new int[4];
    for (int i = 0; i < 4; i++) {
      int hash = HashSpreader.spreadHash(keys[i]);
      // Each next entry keeps the hash bits above the mask plus the previous head of its slot's
      // chain (0 for none), and the slot then stores index + 1.
      next[i] = (hash & ~7) | readTableEntry(hash & 7, table);
      writeTableEntry(table, hash & 7, i + 1);
    }
    // 17 was inserted last, so it heads slot 0's chain and is found at index 3.
    assertEquals(3, findEntry(17, null, 7, table, next, keys, null));
    assertEquals(0, findEntry(0, null, 7, table, next, keys, null));
    // The test expects a repeated lookup of 0 to return -1 after the first lookup found index 0.
    assertEquals(-1, findEntry(0, null, 7, table, next, keys, null));
    // 26 was never inserted, so the lookup returns -1.
    assertEquals(-1, findEntry(26, null, 7, table, next, keys, null));
    assertEquals(2, findEntry(8, null, 7, table, next, keys, null));
    assertEquals(1, findEntry(1, null, 7, table, next, keys, null));
  }

  @Test public void bytesAndRegistrars() {
    Map<Bytes, String> map = new HashMap<>();
    byte[] data = b(1, 0xAB, 7);
    Bytes key = new Bytes(data, 2);
    map.put(key, "x");
    // The test expects the key to keep its first two bytes, so changing data afterwards neither
    // changes its hash nor stops an equal wrap from finding it.
    data[0] = 9;
    assertEquals("x", map.get(Bytes.wrap(b(1, 0xAB))));
    // toString shows the key's bytes in lower-case hex.
    assertEquals("Bytes(01ab)", key.toString());
    assertThrows(NullPointerException.class, () -> Bytes.wrap(null));
    // The registrar's exception message must name the class it was given.
    assertTrue(assertThrows(ClassCastException.class, () -> ThrowingRegistrarFive.INSTANCE.handle(String.class, null))
        .getMessage().contains("java.lang.String"));
  }
}

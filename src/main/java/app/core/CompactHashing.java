package app.core;

import app.tasks.Helpers;

public abstract class CompactHashing {

  /**
   * Looks up the entry for {@code key} (and {@code value}, when {@code values} is not null) in the
   * chain that starts at its table slot, unlinks it from that chain and returns its index, or -1 if
   * there is no such entry. Links are stored 1-based in the {@code mask} bits of {@code next}; the
   * other bits hold the upper part of the hash.
   */
  public static int findEntry(
      Object key,
      Object value,
      int mask,
      Object table,
      int[] next,
      Object[] keys,
      Object[] values) {
    // The low bits of the smeared hash pick the slot. The bits above mask are stored in next and
    // rule out most mismatches before equals is called.
    int smearedHash = HashSpreader.spreadHash(key);
    int tableIndex = smearedHash & mask;
    int next_of_first_entry = readTableEntry(tableIndex, table);
    if (next_of_first_entry != 0) {
      int hashPrefixMask = ~mask;
      int smearedHashBits = smearedHash & hashPrefixMask;
      int entryIndex = next_of_first_entry; // 1-based index in "key" and "value" table.
      int previous = -1;
      while (true) {
        // Links are 1-based so that 0 can mark the end of a chain. For example, a link of 3 means
        // index 2.
        int new_entry_index = entryIndex - 1;
        int entry_next = next[new_entry_index];
        if ((entry_next & hashPrefixMask) == smearedHashBits
            && ObjectUtils.equal(key, keys[new_entry_index])
            && (values == null
                || ObjectUtils.equal(value, values[new_entry_index]))) {
          int entryNext = entry_next & mask;
          if (previous == -1) {
            // the entry is first in its chain: point the table slot past it.
            writeTableEntry(table, tableIndex, entryNext);
            return new_entry_index;
          }
          // Only the link bits of the previous entry are replaced. Its stored hash bits are kept.
          next[previous] = entryNext & mask | next[previous] & hashPrefixMask;
          return new_entry_index;
        }

        entryIndex = entry_next & mask;
        if (entryIndex == 0) {
          return -1;
        }
        previous = new_entry_index;
      }
    }
    return -1;
  }

  /**
   * Creates the base table array for an open-addressed hash table with the given {@code size}
   * from a byte, short or int depending on the actual size.
   *
   * @param size a power of 2 representing the size of the new array
   * @throws IllegalArgumentException if {@code size} is not a power of 2 between 2 and 2^30
   *          inclusive.
   */
  public static Object createTable(int size) {
    // The upper bound Integer.MAX_VALUE / 2 + 1 is 2^30. highestOneBit returns size only when size
    // is a power of 2.
    if (size < 2 || size > (Integer.MAX_VALUE / 2 + 1) || Integer.highestOneBit(size) != size) {
      throw new IllegalArgumentException(
          Helpers.concatWithInt("must be power of 2 between 2^1 and 2^30: ", size));
    }
    // Uses the narrowest array type for the size. Reads mask with 0xFF or 0xFFFF, so stored values
    // come back unsigned.
    if (size <= 1 << Byte.SIZE) {
      return new byte[size];
    } else if (size <= 1 << Short.SIZE) {
      return new short[size];
    } else {
      return new int[size];
    }
  }

  /**
   * Byte 0xFF reads back as 255, not -1.
   */
  public static int readTableEntry(int index, Object table) {
    if (table instanceof byte[]) {
      return ((byte[]) table)[index] & 0xFF;
    } else if (table instanceof short[]) {
      return ((short[]) table)[index] & 0xFFFF;
    } else {
      return ((int[]) table)[index];
    }
  }

  public static void writeTableEntry(Object table, int index, int entry) {
    // entry is cut down to the array's width, so the caller must keep it within that range.
    if (table instanceof byte[]) {
      ((byte[]) table)[index] = (byte) entry;
    } else if (table instanceof short[]) {
      ((short[]) table)[index] = (short) entry;
    } else {
      ((int[]) table)[index] = entry;
    }
  }
}

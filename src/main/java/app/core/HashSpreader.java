package app.core;

/**
 * A hash function that smears the bits of its input.
 */
public abstract class HashSpreader {
  public static int spreadHash(Object key) {
int i = key == null ? 0 : key.hashCode();
    // Mix the bits of the hash code; a null key hashes as 0.
    i *= 0xcc9e2d51;
    // The multiplications wrap on overflow, and all 32 bits are returned.
    i = Integer.rotateLeft(i, 15);
    i *= 0x1b873593;
    return i;
  }
}

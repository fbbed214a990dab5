package collections;

public abstract class MapUtils {
  /** A hash map capacity that holds expectedSize entries without a resize. */
  public static int capacity(int expectedSize) {
    if (expectedSize < 3) return expectedSize + 1;
    if (expectedSize < (1 << 30)) return (int) (expectedSize / 0.75f + 1.0f);
    return Integer.MAX_VALUE;
  }
}

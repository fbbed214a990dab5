package collections;

import java.util.Collection;

public abstract class CollectionUtils2 {
  /** The size of a collection, or 10 as a first capacity for any other iterable. */
  public static int sizeOf(Iterable<?> items) {
    return items instanceof Collection ? ((Collection<?>) items).size() : 10;
  }
}

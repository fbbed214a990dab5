package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class CollectionUtils {
  /** A new set of the items in their first-seen order. */
  public static <T> Set<T> toSet(Iterable<? extends T> items) {
    LinkedHashSet<T> set = new LinkedHashSet<>();
    for (T item : items) set.add(item);
    return set;
  }

  /** The first count items, in order. */
  public static <T> List<T> take(Iterable<? extends T> items, int count) {
    ArrayList<T> list = new ArrayList<>();
    for (T item : items) {
      if (list.size() >= count) break;
      list.add(item);
    }
    return list;
  }

  /** A new list of first's items followed by second's. */
  public static <T> List<T> plus(Collection<? extends T> first, Iterable<? extends T> second) {
    ArrayList<T> list = new ArrayList<>(first);
    for (T item : second) list.add(item);
    return list;
  }
}

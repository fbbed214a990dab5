package collections;

import java.util.Collections;
import java.util.List;

public abstract class Lists {
  public static <T> List<T> listOf(T element) {
    return Collections.singletonList(element);
  }
}

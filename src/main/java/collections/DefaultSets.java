package collections;

import java.util.Collections;
import java.util.Set;

public abstract class DefaultSets {
  public static final Set<Object> EMPTY = Collections.emptySet();
}

package app.dns;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public abstract class DomainGroups {
  /** A new set of the domains, each trimmed and lower-cased, blanks dropped. */
  public static Set<String> expandDomains(Set<String> domains) {
    LinkedHashSet<String> expanded = new LinkedHashSet<>();
    for (String domain : domains) {
      String name = domain.trim().toLowerCase(Locale.ROOT);
      if (!name.isEmpty()) expanded.add(name);
    }
    return expanded;
  }
}

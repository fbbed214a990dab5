package app.core;

import app.dns.Cidr;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Splits the whole IPv4 space (0.0.0.0/0) into CIDR ranges that leave out the given addresses.
 */
public abstract class IpRangeUtils {
  public static List<Cidr> toCidrRanges(Set ipInts) {
    // Only the first 96 addresses in the set's iteration order are excluded, and any after them
    // are ignored.
    Set set = CollectionsKt.toSet((Iterable) CollectionsKt.take(ipInts, 96));
    if (set.isEmpty()) return CollectionsKt.listOf(new Cidr(0, 0));
    List<Cidr> ranges = CollectionsKt.listOf(new Cidr(0, 0));

    for (Number ipInt : (Set<Number>) set) {
      int ip = ipInt.intValue();
      ArrayList<Cidr> next = new ArrayList<>();
      for (Cidr c : ranges) next.addAll(collectPrefixes(c, ip));
      ranges = next;
    }
    return ranges;
  }

  public static List collectPrefixes(Cidr node, int ip) {
    int p = node.prefix, base = node.base;
    // A /32 block is dropped only when it is exactly the excluded address. Any other /32 is kept
    // as it is.
    if (p == 32) return (base == ip) ? CollectionsKt.emptyList() : CollectionsKt.listOf(node);
    if (p != 0) {
      int mask = 0xFFFFFFFF << (32 - p);
      if ((ip & mask) != (mask & base)) return CollectionsKt.listOf(node);
    }
    int newP = p + 1, half = 1 << (32 - newP);
    Cidr left = new Cidr(base, newP), right = new Cidr(half + base, newP);
    int newMask = -1 << (32 - newP);
    // Recurse into the half that holds ip and keep the other half whole.
    Cidr[] children = (newP == 0 || (ip & newMask) == (newMask & base))
        ? new Cidr[] {left, right}
        : new Cidr[] {right, left};
    return CollectionsKt.plus(
        CollectionsKt.listOf(children[1]),
        collectPrefixes(children[0], ip));
  }
}

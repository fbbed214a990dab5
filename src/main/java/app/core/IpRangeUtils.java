package app.core;

import app.dns.Cidr;
import collections.CollectionUtils;
import collections.EmptyLists;
import collections.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Splits the whole IPv4 space (0.0.0.0/0) into CIDR ranges that leave out the given addresses.
 */
public abstract class IpRangeUtils {
  public static List<Cidr> toCidrRanges(Set ipInts) {
    Set set = CollectionUtils.toSet((Iterable) CollectionUtils.take(ipInts, 96));
    if (set.isEmpty()) return Lists.listOf(new Cidr(0, 0));
    List<Cidr> ranges = Lists.listOf(new Cidr(0, 0));

    // Each address splits every range that holds it. For example, excluding one address from /0
    // leaves 32 ranges, /1 to /32.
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
    // A /32 equal to ip is dropped.
    if (p == 32) return (base == ip) ? EmptyLists.INSTANCE : Lists.listOf(node);
    // Skipped for /0, since in Java a shift by 32 would leave the mask as all ones.
    if (p != 0) {
      int mask = 0xFFFFFFFF << (32 - p);
      if ((ip & mask) != (mask & base)) return Lists.listOf(node);
    }
    int newP = p + 1, half = 1 << (32 - newP);
    Cidr left = new Cidr(base, newP), right = new Cidr(half + base, newP);
    int newMask = -1 << (32 - newP);
    // Recurse into the half that holds ip and keep the other half whole.
    Cidr[] children = (newP == 0 || (ip & newMask) == (newMask & base))
        ? new Cidr[] {left, right}
        : new Cidr[] {right, left};
    return CollectionUtils.plus(
        Lists.listOf(children[1]),
        collectPrefixes(children[0], ip));
  }
}

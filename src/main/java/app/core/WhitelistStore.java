/*
 * Reads and writes an allowlist kept in the private shared preferences file "il_whitelist".
 * Resolved addresses are stored as "domain|ip" strings in one string set and rebuilt into a map
 * from each domain to its IPv4 addresses. Saving replaces the stored package set and domain set,
 * lowercasing the domains first.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridebex.child_flutter.vpn.LocalVpnService;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class WhitelistStore {
  /**
   * Returns a copy of the resolved IP map stored in shared preferences. Each domain maps to its set
   * of resolved IPv4 addresses; entries that are not IPv4 addresses are discarded.
   */
  public static LinkedHashMap<String, Set<Inet4Address>> loadResolvedIps(LocalVpnService service) {
    Map<String, Set<Inet4Address>> mutable = new LinkedHashMap();
    SharedPreferences sp = service.getSharedPreferences("il_whitelist", Context.MODE_PRIVATE);
    Set empty = SetsKt.emptySet();
    // A missing key yields the empty set, and the null check below also covers a null stored
    // value.
    Set<String> raw = sp.getStringSet("resolved_ips", empty);
    for (String entry : (raw != null) ? raw : (Set<String>) empty) {
      int sep = entry.indexOf('|', 0);
      String domain = sep == -1 ? entry : entry.substring(0, sep);
      String ipStr = StringsKt.substringAfter(entry, '|', "");
      Inet4Address addr = null;
      try {
        // getByName may resolve a host name when ipStr is not a literal address. An exception or
        // an IPv6 result leaves addr null, so the entry is skipped.
        InetAddress parsed = InetAddress.getByName(ipStr);
        if (parsed instanceof Inet4Address) addr = (Inet4Address) parsed;
      } catch (Exception ignored) {
      }
      if (addr == null) continue;
      // Several entries for one domain are merged into one insertion-ordered set, and a repeated
      // address is kept only once.
      Set<Inet4Address> addrs = mutable.get(domain);
      if (addrs == null) {
        addrs = new LinkedHashSet();
        mutable.put(domain, addrs);
      }
      addrs.add(addr);
    }
    Map<String, Set<Inet4Address>> result =
        new LinkedHashMap(MapsKt.mapCapacity(mutable.size()));
    for (Map.Entry<String, Set<Inet4Address>> e : mutable.entrySet()) {
      // Each set goes through toSet, so callers get new sets rather than the mutable ones built
      // above.
      result.put(e.getKey(), CollectionsKt.toSet(e.getValue()));
    }
    return new LinkedHashMap(result);
  }

  public static void saveWhitelist(Context context, List<String> packages, List<String> domains) {
    SharedPreferences prefs = context.getSharedPreferences("il_whitelist", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor =
        prefs.edit().putStringSet("packages", CollectionsKt.toSet(packages));
    ArrayList<String> lowerCased = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(domains, 10));
    for (String domain : domains) {
      // Locale.ROOT makes lowercasing independent of the device's locale, so domains compare the
      // same on every device.
      lowerCased.add(domain.toLowerCase(Locale.ROOT));
    }
    // Both sets are written in one edit, and apply() commits it in the background without blocking
    // the caller.
    editor.putStringSet("domains", CollectionsKt.toSet(lowerCased)).apply();
  }
}

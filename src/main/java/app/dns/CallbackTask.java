/*
 * A Runnable that looks up each given domain through the system resolver and passes the IPv4
 * addresses it finds to the service's resolveDomain, along with the stored mode and package list.
 * Domains are handled in set order, one blocking lookup at a time.
 */
package app.dns;

import android.util.Log;

import com.bridebex.child_flutter.vpn.LocalVpnService;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class CallbackTask implements Runnable {
  public final Set<String> domains;
  public final LocalVpnService service;
  public final String mode;
  public final List<String> packages;
  public final int kind;

  public CallbackTask(Set<String> domains, LocalVpnService service, String mode, List<String> packages, int kind) {
    this.domains = domains;
    this.service = service;
    this.mode = mode;
    this.packages = packages;
    this.kind = kind;
  }

  /** Kind 0, the whitelist warm-up: each domain's IPv4 answers go to resolveDomain. */
  @Override
  public void run() {
    for (String domain : domains) {
      Set<Inet4Address> addresses = new LinkedHashSet<>();
      try {
        // IPv6 results are dropped here, and the LinkedHashSet keeps the resolver's order without
        // duplicates.
        for (InetAddress address : InetAddress.getAllByName(domain)) {
          if (address instanceof Inet4Address) addresses.add((Inet4Address) address);
        }
      } catch (Exception e) {
        Log.w("LocalVpnService", "warm-up lookup failed, skipping: " + domain, e);
        // A lookup that throws is logged and skipped, so one bad domain does not stop the rest.
        continue;
      }
      // A domain that yields no IPv4 address is never reported to the service.
      if (!addresses.isEmpty()) service.resolveDomain(domain, addresses, mode, packages);
    }
  }
}

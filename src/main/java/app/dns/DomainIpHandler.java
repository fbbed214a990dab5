/*
 * An adapter that forwards each domain and its IPv4 address set to the service's resolveDomain,
 * adding the mode and package list fixed at construction.
 */
package app.dns;

import com.bridebex.child_flutter.vpn.LocalVpnService;

import java.net.Inet4Address;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

/** Hands a whitelisted name's IPv4 answers to the service. */
public final class DomainIpHandler implements BiConsumer<String, Set<Inet4Address>> {
  public final LocalVpnService service;
  public final String mode;
  public final List<String> packages;

  public DomainIpHandler(LocalVpnService service, String mode, List<String> packages) {
    this.service = service;
    this.mode = mode;
    this.packages = packages;
  }

  @Override
  public void accept(String domain, Set<Inet4Address> addresses) {
    // This is the same call the warm-up task makes, so relayed answers and warm-up lookups reach
    // the service the same way.
    service.resolveDomain(domain, addresses, mode, packages);
  }
}

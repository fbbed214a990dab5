package app.dns;

import android.os.ParcelFileDescriptor;

import com.bridebex.child_flutter.vpn.LocalVpnService;

import java.io.FileInputStream;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

// TODO(issue 3): plainest compiling form
public final class DnsRelayThread extends Thread {
  public static final List<String> FALLBACK_SERVERS = Arrays.asList("1.1.1.1", "8.8.8.8");

  public final LocalVpnService context;
  public volatile boolean running = true;
  public volatile DatagramSocket upstream;
  public volatile FileInputStream tunnelInput;

  public DnsRelayThread(LocalVpnService service, ParcelFileDescriptor descriptor, Consumer<Boolean> cycleCallback,
      Set<String> whitelistDomains, BiConsumer<String, Set<Inet4Address>> domainIpHandler, Set<Inet4Address> routedAddresses) {
    super("DnsRelayThread");
    this.context = service;
  }
}

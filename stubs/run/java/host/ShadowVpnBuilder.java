// Stand-in for the system's VPN tunnel (runs and tests only): a Robolectric shadow of
// VpnService.Builder that records the configuration, and whose establish() hands back one end of
// an AF_UNIX/SOCK_SEQPACKET socket pair; the other end plays the device's apps.
package host;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import app.dns.DnsRelayThread;

import com.sun.jna.Library;
import com.sun.jna.Native;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
  public interface LibC extends Library {
    LibC INSTANCE = Native.load("c", LibC.class);

    int socketpair(int domain, int type, int protocol, int[] pair);

    int setsockopt(int fd, int level, int name, long[] value, int length);

    long read(int fd, byte[] buffer, long count);

    long write(int fd, byte[] buffer, long count);

    int close(int fd);
  }

  /** The builder whose tunnel was established last. */
  public static volatile ShadowVpnBuilder latest;

  @RealObject VpnService.Builder builder;
  public final List<String> addresses = new ArrayList<>();
  public final List<String> routes = new ArrayList<>();
  public final List<String> dnsServers = new ArrayList<>();
  public final List<String> allowedApps = new ArrayList<>();
  public final List<String> disallowedApps = new ArrayList<>();
  public int deviceFd = -1;

  @Implementation
  protected VpnService.Builder addAddress(String address, int prefixLength) {
    addresses.add(address + "/" + prefixLength);
    return builder;
  }

  @Implementation
  protected VpnService.Builder addRoute(String address, int prefixLength) {
    routes.add(address + "/" + prefixLength);
    return builder;
  }

  @Implementation
  protected VpnService.Builder addDnsServer(String address) {
    dnsServers.add(address);
    return builder;
  }

  @Implementation
  protected VpnService.Builder addAllowedApplication(String packageName) throws PackageManager.NameNotFoundException {
    RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(packageName, 0);
    allowedApps.add(packageName);
    return builder;
  }

  @Implementation
  protected VpnService.Builder addDisallowedApplication(String packageName) throws PackageManager.NameNotFoundException {
    RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(packageName, 0);
    disallowedApps.add(packageName);
    return builder;
  }

  @Implementation
  protected ParcelFileDescriptor establish() {
    int[] pair = new int[2];
    if (LibC.INSTANCE.socketpair(1 /* AF_UNIX */, 5 /* SOCK_SEQPACKET */, 0, pair) != 0) return null;
    // SO_RCVTIMEO of 5 s on the device's end, so a missing answer does not block forever.
    LibC.INSTANCE.setsockopt(pair[1], 1, 20, new long[] {5, 0}, 16);
    deviceFd = pair[1];
    latest = this;
    return ParcelFileDescriptor.adoptFd(pair[0]);
  }

  /**
   * Sends an A query for name from 10.233.233.2:40000 to the tunnel's DNS address and returns the
   * DNS message that comes back, or null when none does.
   */
  public byte[] ask(String name) {
    ByteBuffer query = ByteBuffer.allocate(512).putShort((short) 0x1234).putShort((short) 0x0100).putShort((short) 1)
        .putShort((short) 0).putInt(0);
    for (String label : name.split("\\.")) {
      query.put((byte) label.length()).put(label.getBytes(StandardCharsets.US_ASCII));
    }
    query.put((byte) 0).putShort((short) 1).putShort((short) 1);
    int length = query.position();
    ByteBuffer packet = ByteBuffer.allocate(28 + length).put((byte) 0x45).put((byte) 0).putShort((short) (28 + length))
        .putInt(0).put((byte) 64).put((byte) 17).putShort((short) 0).put(new byte[] {10, (byte) 233, (byte) 233, 2})
        .put(new byte[] {10, (byte) 233, (byte) 233, 1}).putShort((short) 40000).putShort((short) 53)
        .putShort((short) (8 + length)).putShort((short) 0).put(query.array(), 0, length);
    LibC.INSTANCE.write(deviceFd, packet.array(), packet.capacity());
    byte[] reply = new byte[4096];
    long received = LibC.INSTANCE.read(deviceFd, reply, reply.length);
    if (received < 28) return null;
    ByteBuffer header = ByteBuffer.wrap(reply);
    int sum = 0;
    for (int i = 0; i < 20; i += 2) sum += header.getShort(i) & 0xFFFF;
    while (sum > 0xFFFF) sum = (sum & 0xFFFF) + (sum >>> 16);
    // Like the device's IP stack, drops a bad header checksum or another source or destination.
    if (sum != 0xFFFF || header.getLong(12) != 0x0AE9E9010AE9E902L || header.getInt(20) != (53 << 16 | 40000)) return null;
    return Arrays.copyOfRange(reply, 28, (int) received);
  }

  /** The answer's response code and A addresses, e.g. "NXDOMAIN []". */
  public static String describe(byte[] answer) throws Exception {
    if (answer == null) return "no answer";
    int code = answer[3] & 0x0F;
    return (code == 0 ? "NOERROR" : code == 3 ? "NXDOMAIN" : "RCODE " + code) + " " + DnsRelayThread.readAddresses(answer);
  }
}
